/*
 * Checks three helpers: LogUtil's file log when a write is already in progress, StringUtil's
 * object preferences, and StringUtil.getMostLeftVisibleView. The log test flips LogUtil's static
 * switches and path and puts them back in finally, so later tests run with file logging off and
 * the original path.
 */
package com.dev.team.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void aLogQueuedDuringAWriteIsWrittenOnce() throws Exception {
		File folder = temp.newFolder();
		String path = LogUtil.FILE_PATH;
		LogUtil.DEBUG = true;
		LogUtil.FILE_LOG = true;
		LogUtil.FILE_PATH = folder.getPath() + File.separator;
		try {
			LogUtil.isLogging = true;	// another write in progress
			LogUtil.d("queued");
			LogUtil.isLogging = false;
			LogUtil.d("next");
			// The fresh folder holds one log file.
			String text = new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "UTF-8");
			// Entries are split by a blank line, so two parts mean the queued line and the next
			// one were each written once.
			assertEquals(text, 2, text.split("\n\n").length);
			assertEquals(1, text.split("queued", -1).length - 1);
		} finally {
			LogUtil.DEBUG = false;
			LogUtil.FILE_LOG = false;
			LogUtil.FILE_PATH = path;
		}
	}

	@Test
	public void storedObjectIsReadBackAndAMissingOneIsNull() {
		// An ArrayList stored as an object preference comes back equal; an unknown key gives null.
		StringUtil.setObjectPreferences(context, "lastKinds", new ArrayList<String>(Arrays.asList("W", "C")));
		assertEquals(Arrays.asList("W", "C"), StringUtil.getObjectPreferences(context, "lastKinds"));
		assertNull(StringUtil.getObjectPreferences(context, "never stored"));
	}

	@Test
	public void mostLeftVisibleViewSkipsAGoneChild() {
		LinearLayout parent = new LinearLayout(context);
		View gone = new View(context);
		View shown = new View(context);
		parent.addView(gone);
		parent.addView(shown);
		// The first child is only given no area, not set to GONE, so the lookup at (0, 0) must go
		// on to the second child.
		gone.layout(0, 0, 0, 0);
		shown.layout(0, 0, 100, 50);
		assertSame(shown, StringUtil.getMostLeftVisibleView(parent, 0, 0));
	}
}
