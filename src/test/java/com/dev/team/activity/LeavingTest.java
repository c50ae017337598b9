/*
 * Exercises what happens when the user leaves the main screen with Back, under Robolectric. Each
 * test opens MainFragmentActivity through AppRun with a chosen end popup and banner, presses Back,
 * then drives the dialog that appears. The order under test is: the end popup first, then the
 * close banner dialog, and otherwise a toast followed by a second Back. Some tests start a local
 * InfoServer from the temporary folder and wait for the banner IDs it records as clicks. They also
 * check the link the tapped banner opens.
 */
package com.dev.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;

import com.dev.team.AppRun;
import com.dev.team.adapter.GridAdapter;
import com.dev.team.stub.InfoServer;
import com.dev.team.ui.DialogAppClose;
import com.dev.team.vo.BannerData;
import com.dev.team.vo.TotalPopupDataQueryResponse;
import com.teltator.water15.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void freshDatabase() {
		// Resets the database before every test, so state written by an earlier test cannot change
		// which dialog appears here.
		AppRun.freshDatabase();
	}

	@Test
	public void closeBannerDialogShowsTheExitAdAndEndsTheApp() throws Exception {
		// No end popup is passed, only the close banner, so the first Back goes straight to the
		// close dialog.
		MainFragmentActivity activity = AppRun.openMain(AppRun.mainIntent(null, closeBanner())).get();

		activity.onBackPressed();
		AppRun.idle();
		Dialog close = ShadowDialog.getLatestDialog();
		assertTrue(close instanceof DialogAppClose);
		close.findViewById(R.id.btn_close).performClick();
		AppRun.idle();

		assertFalse(close.isShowing());
		assertTrue(activity.isFinishing());
		// Exactly one ad screen must have been started by the close button; a second start would
		// fail the size check.
		List<Intent> ads = AppRun.started(AdlibCloseActivity.class);
		assertEquals(1, ads.size());
		// The ad activity is built from the recorded intent, because Robolectric records started
		// activities but does not launch them. It is expected to finish on its own once the looper
		// idles.
		AdlibCloseActivity ad = Robolectric.buildActivity(AdlibCloseActivity.class, ads.get(0)).setup().get();
		AppRun.idle();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void endPopupComesFirstAndItsEndButtonEndsTheApp() throws Exception {
		// With both an end popup and a close banner, the end popup wins and must be the only
		// dialog shown.
		MainFragmentActivity activity = AppRun.openMain(AppRun.mainIntent(endPopup(), closeBanner())).get();

		activity.onBackPressed();
		AppRun.idle();
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("See you tomorrow", shadowOf(end).getMessage().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void endPopupOkLogsAndOpensTheEventPageAndShowsOnlyOnceADay() throws Exception {
		InfoServer server = AppRun.startServer(folder);
		try {
			MainFragmentActivity activity = AppRun.openMain(AppRun.mainIntent(endPopup(), closeBanner())).get();
			activity.onBackPressed();
			AppRun.idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// 41 is the end_bidx set in endPopup(); the server records it when the negative
			// button's tap is logged.
			AppRun.waitFor(() -> server.clicks().contains(41));
			assertEquals("http://127.0.0.1:18080/files/end.html", AppRun.nextView(activity).getDataString());
			// Opening the event page must leave the app running, unlike the positive button.
			assertFalse(activity.isFinishing());

			// the same day, the next Back goes on to the close banner
			activity.onBackPressed();
			AppRun.idle();
			// The end popup is not shown a second time that day, so the close banner dialog
			// follows.
			assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAppClose);
		} finally {
			server.stop();
		}
	}

	@Test
	public void closeBannerCancelKeepsTheAppAndItsImageLogsAndOpensTheLink() throws Exception {
		InfoServer server = AppRun.startServer(folder);
		try {
			MainFragmentActivity activity = AppRun.openMain(AppRun.mainIntent(null, closeBanner())).get();
			activity.onBackPressed();
			AppRun.idle();
			Dialog close = ShadowDialog.getLatestDialog();
			close.findViewById(R.id.close_banner_image).performClick();
			// 31 is the close_image_banner_id from closeBanner(), logged by the server when the
			// image is tapped.
			AppRun.waitFor(() -> server.clicks().contains(31));
			assertEquals("http://127.0.0.1:18080/files/close.html", AppRun.nextView(activity).getDataString());

			// The cancel button's ID is spelled btn_cancle in the layout. It must dismiss the
			// dialog without finishing the app or starting the ad screen.
			close.findViewById(R.id.btn_cancle).performClick();
			AppRun.idle();
			assertFalse(close.isShowing());
			assertFalse(activity.isFinishing());
			assertTrue(AppRun.started(AdlibCloseActivity.class).isEmpty());
		} finally {
			server.stop();
		}
	}

	@Test
	public void closeBannerMarketLinkOfAnAppNotInstalledOpensItsStorePage() throws Exception {
		// The close link is swapped for a market link of a package that is not installed. The app
		// must still hand that URI on unchanged.
		BannerData market = BannerData.fromJson(AppRun.bannerJson().put("close_go_url", "market://details?id=com.example.notinstalled"));
		MainFragmentActivity activity = AppRun.openMain(AppRun.mainIntent(null, market)).get();
		activity.onBackPressed();
		AppRun.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.close_banner_image).performClick();
		assertEquals("market://details?id=com.example.notinstalled", AppRun.nextView(activity).getDataString());
	}

	@Test
	public void bannerGridSendsAMarketLinkOfAMissingAppToItsMarketPage() throws Exception {
		MainFragmentActivity activity = AppRun.openMain().get();
		ArrayList<BannerData> banners = new ArrayList<BannerData>();
		banners.add(BannerData.fromJson(AppRun.bannerJson().put("close_go_url", "market://details?id=com.example.absent")));
		// getView with a null convertView inflates a fresh row for banner 0, and clicking that row
		// follows its close_go_url.
		new GridAdapter(activity, R.layout.row_grid, banners).getView(0, null, new GridView(activity)).performClick();
		assertEquals("market://details?id=com.example.absent", AppRun.nextView(activity).getDataString());
	}

	@Test
	public void withoutPopupsTheFirstBackWarnsAndTheSecondEnds() {
		MainFragmentActivity activity = AppRun.openMain().get();

		activity.onBackPressed();
		// The first Back only warns with a toast, and the second finishes the activity.
		assertEquals(activity.getString(R.string.message_more_backkey_finish), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFirstClosesTheDrawerOrTheBottomBannerAndGoesHomeFromAnotherTab() throws Exception {
		// Adds a bottom banner, ID 21, so there is something for the first Back to close.
		JSONObject bottom = AppRun.bannerJson().put("intro_bottom_banner_id", 21).put("intro_bottom_url", "http://127.0.0.1:18080/files/bottom_banner.png");
		MainFragmentActivity activity = AppRun.openMain(AppRun.mainIntent(null, BannerData.fromJson(bottom))).get();
		FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_bottom_banner_layout).getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.intro_bottom_banner_layout).getVisibility());
		// No toast shows that Back was used to close the banner rather than counted toward
		// leaving.
		assertNull(ShadowToast.getLatestToast());

		activity.findViewById(R.id.btn_menu).performClick();
		// The drawer's open and close are animated, so frames are drawn after each step before
		// isOpenDrawer is read.
		drawFrames(activity);
		assertTrue(activity.isOpenDrawer());
		activity.onBackPressed();
		drawFrames(activity);
		assertFalse(activity.isOpenDrawer());

		// Index 3 is the fourth tab. Back from it returns to tab_2, the home tab, and does not
		// warn or finish.
		tabs.setCurrentTab(3);
		AppRun.idle();
		activity.onBackPressed();
		AppRun.idle();
		assertEquals("tab_2", tabs.getCurrentTabTag());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}

	/** Robolectric draws no frames, so the drawer's slide never ends by itself: draw as the device would. */
	private static void drawFrames(MainFragmentActivity activity) {
		// A 1×1 bitmap is enough because only the drawing pass matters, not its pixels. 60 frames
		// of 16 ms give about 0.96 s of animation time.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			activity.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	private static TotalPopupDataQueryResponse endPopup() throws Exception {
		// The end_* fields drive the end popup. end_msg is the text asserted by the tests, end_url
		// is the page its negative button opens, and end_bidx 41 is the click ID logged to the
		// server.
		JSONObject info = new JSONObject()
				.put("active_yn", "Y").put("new_url", "").put("update_msg", "").put("update_yn", "N").put("view_cnt", 0)
				.put("url", "").put("version_msg", "").put("close_yn", "N")
				.put("end_update_yn", "Y").put("end_view_cnt", "Y").put("end_msg", "See you tomorrow").put("end_url", "http://127.0.0.1:18080/files/end.html")
				.put("inspect_yn", "N").put("main_yn", "Y").put("new_update_app_ver", "1").put("intro_bidx", 0).put("end_bidx", 41);
		return TotalPopupDataQueryResponse.fromJson(info);
	}

	private static BannerData closeBanner() throws Exception {
		// Banner 31's image is served by the local server, and its close_go_url is the page the
		// tests expect the image tap to open.
		return BannerData.fromJson(AppRun.bannerJson().put("close_image_banner_id", 31)
				.put("close_image_url", "http://127.0.0.1:18080/files/bottom_banner.png").put("close_go_url", "http://127.0.0.1:18080/files/close.html"));
	}
}
