package com.dev.team.ui;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.adapter.WaterKindListAdapter;
import com.dev.team.db.AppDB;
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
public class StatisticCircleCalendarView extends StatisticMonthView {
	public static final String TAG = "StatisticCircleCalendarView";
	private TextView textNoData;
	private ChartCircleView viewChartCircle;
	private ListView listview;

	public StatisticCircleCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_statistic_circle_calendar);
		viewChartCircle = (ChartCircleView) findViewById(R.id.view_chart_circle);
		textNoData = (TextView) findViewById(R.id.text_no_data);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initCalendar(Calendar mCalendar) {
		try {
			String dateYYMM = showMonth(mCalendar);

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
}
