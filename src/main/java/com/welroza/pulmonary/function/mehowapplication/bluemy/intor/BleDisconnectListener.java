/*
 * Single-method disconnect callback that carries one boolean, peerDisconnected.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.intor;

public interface BleDisconnectListener {
    void onBleDisconnect(boolean peerDisconnected);
}
