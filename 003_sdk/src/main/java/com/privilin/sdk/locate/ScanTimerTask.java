package com.privilin.sdk.locate;

import java.util.TimerTask;

/**
 * One scan cycle of BleScanService: scan for 500 ms, then parse what came in into the cache.
 */
final class ScanTimerTask extends TimerTask {

    private static final int SCAN_TIME_MILLISECOND = 500;

    private final BleScanService service;

    ScanTimerTask(BleScanService service) {
        this.service = service;
    }

    public final void run() {
        // When init fails (no LE, no adapter or adapter off) the tick does nothing.
        if (BleScanner.getInstance().init(service.getApplicationContext())) {
            BleScanner.getInstance().start();
            try {
                Thread.sleep(SCAN_TIME_MILLISECOND);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BleScanner.getInstance().stop();
            BeaconScanCache.getInstance().processRawResults();
        }
    }
}
