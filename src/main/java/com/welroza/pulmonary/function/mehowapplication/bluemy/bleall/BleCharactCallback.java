/*
 * Callback type for characteristic operations that adds a success method receiving the reported
 * BluetoothGattCharacteristic.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.bleall;

import android.bluetooth.BluetoothGattCharacteristic;

abstract public class BleCharactCallback extends BleCallback {

	abstract public void onSuccess(BluetoothGattCharacteristic characteristic);
	
	
}
