/*
 * Callback interface that hands over the byte array returned by a query command.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

/**
 * 蓝牙控制获取数据监听器
 */
public interface BleCommandQueryListener {
    void onQueryReceive(byte[] data);
}
