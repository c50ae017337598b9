/*
 * Checks the two banners shown on the main screen: the marketing dialog and the bottom banner. A
 * local InfoServer serves the banner image and records click IDs. The tests wait for each image to
 * load, tap it, check the logged ID and the opened link, then close the banner. The "not today"
 * choice and the banner_check_time preference decide whether the marketing dialog returns on the
 * next start.
 */
package com.dev.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dev.team.AppRun;
import com.dev.team.stub.InfoServer;
import com.dev.team.ui.DialogMarketingBanner;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.BannerData;
import com.teltator.water15.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainBannerTest {
	/**
	 * Base of the local server's file URLs; the image, event and bottom URLs are built from it.
	 */
	private static final String FILES = "http://127.0.0.1:18080/files/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void freshDatabase() {
		AppRun.freshDatabase();
	}

	@Test
	public void bannersShowAndTheirTapsLogAndOpenTheLinks() throws Exception {
		// The server serves from the temporary folder, so the stub image is copied there first, or
		// the drawables would never load.
		Files.copy(Paths.get("stubs/server/bottom_banner.png"), new File(folder.getRoot(), "bottom_banner.png").toPath());
		InfoServer server = AppRun.startServer(folder);
		try {
			MainFragmentActivity activity = AppRun.openMain(mainIntent()).get();

			Dialog marketing = ShadowDialog.getLatestDialog();
			assertTrue(marketing instanceof DialogMarketingBanner);
			assertTrue(marketing.isShowing());
			ImageView image = marketing.findViewById(R.id.market_image);
			// Images load asynchronously, so the test waits for a drawable before tapping; tapping
			// too early could race the load.
			AppRun.waitFor(() -> image.getDrawable() != null);
			image.performClick();
			// 7 is intro_image_banner_id from mainIntent().
			AppRun.waitFor(() -> server.clicks().contains(7));
			assertEquals(FILES + "event.html", AppRun.nextView(activity).getDataString());
			// Ticking day_check before closing is what stores "not today".
			marketing.findViewById(R.id.day_check).performClick();
			marketing.findViewById(R.id.close_btn).performClick();
			assertFalse(marketing.isShowing());

			ImageView bottom = activity.findViewById(R.id.intro_bottom_banner);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_bottom_banner_layout).getVisibility());
			AppRun.waitFor(() -> bottom.getDrawable() != null);
			bottom.performClick();
			// 21 is intro_bottom_banner_id.
			AppRun.waitFor(() -> server.clicks().contains(21));
			assertEquals(FILES + "bottom.html", AppRun.nextView(activity).getDataString());
			activity.findViewById(R.id.intro_bottom_banner_close).performClick();
			assertEquals(View.GONE, activity.findViewById(R.id.intro_bottom_banner_layout).getVisibility());

			// "not today" holds the marketing banner back on the next start
			int shown = ShadowDialog.getShownDialogs().size();
			AppRun.openMain(mainIntent());
			// An unchanged count of shown dialogs proves the marketing banner was held back.
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void marketingBannerComesBackOnlyAfterADay() throws Exception {
		long now = System.currentTimeMillis();
		// 86340000 ms is 23 h 59 min, just under a day, so the banner stays hidden.
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "banner_check_time", stamp(now - 86340000L));
		AppRun.openMain(mainIntent());
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		// 86400000 ms is exactly 24 h, and at that age the banner shows again.
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "banner_check_time", stamp(now - 86400000L));
		AppRun.openMain(mainIntent());
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogMarketingBanner);
	}

	private static String stamp(long millis) {
		// Formats in the default time zone, in the same yyyyMMddHHmmss shape the preference holds.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
	}

	private static Intent mainIntent() throws Exception {
		// Sets both the intro image banner and the bottom banner with their IDs, images and target
		// pages.
		JSONObject json = AppRun.bannerJson()
				.put("intro_image_banner_id", 7).put("intro_image_url", FILES + "bottom_banner.png").put("intro_go_url", FILES + "event.html")
				.put("intro_bottom_banner_id", 21).put("intro_bottom_url", FILES + "bottom_banner.png").put("intro_bottom_go_url", FILES + "bottom.html");
		return AppRun.mainIntent(null, BannerData.fromJson(json));
	}
}
