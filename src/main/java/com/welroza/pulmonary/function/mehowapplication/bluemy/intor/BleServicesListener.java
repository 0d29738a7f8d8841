/*
 * Callback that receives the list of GATT services found on a device, as the platform's
 * BluetoothGattService objects.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * 搜索蓝牙服务的监听
 */
public interface BleServicesListener {
    void discoverServices(List<BluetoothGattService> gattServices);
}
