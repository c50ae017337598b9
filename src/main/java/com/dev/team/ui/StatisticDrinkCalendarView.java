package com.dev.team.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.adapter.CalendarGridAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.StatisticFragment;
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
public class StatisticDrinkCalendarView extends LinearLayout {
	public static final String TAG = "StatisticDrinkCalendarView";
	/**
	 * Always six weeks, so every month has the same row height (CalendarGridAdapter keeps it in a
	 * static field shared by all pages).
	 */
	private static final int ROWS = 6;
	private Context context;
	private Calendar calendar;
	private TextView textYearMonth;
	private TextView textMonthTotal;
	private GridView gridview;
	private CalendarGridAdapter gridAdapter;
	private ArrayList<DayInfo> dayList = new ArrayList<DayInfo>();
	private int rowHeight = 0;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_year_month:
				StatisticWeightCalendarView.showDatePickerDialog(context, calendar, dateSetListener);
				break;
			case R.id.img_left:
				if(StatisticFragment.instance != null)
					StatisticFragment.instance.prePageView();
				break;
			case R.id.img_right:
				if(StatisticFragment.instance != null)
					StatisticFragment.instance.nextPageView();
				break;
			}
		}
	};

	// The picked month goes to the 1st (the day column is hidden), then the fragment re-dates its
	// other pages around it.
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(year, monthOfYear, 1);
			initCalendar(calendar);
			if(StatisticFragment.instance != null)
				StatisticFragment.instance.initAllCalendarView();
		}
	};

	public StatisticDrinkCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.view_statistic_drink_calendar, this, true);
		textYearMonth = (TextView) v.findViewById(R.id.text_year_month);
		textYearMonth.setOnClickListener(mOnClickListener);
		v.findViewById(R.id.img_left).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.img_right).setOnClickListener(mOnClickListener);
		textMonthTotal = (TextView) v.findViewById(R.id.text_month_total);
		gridview = (GridView) v.findViewById(R.id.gridview);
		gridAdapter = new CalendarGridAdapter(context, dayList);
		gridview.setAdapter(gridAdapter);

		// Kept hidden until initCalendar gets a month; that call makes it visible.
		setVisibility(View.GONE);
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

	private void initCalendar(Calendar mCalendar) {
		try {
			setVisibility(View.VISIBLE);
			calendar = mCalendar;
			String dateYYMM = mCalendar.get(Calendar.YEAR)+String.format("%02d", mCalendar.get(Calendar.MONTH)+1);
			textYearMonth.setText(DateUtil.dateFormLanguageYYMM(dateYYMM, "yyyyMM", App.getLocale(context)));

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

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		initCalendar(calendar);
	}

	/**
	 * Does nothing until a month has been set.
	 */
	public void reflashView(){
		if(calendar != null)
			initCalendar(calendar);
	}
}
