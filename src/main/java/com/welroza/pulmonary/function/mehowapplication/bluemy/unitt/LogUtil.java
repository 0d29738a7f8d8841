/*
 * Static filter over android.util.Log: a call prints only when its tag is not in tagArray and
 * LOG_LEVEL is above that call's level constant. With the default 6 every level prints, while
 * setLogLevel(3) lets e and w through and blocks i, d and v.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.unitt;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogUtil {

    public static int LOG_LEVEL = 6;
    public static int ERROR = 1;
    public static int WARN = 2;
    public static int INFO = 3;
    public static int DEBUG = 4;
    public static int VERBOS = 5;
    public static List<String> tagArray = new ArrayList<String>();
    /**
     * Each call also blocks the CircularBuffer tag and adds it to the list again every time.
     */
    public static void setLogLevel(int logLevel) {
        LOG_LEVEL = logLevel;
        tagArray.add("CircularBuffer");
    }

    public static void e(String TAG, String msg) {
        if (isTagEnable(TAG) && LOG_LEVEL > ERROR)
            Log.e(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        if (isTagEnable(TAG) && LOG_LEVEL > WARN)
            Log.w(TAG, msg);
    }

    public static void w(String TAG, String message, Throwable e) {
        if (isTagEnable(TAG) && LOG_LEVEL > WARN)
            Log.w(TAG, message, e);
    }

    public static void i(String TAG, String msg) {
        if (isTagEnable(TAG) && LOG_LEVEL > INFO)
            Log.i(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        if (isTagEnable(TAG) && LOG_LEVEL > DEBUG)
            Log.d(TAG, msg);
    }

    public static void v(String TAG, String msg) {
        if (isTagEnable(TAG) && LOG_LEVEL > VERBOS)
            Log.v(TAG, msg);
    }

    /**
     * True when the tag has not been blocked.
     */
    private static boolean isTagEnable(String Tag) {
        return !tagArray.contains(Tag);
    }

}
