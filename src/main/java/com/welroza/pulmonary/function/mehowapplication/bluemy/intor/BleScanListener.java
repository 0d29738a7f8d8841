/*
 * Scan callback that takes a found device with its signal strength and record bytes, plus a
 * separate timeout notice.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙扫描的监听
 */

public interface BleScanListener {
    void onBleScanResult(BluetoothDevice device, int rssi, byte[] record);
    void onScanTimeout();

}
