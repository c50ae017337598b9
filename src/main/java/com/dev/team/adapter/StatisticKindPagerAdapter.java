/*
 * Feeds a ViewPager with an almost endless run of monthly circle chart calendar views while only
 * ever inflating three of them. The constructor gives the three views the previous, current and
 * next month, each set to day 1. instantiateItem maps a pager position onto one view by position
 * modulo 3. It then retargets that view's or its neighbours' calendars relative to the page on
 * screen, so swiping either way shows the adjacent month. Views are attached to the pager only
 * while it holds fewer than three children and are never detached, because destroyItem does
 * nothing. refreshCurrentView realigns the neighbours through initCalendar before redrawing the
 * page on screen.
 */
package com.dev.team.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dev.team.ui.StatisticCircleCalendarView;
import com.dev.team.util.LogUtil;
import com.teltator.water15.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticKindPagerAdapter extends PagerAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "StatisticKindPagerAdapter";

	public static final int INFINITE = 998;

	/**
	 * Holds the prev, current and next views at indexes 0, 1 and 2, and every pager position
	 * reuses one of them.
	 */
	private List<StatisticCircleCalendarView> pages = null;

	// pager를 addView 할때, 객체를 가져오기 위해 pager 객체 설정하자..
	private ViewPager mPager;

	// 뷰페이져 생성 클래스

	public StatisticKindPagerAdapter(LayoutInflater inflater, ViewPager mPager) {
		pages = new ArrayList<StatisticCircleCalendarView>();

		this.mPager = mPager;

		Calendar currentCalendar = Calendar.getInstance();
		// Pinning the day to 1 makes each month shift land on the first of the target month, so no
		// page's date is clamped by a shorter month.
		currentCalendar.set(Calendar.DATE, 1);

		// Each view gets its own Calendar clone, so shifting one month does not move the others.
		Calendar prevCalendar = (Calendar) currentCalendar.clone();
		Calendar nextCalendar = (Calendar) currentCalendar.clone();

		StatisticCircleCalendarView currentView = getView(inflater);
		StatisticCircleCalendarView prevView = getView(inflater);
		StatisticCircleCalendarView nextView = getView(inflater);

		prevCalendar.add(Calendar.MONTH, -1);
		currentCalendar.add(Calendar.MONTH, 0);
		nextCalendar.add(Calendar.MONTH, 1);

		prevView.setCalendar(prevCalendar);
		currentView.setCalendar(currentCalendar);
		nextView.setCalendar(nextCalendar);

		// The order matters: a position with remainder 1 (e.g. 4 % 3 = 1) shows the current month,
		// and remainders 0 and 2 show the months before and after it.
		pages.add(prevView);
		pages.add(currentView);
		pages.add(nextView);
	}

	private StatisticCircleCalendarView getView(LayoutInflater inflater) {
		return (StatisticCircleCalendarView) inflater.inflate(R.layout.view_chart_circle, null, false);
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
		// The container the pager passes in replaces the stored pager, so later getCurrentItem and
		// getChildCount calls read it.
		mPager = (ViewPager) container;

		int pagerPosition = mPager.getCurrentItem();

		LogUtil.e("pagerPosition = " + pagerPosition + ", position = " + position);

		StatisticCircleCalendarView page = pages.get(position % pages.size());

		LogUtil.e("pagerPosition = " + pagerPosition + ", position = " + position);

		// When the requested position is the page on screen, both neighbours are rebuilt from its
		// month. For example, at position 4 with March, index 0 gets February and index 2 gets
		// April.
		if (position == pagerPosition) {
			Calendar currentCalendar = page.getCalendar();
			Calendar prevCalendar = (Calendar) currentCalendar.clone();
			Calendar nextCalednar = (Calendar) currentCalendar.clone();
			prevCalendar.add(Calendar.MONTH, -1);
			nextCalednar.add(Calendar.MONTH, 1);

			StatisticCircleCalendarView prevView = pages.get((position - 1) % pages.size());
			StatisticCircleCalendarView nextView = pages.get((position + 1) % pages.size());

			nextView.setCalendar(nextCalednar);
			prevView.setCalendar(prevCalendar);
		}

		// Once all three views are attached, a requested position to the right of the current one
		// gets current month plus one, and one to the left gets minus one. For example, if current
		// is 4 with March, then position 5 (index 2) becomes April.
		if (mPager.getChildCount() == pages.size()) {
			StatisticCircleCalendarView currentView = pages.get(pagerPosition % pages.size());
			Calendar currentCalendar = currentView.getCalendar();

			if (position > pagerPosition) {
				Calendar nextCalednar = (Calendar) currentCalendar.clone();
				nextCalednar.add(Calendar.MONTH, 1);
				StatisticCircleCalendarView nextView = pages.get(position % pages.size());
				nextView.setCalendar(nextCalednar);
			} else if (position < pagerPosition) {
				Calendar prevCalendar = (Calendar) currentCalendar.clone();
				prevCalendar.add(Calendar.MONTH, -1);
				StatisticCircleCalendarView prevView = pages.get(position % pages.size());
				prevView.setCalendar(prevCalendar);
			}
		}

		// addView inserts at index 0 only until three children exist, so each view is attached
		// once and later calls just return the already attached view.
		if (mPager.getChildCount() < pages.size()) {
			mPager.addView(page, 0);
		}

		return page;
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		// instantiateItem returns the view itself, so a direct equality check identifies it.
		return container.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
		// No pager state is kept, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public void refreshCurrentView() {
		// Neighbours are re-derived first, so they match the current month before the redraw.
		initCalendar();
		int currentPosition = mPager.getCurrentItem();
		StatisticCircleCalendarView currentView = pages.get(currentPosition % pages.size());
		currentView.reflashView();
	}

	/**
	 * Recomputes the months either side of the page now shown, in the same way as the
	 * matching-position branch of instantiateItem.
	 */
	public void initCalendar() {
		int currentPosition = mPager.getCurrentItem();
		StatisticCircleCalendarView currentPage = pages.get(currentPosition % pages.size());

		Calendar currentCalendar = currentPage.getCalendar();

		Calendar prevCalendar = (Calendar) currentCalendar.clone();
		Calendar nextCalendar = (Calendar) currentCalendar.clone();

		prevCalendar.add(Calendar.MONTH, -1);
		nextCalendar.add(Calendar.MONTH, 1);

		StatisticCircleCalendarView prevView = pages.get((currentPosition - 1) % pages.size());
		StatisticCircleCalendarView nextView = pages.get((currentPosition + 1) % pages.size());

		nextView.setCalendar(nextCalendar);
		prevView.setCalendar(prevCalendar);
	}
}
