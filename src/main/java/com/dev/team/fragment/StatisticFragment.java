/*
 * Shows three statistics pagers, for drinks, kinds and weight, each starting at page 499. Three
 * toggle buttons act as a single-choice tab bar. onCheckedChanged records the chosen tab in
 * currentTabType and unchecks the other buttons, and settingTabView then leaves only that tab's
 * pager visible. nextPageView and prePageView move only the current tab's pager. onCreateView also
 * requests storage read and write permission. When granted, it calls App.initSettingDB; when
 * denied, it switches the activity to its main tab after 100 ms. Like DrinkFragment, it publishes
 * itself in the static instance field and resets its pagers on the first resume after each view
 * creation.
 */
package com.dev.team.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.dev.team.App;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.adapter.StatisticDrinkPagerAdapter;
import com.dev.team.adapter.StatisticKindPagerAdapter;
import com.dev.team.adapter.StatisticWeightPagerAdapter;
import com.dev.team.permissions.tedpermission.PermissionListener;
import com.dev.team.permissions.tedpermission.TedPermission;
import com.dev.team.ui.CustomViewPager;
import com.dev.team.util.LogUtil;
import com.teltator.water15.R;

import java.util.ArrayList;

public class StatisticFragment extends BaseTabChildFragment implements OnClickListener, OnCheckedChangeListener {
	
	/**
	 * Tab indexes held in currentTabType; 0, 1 and 2 match buttons 01, 02 and 03 and the drink,
	 * kind and weight pagers.
	 */
	private static final int TAB_TYPE_01 = 0;
	private static final int TAB_TYPE_02 = 1;
	private static final int TAB_TYPE_03 = 2;
	
	public static StatisticFragment instance;
	
	/**
	 * Read by nextPageView, prePageView and settingTabView to pick the pager they act on.
	 */
	public int currentTabType = TAB_TYPE_01;
	
	private ToggleButton tbtnStatistic01;
	private ToggleButton tbtnStatistic02;
	private ToggleButton tbtnStatistic03;
	
	private boolean isInitViewPagerCurrentItem = true;
	
	private StatisticDrinkPagerAdapter drinkPagerAdapter;
	private StatisticKindPagerAdapter kindPagerAdapter;
	private StatisticWeightPagerAdapter weightPagerAdapter;
	
	private ViewPager viewpagerDrink;			// 통계화면의 음료관련뷰페이저
	private ViewPager viewpagerKind;			// 통계화면의 종류관련뷰페이저
	private CustomViewPager viewpagerWeight; 		// 통계화면의 몸무게관련뷰페이저
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_statistic, container, false);

		try {
			LogUtil.e("************************************************************");

			instance = this;

			// 탭 버튼 초기 생성
			tbtnStatistic01 = (ToggleButton) view.findViewById(R.id.tbtn_statistic_01);
			tbtnStatistic01.setOnCheckedChangeListener(this);

			tbtnStatistic02 = (ToggleButton) view.findViewById(R.id.tbtn_statistic_02);
			tbtnStatistic02.setOnCheckedChangeListener(this);

			tbtnStatistic03 = (ToggleButton) view.findViewById(R.id.tbtn_statistic_03);
			tbtnStatistic03.setOnCheckedChangeListener(this);

			// 탭 버튼을 누를때마다 뷰페이저가 변경되는 부분
			viewpagerDrink = (ViewPager) view.findViewById(R.id.viewpager_drink);
			drinkPagerAdapter = new StatisticDrinkPagerAdapter(inflater, viewpagerDrink);
			viewpagerDrink.setAdapter(drinkPagerAdapter);
			viewpagerDrink.setCurrentItem(499);

			viewpagerKind = (ViewPager) view.findViewById(R.id.viewpager_kind);
			kindPagerAdapter = new StatisticKindPagerAdapter(inflater, viewpagerKind);
			viewpagerKind.setAdapter(kindPagerAdapter);
			viewpagerKind.setCurrentItem(499);

			viewpagerWeight = (CustomViewPager) view.findViewById(R.id.viewpager_weight);
			weightPagerAdapter = new StatisticWeightPagerAdapter(inflater, viewpagerWeight);
			viewpagerWeight.setAdapter(weightPagerAdapter);
			viewpagerWeight.setCurrentItem(499);
			
			// 권한 체크
			new TedPermission(getActivity())
				.setPermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						App.initSettingDB(getActivity());
					}
					
					@Override
					public void onPermissionDenied(ArrayList<String> deniedPermissions) {
						// Posts the tab switch to a new Handler on the calling thread's looper, so
						// it runs 100 ms after the denial callback returns.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								((MainFragmentActivity) getActivity()).goMainTab();
							}
						}, 100);
					}
				})
				.setDeniedTitle(R.string.label_notification)
				.setDeniedCloseButtonText(R.string.label_cancel)
				.setDeniedMessage(String.format(getString(R.string.string_permissions_text), getString(R.string.app_name)))
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.check();
		} catch (Throwable e) {
			LogUtil.e(e);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			LogUtil.e("**********************************StatisticFragment onResume()");

			// The flag is cleared before the pagers move, so the reset happens once per view
			// lifetime; onDestroyView sets it again.
			if(isInitViewPagerCurrentItem) {
				isInitViewPagerCurrentItem = false;

				viewpagerDrink.setCurrentItem(499);
				viewpagerKind.setCurrentItem(499);
				viewpagerWeight.setCurrentItem(499);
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
		if(instance != null) instance = null;

		isInitViewPagerCurrentItem = true;

		super.onDestroyView();
	}

	/**
	 * @Method Name		: currentChildViewReflresh
	 * @description		: 현재 View의 UI를 다시 갱신한다.
	 */
	public void currentChildViewReflresh() {
		LogUtil.e("**********************************StatisticFragment currentChildViewReflresh()");
		// Each pager is refreshed only if it has laid-out pages. Hidden pagers are refreshed too,
		// so switching tabs shows current data.
		if(viewpagerDrink != null && viewpagerDrink.getChildCount() > 0) {
			drinkPagerAdapter.refreshCurrentView();
		}
		
		if(viewpagerKind != null && viewpagerKind.getChildCount() > 0) {
			kindPagerAdapter.refreshCurrentView();
		}
		
		if(viewpagerWeight != null && viewpagerWeight.getChildCount() > 0) {
			weightPagerAdapter.refreshCurrentView();
		}

		initAllCalendarView();
	}
	
	/**
	 * @Method Name			: nextPageView
	 * @description			: 현재 선택된 탭의 뷰페이저를 다음 페이지로 넘긴다.
	 */
	public void nextPageView() {
		int position = 0;
		// Moves only the pager of the current tab without animation. For example, on the kind tab
		// at page 499 this goes to 500. Any other currentTabType value moves nothing.
		switch(currentTabType) {
		case TAB_TYPE_01 :
			position = viewpagerDrink.getCurrentItem();
			viewpagerDrink.setCurrentItem(position + 1, false);
			break;
		case TAB_TYPE_02 :
			position = viewpagerKind.getCurrentItem();
			viewpagerKind.setCurrentItem(position + 1, false);
			break;
		case TAB_TYPE_03 :
			position = viewpagerWeight.getCurrentItem();
			viewpagerWeight.setCurrentItem(position + 1, false);
			break;
		}
	}

	/**
	 * @Method Name			: prePageView
	 * @description			: 현재 선택된 탭의 뷰페이저를 이전 페이지로 넘긴다.
	 */
	public void prePageView() {
		int position = 0;
		switch(currentTabType) {
		case TAB_TYPE_01 :
			position = viewpagerDrink.getCurrentItem();
			viewpagerDrink.setCurrentItem(position - 1, false);
			break;
		case TAB_TYPE_02 :
			position = viewpagerKind.getCurrentItem();
			viewpagerKind.setCurrentItem(position - 1, false);
			break;
		case TAB_TYPE_03 :
			position = viewpagerWeight.getCurrentItem();
			viewpagerWeight.setCurrentItem(position - 1, false);
			break;
		}
	}
	
	/**
	 * @Method Name			: initAllCalendarView
	 * @description			: 각 어댑터의 달력을 초기화하고 뷰를 다시 그린다.
	 */
	public void initAllCalendarView() {
		// The null checks let this run before onCreateView has built the adapters.
		// notifyDataSetChanged makes each pager rebind its pages after initCalendar.
		if(drinkPagerAdapter != null) {
			drinkPagerAdapter.initCalendar();
			drinkPagerAdapter.notifyDataSetChanged();
		}
		
		if(kindPagerAdapter != null) {
			kindPagerAdapter.initCalendar();
			kindPagerAdapter.notifyDataSetChanged();
		}
		
		if(weightPagerAdapter != null) {
			weightPagerAdapter.initCalendar();
			weightPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("v = " + v.toString());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Example: with 01 checked, tapping 02 sets currentTabType to 1 and unchecks 01. The
		// nested callback for 01 reaches the else branch, finds 02 checked and does nothing. 03 is
		// already unchecked, so it fires no callback, and settingTabView then shows the kind
		// pager.
		if(isChecked) {			
			switch(buttonView.getId()) {
				case R.id.tbtn_statistic_01: currentTabType = TAB_TYPE_01; tbtnStatistic02.setChecked(false); tbtnStatistic03.setChecked(false); break;
				case R.id.tbtn_statistic_02: currentTabType = TAB_TYPE_02; tbtnStatistic01.setChecked(false); tbtnStatistic03.setChecked(false); break;
				case R.id.tbtn_statistic_03: currentTabType = TAB_TYPE_03; tbtnStatistic01.setChecked(false); tbtnStatistic02.setChecked(false); break;
			}
			
			settingTabView();
		}else {			
			// Tapping the already active tab unchecks it; no other button is checked, so it is
			// checked again. That re-enters the checked branch and keeps exactly one tab selected.
			switch(buttonView.getId()) {
				case R.id.tbtn_statistic_01: if(!tbtnStatistic02.isChecked() && !tbtnStatistic03.isChecked()) tbtnStatistic01.setChecked(true); break;
				case R.id.tbtn_statistic_02: if(!tbtnStatistic01.isChecked() && !tbtnStatistic03.isChecked()) tbtnStatistic02.setChecked(true); break;
				case R.id.tbtn_statistic_03: if(!tbtnStatistic01.isChecked() && !tbtnStatistic02.isChecked()) tbtnStatistic03.setChecked(true); break;
			}
		}
	}
	
	/**
	 * @Method Name		: settingTabView  
	 * @description		: 탭버튼을 눌렀을때 뷰페이저를 교체해주는 메소드
	 */
	private void settingTabView() {
		// All three pagers are hidden first, so exactly one is visible afterwards when
		// currentTabType holds one of the three tab indexes.
		viewpagerDrink.setVisibility(View.GONE);
		viewpagerKind.setVisibility(View.GONE);
		viewpagerWeight.setVisibility(View.GONE);
		
		switch(currentTabType) {
			case TAB_TYPE_01: viewpagerDrink.setVisibility(View.VISIBLE); break;
			case TAB_TYPE_02: viewpagerKind.setVisibility(View.VISIBLE); break;
			case TAB_TYPE_03: viewpagerWeight.setVisibility(View.VISIBLE); break;
		}
	}
}
