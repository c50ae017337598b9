package com.dev.team.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.adapter.WaterKindListAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.StatisticFragment;
import com.dev.team.util.DateUtil;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.ChartCircleData;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Statistics tab 2: one month of drinks by kind, as a pie chart and a list with percentages. It
 * stays hidden until setCalendar is called.
 */
public class StatisticCircleCalendarView extends LinearLayout {
	public static final String TAG = "StatisticCircleCalendarView";
	private Context context;
	private Calendar calendar;
	private TextView textYearMonth;
	private TextView textNoData;
	private ChartCircleView viewChartCircle;
	private ListView listview;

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

	public StatisticCircleCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.view_statistic_circle_calendar, this, true);
		textYearMonth = (TextView) v.findViewById(R.id.text_year_month);
		textYearMonth.setOnClickListener(mOnClickListener);
		v.findViewById(R.id.img_left).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.img_right).setOnClickListener(mOnClickListener);
		viewChartCircle = (ChartCircleView) v.findViewById(R.id.view_chart_circle);
		textNoData = (TextView) v.findViewById(R.id.text_no_data);
		listview = (ListView) v.findViewById(R.id.listview);

		// Kept hidden until initCalendar gets a month; that call makes it visible.
		setVisibility(View.GONE);
	}

	private void initCalendar(Calendar mCalendar) {
		try {
			setVisibility(View.VISIBLE);
			calendar = mCalendar;
			String dateYYMM = mCalendar.get(Calendar.YEAR)+String.format("%02d", mCalendar.get(Calendar.MONTH)+1);
			textYearMonth.setText(DateUtil.dateFormLanguageYYMM(dateYYMM, "yyyyMM", App.getLocale(context)));

			// Without permission the database is not touched: a grey disc and the no-data text.
			ArrayList<ChartCircleData> chartList = new ArrayList<ChartCircleData>();
			ArrayList<WaterKindData> kindList = new ArrayList<WaterKindData>();
			int totalVolume = 0;
			if(App.checkPermission(context)) {
				// One slice per kind; this query has no caffeine flag, so there is no "CA" slice.
				for(WaterKindData kind : AppDB.getInstance(context).sMonthGroupWaterHistoryT(dateYYMM)) {
					ChartCircleData data = new ChartCircleData();
					data.setValues((int) Math.round(kind.getWaterVolume()));
					data.setKind(kind.getWaterKind());
					chartList.add(data);
				}
				kindList = DrinkDayView.transListData(AppDB.getInstance(context).sMonthGroupWaterHistoryListT(dateYYMM));
				totalVolume = AppDB.getInstance(context).sMonthVolumeGroupWaterHistoryT(dateYYMM);
			}
			viewChartCircle.setData(chartList);
			// The adapter takes the total only in its constructor, so each month gets a new one.
			listview.setAdapter(new WaterKindListAdapter(context, kindList, totalVolume));
			listview.setVisibility(kindList.isEmpty() ? View.GONE : View.VISIBLE);
			textNoData.setVisibility(kindList.isEmpty() ? View.VISIBLE : View.GONE);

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
