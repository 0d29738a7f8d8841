package com.welroza.pulmonary.function.mehowapplication.server.tools;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time text used in records and requests. Full timestamps are "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

    private static final String TAG = "DateUtil";

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getStringDate() {
        return format(FULL, new Date());
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getStringDateShort() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * Now as "HH:mm", the record time shown in lists (same form as the device records).
     */
    public static String getTimeShort() {
        return format("HH:mm", new Date());
    }

    /**
     * Two digits with a leading zero, e.g. 5 -> "05", 12 -> "12".
     */
    public static String getStrHourMS(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Milliseconds since the epoch of a local "yyyy-MM-dd HH:mm:ss"; 0 if it cannot be parsed.
     */
    public static long dateToStamp(String date) {
        try {
            return new SimpleDateFormat(FULL, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            Log.e(TAG, "dateToStamp(" + date + "): " + e);
            return 0;
        }
    }

    /**
     * Month key "yyyyMM" of a date "yyyy-MM-dd" (e.g. "2019-03-07" -> "201903"); "" if it cannot be
     * parsed.
     */
    public static String getCurrMon(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return format("yyyyMM", d);
        } catch (ParseException | NullPointerException e) {
            Log.e(TAG, "getCurrMon(" + date + "): " + e);
            return "";
        }
    }

    /**
     * This month as "yyyy-MM".
     */
    public static String getYearAndMonth() {
        return format("yyyy-MM", new Date());
    }

    /**
     * ID of the device time zone, e.g. "Asia/Shanghai".
     */
    public static String getLocalTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Converts a local time "yyyy-MM-dd HH:mm:ss" in time zone timezone (an ID such as
     * "Asia/Shanghai" or "GMT+08:00"; null means the device zone) to the same instant in GMT, in
     * the same format. Returns null if local cannot be parsed.
     */
    public static String localtoGTM(String local, String timezone) {
        if (local == null) {
            return null;
        }
        SimpleDateFormat localFormat = new SimpleDateFormat(FULL, Locale.US);
        localFormat.setTimeZone(timezone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone));
        Date date;
        try {
            date = localFormat.parse(local);
        } catch (ParseException e) {
            Log.e(TAG, "localtoGTM(" + local + "): " + e);
            return null;
        }
        SimpleDateFormat gmtFormat = new SimpleDateFormat(FULL, Locale.US);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gmtFormat.format(date);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
