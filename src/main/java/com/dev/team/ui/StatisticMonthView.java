package com.dev.team.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.fragment.StatisticFragment;
import com.dev.team.util.DateUtil;
import com.teltator.water15.R;

import java.text.ParseException;
import java.util.Calendar;

/**
 * A month page of the statistics tab: the year-month title opens the month picker and the arrows
 * turn the fragment's pages. Subclasses draw the month in initCalendar. It stays hidden until
 * setCalendar is called.
 */
abstract class StatisticMonthView extends LinearLayout {
	protected Context context;
	/** The shown month; null until the first setCalendar. */
	private Calendar calendar;
	private TextView textYearMonth;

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

	/**
	 * Inflates layoutRes into this view and wires its title and arrows; the subclass finds its
	 * other views after this.
	 */
	StatisticMonthView(Context context, AttributeSet attrs, int layoutRes) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(layoutRes, this, true);
		textYearMonth = (TextView) v.findViewById(R.id.text_year_month);
		textYearMonth.setOnClickListener(mOnClickListener);
		v.findViewById(R.id.img_left).setOnClickListener(mOnClickListener);
		v.findViewById(R.id.img_right).setOnClickListener(mOnClickListener);

		// Kept hidden until initCalendar gets a month; that call makes it visible.
		setVisibility(View.GONE);
	}

	/**
	 * Draws the month of mCalendar; it starts with showMonth.
	 */
	protected abstract void initCalendar(Calendar mCalendar);

	/**
	 * Makes the page visible, keeps mCalendar as its month and titles it; returns the month as
	 * yyyyMM.
	 */
	protected String showMonth(Calendar mCalendar) throws ParseException {
		setVisibility(View.VISIBLE);
		calendar = mCalendar;
		String dateYYMM = mCalendar.get(Calendar.YEAR)+String.format("%02d", mCalendar.get(Calendar.MONTH)+1);
		textYearMonth.setText(DateUtil.dateFormLanguageYYMM(dateYYMM, "yyyyMM", App.getLocale(context)));
		return dateYYMM;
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
