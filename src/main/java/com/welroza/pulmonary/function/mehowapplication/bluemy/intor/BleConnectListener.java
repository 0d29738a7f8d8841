/*
 * Single-method callback with no arguments, signalled when a Bluetooth connection is made.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

/**
 * 连接成功
 */

public interface BleConnectListener {
    void onBleConnect();
}
