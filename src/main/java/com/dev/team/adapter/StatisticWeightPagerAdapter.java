/*
 * Supplies a ViewPager with an almost endless sequence of monthly weight calendar views, recycling
 * three inflated instances. The constructor assigns last month, this month and next month, all
 * fixed to the first day. instantiateItem picks a view by position modulo 3 and rewrites its or
 * its neighbours' month relative to the page currently shown, so any swipe lands on the adjacent
 * month. The three views are added to the pager once and never removed, since destroyItem is
 * empty. refreshCurrentView first realigns neighbours via initCalendar and then redraws the
 * visible view.
 */
package com.dev.team.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dev.team.ui.StatisticWeightCalendarView;
import com.dev.team.util.LogUtil;
import com.teltator.water15.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticWeightPagerAdapter extends PagerAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "StatisticWeightPagerAdapter";

	public static final int INFINITE = 998;

	/**
	 * Index 0 is the month before, 1 the current month and 2 the month after; all pager positions
	 * share these three views.
	 */
	private List<StatisticWeightCalendarView> pages = null;

	// pager를 addView 할때, 객체를 가져오기 위해 pager 객체 설정하자..
	private ViewPager mPager;

	// 뷰페이져 생성 클래스

	public StatisticWeightPagerAdapter(LayoutInflater inflater, ViewPager mPager) {
		pages = new ArrayList<StatisticWeightCalendarView>();

		this.mPager = mPager;

		Calendar currentCalendar = Calendar.getInstance();
		// Setting the day to 1 lets month additions always reach the first of the target month
		// without any day being clamped.
		currentCalendar.set(Calendar.DATE, 1);

		// Clones keep the three views on separate Calendar objects, so adding months to one leaves
		// the rest alone.
		Calendar prevCalendar = (Calendar) currentCalendar.clone();
		Calendar nextCalendar = (Calendar) currentCalendar.clone();

		StatisticWeightCalendarView currentView = getView(inflater);
		StatisticWeightCalendarView prevView = getView(inflater);
		StatisticWeightCalendarView nextView = getView(inflater);

		prevCalendar.add(Calendar.MONTH, -1);
		currentCalendar.add(Calendar.MONTH, 0);
		nextCalendar.add(Calendar.MONTH, 1);

		prevView.setCalendar(prevCalendar);
		currentView.setCalendar(currentCalendar);
		nextView.setCalendar(nextCalendar);

		// With this order, positions whose remainder is 1 show this month first, e.g. position 7 →
		// 7 % 3 = 1.
		pages.add(prevView);
		pages.add(currentView);
		pages.add(nextView);
	}

	private StatisticWeightCalendarView getView(LayoutInflater inflater) {
		return (StatisticWeightCalendarView) inflater.inflate(R.layout.view_weight_month_calendar, null, false);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
		return INFINITE;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		// The pager handed in becomes the stored reference used for the current item and the child
		// count.
		mPager = (ViewPager) container;

		int pagerPosition = mPager.getCurrentItem();

		StatisticWeightCalendarView page = pages.get(position % pages.size());

		LogUtil.e("pagerPosition = " + pagerPosition + ", position = " + position);

		// For the page on screen, its view's month drives both neighbours. For example, a view
		// holding June at position 7 makes index 0 May and index 2 July.
		if (position == pagerPosition) {
			Calendar currentCalendar = page.getCalendar();
			Calendar prevCalendar = (Calendar) currentCalendar.clone();
			Calendar nextCalednar = (Calendar) currentCalendar.clone();
			prevCalendar.add(Calendar.MONTH, -1);
			nextCalednar.add(Calendar.MONTH, 1);

			StatisticWeightCalendarView prevView = pages.get((position - 1) % pages.size());
			StatisticWeightCalendarView nextView = pages.get((position + 1) % pages.size());

			nextView.setCalendar(nextCalednar);
			prevView.setCalendar(prevCalendar);
		}

		// After all three views are attached, a position after the current one gets the month
		// after current, and one before gets the month before. For example, with current 7 on
		// June, position 6 (index 0) becomes May.
		if (mPager.getChildCount() == pages.size()) {
			StatisticWeightCalendarView currentView = pages.get(pagerPosition % pages.size());
			Calendar currentCalendar = currentView.getCalendar();

			if (position > pagerPosition) {
				Calendar nextCalednar = (Calendar) currentCalendar.clone();
				nextCalednar.add(Calendar.MONTH, 1);
				StatisticWeightCalendarView nextView = pages.get(position % pages.size());
				nextView.setCalendar(nextCalednar);
			} else if (position < pagerPosition) {
				Calendar prevCalendar = (Calendar) currentCalendar.clone();
				prevCalendar.add(Calendar.MONTH, -1);
				StatisticWeightCalendarView prevView = pages.get(position % pages.size());
				prevView.setCalendar(prevCalendar);
			}
		}

		// Only the first three calls attach a view, at index 0; afterwards the already attached
		// instance is returned as is.
		if (mPager.getChildCount() < pages.size()) {
			mPager.addView(page, 0);
		}

		return page;
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		// The returned key is the view itself, so equality identifies it.
		return container.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
		// Nothing is saved or restored for this pager.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public void refreshCurrentView() {
		// Neighbour months are fixed before the current view redraws.
		initCalendar();
		int currentPosition = mPager.getCurrentItem();
		StatisticWeightCalendarView currentView = pages.get(currentPosition % pages.size());
		currentView.reflashView();
	}

	/**
	 * Derives the months on either side from the view at the pager's current item and applies them
	 * to its neighbour views.
	 */
	public void initCalendar() {
		int currentPosition = mPager.getCurrentItem();
		StatisticWeightCalendarView currentPage = pages.get(currentPosition % pages.size());

		Calendar currentCalendar = currentPage.getCalendar();

		Calendar prevCalendar = (Calendar) currentCalendar.clone();
		Calendar nextCalendar = (Calendar) currentCalendar.clone();

		prevCalendar.add(Calendar.MONTH, -1);
		nextCalendar.add(Calendar.MONTH, 1);

		StatisticWeightCalendarView prevView = pages.get((currentPosition - 1) % pages.size());
		StatisticWeightCalendarView nextView = pages.get((currentPosition + 1) % pages.size());

		nextView.setCalendar(nextCalendar);
		prevView.setCalendar(prevCalendar);
	}
}
