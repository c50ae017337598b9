/*
 * Binds a list of DayInfo entries to the cells of a calendar grid. It inflates the day layout once
 * per new cell and caches its child views in a ViewHolder stored as the view's tag. getView sets
 * the cell's day label, picks a text colour from the day's in-month state and its grid column,
 * shows a success or fail icon by comparing the day's total with its goal, prints the formatted
 * total, and highlights the current date. The static rowHeight, when set above zero, forces every
 * cell's height, and getCount and getView both read the list passed in or set later.
 */
package com.dev.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.DayInfo;
import com.teltator.water15.R;

import java.util.ArrayList;

public class CalendarGridAdapter extends ArrayAdapter<DayInfo> {

	private static final String TAG = "CalendarGridAdapter";

	/**
	 * 캘린더 행 높이
	 */
	public static int rowHeight = 0;
	
	// view lookup cache
	public static class ViewHolder {
		public RelativeLayout layoutBg;
		public RelativeLayout layoutBoby;
		public TextView textDay;
		public ImageView imgIsSuccess;
		public TextView textTotlaWaterVolume;
	}

	private LayoutInflater inflater;
	private ArrayList<DayInfo> gridLists = new ArrayList<DayInfo>();
	private ViewHolder viewHolder;
	private Context context;
	private static final int viewResourceId = R.layout.day;

	/** 자식 엘리먼트 클릭 리스너 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
		
	};

	public CalendarGridAdapter(Context context, ArrayList<DayInfo> objects) {
		// viewId, 데이터 목록을 인자로 받는 super 생성자를 호출한다.
		super(context, viewResourceId, objects);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		gridLists = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayInfo rowData = gridLists.get(position);

		// Child views are looked up only for a new cell; a recycled cell reuses the holder from
		// its tag, so both paths depend on the same layout ids.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(viewResourceId, null);
						
			viewHolder.layoutBg	= (RelativeLayout) convertView.findViewById(R.id.layout_bg);
			viewHolder.layoutBoby		= (RelativeLayout) convertView.findViewById(R.id.layout_body);
			viewHolder.textDay 			= (TextView) convertView.findViewById(R.id.text_day);
			viewHolder.imgIsSuccess 	= (ImageView) convertView.findViewById(R.id.img_is_success);
			viewHolder.textTotlaWaterVolume = (TextView) convertView.findViewById(R.id.text_totla_water_volume);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		LogUtil.d("rowData = " + rowData.toString());
		if (rowData != null) {

			// Applied on every bind because a recycled cell keeps whatever layout params it had
			// before.
			if (rowHeight > 0) {
				AbsListView.LayoutParams  layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight);
				convertView.setLayoutParams(layoutParams);
			}
			
			// Drops the first six characters of the date string and shows the rest as the day
			// label.
			viewHolder.textDay.setText(rowData.getDate().substring(6));
			if(rowData.isInMonth()){
				// Treats the grid as seven cells per row: position 13 gives column 6 and position
				// 14 gives column 0. These two edge columns get their own colours, and the other
				// columns share one.
				int column = position % 7;
				if(column == 0){
					viewHolder.textDay.setTextColor(Color.parseColor("#f05e40"));
				}else if(column == 6){
					viewHolder.textDay.setTextColor(Color.parseColor("#4065f0"));
				}else{
					viewHolder.textDay.setTextColor(Color.parseColor("#545454"));
				}
				viewHolder.textTotlaWaterVolume.setVisibility(View.VISIBLE);
				viewHolder.layoutBg.setBackgroundColor(Color.parseColor("#ecedec"));
			}else{
				viewHolder.textDay.setTextColor(Color.parseColor("#b4b4b4"));
				viewHolder.textTotlaWaterVolume.setVisibility(View.INVISIBLE);
				viewHolder.layoutBg.setBackgroundColor(Color.parseColor("#e6e6e6"));
			}
			
			// The icon appears only for in-month days with a positive total. For example, a total
			// of 1500 against a goal of 2000 shows the fail icon, while 2000 against 2000 shows
			// the success icon.
			if(rowData.getTotalWaterVolume() > 0 && rowData.isInMonth()){
				viewHolder.imgIsSuccess.setVisibility(View.VISIBLE);
				if(rowData.getTotalWaterVolume() >= rowData.getGoalDay()){
					viewHolder.imgIsSuccess.setBackgroundResource(R.drawable.calendar_succes_ico);
				}else{
					viewHolder.imgIsSuccess.setBackgroundResource(R.drawable.calendar_fail_ico);
				}
			}else{
				viewHolder.imgIsSuccess.setVisibility(View.GONE);
			}
			
			// Cleared otherwise so a recycled cell does not keep a previous day's total.
			if(rowData.getTotalWaterVolume() > 0){
				viewHolder.textTotlaWaterVolume.setText(App.getWaterTypeTransValue(context, rowData.getTotalWaterVolume(), true));
			}else{
				viewHolder.textTotlaWaterVolume.setText("");
			}
			
			// The body is highlighted only when the entry's date string equals its current-date
			// string and the day is in the month; every other cell is reset to transparent.
			if(rowData.getDate().equals(rowData.getNowDate()) && rowData.isInMonth()){
				viewHolder.layoutBoby.setBackgroundColor(Color.parseColor("#bad5e3"));
			}else{
				viewHolder.layoutBoby.setBackgroundColor(Color.TRANSPARENT);
			}

		}

		return convertView;
	}

	@Override
	public int getCount() {
		return gridLists.size();
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public ArrayList<DayInfo> getGridLists() {
		return gridLists;
	}

	/**
	 * getView and getCount both read this list.
	 */
	public void setGridLists(ArrayList<DayInfo> gridLists) {
		this.gridLists = gridLists;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		// Writes the static field, so the new height applies to every adapter instance on its next
		// bind.
		CalendarGridAdapter.rowHeight = rowHeight;
	}
	
	
}
