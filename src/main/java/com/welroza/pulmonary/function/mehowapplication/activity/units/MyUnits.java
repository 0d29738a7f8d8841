package com.welroza.pulmonary.function.mehowapplication.activity.units;

import android.app.ActivityManager;
import android.content.Context;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small static helpers shared by the screens: rounding, dates, age, input checks.
 */
public class MyUnits {

    /**
     * Mainland mobile number: 11 digits starting with 1 and a second digit 3..9.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Passwords may contain only ASCII letters and digits; the length is checked by the callers.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * Rounds half up to two decimals, e.g. 3.14159 -> 3.14, 2.675 -> 2.68. NaN and infinities are
     * returned unchanged.
     */
    public static float sub2Nun(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Rounds to the nearest whole number (half up).
     */
    public static int getIntegerNumber(float value) {
        return Math.round(value);
    }

    /**
     * Age in whole years today for a birthday "yyyy-MM-dd" (anything after the date, such as a
     * time part, is ignored). Returns 0 for a missing or unreadable birthday or one in the future.
     */
    public static int getUserAge(String birthday) {
        if (birthday == null) {
            return 0;
        }
        String[] parts = birthday.trim().split("[^0-9]+");
        if (parts.length < 3) {
            return 0;
        }
        int year, month, day;
        try {
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age < 0 ? 0 : age;
    }

    /**
     * True if a service with the given fully qualified class name of this app is running.
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service != null && serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMatcheredPhone(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isPasswordNO(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * Today as "yyyy-MM-dd": the seed date of the date pickers and the six-minute-walk date key.
     */
    public static String getSystemData2() {
        return format("yyyy-MM-dd");
    }

    /**
     * Today as "yyyy-MM-dd"; stored as the six-minute-walk record date, which is later looked up
     * with getSystemData2(), so both must give the same text.
     */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd");
    }

    /**
     * Today as "yyyy.MM.dd" (breathing records; the list shows it with '.' replaced by '-').
     */
    public static String getSystemData() {
        return format("yyyy.MM.dd");
    }

    /**
     * Current time of day as "HH:mm:ss".
     */
    public static String getSystemTime() {
        return format("HH:mm:ss");
    }

    public static int getSystemYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Current month, 1..12.
     */
    public static int getSystemMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Current day of the month, 1..31.
     */
    public static int getSystemDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Number of days in the given month (month 1..12), e.g. (2024, 2) -> 29.
     */
    public static int getSystemDataHaveDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Milliseconds as "mm:ss" (minutes not capped at 59), e.g. 185000 -> "03:05".
     */
    public static String TurnToMins(int millis) {
        int totalSeconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
