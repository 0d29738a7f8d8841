/*
 * Single-method callback that receives the bytes of a successful Bluetooth read.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

/**
 * 读取蓝牙的回调接口
 */
public interface BleReadCallback {
    void onReadSuccess(byte[] data);
}
