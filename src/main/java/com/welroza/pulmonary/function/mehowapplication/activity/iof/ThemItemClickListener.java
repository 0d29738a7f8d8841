/*
 * Callback contract reporting a tapped item's view and its position index.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.iof;

import android.view.View;

public interface ThemItemClickListener {
    void onItemClick(View view, int position);
}
