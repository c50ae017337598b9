/*
 * Shows day pages in a ViewPager backed by a DrinkDayPagerAdapter built from DateUtil.getDate().
 * The pager starts at page 499, so the user can page backward as well as forward. The live
 * fragment is published in the static instance field from onCreateView until onDestroyView.
 * onResume moves the pager back to page 499 only on the first resume after each view creation,
 * then refreshes the current page and the calendar.
 */
package com.dev.team.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dev.team.adapter.DrinkDayPagerAdapter;
import com.dev.team.ui.DrinkDayView;
import com.dev.team.util.DateUtil;
import com.dev.team.util.LogUtil;
import com.teltator.water15.R;

public class DrinkFragment extends BaseTabChildFragment implements OnClickListener {
	
	public static DrinkFragment instance;
		
	/**
	 * Set to true at construction and in onDestroyView, and cleared by onResume, so the pager is
	 * reset to 499 once per view lifetime rather than on every resume.
	 */
	private boolean isInitViewPagerCurrentItem = true;
	
	private ViewPager viewpager;
	private DrinkDayPagerAdapter dayPagerAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e("onCreate ************************************************************");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_drink, container, false);
		
		try {
			LogUtil.e("onCreateView ************************************************************");
			
			instance = this;
			
			viewpager = (ViewPager) view.findViewById(R.id.viewpager);
			dayPagerAdapter = new DrinkDayPagerAdapter(inflater, viewpager, DateUtil.getDate());
			viewpager.setAdapter(dayPagerAdapter);
			viewpager.setCurrentItem(499);
			
		} catch (Throwable e) {
			LogUtil.e(e);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		try { 
			if(viewpager != null && isInitViewPagerCurrentItem) {
				viewpager.setCurrentItem(499);
				isInitViewPagerCurrentItem = false;
			}

			currentChildViewReflresh();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		LogUtil.e("onDestroyView() ************************************************************");
		
		if(instance != null) instance = null;

		isInitViewPagerCurrentItem = true;

		super.onDestroyView();
	}
	
	/**
	 * @Method Name		: currentChildViewReflresh
	 * @description		: 현재 View의 UI를 다시 갱신한다.
	 */
	public void currentChildViewReflresh() {
		LogUtil.e("**********************************DrinkFragment currentChildViewReflresh()");
		
		// The current page is refreshed only once the pager has laid-out children.
		// initAllCalendarView still runs, which needs dayPagerAdapter built by onCreateView.
		if(viewpager != null && viewpager.getChildCount() > 0) {
			dayPagerAdapter.refreshCurrentView();
		}
		initAllCalendarView();
	}
	
	public void nextPageView() {
		int position = viewpager.getCurrentItem();
		// Passing false jumps without smooth scrolling; for example, from page 499 this moves
		// straight to 500.
		viewpager.setCurrentItem(position + 1, false);
	}

	public void prePageView() {
		int position = viewpager.getCurrentItem();
		viewpager.setCurrentItem(position - 1, false);
	}
	/**
	 * @Method Name			: initAllCalendarView
	 * @description			: 달력을 초기화하고 뷰를 다시 그린다.
	 */
	public void initAllCalendarView() {
		dayPagerAdapter.initCalendar();
		dayPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * @Method Name		: setShowDrinkSuccessPopup  
	 * @description		: 저장 성공 팝업 표시 여부를 어댑터에 넘겨준다.
	 */
	public void setShowDrinkSuccessPopup(boolean isShowDrinkSuccessPopup) {
		dayPagerAdapter.setShowDrinkSuccessPopup(isShowDrinkSuccessPopup);
	}
	
	public void isWeightSaveFalse() {
		// Clears the static isWeightSave flag shared by all DrinkDayView instances.
		DrinkDayView.isWeightSave = false;
	}
		
	@Override
	public void onClick(View v) {
		LogUtil.d("v = " + v.toString());
	}
}
