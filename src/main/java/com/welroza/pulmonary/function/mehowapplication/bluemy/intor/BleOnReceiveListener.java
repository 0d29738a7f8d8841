/*
 * Single-method callback that receives the raw bytes of incoming Bluetooth data.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

/**
 * 接收蓝牙数据监听器
 */

public interface BleOnReceiveListener {
    void onReceiveListener(byte[] bytes);
}
