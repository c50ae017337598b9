/*
 * Static date and time helpers built on SimpleDateFormat, using the default locale and time zone
 * unless one is passed in. One group formats the current moment as compact digit stamps. Another
 * group converts strings between patterns. A third group measures how long ago a stored yyyyMMdd
 * or yyyyMMddHHmm stamp was, by formatting "now" into the same pattern and parsing it back.
 */
package com.dev.team.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDateTime() {
        // A new formatter is built on every call, because SimpleDateFormat is not thread-safe and
        // a shared instance could garble results across threads.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm");
        String strTime = sdfNow.format(new Date());
        return strTime;
    }

    public static String getDateYear() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy");
        String strTime = sdfNow.format(new Date());
        return strTime;
    }

    public static String getDateDay() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("dd");
        String strTime = sdfNow.format(new Date());
        return strTime;
    }

    public static String getDate() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd");
        String strTime = sdfNow.format(new Date());
        return strTime;
    }


    public static String getDateHyphen() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd");
        String strTime = sdfNow.format(new Date());
        return strTime;
    }

    public static String getTime() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("HHmm");
        String strTime = sdfNow.format(new Date());
        return strTime;
    }

    public static String getDateTimeSeconds() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTime = sdfNow.format(new Date());
        return strTime;
    }

    /**
     * Drops milliseconds and shows the hours part only when it is non-zero. For example, 3,725,000
     * ms becomes 3725 s, which gives 5 s, 62 min, minute 2 and hour 1, so the result is
     * "01:02:05". 65,000 ms gives "01:05".
     */
    public static String getTimeFormatString(long millis) {
        millis /= 1000;
        int seconds = (int) (millis % 60);
        long minutes = millis / 60;
        int minute = (int) (minutes % 60);
        int hour = (int) (minutes / 60);
        String time = "";

        if (hour == 0) {
            time = "";
        } else {
            time = String.format("%02d:", hour);
        }

        time = time + String.format("%02d:", minute) + String.format("%02d", seconds);

        return time;

    }

    /**
     * Returns epoch milliseconds. On a ParseException it returns 0, which callers cannot tell
     * apart from the epoch itself.
     */
    public static long stringToDate(String strDate, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        try {
            Date date = formatter.parse(strDate);
            LogUtil.d("date.getTime() = " + date.getTime());
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads "minutes:seconds" as milliseconds, so "2:30" gives 150,000. Null gives 0. Text without
     * a colon throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public static int transMilliSec(String strTime) throws Exception {

        if (strTime == null)
            return 0;

        String[] strTimeArray = null;
        strTimeArray = strTime.split(":");

        return Integer.valueOf(strTimeArray[0]) * 60 * 1000 + Integer.valueOf(strTimeArray[1]) * 1000;


    }

    /**
     * Turns an 8-character yyyyMMdd string into "yyyy-MM-dd-E" with an English day abbreviation.
     * Any other length, a month above 12, a day above 31, or any exception returns the input
     * unchanged.
     */
    public static String getDateAndDayOfWeek(String data) {
        try {
            if (data.length() == 8) {

                int year = Integer.parseInt(data.substring(0, 4));
                int month = Integer.parseInt(data.substring(4, 6));
                int date = Integer.parseInt(data.substring(6));

                if (month > 12 || date > 31)
                    return data;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-E", Locale.US);
                // The deprecated Date constructor counts years from 1900 and months from 0, hence
                // the two offsets.
                return format.format(new Date(year - 1900, month - 1, date));
            } else {
                return data;
            }
        } catch (Exception e) {
            LogUtil.e(e);
            return data;
        }
    }

    /**
     * Parses a 12-hour time carrying an AM/PM marker in the default locale and writes "yyyy.MM.dd
     * hh:mm", which leaves out the marker. It returns null when parsing fails.
     */
    public static String dateFormComment(String rcvDate) {

        String date = null;
        SimpleDateFormat transFormat = null;
        try {
            transFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");

            Date to = transFormat.parse(rcvDate);

            transFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm");

            date = transFormat.format(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String dateForm(String rcvDate, String fromDateFormat, String toDateFormat) throws ParseException {
        return new SimpleDateFormat(toDateFormat).format(new SimpleDateFormat(fromDateFormat).parse(rcvDate));
    }

    /**
     * For "en" the input is parsed and the month name written with an English locale. Every other
     * language yields all-numeric "yyyy.MM.dd".
     */
    public static String dateFormLanguageYYMMDD(String rcvDate, String fromDateFormat, String language) throws ParseException {
        if (language.equalsIgnoreCase("en")) {
            LogUtil.e("dateForm " + new SimpleDateFormat("dd.MMM.yyyy").format(new SimpleDateFormat(fromDateFormat, new Locale(language, "US")).parse(rcvDate)));
            return new SimpleDateFormat("MMM.dd.yyyy", new Locale(language, "US")).format(new SimpleDateFormat(fromDateFormat, new Locale(language, "US")).parse(rcvDate));
        } else {
            return new SimpleDateFormat("yyyy.MM.dd").format(new SimpleDateFormat(fromDateFormat).parse(rcvDate));
        }
    }

    /**
     * Works like dateFormLanguageYYMMDD but keeps only month and year: "MMM.yyyy" for "en" and
     * "yyyy.MM" otherwise.
     */
    public static String dateFormLanguageYYMM(String rcvDate, String fromDateFormat, String language) throws ParseException {
        if (language.equalsIgnoreCase("en")) {
            LogUtil.e("dateForm " + new SimpleDateFormat("MMM.yyyy").format(new SimpleDateFormat(fromDateFormat, new Locale(language, "US")).parse(rcvDate)));
            return new SimpleDateFormat("MMM.yyyy", new Locale(language, "US")).format(new SimpleDateFormat(fromDateFormat, new Locale(language, "US")).parse(rcvDate));
        } else {
            return new SimpleDateFormat("yyyy.MM").format(new SimpleDateFormat(fromDateFormat).parse(rcvDate));
        }
    }


    /**
     * Returns "now", truncated to the minute, minus the given yyyyMMddHHmm time, in milliseconds.
     * It is positive for past times, so a stamp from 90 minutes ago gives 5,400,000.
     */
    public static long diffOfTime(String rcvTime) throws Exception {
        long diffTime = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        Date toDate;

        toDate = format.parse(rcvTime);
        diffTime = format.parse(getDateTime()).getTime() - toDate.getTime();

        return diffTime;

    }

    /**
     * Whole days from the given yyyyMMdd date to today. Null, "" or "0" count as 1 day, and future
     * dates give 0. For a date 3 days back, the difference is 259,200,000 ms, which becomes 3.
     */
    public static long diffOfDay(String rcvDate) throws Exception {

        long diffDay = 0l;

        if (rcvDate == null || rcvDate.equals("") || rcvDate.equals("0"))
            return 1l;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date toDate;

        toDate = format.parse(rcvDate);

        long diff = format.parse(getDate()).getTime() - toDate.getTime();

        // rounded, so a day that daylight saving made 23 or 25 hours long still counts as one
        diffDay = Math.round(diff / (1000.0 * 60 * 60 * 24));


        if (diffDay < 0)
            diffDay = 0l;

        return diffDay;
    }

    /**
     * Returns the raw millisecond difference between today and the given date, without clamping,
     * so a future date is negative. Its empty-input result of 1 means 1 ms here, whereas
     * diffOfDay's 1 means one day.
     */
    public static long diffOfDate(String rcvDate) throws Exception {

        if (rcvDate == null || rcvDate.equals("") || rcvDate.equals("0"))
            return 1l;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date toDate;

        toDate = format.parse(rcvDate);

        return (format.parse(getDate()).getTime() - toDate.getTime());
    }

    /**
     * If parsing fails, the returned Calendar still holds the current time from getInstance.
     */
    public static Calendar formStringToCalendar(String rcvDate, String rcvType) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat transFormat = new SimpleDateFormat(rcvType);

        try {
            cal.setTime(transFormat.parse(rcvDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return cal;
    }


}
