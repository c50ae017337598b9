/*
 * Checks when TotalPopupUtil.isShowAppUpdatePopup allows the update popup, from the server
 * answer's Y/N flag and view count and the last-shown time kept in the util's popup setting, which
 * shownAt writes.
 */
package com.dev.team.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dev.team.vo.TotalPopupDataQueryResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TotalPopupUtilTest {
	private final TotalPopupUtil util = new TotalPopupUtil(RuntimeEnvironment.getApplication());

	private static TotalPopupDataQueryResponse response(String updateYn, int viewCnt) {
		TotalPopupDataQueryResponse response = new TotalPopupDataQueryResponse();
		response.setIntroPopupYn(updateYn);
		response.setIntroPopupViewCnt(viewCnt);
		return response;
	}

	/**
	 * An hour of 0 is moved to 1 so "now" never falls in the midnight hour, which on its own
	 * suppresses the popup.
	 */
	private static Date hoursFromNow(int hours) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		if (calendar.get(Calendar.HOUR_OF_DAY) == 0) calendar.set(Calendar.HOUR_OF_DAY, 1);
		return calendar.getTime();
	}

	/**
	 * Stores the time in yyyy-MM-dd HH:mm:ss form as the last time the popup was shown.
	 */
	private void shownAt(Date date) {
		util.getUpdatePopupSetting().setUpdatePopupFlag(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date));
	}

	@Test
	public void updatePopupIsNotShownWithoutAnswerAtMidnightOrWhenTurnedOff() throws Exception {
		Date now = hoursFromNow(0);
		// No server answer means no popup.
		assertFalse(util.isShowAppUpdatePopup(now, 1, null));
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		assertFalse(util.isShowAppUpdatePopup(midnight.getTime(), 1, response("Y", 0)));
		assertFalse(util.isShowAppUpdatePopup(now, 1, response("N", 0)));
	}

	@Test
	public void updatePopupShowsAlwaysForCountZeroAndOnceADayOtherwise() throws Exception {
		Date now = hoursFromNow(0);
		assertTrue(util.isShowAppUpdatePopup(now, 1, response("Y", 0)));
		// never shown today
		assertTrue(util.isShowAppUpdatePopup(now, 1, response("Y", 1)));
		shownAt(new Date());
		// Once shown today, count 0 still shows it but count 1 does not.
		assertTrue(util.isShowAppUpdatePopup(now, 1, response("Y", 0)));
		assertFalse(util.isShowAppUpdatePopup(now, 1, response("Y", 1)));
	}

	@Test
	public void shownTodayWaitsOneHourForCount24AndADayOtherwise() throws Exception {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 30);
		// Shown at 00:30 and asked again at 03:00, two and a half hours later.
		shownAt(today.getTime());
		today.set(Calendar.HOUR_OF_DAY, 3);
		// Count 24 needs only an hour's wait, so it shows again, while count 5 waits a day.
		assertTrue(util.isShowAppUpdatePopup(today.getTime(), 1, response("Y", 24)));
		assertFalse(util.isShowAppUpdatePopup(today.getTime(), 1, response("Y", 5)));
	}
}
