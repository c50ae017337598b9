/*
 * Hosts the main screen: a four-tab host that opens on the second tab, a left drawer, an ad strip
 * run by an AdlibManager, and intro and bottom banners built from the launching intent's
 * Serializable extras. onCreate reads data before the layout, then sets up views, ad platform
 * bindings, the ad manager, its container (which needs the manager) and banners, and re-registers
 * alarms; any exception there is only logged and skips the later steps. The back key is handled in
 * a fixed order: drawer, full banner, bottom banner, then per tab, with only the second tab
 * reaching the exit flow in ClosePopup. Popup results arrive as messages on CallBackHandler, and
 * appCloseHandler replaces this screen with AdlibCloseActivity.
 */
package com.dev.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dev.team.App;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.DrinkFragment;
import com.dev.team.fragment.InfoFragment;
import com.dev.team.fragment.StatisticFragment;
import com.dev.team.fragment.WaterAlarmFragment;
import com.dev.team.ui.CustomDrawerLayout;
import com.dev.team.ui.DialogAppClose;
import com.dev.team.ui.DialogMarketingBanner;
import com.dev.team.ui.SideNavigationLayout;
import com.dev.team.util.DateUtil;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.util.TotalPopupString;
import com.dev.team.util.TotalPopupUtil;
import com.dev.team.vo.BannerData;
import com.dev.team.vo.TotalPopupDataQueryResponse;
import com.dev.team.vo.WaterAlarmData;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import com.teltator.water15.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener,  TabHost.OnTabChangeListener, SideNavigationLayout.OnSideNavigationListener {
	
	private static final int AQUERY_RESPONSE_SUCCESS        = 0;	
	///////////////////////////////////////////////////////////////////////////////
	// Static Constants
	//////////////////////////////////////////////////////////////////////////////
	private static final int ACTIVITY_REQUESTCODE			= 1000;
	
	// Tab Menu
	private static final String TAB_1_TAG = "tab_1";
    /**
     * Tags match tabs by the order initDefaultView adds them: TAB_1 is index 0 (InfoFragment),
     * TAB_2 index 1 (DrinkFragment), TAB_3 index 2, TAB_4 index 3; onBackPressed branches on these
     * tags.
     */
    private static final String TAB_2_TAG = "tab_2";
    private static final String TAB_3_TAG = "tab_3";
    private static final String TAB_4_TAG = "tab_4";

    /**
     * Set in initDefaultData and cleared in onDestroy, so other classes can reach the running
     * activity through it.
     */
    public static MainFragmentActivity instance = null;
	
    /* Intent Extra */
	public static final String INTENT_SOUNDINDEX = "INTENT_SOUNDINDEX";
	public static final String INTENT_SOUNDDATA = "INTENT_SOUNDDATA";
	/**
	 * A missing extra leaves popupResponse null, which ClosePopup checks before offering the event
	 * popup.
	 */
	public static final String INTENT_TOTALPOPUPDATAQUERYRESPONSE = "INTENT_TOTALPOPUPDATAQUERYRESPONSE";
	public static final String INTENT_DATE_YYYYMMDD = "INTENT_DATE_YYYYMMDD";
	/**
	 * A missing extra leaves bannerData null, which IntroBannerView treats as "hide both banner
	 * layouts".
	 */
	public static final String INTENT_BANNERDATA = "INTENT_BANNERDATA";
	
	/**
	 * The only what value appCloseHandler acts on; any other code goes straight to the base
	 * Handler.
	 */
	public static final int MESSAGE_ACTIVITY_FINISH = 500;
	
	
	//////////////////////////////////////////////////////////////////////////////
	// Variables
	//////////////////////////////////////////////////////////////////////////////
	
	// View
	public SideNavigationLayout sideNavigationLayout = null;
	public CustomDrawerLayout drawerLayout = null;
	private Button btnMenu = null;
	private FragmentTabHost tabHost = null;
	private TotalPopupUtil totalPopupUtil = null;
	
    /**
     * Built at field init with a weak reference to this activity, before onCreate runs.
     */
    private CallBackHandler callbackHandler = new CallBackHandler(this);
    private TotalPopupDataQueryResponse popupResponse;
    private BannerData bannerData;
    /**
     * Set by the first back press in ClosePopup's fallback branch and not reset in this class, so
     * the next back press on that branch finishes.
     */
    private boolean isTouchBackHardKey = false;
    private DialogAppClose.Builder appClose;
    
    private ArrayList<WaterAlarmData> waterAlarmDataList;
    
    private RelativeLayout intro_full_banner_layout;
	private RelativeLayout intro_bottom_banner_layout;
	private ImageView intro_full_banner;
	private ImageView intro_bottom_banner;
	private ImageView intro_full_banner_close;
	private ImageView intro_bottom_banner_close;

	
	private ViewGroup vg;
	private AdlibAdViewContainer avc;
	private AdlibManager _amanager;
	/**
	 * Starts AdlibCloseActivity before calling finish, so the close screen opens as this activity
	 * goes away.
	 */
	private Handler appCloseHandler = new Handler(){//광고 종료체크
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ACTIVITY_FINISH:
				Intent i = new Intent(MainFragmentActivity.this, AdlibCloseActivity.class);
				startActivity(i);
				finish();
				break;
			}
			super.handleMessage(msg);
			
		}
	};
	
	private AQuery ajaxQuery;
	
	
	/**
	 * Order matters: initDefaultData sets instance and reads the extras before any view exists,
	 * initADView calls bindAdsContainer on _amanager so it must follow the manager's creation, and
	 * IntroBannerView touches the banner layouts found in initDefaultView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			initDefaultData();
			setContentView(R.layout.activity_fragment_main);
			
			initDefaultView();
			initAds();
			
			_amanager = new AdlibManager(App.ADLIB_API_KEY);
			_amanager.onCreate(this);
			initADView();
			
			IntroBannerView();
			AlarmTimeSetting();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(e.toString());
		}
	}
	
	@Override
	protected void onResume() {
		// Forwards the lifecycle to the ad manager before the framework call; pause does the same.
		_amanager.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		_amanager.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Closes the shared AppDB instance every time the activity stops.
		AppDB.getInstance(this).close();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if(instance != null){
			instance = null;
		}
		
		// _amanager stays null when onCreate threw before building it.
		if(_amanager != null){
			_amanager.onDestroy(this);
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// An open drawer takes priority: one back press only closes it, leaving banners and tabs
		// untouched.
		if(isOpenDrawer()){
			this.closeDrawer();
		}
		else {
			// Closing the full banner reveals the bottom banner when a bottom URL exists, matching
			// the full banner's close button in onClick.
			if(intro_full_banner_layout.getVisibility() == View.VISIBLE) { 
				intro_full_banner_layout.setVisibility(View.GONE);
				if(bannerData != null && bannerData.getIntroBottomUrl() != null && bannerData.getIntroBottomUrl().length() > 0 ) {
					intro_bottom_banner_layout.setVisibility(View.VISIBLE);
				}
				
			}
			else if(intro_bottom_banner_layout.getVisibility() == View.VISIBLE) { 
				intro_bottom_banner_layout.setVisibility(View.GONE);
			}
			else {
				// The info, statistics and alarm tabs all go back to the drink tab at index 1, and
				// only that tab reaches ClosePopup; for example, from statistics the first back
				// shows drink and the second starts the exit flow.
				String tagString = tabHost.getCurrentTabTag();
				if(tagString.equals(TAB_1_TAG)) // 내 정보 화면
				{
					tabHost.setCurrentTab(1);
				}
				else if(tagString.equals(TAB_2_TAG))
				{
					ClosePopup();
				}
				else if(tagString.equals(TAB_3_TAG))
				{
					tabHost.setCurrentTab(1);
				}
				else if(tagString.equals(TAB_4_TAG))
				{
					tabHost.setCurrentTab(1);
				}
			}
			
		}
		
	}
	
	private void initDefaultData()
	{
		instance = this;
		// Runs before setContentView, so settings are ready when the fragments are built.
		App.initSettingDB(this);
		
		Intent intent = getIntent();
	
		popupResponse = (TotalPopupDataQueryResponse)intent.getSerializableExtra(INTENT_TOTALPOPUPDATAQUERYRESPONSE);
		bannerData = (BannerData)intent.getSerializableExtra(INTENT_BANNERDATA);
		
		ajaxQuery = new AQuery(this);
		
		totalPopupUtil = new TotalPopupUtil(this);
	}
	
	/**
	 * Re-registers each alarm whose on/off state is 1, unregistering it first; this runs on every
	 * onCreate. Alarms in any other state are left alone.
	 */
	private void AlarmTimeSetting(){
		waterAlarmDataList = AppDB.getInstance(this).sALLWaterAlarmT();
		
		for (int i = 0; i < waterAlarmDataList.size(); i++) {
			if(waterAlarmDataList.get(i).getOnOffState() == 1){
				App.onUnregist(this, waterAlarmDataList.get(i));
				
				App.onRegist(this, waterAlarmDataList.get(i));
			
			}
		}
	}
	
	private void initDefaultView()  {
		//////////////////////////////////////////////////////////////////////////////
		// View 초기화
		//////////////////////////////////////////////////////////////////////////////
		sideNavigationLayout = (SideNavigationLayout)findViewById(R.id.side_navigation_layout);
		sideNavigationLayout.setOnSideNavigationListener(this);
		
		drawerLayout = (CustomDrawerLayout) findViewById(R.id.dl_activity_main_drawer);
		drawerLayout.setDrawerShadow(R.drawable.side_bar_shadow, GravityCompat.START);
		
		btnMenu = (Button)findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(this);
		
		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must run before any addTab, tying the host to the fragment manager and the
        // tabcontent container.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(this);
        
        // tab_menu needs at least four entries, because indexes 0 to 3 are read directly.
        String[] tabMenuArray = getResources().getStringArray(R.array.tab_menu);
        tabHost.addTab(tabHost.newTabSpec(TAB_1_TAG).setIndicator(createTabView(this, tabMenuArray[0])), InfoFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_2_TAG).setIndicator(createTabView(this, tabMenuArray[1])), DrinkFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_3_TAG).setIndicator(createTabView(this, tabMenuArray[2])), StatisticFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_4_TAG).setIndicator(createTabView(this, tabMenuArray[3])), WaterAlarmFragment.class, null);
        // Starts on index 1, the drink tab, which onBackPressed also treats as the home tab.
        tabHost.setCurrentTab(1);
        
        intro_full_banner_layout    = (RelativeLayout)findViewById(R.id.intro_full_banner_layout);
        intro_bottom_banner_layout  = (RelativeLayout)findViewById(R.id.intro_bottom_banner_layout);
        
        intro_full_banner        = (ImageView)findViewById(R.id.intro_full_banner);			 // 상단 전면 배너
        intro_bottom_banner        = (ImageView)findViewById(R.id.intro_bottom_banner);		     // 하단 끈임 배너
        
        intro_full_banner_close     = (ImageView)findViewById(R.id.intro_full_banner_close); // 전면배너 닫기
        intro_bottom_banner_close   = (ImageView)findViewById(R.id.intro_bottom_banner_close);// 하단 끈임배너 닫기
	}
	
	/**
	 * Needs _amanager to exist already, because it ends with bindAdsContainer.
	 */
	private void initADView()
	{
		 // AdlibAdViewContainer 로 동적으로 붙이기
		vg = (ViewGroup)findViewById(R.id.layout_adview);
		// AdlibAdViewContainer 생성
		avc = new AdlibAdViewContainer(this, true);
		// layout에 addview (fill_parent, wrap_content) 
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		avc.setLayoutParams(params);
		// The container is added in code into layout_adview, which is then made visible.
		vg.addView(avc);
		vg.setVisibility(View.VISIBLE);
		
		// onResume, onPause에 대한 처리를 자동으로 처리하기 위해 바인딩이 필요한 액티비를 등록
		_amanager.bindAdsContainer(avc);
		
	}

	/**
	 * Maps ad network names to adapter class names in the shared AdlibConfig; onCreate runs this
	 * before creating the AdlibManager.
	 */
	private void initAds()
	{
		LogUtil.d("initAds::START");
		// adlib Ads SDK
		AdlibConfig.getInstance().bindPlatform( "ADAM", "test.adlib.project.ads.SubAdlibAdViewAdam" );
		AdlibConfig.getInstance().bindPlatform( "ADMOB", "test.adlib.project.ads.SubAdlibAdViewAdmob" );
		AdlibConfig.getInstance().bindPlatform( "TAD", "test.adlib.project.ads.SubAdlibAdViewTAD" );
	}
	
	
	/**
	 * Dispatches by view identity; the banner branches go to BannerClick only when their target
	 * URL is not null.
	 */
	public void onClick(View view) {
		if (view.equals(btnMenu))
		{
			onClickSideMenuOpen();
		}
		else if(view.equals(intro_full_banner))
		{
			// 전면 배너 클릭
			LogUtil.d("click intro_full_banner");
			if(bannerData.getIntroGoUrl() != null)
				BannerClick(bannerData.getIntroGoUrl(), bannerData.getIntroImageBannerID());
		}
		else if(view.equals(intro_bottom_banner))
		{
			// 화면 마지막 배너 클릭
			LogUtil.d("click intro_bottom_banner");
			if(bannerData.getIntroBottomGoUrl() != null)
				BannerClick(bannerData.getIntroBottomGoUrl(), bannerData.getIntroBottomBannerID());
		}
		else if(view.equals(intro_full_banner_close))
		{
			// 전면 배너 끄기
			LogUtil.d("click intro_full_banner_close");
			intro_full_banner_layout.setVisibility(View.GONE);
			if(bannerData != null && bannerData.getIntroBottomUrl() != null && bannerData.getIntroBottomUrl().length() > 0 ) {
				intro_bottom_banner_layout.setVisibility(View.VISIBLE);
			}
			
		}
		else if(view.equals(intro_bottom_banner_close))
		{
			// 하단 배너 끄기
			LogUtil.d("click intro_bottom_banner_close");
			intro_bottom_banner_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the soft keyboard on every tab switch; a failure is logged and does not stop the
	 * switch.
	 */
	public void onTabChanged(String tagId) {
		LogUtil.d("tagId = " + tagId);
		try {
			hideKeyboard();
		}
		catch (Exception e) {
			LogUtil.e(e);
		}
	}
	

	@Override
	public void onClickSideMenuOpen() {
		openDrawer();
	}

	@Override
	public void onClickSideMenuClose() {
		closeDrawer();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("[MainFragmentActivity]","requestCode - "+requestCode+" resultCode - "+resultCode+" data - "+data);
		
		// ACTIVITY_REQUESTCODE comes back from the URI launched for MESSAGE_ACTIVITY_MOVE_NEXT; the
		// banners are then shown again.
		switch(requestCode){
		case ACTIVITY_REQUESTCODE:
			IntroBannerView();
			break;
		default : break;
		}
	}
	
	/**
	 * Picks one exit path in priority order: the event popup when popupResponse exists and the
	 * util approves it, else the close banner dialog when a close URL is set, else double-back.
	 * Example: with neither, the first back shows the toast and the second finishes.
	 */
	private void ClosePopup(){
		if(popupResponse != null && totalPopupUtil.isShowAppEventPopup(popupResponse)){
			// 종료 이벤트 팝업
			totalPopupUtil.showEndPopupDialog(popupResponse, callbackHandler);
		}
		else if(bannerData != null && bannerData.getCloseGoUrl() != null && bannerData.getCloseGoUrl().length() > 0 ) { 
			// 종료시 닫기직전 배너
			appClose = new DialogAppClose.Builder(this, bannerData);
			appClose.setCallBackHandler(appCloseHandler);
			appClose.onCreate();
		}
		else {
			// 첫 백버튼에는 종료 안내 메시지, 다시 누르면 종료
			if(isTouchBackHardKey == false) {
				Toast.makeText(this, R.string.message_more_backkey_finish, Toast.LENGTH_LONG).show();
				isTouchBackHardKey = true;
				
				return;
			}
			else {
				finish();
			}
		}
	}
	
	/*
	 Main Activity 배너 노출
	  > Main Activity 노출시
	         - img_url 노출 (안드로이드) : 1일 1회 노출 (Shared Preference 사용)
	         - up_img_url : 설정 있으면 항상 노출
	  > img_url 배너 클릭시..
	       - 매니저블 추적 관련 처리
	       - go_url 실행
	  > up_img_url 배너 클릭시
	       - 매니저블 추적 관련 처리
	       - up_url 실행
	 */
	private void IntroBannerView() {
		// Null bannerData hides both layouts. A full image URL shows the marketing dialog when no
		// check time is stored or at least 86,400 seconds have passed since it. The bottom banner
		// shows whenever its URL is non-empty.
		LogUtil.d("bannerData = "+bannerData);
		if(bannerData == null) {
			intro_full_banner_layout.setVisibility(View.GONE);
			intro_bottom_banner_layout.setVisibility(View.GONE);
		}
		else {
			if(bannerData.getIntroImageUrl() != null && bannerData.getIntroImageUrl().length() > 0 ) {
				//i_url 마지막 호출시간 체크
				
				String nowTime = DateUtil.getDateTimeSeconds();
				String ctime = StringUtil.getAppPreferences(this, "banner_check_time");
				// An empty stored time counts as never shown, so the dialog opens at once.
				if(ctime.isEmpty() == false){
					SimpleDateFormat nowFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
					SimpleDateFormat checkFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
					
					try {
						Date nowDate = nowFormat.parse(nowTime);
						 Date checkDate = checkFormat.parse(ctime);
		 
						 // Both strings use the yyyyMMddHHmmss pattern; for example, a check time
						 // 23 hours back gives diffSec 82,800, below 86,400, so no dialog, while
						 // 25 hours gives 90,000 and shows it. A parse failure is only printed and
						 // shows nothing.
						 long diff = nowDate.getTime() - checkDate.getTime();
						 long diffSec = diff / 1000;//초 차이
						 LogUtil.d("startBanner::gapSec - "+diffSec);
						 
						 if(diffSec >= (60*60*24)){//24시간 경과 시
							 new DialogMarketingBanner(this, bannerData).show();
						 }
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				else {
					new DialogMarketingBanner(this, bannerData).show();	
				}
			}
			
			if(bannerData.getIntroBottomUrl() != null && bannerData.getIntroBottomUrl().length() > 0 ) {
				// AQuery loads the image into intro_bottom_banner with memory caching off and file
				// caching on.
				ajaxQuery.id(R.id.intro_bottom_banner).image(bannerData.getIntroBottomUrl(), false, true);
				intro_bottom_banner.setOnClickListener(this);
				intro_bottom_banner_close.setOnClickListener(this);
				
				intro_bottom_banner_layout.setVisibility(View.VISIBLE);
			}
			else {
				intro_bottom_banner_layout.setVisibility(View.GONE);
			}
		}
	}
	
	private void BannerClick(String url, int bidx) {
		String packageName = url.replace("market://details?id=", "");
		
		Intent checkIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		
		// The click is logged with bidx before either branch runs, whichever way it goes.
		App.contentsLogQuery(MainFragmentActivity.this, bidx);
		
		if(checkIntent != null) {
			Toast.makeText(getApplicationContext(), getString(R.string.message_app_marketgo), Toast.LENGTH_SHORT).show();
			startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
		}
		else {
			StringUtil.callBrowser(this, url);
			Toast.makeText(getApplicationContext(), R.string.message_move_market_detail, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	//드로어 열림 여부
	public boolean isOpenDrawer() {
		// Checks only the START drawer, and returns false until initDefaultView has set
		// drawerLayout.
		if (drawerLayout != null) {
			return drawerLayout.isDrawerOpen(GravityCompat.START); 
		}
		else {
			return false;
		}
	}
	//드로어 열기
	public void openDrawer() {
		if (drawerLayout != null) {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}
	//드로어 닫기
	public void closeDrawer() {
		if (drawerLayout != null) {
			// closeDrawers closes every drawer, not only the one openDrawer opened.
			drawerLayout.closeDrawers();
		}
	}
	
	//인포화면으로
	public void goTab1() {
		// Each tab helper does nothing while tabHost is null, i.e. before initDefaultView.
		if (tabHost != null) {
			tabHost.setCurrentTab(0);
		}
	}
	//메인화면으로
	public void goMainTab() {
		if (tabHost != null) {
			tabHost.setCurrentTab(1);
		}
	}
	
	//탭바
	private static View createTabView(final Context context, final String tabText) {
		// Inflated with no parent, so the root's layout_* attributes are ignored and the tab host
		// sets its own layout.
		View view = LayoutInflater.from(context).inflate(R.layout.view_menu_tab, null, false);
    	TextView tv = (TextView) view.findViewById(R.id.tabTitleText);    	
		tv.setText(tabText);
		
    	return view;
    }
	public void updateTabView() {
		// Writes tab_menu entry i to tab child i, so the array needs at least as many entries as
		// there are tabs.
		if (tabHost != null && tabHost.getTabWidget().getChildCount() > 0) {
			String[] tabMenuArray = getResources().getStringArray(R.array.tab_menu);
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                ((TextView) tabHost.getTabWidget().getChildAt(i)).setText(tabMenuArray[i]);
            }
		}
	}
	
	public void showkeyboard(){
		View view = getCurrentFocus();
		// Without a focused view there is no target for the input method, so nothing happens.
		if (view != null){// 화면이동시 현재화면의 틀린인자를 넣으면 error
			InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideKeyboard(){
		//키보드 사라지기
		View view = getCurrentFocus();
		if (view != null){// 화면이동시 현재화면의 틀린인자를 넣으면 error
			InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly on screen.
			imgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
	
	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it alive; once it
	 * is collected, messages are dropped.
	 */
	private static class CallBackHandler extends Handler {
		private final WeakReference<MainFragmentActivity> memberActivity;
		
		private CallBackHandler(MainFragmentActivity activity) {
			memberActivity = new WeakReference<MainFragmentActivity>(activity);
		}
		
		@Override
        public void handleMessage(Message msg)
        {
			MainFragmentActivity activity = memberActivity.get();
			if (activity == null)
			{
				return;
			}
			
			LogUtil.d("CallBackHandler:;handleMessage::message.what="+msg.what);
			
			// Codes FINISH_NEXT, MOVE_NEXT and END_FINISH_NEXT read popupResponse without a null
			// check. They rely on it being set, which holds when the popup was opened from ClosePopup,
			// since that checks it first.
			String url = "";
			
			switch (msg.what)
			{
				case TotalPopupString.MESSAGE_ACTIVITY_FINISH:
					// 팝업 닫힘
					 activity.finish();
					 break;
				case TotalPopupString.MESSAGE_ACTIVITY_MOVENEXT:
					// 배너 다시 표시
					activity.IntroBannerView();
					break;
				case TotalPopupString.MESSAGE_ACTIVITY_FINISH_NEXT:
					// 전면 배너 팝업 URL 실행
					url = (String)msg.obj;
					
					// Only a positive intro banner index is logged; zero or negative skips the log
					// but still opens the URL.
					if(activity.popupResponse.getIntroBidx() > 0) {
						App.contentsLogQuery(activity, activity.popupResponse.getIntroBidx());
					}
					
					StringUtil.callBrowser(activity, url);
					activity.finish();
					break;
				case TotalPopupString.MESSAGE_ACTIVITY_MOVE_NEXT:
					// 전면 배너 팝업 URI 실행
					url = (String)msg.obj;
					LogUtil.d("url = " + url);
					if(activity.popupResponse.getIntroBidx() > 0) {
						App.contentsLogQuery(activity, activity.popupResponse.getIntroBidx());
					}
				
					try {
						// The parsed URI loses any explicit component and selector and gains the
						// BROWSABLE category, so it resolves only through browsable intent
						// filters. Parse or launch errors are only logged.
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						// Runs in a new, separate task; the result still returns through
						// onActivityResult with ACTIVITY_REQUESTCODE, which redraws the banners.
						intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivityForResult(intent, ACTIVITY_REQUESTCODE);
					} catch (Exception e) {
						LogUtil.e(e);
						
					}
					break;
				case TotalPopupString.MESSAGE_ACTIVITY_END_FINISH_NEXT:
					// 종료 팝업 URL 실행
					String endUrl = (String)msg.obj;
					LogUtil.d("endUrl = " + endUrl + ", activity.popupResponse.getEndBidx() = " + activity.popupResponse.getEndBidx());
					if(activity.popupResponse.getEndBidx() > 0) {
						App.contentsLogQuery(activity, activity.popupResponse.getEndBidx());
					}
					// Unlike MESSAGE_ACTIVITY_FINISH_NEXT, this opens the URL without finishing the activity.
					StringUtil.callBrowser(activity, endUrl);
					break;
			}
        }
	}
}
