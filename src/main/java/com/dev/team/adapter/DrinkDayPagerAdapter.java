package com.dev.team.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dev.team.ui.DrinkDayView;
import com.dev.team.util.DateUtil;
import com.teltator.water15.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pager over a large range of day positions backed by only three DrinkDayView pages. Position p
 * always shows page p % 3.
 */
public class DrinkDayPagerAdapter extends PagerAdapter {
	
	private static final String TAG = "DrinkDayPagerAdapter";
	
	/**
	 * 무한 카운트
	 */
	public static final int INFINITE = 998;

	/**
	 * 페이지 View 목록
	 */
	private List<DrinkDayView> pages = null;

	private ViewPager mPager;

	public DrinkDayPagerAdapter(LayoutInflater inflater, ViewPager pager, String currentDate) {
		pages = new ArrayList<DrinkDayView>();
		mPager = pager;

		Calendar cal = DateUtil.formStringToCalendar(currentDate, "yyyyMMdd");

		// Each page gets its own clone because Calendar.add changes the object it is called on.
		Calendar cpCal = (Calendar) cal.clone();
		Calendar nextCal = (Calendar) cal.clone();

		DrinkDayView prevPage = getView(inflater);
		DrinkDayView currPage = getView(inflater);
		DrinkDayView nextPage = getView(inflater);

		cal.add(Calendar.DATE, -1);
		prevPage.setCalendar(cal);
		cpCal.add(Calendar.DATE, 0);
		currPage.setCalendar(cpCal);
		nextCal.add(Calendar.DATE, 1);
		nextPage.setCalendar(nextCal);

		// The add order fixes list index 0, 1, 2 as previous day, current day and next day.
		pages.add(prevPage);
		pages.add(currPage);
		pages.add(nextPage);
	}

	/**
	 * 달력 View
	 */
	private DrinkDayView getView(LayoutInflater inflater) {
		return (DrinkDayView) inflater.inflate(R.layout.view_day_calendar, null, false);
	}

	@Override
	public final Object instantiateItem(View container, final int position) {
		mPager = (ViewPager) container;
		int pagerPosition = mPager.getCurrentItem();

		// The same view object serves every position with the same remainder. For example,
		// positions 4, 7 and 10 all use page 1.
		final DrinkDayView page = pages.get(position % pages.size());


		//    한번만 실행하거나, 처음 위치로 돌아가거나 need to be updated.
		if (position == pagerPosition) {
			//	    현재 선택된 날짜(pages[position % pages.size() ])에 따라서 (pages[(position - 1) % pages.size()] ,
			//	    pages[(position + 1) % pages.size()]) 가 이동된다.
			Calendar cal = page.getCalendar();

			//      순서가 없는 container에서는 동일한 캘린더 포지션이 나타나야하므로, 3개의  pages가 유지되어야함.
			Calendar prevCal = (Calendar) cal.clone();
			Calendar nextCal = (Calendar) cal.clone();

			// When the current position is instantiated, the other two pages are re-dated one day
			// either side of it.
			prevCal.add(Calendar.DATE, -1);
			nextCal.add(Calendar.DATE, 1);

			DrinkDayView prevPage = pages.get((position - 1 + pages.size()) % pages.size());
			pages.get((position + 1) % pages.size()).setCalendar(nextCal);
			prevPage.setCalendar(prevCal);
		}

		/*
		 / 값들은 View pager 오른쪽위치에 잘못된 위치로 넘어가진다. 그러므로, 이동된위치는 다시 원래 위치로
		  넘어간다. 단, childCount 값이 pager 화면의 갯수와 같을 때에만 해야만 한다.
		  // Need to be set calendar day even the add the page.
		  */
		if (mPager.getChildCount() == pages.size()) {
			// Once all three pages are attached, the requested page is dated one day after or
			// before the current page, depending on its side.
			Calendar cal = pages.get(pagerPosition % pages.size()).getCalendar();

			if (position > pagerPosition) {// current page의 이전 position값과 비교한다면...
				Calendar nextCal = (Calendar) cal.clone();
				nextCal.add(Calendar.DATE, 1);
				pages.get(position % pages.size()).setCalendar(nextCal);
			} else if (position < pagerPosition) {// current page의 이전 position값과 비교한다면...
				Calendar prevCal = (Calendar) cal.clone();
				prevCal.add(Calendar.DATE, -1);
				pages.get(position % pages.size()).setCalendar(prevCal);
			}
		}

		//페이지 갯수보다 적은 childCount일 때만 대상 페이지를 추가한다.
		if (mPager.getChildCount() < pages.size()) {
			// Views are only ever added, at most three times. destroyItem removes nothing, so
			// later calls just reuse the attached pages.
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
		// A fixed count of 998 lets the pager scroll far in either direction over only three
		// views.
		return INFINITE;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so plain equality identifies it.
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
		// Neighbours are re-dated before the current page is redrawn.
		initCalendar();
		
		int pagerPosition = mPager.getCurrentItem();
		
		DrinkDayView page = pages.get(pagerPosition % pages.size());
		
		page.reflashView();
		
	}

	public void initCalendar() {
		int pagerPosition = mPager.getCurrentItem();

		Calendar cal = pages.get(pagerPosition % pages.size()).getCalendar();

		//      순서가 없는 container에서는 동일한 캘린더 포지션이 나타나야하므로, 3개의  pages가 유지되어야함.
		Calendar prevCal = (Calendar) cal.clone();
		Calendar nextCal = (Calendar) cal.clone();

		prevCal.add(Calendar.DATE, -1);
		nextCal.add(Calendar.DATE, 1);

		DrinkDayView prevPage = pages.get((pagerPosition - 1 + pages.size()) % pages.size());
		pages.get((pagerPosition + 1) % pages.size()).setCalendar(nextCal);
		prevPage.setCalendar(prevCal);		
	}
	
	/**
	 * 음용성공 팝업 보여줄지 설정
	 */
	public void setShowDrinkSuccessPopup(boolean b){
		// Affects only the page currently shown.
		int pagerPosition = mPager.getCurrentItem();

		DrinkDayView page = pages.get(pagerPosition % pages.size());
		page.setShowDrinkSuccessPopup(b);
	}
}
