/*
 * A LinearLayout that shows one month of weight history as a line chart, with the latest weight
 * and the change over that month. Setting a calendar through setCalendar, reflashView or the month
 * picker runs initCalendar. initCalendar reads the profile and that month's rows from AppDB when
 * App.checkPermission passes, then passes them to the ChartPolygonalLineView. The view stays
 * hidden after inflation until initCalendar first runs. Arrow clicks and picked dates are passed
 * on to StatisticFragment.instance. onTouchEvent turns one-finger drags into chart scrolling and
 * two-finger pinches into chart zoom, keeping mode and the last positions from one event to the
 * next.
 */
package com.dev.team.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.StatisticFragment;
import com.dev.team.util.DateUtil;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.ChartPoygonalLineData;
import com.dev.team.vo.DayInfo;
import com.dev.team.vo.MyInfoData;
import com.teltator.water15.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class StatisticWeightCalendarView extends LinearLayout {
	public static final String TAG = "StatisticWeightCalendarView";
	private ArrayList<DayInfo> arrayDayInfo;
	private Context context;
	private Calendar calendar;
	private TextView textYearMonth;
	private ImageView imgLeft;
	private ImageView imgRight;
	private ChartPolygonalLineView viewChart;
		
	private TextView textNowWeight;
	private TextView textLossWeight;
	private TextView unitWeight01;
	private TextView unitWeight02;

	/**
	 * The year-month text opens a month picker that starts at the current calendar. The arrows ask
	 * the shared fragment instance to page, and nothing happens when that instance is null.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(LogUtil.DEBUG) LogUtil.d(TAG, "mListenerClick::v.getId()="+v.getId());
			switch (v.getId()) {
			case R.id.text_year_month:
				showDatePickerDialog(context, calendar, dateSetListener);
				break;
			case R.id.img_left:
				if(StatisticFragment.instance != null)
					StatisticFragment.instance.prePageView();
				break;
			case R.id.img_right:
				if(StatisticFragment.instance != null)
					StatisticFragment.instance.nextPageView();
				break;
			default:
				if(LogUtil.DEBUG) LogUtil.d(TAG, "mListenerClick::switch default!!!!");
				break;
			}
		}
	};
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				// monthOfYear is zero-based, so it gets +1 and two-digit padding: monthOfYear 4
				// with day 1 becomes "05" and "01" after the year. Any parse failure is only
				// printed, and the calendar stays unchanged.
				Date date = new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(year)+String.format("%02d", (monthOfYear+1))+String.format("%02d", (dayOfMonth)));
				calendar.setTime(date);
				// The view refreshes itself first, then asks the fragment to re-initialise all its
				// calendar views.
				initCalendar(calendar);
				if(StatisticFragment.instance != null)
					StatisticFragment.instance.initAllCalendarView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Gesture state lives in these fields between touch events. posX1/posY1 hold the last point
	 * the drag was applied from, and oldDist holds the finger spread at the last zoom step.
	 */
	final static int NONE = 0;
	final static int DRAG = 1;
	final static int ZOOM = 2;
	int mode = NONE;
	int posX1 = 0, posX2 = 0;
	int posY1 = 0, posY2 = 0;
	float oldDist = 1f;
	float newDist = 1f;
	
	public StatisticWeightCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StatisticWeightCalendarView(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.view_statistic_weight_calendar, this, true);
		textYearMonth = (TextView) v.findViewById(R.id.text_year_month);
		textYearMonth.setOnClickListener(mOnClickListener);
		imgLeft = (ImageView) v.findViewById(R.id.img_left);
		imgLeft.setOnClickListener(mOnClickListener);
		imgRight = (ImageView) v.findViewById(R.id.img_right);
		imgRight.setOnClickListener(mOnClickListener);
		viewChart = (ChartPolygonalLineView) v.findViewById(R.id.view_chart);
		textNowWeight = (TextView) v.findViewById(R.id.text_now_weight);
		textLossWeight = (TextView) v.findViewById(R.id.text_loss_weight);
		unitWeight01 = (TextView) v.findViewById(R.id.unit_weight01);
		unitWeight02 = (TextView) v.findViewById(R.id.unit_weight02);
		
		// The view stays hidden until initCalendar makes it visible.
		setVisibility(View.GONE);
		
	}
	
	/**
	 * The given Calendar is kept by reference, so a caller that changes it later changes the month
	 * this view reports through getCalendar.
	 */
	private void initCalendar(Calendar mCalendar) {
		try {
			setVisibility(View.VISIBLE);
			calendar = mCalendar;
			String dateYYMM = mCalendar.get(Calendar.YEAR)+String.format("%02d", mCalendar.get(Calendar.MONTH)+1);
			textYearMonth.setText(DateUtil.dateFormLanguageYYMM(dateYYMM, "yyyyMM", App.getLocale(context)));
			
			int maxDay = mCalendar.getActualMaximum(Calendar.DATE);
			String today = DateUtil.getDate();
			// The shown and current months are compared as yyyyMM integers, using the first six
			// characters of DateUtil.getDate(). The result is "A" when the shown month is later,
			// "B" when it is earlier and "N" when it is the same.
			String todayType = Integer.valueOf(mCalendar.get(Calendar.YEAR)+String.format("%02d", mCalendar.get(Calendar.MONTH)+1)) > Integer.valueOf(today.substring(0, 6)) ? "A" : (Integer.valueOf(mCalendar.get(Calendar.YEAR)+String.format("%02d", mCalendar.get(Calendar.MONTH)+1)) < Integer.valueOf(today.substring(0, 6)) ? "B" : "N");
			// This holds the full today string only when the shown month is the current month, and
			// null otherwise.
			String now = (mCalendar.get(Calendar.YEAR)+String.format("%02d", mCalendar.get(Calendar.MONTH)+1)).equals(today.substring(0, 6)) ? today : null;
			
			MyInfoData myData = null;
			ArrayList<ChartPoygonalLineData> arrAllChartData = new ArrayList<ChartPoygonalLineData>();
			// Without the permission, myData stays null and the list stays empty, so the chart
			// receives a max weight of 0 and a goal of 0.
			if(App.checkPermission(context)){
				myData = AppDB.getInstance(context).sMyInfoT();
				arrAllChartData = AppDB.getInstance(context).sStatistcWeightHistoryT(mCalendar.get(Calendar.YEAR)+String.format("%02d", mCalendar.get(Calendar.MONTH)+1));
			}
			float goalWeight = 0f;
			if(myData != null && myData.getGoalWeight() > 0){
				goalWeight = myData.getGoalWeight();
			}
			
			//차트데이타 설정
			viewChart.setData(true, now, todayType, getMaxWeight(arrAllChartData), maxDay, goalWeight, arrAllChartData);
			
			// The current weight is the last entry, and the change is the last entry minus the
			// first, in the order AppDB returns them. For example, first 70.0 and last 68.5 gives
			// -1.5, and a single entry gives 0.
			if(arrAllChartData.size() > 0){
				textNowWeight.setText(App.getWeightTypeTransValue(context, arrAllChartData.get(arrAllChartData.size()-1).getValues(), false));
				float lossWeight = arrAllChartData.get(arrAllChartData.size()-1).getValues() - arrAllChartData.get(0).getValues();
				textLossWeight.setText(App.getWeightTypeTransValue(context, lossWeight, false));
			}else{
				textNowWeight.setText(App.getWeightTypeTransValue(context, 0f, false));
				textLossWeight.setText(App.getWeightTypeTransValue(context, 0f, false));
			}
			
			unitWeight01.setText(App.getWeightUnit(context));
			unitWeight02.setText(App.getWeightUnit(context));
			
		} catch (SQLiteException e) {
			DialogUtils.showDialog(context, "", context.getString(R.string.message_app_not_externalstoragestate), "확인");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(e);
		}
	}
	
	/**
	 * The maximum starts at 0, so an empty list or a list with no positive value returns 0.
	 */
	public float getMaxWeight(ArrayList<ChartPoygonalLineData> allList){
		float maxWeight = 0f;
		for(int i = 0; i < allList.size(); i++){
			if(allList.get(i).getValues() > maxWeight){
				maxWeight = allList.get(i).getValues();
			}
		}
		return maxWeight;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		initCalendar(calendar);
	}
	
	/**
	 * This re-reads the same month, for example after the data changes. It does nothing before a
	 * calendar has been set.
	 */
	public void reflashView(){
		if(calendar != null)
			initCalendar(calendar);
	}

	/**
	 * The picker starts on day 1 of the calendar's month, and its day column is hidden so the user
	 * only chooses a year and month.
	 */
	static void showDatePickerDialog(Context context, Calendar calendar, DatePickerDialog.OnDateSetListener dateSetListener){

		try {
			DatePickerDialog dialog = new DatePickerDialog(
					context,
					AlertDialog.THEME_HOLO_LIGHT,
					dateSetListener,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					1);
			// hide the day column so only year and month can be picked
			if(Build.VERSION.SDK_INT > 17){
				// On newer SDKs the system "day" id is looked up inside the DatePicker. If that
				// view is not found, findViewById returns null, the cast view throws, the general
				// catch handles it and the dialog is not shown.
				int dayid = Resources.getSystem().getIdentifier("day", "id", "android");
				ViewGroup dayPicker = (ViewGroup)dialog.getDatePicker().findViewById(dayid);
				dayPicker.setVisibility(View.GONE);
			}else{
				// On older SDKs, reflection finds the dialog's mDatePicker field and then hides
				// any of its fields named mDayPicker or mDaySpinner.
				Field[] datePickerDialogFields = dialog.getClass().getDeclaredFields();
				for (Field datePickerDialogField : datePickerDialogFields) 
				{
					if (datePickerDialogField.getName().equals("mDatePicker")) 
					{
						datePickerDialogField.setAccessible(true);
						DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
						Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
						for (Field datePickerField : datePickerFields) 
						{
							if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName()))  
							{
								datePickerField.setAccessible(true);
								Object dayPicker = new Object();
								dayPicker = datePickerField.get(datePicker);
								((View) dayPicker).setVisibility(View.GONE);
							}
						}
					}
				}
			}
			dialog.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index, so second-finger down and up events match the POINTER
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// On the first touch, the parent is asked not to intercept, so a scrolling container does
		// not take over the drag.
		case MotionEvent.ACTION_DOWN:
			// 뷰가 눌러질 때
			getParent().requestDisallowInterceptTouchEvent(true);
			posX1 = (int) event.getX();
			posY1 = (int) event.getY();
			LogUtil.d("zoom", "mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if(mode == DRAG){
				LogUtil.d("zoom", "mode=DRAG, ACTION_MOVE");
				posX2 = (int) event.getX();
				posY2 = (int) event.getY();
				// The chart moves only after a move of more than 20 px on either axis, and then
				// the anchor is reset. For example, posX1 100 and posX2 125 calls moveX(25). A
				// vertical move alone can also trigger a call with a small horizontal delta.
				if (Math.abs(posX2 - posX1) > 20 || Math.abs(posY2 - posY1) > 20) {
					// 드레그 중일 때
					viewChart.moveX((posX2 - posX1), getParent());
					posX1 = posX2;
					posY1 = posY2;
				}
			}else if(mode == ZOOM){
				newDist = spacing(event);
				LogUtil.d("zoom", "newDist="+newDist);
				LogUtil.d("zoom", "oldDist="+oldDist);
				// A zoom step needs a change in spread of more than 10 px. Spreading the fingers
				// calls zoom(false), pinching calls zoom(true), and both use the drag's x anchor.
				if (newDist - oldDist > 10f) {
					oldDist = newDist;
					viewChart.zoom(false, posX1);
				}else if (oldDist - newDist > 10f) {
					oldDist = newDist;
					viewChart.zoom(true, posX1);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// 드레그가 끝났을 때
			mode = NONE;
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		// Both distances start at the current spread, so the first ZOOM move is measured from
		// where the fingers began.
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			newDist = spacing(event);
			oldDist = spacing(event);
			LogUtil.d("zoom", "newDist="+newDist);
			LogUtil.d("zoom", "oldDist="+oldDist);
			LogUtil.d("zoom", "mode=ZOOM");
			break;
		// Lifting any finger ends the gesture, and a finger still down does not resume dragging
		// until a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		super.onTouchEvent(event);
		// The view always returns true, so it keeps getting the rest of each gesture.
		return true;
	}
	
	/**
	 * spacing returns the distance between pointers 0 and 1. It is reached only in ZOOM mode,
	 * which is set on ACTION_POINTER_DOWN and cleared on ACTION_POINTER_UP.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
