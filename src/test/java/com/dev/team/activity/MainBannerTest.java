package com.dev.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dev.team.AppRun;
import com.dev.team.db.AppDB;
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
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainBannerTest {
	private static final String FILES = "http://127.0.0.1:18080/files/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** AppDB keeps its instance across tests: start each test on this test's storage. */
	@Before
	public void freshDatabase() {
		AppDB.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	@Test
	public void bannersShowAndTheirTapsLogAndOpenTheLinks() throws Exception {
		InfoServer server = startServer();
		try {
			MainFragmentActivity activity = AppRun.openMain(mainIntent()).get();

			Dialog marketing = ShadowDialog.getLatestDialog();
			assertTrue(marketing instanceof DialogMarketingBanner);
			assertTrue(marketing.isShowing());
			ImageView image = marketing.findViewById(R.id.market_image);
			AppRun.waitFor(() -> image.getDrawable() != null);
			image.performClick();
			AppRun.waitFor(() -> server.clicks().contains(7));
			assertEquals(FILES + "event.html", nextView(activity).getDataString());
			marketing.findViewById(R.id.day_check).performClick();
			marketing.findViewById(R.id.close_btn).performClick();
			assertFalse(marketing.isShowing());

			ImageView bottom = activity.findViewById(R.id.intro_bottom_banner);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_bottom_banner_layout).getVisibility());
			AppRun.waitFor(() -> bottom.getDrawable() != null);
			bottom.performClick();
			AppRun.waitFor(() -> server.clicks().contains(21));
			assertEquals(FILES + "bottom.html", nextView(activity).getDataString());
			activity.findViewById(R.id.intro_bottom_banner_close).performClick();
			assertEquals(View.GONE, activity.findViewById(R.id.intro_bottom_banner_layout).getVisibility());

			// "not today" holds the marketing banner back on the next start
			int shown = ShadowDialog.getShownDialogs().size();
			AppRun.openMain(mainIntent());
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void marketingBannerComesBackOnlyAfterADay() throws Exception {
		long now = System.currentTimeMillis();
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "banner_check_time", stamp(now - 86340000L));
		AppRun.openMain(mainIntent());
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "banner_check_time", stamp(now - 86400000L));
		AppRun.openMain(mainIntent());
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogMarketingBanner);
	}

	private static String stamp(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
	}

	/** The stand-in server; another test run on this machine may hold its port for a moment. */
	private InfoServer startServer() throws Exception {
		File data = folder.newFile("info.json");
		Files.write(data.toPath(), "{}".getBytes("UTF-8"));
		Files.copy(Paths.get("stubs/server/bottom_banner.png"), new File(folder.getRoot(), "bottom_banner.png").toPath());
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				return new InfoServer(data).start();
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
	}

	private static Intent mainIntent() throws Exception {
		JSONObject json = new JSONObject()
				.put("intro_banner_id", 0).put("intro_popup_url", "")
				.put("intro_image_banner_id", 7).put("intro_image_url", FILES + "bottom_banner.png").put("intro_go_url", FILES + "event.html")
				.put("intro_bottom_banner_id", 21).put("intro_bottom_url", FILES + "bottom_banner.png").put("intro_bottom_go_url", FILES + "bottom.html")
				.put("close_banner_id", 0).put("close_popup_url", "").put("close_image_banner_id", 0).put("close_image_url", "").put("close_go_url", "");
		return new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
				.putExtra(MainFragmentActivity.INTENT_BANNERDATA, BannerData.fromJson(json));
	}

	/** The next started browser intent. */
	private static Intent nextView(MainFragmentActivity activity) {
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) return intent;
		}
		throw new AssertionError("no browser opened");
	}
}
