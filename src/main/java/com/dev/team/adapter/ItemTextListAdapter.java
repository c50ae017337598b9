/*
 * Renders rows of itemData as text with an optional checkbox and icon, each switched on or off for
 * the whole list by constructor flags. getView fetches the row item through getItem and inflates a
 * row or reuses a recycled one with its cached ViewHolder. It then shows or hides the checkbox and
 * icon and sets the text. Finally it gives the text full width when neither extra is visible, or a
 * width from AndroidUtil.getDpToPix(context, 100.0) otherwise.
 */
package com.dev.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.team.util.AndroidUtil;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.itemData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class ItemTextListAdapter extends ArrayAdapter<itemData>  {
	
	private static final String TAG = "ItemTextListAdapter";
	
	private static final int rowLayoutResourceId = R.layout.row_item_text_list;
	private Context context = null;
	private ViewHolder viewHolder = null;
	private LayoutInflater inflater = null;
	/**
	 * Held alongside the list given to the super constructor; getView reads items through getItem,
	 * not through this field.
	 */
	private ArrayList<itemData> objectList;
	/**
	 * All three flags stay false with the one-argument constructor, which also starts the adapter
	 * with no items.
	 */
	private boolean isShowButton = false;
	private boolean isCheckBox = false;
	private boolean isIcon = false;
	
	// view lookup cache
	public static class ViewHolder {
		public CheckBox check = null;
		public ImageView imageIcon = null;
		public TextView textData = null;
	}
	
	/** 
	 * 생성자
	 */
	public ItemTextListAdapter(Context context) {
		// viewId 를 인자로 받는 super 생성자를 호출한다.
		super(context, rowLayoutResourceId);

		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 
	 * 생성자
	 */
	public ItemTextListAdapter(Context context, ArrayList<itemData> objects, boolean isShowButton, boolean isCheckBox, boolean isIcon) {
		// viewId, 데이터 목록을 인자로 받는 super 생성자를 호출한다.
		super(context, rowLayoutResourceId, objects);

		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.objectList = objects;
		this.isShowButton = isShowButton;
		this.isCheckBox = isCheckBox;
		this.isIcon = isIcon;
	}

	/**
	 * view를 리턴한다.
	 * 이 메소드에서 모든 것이 제어된다.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		itemData data = getItem(position);
		
		// A null item leaves the row unbound and hands back the recycled view unchanged.
		if(data == null) {
			return convertView;
		}
		
		if(convertView == null) {
			// Inflated against parent without attaching it, so the row layout's own layout params
			// are kept.
			convertView = inflater.inflate(rowLayoutResourceId, parent, false);
			
			viewHolder = new ViewHolder();
			
			// lookup view for data population
			viewHolder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
			viewHolder.textData = (TextView) convertView.findViewById(R.id.text_data);
			// Cache the viewHolder object inside the fresh view
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		LogUtil.d("data = " + data.toString());
		try {
			if(isCheckBox) {
				viewHolder.check.setVisibility(View.VISIBLE);
				viewHolder.check.setChecked(data.isChecked());
			} else {
				viewHolder.check.setVisibility(View.GONE);
			}
			
			if(isIcon) {
				viewHolder.imageIcon.setVisibility(View.VISIBLE);
				viewHolder.imageIcon.setBackgroundResource(data.getImgRes());
			} else {
				viewHolder.imageIcon.setVisibility(View.GONE);
			}
			
			// Empty or null contents clear the text, so a recycled row never keeps an older item's
			// label.
			if(!TextUtils.isEmpty(data.getContents()))
				viewHolder.textData.setText(data.getContents());
			else
				viewHolder.textData.setText("");
	
			
			
			
			// 체크박스, 아이콘이 없는 경우에는 adjust into center
			if(viewHolder.check.getVisibility() == View.GONE && viewHolder.imageIcon.getVisibility() == View.GONE) {
				// Width is set in both branches on every bind, because a recycled row would
				// otherwise keep the width from its last use.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				viewHolder.textData.setLayoutParams(param);
			} else {
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.textData.getLayoutParams();
				param.width = AndroidUtil.getDpToPix(context, 100.0);
				viewHolder.textData.setLayoutParams(param);
			}
		
		} catch (Exception e) {
			// Any failure while binding is only printed, and the row is still returned, possibly
			// only partly updated.
			e.printStackTrace();
		}
		return convertView;
	}
	
	public ArrayList<itemData> getObjectList() {
		return objectList;
	}

	/**
	 * Only swaps this field; the items getView shows are still those held by the ArrayAdapter.
	 */
	public void setObjectList(ArrayList<itemData> objectList) {
		this.objectList = objectList;
	}
	
}
