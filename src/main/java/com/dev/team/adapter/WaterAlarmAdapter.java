/*
 * Binds alarm entries to list rows: an on/off icon, AM/PM badges, a zero-padded HH:MM time, and
 * seven weekday labels coloured from a bitmask. Tapping the on/off icon flips the alarm's state,
 * registers or unregisters it through App, passes it to AppDB and refreshes the list. Tapping the
 * row body opens WaterAlarmTimeDialog, with a one-second guard against repeated taps. getView
 * stores the row's holder in the shared viewHolder field before calling SetColorDayText, which
 * colours the labels through that field, so SetColorDayText is only meaningful during a getView
 * call.
 */
package com.dev.team.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.db.AppDB;
import com.dev.team.ui.WaterAlarmTimeDialog;
import com.dev.team.util.LetterSpacingTextView;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class WaterAlarmAdapter extends ArrayAdapter<WaterAlarmData> {

	private static final int rowLayoutResourceId = R.layout.row_alarm_list;

	/**
	 * Set only by the list constructor and the setter; getView reads rows through getItem from the
	 * superclass list instead.
	 */
	private ArrayList<WaterAlarmData> objectList;

	private Context context = null;
	private View convertView = null;
	/**
	 * Points at the holder of the row being bound at the moment, which SetColorDayText relies on.
	 */
	private ViewHolder viewHolder = null;
	private LayoutInflater inflater = null;
	/**
	 * Stays true for one second after a row-body tap so that a second dialog is not opened.
	 */
	private boolean isTwoTouch = false;

	private static WaterAlarmData data;

	/**
	 * One bit per weekday, from Sunday in bit 0 to Saturday in bit 6. All seven bits together make
	 * 1+2+4+8+16+32+64 = 127, the value the click handler uses for every day.
	 */
	private final int SUNDAY = 0x0001;
	private final int MONDAY = 0x0002;
	private final int TUEDAY = 0x0004;
	private final int WEDDAY = 0x0008;
	private final int THUDAY = 0x0010;
	private final int FRIDAY = 0x0020;
	private final int SATDAY = 0x0040;

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs once per inflated row
	 * instead of on every bind.
	 */
	public class ViewHolder {
		public LinearLayout layoutClick = null;
		public ImageView imageOnOff = null;
		public TextView textWaterAM = null;
		public TextView textWaterPM = null;
		public LetterSpacingTextView textWaterTime = null;
		public TextView textWaterMon = null;
		public TextView textWaterTue = null;
		public TextView textWaterWed = null;
		public TextView textWaterThu = null;
		public TextView textWaterFri = null;
		public TextView textWaterSat = null;
		public TextView textWaterSun = null;
		public ImageView imageWaterSetting = null;
	}

	/**
	 * Leaves objectList null; items come only from the superclass storage.
	 */
	public WaterAlarmAdapter(Context context) {
		super(context, rowLayoutResourceId);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public WaterAlarmAdapter(Context context, ArrayList<WaterAlarmData> objects) {
		super(context, rowLayoutResourceId, objects);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.objectList = objects;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		this.convertView = convertView;
		WaterAlarmData data = getItem(position);

		// A missing item returns the recycled view unchanged, which is null when there is nothing
		// to recycle.
		if (data == null)
			return convertView;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_alarm_list, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.layoutClick = (LinearLayout) convertView.findViewById(R.id.alarm_setting_layout);
			viewHolder.imageOnOff = (ImageView) convertView.findViewById(R.id.alarm_on_off);
			viewHolder.textWaterAM = (TextView) convertView.findViewById(R.id.alarm_am);
			viewHolder.textWaterPM = (TextView) convertView.findViewById(R.id.alarm_pm);
			viewHolder.textWaterTime = (LetterSpacingTextView) convertView.findViewById(R.id.alarm_clock_text);
			viewHolder.textWaterSun = (TextView) convertView.findViewById(R.id.alarm_sunday);
			viewHolder.textWaterMon = (TextView) convertView.findViewById(R.id.alarm_monday);
			viewHolder.textWaterTue = (TextView) convertView.findViewById(R.id.alarm_tuesday);
			viewHolder.textWaterWed = (TextView) convertView.findViewById(R.id.alarm_wednesday);
			viewHolder.textWaterThu = (TextView) convertView.findViewById(R.id.alarm_thursday);
			viewHolder.textWaterFri = (TextView) convertView.findViewById(R.id.alarm_friday);
			viewHolder.textWaterSat = (TextView) convertView.findViewById(R.id.alarm_saturday);
			viewHolder.imageWaterSetting = (ImageView) convertView.findViewById(R.id.alarm_add);

			// The tag lets a recycled row skip the lookups below through getTag.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LogUtil.d("data = " + data.toString());

		// Any exception while binding is printed, and the row is returned with whatever was set up
		// to that point.
		try {
			// Only state 1 counts as on; every other value takes the greyed-out branch.
			if (data.getOnOffState() == 1) {
				viewHolder.imageOnOff.setBackgroundResource(R.drawable.ico_alarm_on);

				// AmPm state 0 highlights AM, and any other value highlights PM.
				if (data.getAmPmState() == 0) {
					viewHolder.textWaterAM.setBackgroundResource(R.drawable.ico_am_on1);
					viewHolder.textWaterPM.setBackgroundResource(R.drawable.ico_am_off1);
				} else {
					viewHolder.textWaterPM.setBackgroundResource(R.drawable.ico_am_on1);
					viewHolder.textWaterAM.setBackgroundResource(R.drawable.ico_am_off1);
				}

				viewHolder.textWaterTime.setTextColor(Color.parseColor("#3a9bc3"));
				SetColorDayText(data.getAlarmDay());
				viewHolder.imageWaterSetting.setBackgroundResource(R.drawable.ico_alarm_confirm);
			} else {
				// When off, all labels are greyed regardless of the day mask, and the settings
				// icon switches to the add image.
				viewHolder.imageOnOff.setBackgroundResource(R.drawable.ico_alarm_off);
				viewHolder.textWaterAM.setBackgroundResource(R.drawable.ico_am_off1);
				viewHolder.textWaterPM.setBackgroundResource(R.drawable.ico_am_off1);
				viewHolder.textWaterTime.setTextColor(Color.parseColor("#bbbcbd"));

				viewHolder.textWaterSun.setTextColor(Color.parseColor("#bbbcbd"));
				viewHolder.textWaterMon.setTextColor(Color.parseColor("#bbbcbd"));
				viewHolder.textWaterTue.setTextColor(Color.parseColor("#bbbcbd"));
				viewHolder.textWaterWed.setTextColor(Color.parseColor("#bbbcbd"));
				viewHolder.textWaterThu.setTextColor(Color.parseColor("#bbbcbd"));
				viewHolder.textWaterFri.setTextColor(Color.parseColor("#bbbcbd"));
				viewHolder.textWaterSat.setTextColor(Color.parseColor("#bbbcbd"));
				viewHolder.imageWaterSetting.setBackgroundResource(R.drawable.ico_add);
			}

			// Hour and minute are zero-padded to two digits. For example, 7 and 5 give "07:05",
			// while 12 and 30 give "12:30".
			String hour = "";
			String min = "";
			if (data.getAlarmTime() < 10)
				hour = "0" + data.getAlarmTime();
			else
				hour = "" + data.getAlarmTime();

			if (data.getAlarmDate() < 10)
				min = ":0" + data.getAlarmDate();
			else
				min = ":" + data.getAlarmDate();

			viewHolder.textWaterTime.setText(hour + min);
			viewHolder.textWaterTime.setLetterSpacing(7.0f);

			// The alarm is stored as a tag so the shared listener can recover it from the tapped
			// view. The listener tells the two views apart by id.
			viewHolder.imageOnOff.setTag(data);
			viewHolder.imageOnOff.setOnClickListener(onClickListener);
			viewHolder.layoutClick.setTag(data);
			viewHolder.layoutClick.setOnClickListener(onClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public ArrayList<WaterAlarmData> getObjectList() {
		return objectList;
	}

	public void setObjectList(ArrayList<WaterAlarmData> objectList) {
		this.objectList = objectList;
	}

	/**
	 * Tests each weekday bit separately. For example, day = 0x22 (34) is 0x20 + 0x02, so Monday
	 * and Friday take the highlight colour and the other five take grey.
	 */
	private void SetColorDayText(int day) {
		if ((day & SUNDAY) == SUNDAY)
			viewHolder.textWaterSun.setTextColor(Color.parseColor("#6bbcdd"));
		else
			viewHolder.textWaterSun.setTextColor(Color.parseColor("#bbbcbd"));

		if ((day & MONDAY) == MONDAY)
			viewHolder.textWaterMon.setTextColor(Color.parseColor("#6bbcdd"));
		else
			viewHolder.textWaterMon.setTextColor(Color.parseColor("#bbbcbd"));

		if ((day & TUEDAY) == TUEDAY)
			viewHolder.textWaterTue.setTextColor(Color.parseColor("#6bbcdd"));
		else
			viewHolder.textWaterTue.setTextColor(Color.parseColor("#bbbcbd"));

		if ((day & WEDDAY) == WEDDAY)
			viewHolder.textWaterWed.setTextColor(Color.parseColor("#6bbcdd"));
		else
			viewHolder.textWaterWed.setTextColor(Color.parseColor("#bbbcbd"));

		if ((day & THUDAY) == THUDAY)
			viewHolder.textWaterThu.setTextColor(Color.parseColor("#6bbcdd"));
		else
			viewHolder.textWaterThu.setTextColor(Color.parseColor("#bbbcbd"));

		if ((day & FRIDAY) == FRIDAY)
			viewHolder.textWaterFri.setTextColor(Color.parseColor("#6bbcdd"));
		else
			viewHolder.textWaterFri.setTextColor(Color.parseColor("#bbbcbd"));

		if ((day & SATDAY) == SATDAY)
			viewHolder.textWaterSat.setTextColor(Color.parseColor("#6bbcdd"));
		else
			viewHolder.textWaterSat.setTextColor(Color.parseColor("#bbbcbd"));
	}

	/**
	 * One listener serves both the on/off icon and the row body of every row.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WaterAlarmData data = (WaterAlarmData) v.getTag();

			if (v.getId() == R.id.alarm_on_off) {
				if (data != null) {
					if (data.getOnOffState() == 0) {
						data.setOnOffState(1);

						// An alarm switched on with no days selected is given 127, all seven days,
						// before it is registered.
						if (data.getAlarmDay() == 0)
							data.setAlarmDay(127);

						App.onRegist(context, data);
					} else {
						data.setOnOffState(0);
						App.onUnregist(context, data);
					}

					// The changed state is passed to AppDB's iWaterAlarmT with the "I" argument
					// after registering or unregistering.
					AppDB.getInstance(context).iWaterAlarmT("I", data);

					// Rebinding the rows makes the icon and colours follow the new state.
					notifyDataSetChanged();
				}
			} else if (v.getId() == R.id.alarm_setting_layout) {
				if (data != null) {
					// A tap within about a second of an earlier one opens nothing. Every tap,
					// accepted or not, schedules the reset below.
					if (!isTwoTouch) {
						isTwoTouch = true;
						WaterAlarmTimeDialog dialog = new WaterAlarmTimeDialog(context, data);
						// Refreshes the list when the dialog closes, so any time edited there is
						// shown.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								LogUtil.d("onDismiss - data - " + data);
								notifyDataSetChanged();
							}
						});
						dialog.show();
					}

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							isTwoTouch = false;
						}
					}, 1000);
				}
			}
		}
	};
}
