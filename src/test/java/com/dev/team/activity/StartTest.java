/*
 * Covers app start from the intro screen, once with InfoServer serving the stubs/server/demo.json
 * data and once with no server. With the server up, the path runs from the version text to the
 * permission screen, the storage grant, the update alert and its dismissal, and the
 * MainFragmentActivity start carrying BannerData. Without a server, the intro still finishes and
 * starts the main screen exactly once, without banner data. Both paths land on the tab_2 home tab.
 */
package com.dev.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.dev.team.AppRun;
import com.dev.team.permissions.tedpermission.TedPermissionActivity;
import com.dev.team.stub.InfoServer;
import com.dev.team.vo.BannerData;
import com.teltator.water15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsWithServerUpdatePopupAndBanner() throws Exception {
		// the update popup is never shown during hour 0
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0) TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
		InfoServer server = new InfoServer(new File("stubs/server/demo.json")).start();
		try {
			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			assertEquals("V 1.0", ((TextView) intro.findViewById(R.id.text_version)).getText().toString());

			// the permission screen asks; the user allows
			Intent ask = AppRun.started(TedPermissionActivity.class).get(0);
			// Robolectric does not launch the requested screen, so it is built from the intent the
			// intro started.
			TedPermissionActivity permission = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
			AppRun.grantStorage();
			String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
			// The request code 10 and both storage permissions are passed as granted. This is the
			// callback that lets the intro go on.
			permission.onRequestPermissionsResult(10, storage, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("A new version is out. Update now?", shadowOf(update).getMessage().toString());
			// The negative button declines the update and must lead on to the main screen.
			update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AppRun.idle();

			List<Intent> mains = AppRun.started(MainFragmentActivity.class);
			assertEquals(1, mains.size());
			Intent main = mains.get(0);
			BannerData banner = (BannerData) main.getSerializableExtra(MainFragmentActivity.INTENT_BANNERDATA);
			// 21 is the bottom banner ID from the server's data, carried in the intent's
			// Serializable extra.
			assertEquals(21, banner.getIntroBottomBannerID());

			MainFragmentActivity activity = AppRun.openMain(main).get();
			FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
			// The main screen builds four tabs and opens on tab_2.
			assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("tab_2", tabs.getCurrentTabTag());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_bottom_banner_layout).getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void startsOnceWithServerDown() throws Exception {
		// Storage is granted up front, so no permission screen stands in the way. With no server
		// started, the intro must give up on its query and go on.
		AppRun.grantStorage();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AppRun.waitFor(() -> intro.isFinishing());
		List<Intent> mains = AppRun.started(MainFragmentActivity.class);
		assertEquals(1, mains.size());
		// Without a server reply, no BannerData extra is attached.
		assertNull(mains.get(0).getSerializableExtra(MainFragmentActivity.INTENT_BANNERDATA));
		FragmentTabHost tabs = AppRun.openMain(mains.get(0)).get().findViewById(android.R.id.tabhost);
		assertEquals("tab_2", tabs.getCurrentTabTag());
	}
}
