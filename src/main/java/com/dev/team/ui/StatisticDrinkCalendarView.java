package com.dev.team.ui;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.adapter.CalendarGridAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.util.DateUtil;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.DayInfo;
import com.teltator.water15.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Statistics tab 1: one month of daily drink totals in a Sunday-first calendar grid, with the
 * month total. It stays hidden until setCalendar is called.
 */
public class StatisticDrinkCalendarView extends StatisticMonthView {
	public static final String TAG = "StatisticDrinkCalendarView";
	/**
	 * Always six weeks, so every month has the same row height (CalendarGridAdapter keeps it in a
	 * static field shared by all pages).
	 */
	private static final int ROWS = 6;
	private TextView textMonthTotal;
	private GridView gridview;
	private CalendarGridAdapter gridAdapter;
	private ArrayList<DayInfo> dayList = new ArrayList<DayInfo>();
	private int rowHeight = 0;

	public StatisticDrinkCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_statistic_drink_calendar);
		textMonthTotal = (TextView) findViewById(R.id.text_month_total);
		gridview = (GridView) findViewById(R.id.gridview);
		gridAdapter = new CalendarGridAdapter(context, dayList);
		gridview.setAdapter(gridAdapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Cells are inflated without a parent, so their XML height is lost: the rows are sized to
		// fill the measured grid instead.
		int height = (gridview.getHeight() - gridview.getPaddingTop() - gridview.getPaddingBottom()) / ROWS;
		if(height > 0 && height != rowHeight) {
			rowHeight = height;
			gridAdapter.setRowHeight(height);
			post(new Runnable() {
				@Override
				public void run() {
					gridAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected void initCalendar(Calendar mCalendar) {
		try {
			String dateYYMM = showMonth(mCalendar);

			// Without permission the database is not touched: empty cells and a total of 0.
			boolean isPermission = App.checkPermission(context);
			ArrayList<DayInfo> historyList = new ArrayList<DayInfo>();
			int monthTotal = 0;
			if(isPermission) {
				historyList = AppDB.getInstance(context).sStatistcWaterHistoryT(dateYYMM);
				monthTotal = AppDB.getInstance(context).sMonthVolumeGroupWaterHistoryT(dateYYMM);
			}
			textMonthTotal.setText(context.getString(R.string.statistic_month_total) + " " + App.getWaterTypeTransValue(context, monthTotal, true));

			// Six weeks from the Sunday on or before the 1st; days of the neighbouring months are
			// shown greyed out.
			Calendar day = (Calendar) mCalendar.clone();
			day.set(Calendar.DATE, 1);
			day.add(Calendar.DATE, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String today = DateUtil.getDate();
			dayList.clear();
			for(int i = 0; i < ROWS * 7; i++) {
				DayInfo info = new DayInfo();
				info.setDate(format.format(day.getTime()));
				info.setInMonth(info.getDate().startsWith(dateYYMM));
				info.setNowDate(today);
				if(info.isInMonth()) {
					for(DayInfo history : historyList) {
						if(history.getHistoryDate().startsWith(info.getDate()))
							info.setTotalWaterVolume(history.getTotalWaterVolume());
					}
					// The goal only decides the success/fail icon, which needs a volume.
					if(info.getTotalWaterVolume() > 0)
						info.setGoalDay(AppDB.getInstance(context).sWaterHistoryGoalDayT(info.getDate()));
				}
				dayList.add(info);
				day.add(Calendar.DATE, 1);
			}
			gridAdapter.notifyDataSetChanged();

		} catch (SQLiteException e) {
			DialogUtils.showDialog(context, "", context.getString(R.string.message_app_not_externalstoragestate), "확인");
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
