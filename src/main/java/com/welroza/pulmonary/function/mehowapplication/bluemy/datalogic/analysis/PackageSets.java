/*
 * Runs a background thread that drains a FIFO of raw packets one at a time, handing each to
 * RecvCallbackManager for parsing. Producers may add from any thread, since all queue access locks
 * the queue itself. The thread is begun with start() and ended by stopRun, which interrupts it and
 * drops queued packets.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.analysis;

import android.util.Log;

import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.RecvCallbackManager;

import java.util.LinkedList;
import java.util.List;

public class PackageSets extends Thread {
    private final String TAG = "PackageSets";

    private List<byte[]> PackageQueue = new LinkedList<>();

    public PackageSets() {
        logWarning("PackageSets 构造函数。。。。。。。。。。。。");
    }

    public void addPackageData(byte[] data) {
        synchronized (PackageQueue) {
            PackageQueue.add(data);

        }
    }

    public void addAllPackageData(List<byte[]> data) {
        synchronized (PackageQueue) {
            PackageQueue.addAll(data);
        }
    }

    private void removePackageData(byte[] data) {
        synchronized (PackageQueue) {
            PackageQueue.remove(data);
        }
    }

    @Override
    public void run() {
        logWarning("PackageSets run..." + Thread.currentThread().getId());
        while (!isInterrupted()) {
            byte[] data = null;
            synchronized (PackageQueue) {
                if (PackageQueue.size() > 0) {
                    // Peeks at the head without removing it, so the lock is released before the
                    // possibly slow dispatch runs.
                    data = PackageQueue.get(0);
                }
            }
            if (data != null) {
                dispatchPackage(data);
                // List.remove compares byte arrays by reference, so this removes the first queued
                // reference to this same array, which is the head just handled.
                removePackageData(data);
            }
            try {
                // Polls every 20 ms when idle; an interrupt during the sleep must break here,
                // because catching it clears the flag the while test checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        logWarning("PackageSets thread over");
    }

    public void stopRun() {
        logWarning("stopRun PackageSets Thread");
        interrupt();
        synchronized (PackageQueue) {
            PackageQueue.clear();
        }
    }

    private void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * 分发包数据
     */
    private void dispatchPackage(byte[] message) {

        RecvCallbackManager.get().parsePackageData(message);
    }

}
