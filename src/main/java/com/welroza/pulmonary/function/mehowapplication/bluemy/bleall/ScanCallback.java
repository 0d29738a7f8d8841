/*
 * Base BLE scan callback that stops the scan automatically through a main-thread handler.
 * notifyScanStarted first drops all pending handler work, then posts a task that calls
 * liteBle.stopBleScan with this callback after BleScan.SCAN_PERIOD. setLiteBle must therefore be
 * called before that delay ends.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.bleall;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

/***********************************************************************
 * 扫描回调
 * 10秒回调处理
 **********************************************************************/
public abstract class ScanCallback implements BluetoothAdapter.LeScanCallback {
    //用于消息处理的handler
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected LiteBle liteBle;

    /**
     * 通知扫描开始了
     *  scan timeout
     */
    public void notifyScanStarted() {
        removeHandlerMsg();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                liteBle.stopBleScan(ScanCallback.this);
            }
        }, BleScan.SCAN_PERIOD);
    }

    public void removeHandlerMsg() {
        handler.removeCallbacksAndMessages(null);
    }

    public ScanCallback setLiteBle(LiteBle liteBle) {
        this.liteBle = liteBle;
        return this;
    }
}
