/*
 * Per-instance logger that writes under the fixed tag "OS" and puts classTag, then myClassTag,
 * before each message; with isDebug false, all three levels stay silent.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.unitt;

import android.content.Context;
import android.util.Log;

public class MyLog {

    private final String TAG = "OS";

    private boolean isDebug = true;
    private String myClassTag = "";
    private StringBuffer classTag = new StringBuffer();

    public MyLog(Context context) {
        super();
        // A context whose class is named Foo gives the prefix "[Foo] ".
        classTag.append("[").append(context.getClass().getSimpleName()).append("] ");
    }

    public MyLog(String classTag) {
        super();
        this.classTag.append(classTag);
    }

    public MyLog(String classTag, boolean isDebug) {
        super();
        this.isDebug = isDebug;
        this.classTag.append(classTag);
    }

    public void d(String msg) {
        if (isDebug) {
            Log.d(TAG, classTag + myClassTag + msg);
        }
    }

    public void e(String msg) {
        if (isDebug) {
            Log.e(TAG, classTag + myClassTag + msg);
        }
    }

    public void w(String msg) {
        if (isDebug) {
            Log.w(TAG, classTag + myClassTag + msg);
        }
    }

    /**
     * Replaces the second prefix part rather than adding to it; classTag stays as the constructor
     * built it.
     */
    public void setMyClassTag(String mtag) {
        myClassTag = mtag;
    }

    public String getTag() {
        return classTag + myClassTag;
    }
}
