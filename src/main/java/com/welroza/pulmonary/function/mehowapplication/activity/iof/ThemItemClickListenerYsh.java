/*
 * Callback contract with separate handlers for tap and long press, each given the view and
 * position.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.iof;

import android.view.View;

public interface ThemItemClickListenerYsh {
    void onItemClick(View view, int postion);
    void onItemLongClick(View view, int postion);
}
