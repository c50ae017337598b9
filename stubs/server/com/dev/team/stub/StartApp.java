/*
 * Runs the app under Robolectric against a local InfoServer. It opens the intro screen, allows
 * storage on the permission screen, then idles the main looper for up to 15 seconds, clicking the
 * negative button of any showing popup, until the main screen starts. It then prints what that
 * screen shows.
 */
package com.dev.team.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dev.team.activity.IntroActivity;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.permissions.tedpermission.TedPermissionActivity;
import com.teltator.water15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Starts the info/banner server stand-in with a data file (-Ddata=..., default stubs/server/demo.json)
 * and the app from its launcher IntroActivity under Robolectric, answers the permission screen and
 * the update popup as a user would (Allow, then Cancel), and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		InfoServer server = new InfoServer(new File(System.getProperty("data", "stubs/server/demo.json"))).start();
		try {
			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			say("intro: " + text(intro.findViewById(R.id.text_version)));

			Intent ask = next(TedPermissionActivity.class);
			say("permission screen: storage requested; answered Allow");
			String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
			Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get()
					.onRequestPermissionsResult(10, storage, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

			Intent main = null;
			for (long end = System.currentTimeMillis() + 15000; main == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
				if (popup != null && popup.isShowing()) {
					say("update popup: " + shadowOf(popup).getTitle() + " / " + shadowOf(popup).getMessage()
							+ " [" + popup.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + popup.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]; answered the second");
					popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				}
				main = next(MainFragmentActivity.class);
			}

			MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, main).setup().visible().get();
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			TabWidget tabs = activity.findViewById(android.R.id.tabs);
			StringBuilder labels = new StringBuilder();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				labels.append(tabs.getChildTabViewAt(i).isSelected() ? " [" : " ").append(text(tabs.getChildTabViewAt(i))).append(tabs.getChildTabViewAt(i).isSelected() ? "]" : "");
			}
			say("main screen tabs:" + labels);
			ViewPager days = activity.findViewById(R.id.viewpager);
			for (int i = 0; i < days.getChildCount(); i++) {
				View page = days.getChildAt(i);
				if (page.getLeft() == days.getScrollX()) {
					say("day page: " + text(page.findViewById(R.id.text_yyyyMMdd)) + " / " + text(page.findViewById(R.id.text_goal_msg01))
							+ " / drunk " + text(page.findViewById(R.id.text_water_volume_percent)));
				}
			}
			ImageView banner = activity.findViewById(R.id.intro_bottom_banner);
			say("bottom banner: " + (((View) banner.getParent()).getVisibility() == View.VISIBLE ? "shown" : "hidden")
					+ (banner.getDrawable() != null ? ", image loaded" : ", no image"));
			say("ad container: " + ((ViewGroup) activity.findViewById(R.id.layout_adview)).getChildCount() + " view (ad stand-in, empty)");
			say("banner clicks logged at the server: " + server.clicks());
		} finally {
			server.stop();
		}
	}

	/**
	 * Each call takes intents off the started-activity queue, so intents for other activities
	 * taken before a match are lost; it gives null once the queue is empty.
	 */
	private static Intent next(Class<?> activityClass) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(activityClass.getName())) return intent;
		}
		return null;
	}

	private static String text(View view) {
		return String.valueOf(((TextView) view).getText());
	}

	private static void say(String line) {
		System.out.println("» " + line);
	}
}
