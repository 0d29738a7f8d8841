/*
 * Generic item-click callback that passes the view holder, the item of type T and its position.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

import com.welroza.pulmonary.function.mehowapplication.bluemy.viewholder.ViewHolder;

/**
 * item的点击
 */

public interface OnItemClickListener<T> {
    void onItemClick(ViewHolder holder, T item, int position);
}
