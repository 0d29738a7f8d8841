/*
 * Callback interface with separate no-argument success and failure methods for a Bluetooth
 * command.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

/**
 * 蓝牙控制监听器
 */

public interface BleCommandListener {
    void success();
    void fail();
}
