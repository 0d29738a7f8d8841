/*
 * Generic item callback that passes the view holder, the clicked view, the item and its position;
 * the long-click method returns a boolean.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

import android.view.View;

import com.welroza.pulmonary.function.mehowapplication.bluemy.viewholder.ViewHolder;

/**
 * item的点击
 */

public interface OnItemClicksListener<T> {
    void onItemClick(ViewHolder holder, View view, T item, int position);

    boolean onItemLongClick(ViewHolder holder, View view, T item, int position);
}
