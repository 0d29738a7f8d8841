/*
 * Single-method callback with no arguments, signalled after a Bluetooth write succeeds.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

/**
 * 蓝牙发送数据的回调接口
 */

public interface BleWriteCallback {
    void onWriteSuccess();
}
