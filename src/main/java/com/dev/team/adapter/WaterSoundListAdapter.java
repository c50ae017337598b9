/*
 * Binds WaterSoundNameData entries to rows of row_sound_kind and reports row taps as Messages to
 * the Handler given in the three-argument constructor. getView reuses inflated rows through a
 * ViewHolder kept in each row's tag. A checked entry shows the check image in place of its number.
 * While binding, the adapter remembers the position of the last checked row it drew in
 * beforeIndex. Each tap then sends that position as arg1 and the tapped entry's num minus one as
 * arg2.
 */
package com.dev.team.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.team.util.LogUtil;
import com.dev.team.vo.WaterSoundNameData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class WaterSoundListAdapter extends ArrayAdapter<WaterSoundNameData> {
	private static final String TAG = "WaterSoundListAdapter";
	
	private Context context = null;
	private View convertView = null;
	private ViewHolder viewHolder = null;
	private LayoutInflater inflater = null;

	private static final int rowLayoutResourceId = R.layout.row_sound_kind;
	
	private ArrayList<WaterSoundNameData> objectList;
	
	/**
	 * Position of the most recently bound row whose entry is checked. It changes only inside
	 * getView, so it follows the order rows are drawn, not the order they are tapped.
	 */
	private int beforeIndex;
	private Handler mHandler;
	
	public WaterSoundListAdapter(Context context) {
		super(context, rowLayoutResourceId);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public WaterSoundListAdapter(Context context, ArrayList<WaterSoundNameData> objects, Handler mHandler) {
		super(context, rowLayoutResourceId, objects);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.objectList = objects;
		this.mHandler = mHandler;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		this.convertView = convertView;

		// Goes through the logging getItem override below; a null entry returns the incoming
		// convertView as it was, without binding.
		WaterSoundNameData data = getItem(position);
		if(data == null) return convertView;
		
		// Only a freshly inflated row looks up its child views; the holder is stored as the row's
		// tag so recycled rows skip the findViewById calls.
		if(convertView == null) {			
			convertView = inflater.inflate(rowLayoutResourceId, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.sound_setting_layout);
			viewHolder.sound_text = (TextView) convertView.findViewById(R.id.sound_text);
			viewHolder.sound_on = (ImageView) convertView.findViewById(R.id.sound_on);
			viewHolder.sound_num = (TextView) convertView.findViewById(R.id.sound_number);
			
			convertView.setTag(viewHolder);
		} else viewHolder = (ViewHolder) convertView.getTag();
		
		LogUtil.d("data = " + data.toString());
		try {
			viewHolder.sound_num.setText(String.valueOf(data.getNum()));
			viewHolder.sound_text.setText(data.getSoundName());
			// A checked row hides its number with INVISIBLE, which keeps its space, and shows the
			// check image. Other rows remove the image with GONE.
			if(data.getCheck()) {
				viewHolder.sound_num.setVisibility(View.INVISIBLE);
				viewHolder.sound_on.setVisibility(View.VISIBLE);
				beforeIndex = position;
			}else {
				viewHolder.sound_num.setVisibility(View.VISIBLE);
				viewHolder.sound_on.setVisibility(View.GONE);
			}		
			// The click handler reads the entry back from this tag, so a recycled row reports the
			// entry it was bound to last.
			viewHolder.layout.setTag(data);
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WaterSoundNameData data = (WaterSoundNameData)v.getTag();
					Message msg = new Message();
					// Example: if the row at position 2 was the last checked row drawn and the
					// user taps an entry whose num is 5, the message carries arg1 = 2 and arg2 =
					// 4.
					msg.arg1 = beforeIndex;
					msg.arg2 = data.getNum() - 1;
					mHandler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Caches one row's child views so that rebinding only sets text and visibility.
	 */
	public static class ViewHolder {
		public RelativeLayout layout = null;
		public ImageView sound_on = null;
		public TextView sound_text = null;
		public TextView sound_num = null;
	}

	public ArrayList<WaterSoundNameData> getObjectList() {
		return objectList;
	}

	public void setObjectList(ArrayList<WaterSoundNameData> objectList) {
		this.objectList = objectList;
	}

	@Override
	public int getCount() {
		// Logs the count, then returns the superclass count unchanged.
		LogUtil.e("super.getCount() = " + super.getCount());
		return super.getCount();
	}

	@Override
	public WaterSoundNameData getItem(int position) {
		LogUtil.e("super.getItem() = " + position);
		return super.getItem(position);
	}
}
