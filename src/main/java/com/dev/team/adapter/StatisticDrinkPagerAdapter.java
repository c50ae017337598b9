package com.dev.team.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dev.team.ui.StatisticDrinkCalendarView;
import com.dev.team.util.LogUtil;
import com.teltator.water15.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month version of the day pager. Three pages rotate by position % 3, and each is dated the 1st of
 * its month.
 */
public class StatisticDrinkPagerAdapter extends PagerAdapter {
	
	private static final String TAG = "StatisticDrinkPagerAdapter";
	
	/**
	 * 무한 카운트
	 */
	public static final int INFINITE = 998;

	/**
	 * 페이지 View 목록
	 */
	private List<StatisticDrinkCalendarView> pages = null;

	private ViewPager mPager;

	public StatisticDrinkPagerAdapter(LayoutInflater inflater, ViewPager pager) {
		pages = new ArrayList<StatisticDrinkCalendarView>();
		mPager = pager;

		Calendar cal = Calendar.getInstance();
		// Starting from the 1st avoids clamping. From the 31st, adding one month would land on the
		// last day of a shorter month, while from the 1st every step lands on the 1st.
		cal.set(Calendar.DATE, 1);

		// Clones keep the three pages' Calendars independent, since add changes the object it is
		// called on.
		Calendar cpCal = (Calendar) cal.clone();
		Calendar nextCal = (Calendar) cal.clone();

		StatisticDrinkCalendarView prevPage = getView(inflater);
		StatisticDrinkCalendarView currPage = getView(inflater);
		StatisticDrinkCalendarView nextPage = getView(inflater);

		cal.add(Calendar.MONTH, -1);
		prevPage.setCalendar(cal);
		cpCal.add(Calendar.MONTH, 0);
		currPage.setCalendar(cpCal);
		nextCal.add(Calendar.MONTH, 1);
		nextPage.setCalendar(nextCal);

		// List index 0, 1, 2 is previous, current and next month. Position p maps to index p % 3.
		pages.add(prevPage);
		pages.add(currPage);
		pages.add(nextPage);
	}

	/**
	 * 달력 View
	 */
	private StatisticDrinkCalendarView getView(LayoutInflater inflater) {
		return (StatisticDrinkCalendarView) inflater.inflate(R.layout.view_kind_month_calendar, null, false);
	}

	@Override
	public final Object instantiateItem(View container, final int position) {
		mPager = (ViewPager) container;
		int pagerPosition = mPager.getCurrentItem();

		StatisticDrinkCalendarView page = pages.get(position % pages.size());

		LogUtil.e("pagerPosition = " + pagerPosition + ", position = " + position);
		//    한번만 실행하거나, 처음 위치로 돌아가거나 need to be updated.
		if (position == pagerPosition) {
			//	    현재 선택된 날짜(pages[position % pages.size() ])에 따라서 (pages[(position - 1) % pages.size()] ,
			//	    pages[(position + 1) % pages.size()]) 가 이동된다.
			Calendar cal = page.getCalendar();

			//      순서가 없는 container에서는 동일한 캘린더 포지션이 나타나야하므로, 3개의  pages가 유지되어야함.
			Calendar prevCal = (Calendar) cal.clone();
			Calendar nextCal = (Calendar) cal.clone();

			// When the current position is instantiated, its neighbours are moved to one month
			// either side.
			prevCal.add(Calendar.MONTH, -1);
			nextCal.add(Calendar.MONTH, 1);

			StatisticDrinkCalendarView prevPage = pages.get((position - 1) % pages.size());
			pages.get((position + 1) % pages.size()).setCalendar(nextCal);
			prevPage.setCalendar(prevCal);
		}

		/*
		 / 값들은 View pager 오른쪽위치에 잘못된 위치로 넘어가진다. 그러므로, 이동된위치는 다시 원래 위치로
		  넘어간다. 단, childCount 값이 pager 화면의 갯수와 같을 때에만 해야만 한다.
		  // Need to be set calendar day even the add the page.
		  */
		if (mPager.getChildCount() == pages.size()) {
			// Once all three pages are attached, the requested page is set one month after or
			// before the current page.
			Calendar cal = pages.get(pagerPosition % pages.size()).getCalendar();

			if (position > pagerPosition) {// current page의 이전 position값과 비교한다면...
				Calendar nextCal = (Calendar) cal.clone();
				nextCal.add(Calendar.MONTH, 1);
				pages.get(position % pages.size()).setCalendar(nextCal);
			} else if (position < pagerPosition) {// current page의 이전 position값과 비교한다면...
				Calendar prevCal = (Calendar) cal.clone();
				prevCal.add(Calendar.MONTH, -1);
				pages.get(position % pages.size()).setCalendar(prevCal);
			}
		}

		//페이지 갯수보다 적은 childCount일 때만 대상 페이지를 추가한다.
		if (mPager.getChildCount() < pages.size()) {
			// Pages are added only until three are attached. destroyItem never removes them.
			mPager.addView(page, 0);
		}
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}
	
	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
		// A count of 998 gives a long swipe range. For example, position 500 uses page 500 % 3 =
		// 2.
		return INFINITE;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
	}

	public void refreshCurrentView() {
		// Neighbours are realigned to the current month before the shown page redraws.
		initCalendar();
		
		int pagerPosition = mPager.getCurrentItem();
		
		StatisticDrinkCalendarView page = pages.get(pagerPosition % pages.size());
		
		page.reflashView();
		
	}

	public void initCalendar() {
		int pagerPosition = mPager.getCurrentItem();

		Calendar cal = pages.get(pagerPosition % pages.size()).getCalendar();

		//      순서가 없는 container에서는 동일한 캘린더 포지션이 나타나야하므로, 3개의  pages가 유지되어야함.
		Calendar prevCal = (Calendar) cal.clone();
		Calendar nextCal = (Calendar) cal.clone();

		// The neighbours are the same Calendar shifted by minus one and plus one month.
		prevCal.add(Calendar.MONTH, -1);
		nextCal.add(Calendar.MONTH, 1);

		StatisticDrinkCalendarView prevPage = pages.get((pagerPosition - 1) % pages.size());
		pages.get((pagerPosition + 1) % pages.size()).setCalendar(nextCal);
		prevPage.setCalendar(prevCal);		
	}
	
}
