/*
 * An Android service that runs a ScanTask every 800 ms on a Timer thread from creation until
 * destruction. Each bind hands the client a new ScanBinder tied to this service. On destruction it
 * stops and releases the shared BeaconScanner instance, then cancels the timer.
 */
package com.privilin.sdk.locate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;

public class BleScanService extends Service {
    private Timer scanTimer;

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public IBinder onBind(Intent intent) {
        Log.v("BleScanService", "BleSnifferService onBind");
        return new ScanBinder(this);
    }

    @Override
    public void onCreate() {
        Log.v("BleScanService", "BleSnifferService onCreate");
        this.scanTimer = new Timer();
        // With fixed-rate scheduling, the first run comes after 1 ms and later runs keep to 800 ms
        // steps from that start. A run delayed by a long ScanTask is followed by quicker catch-up
        // runs.
        this.scanTimer.scheduleAtFixedRate(new ScanTask(this, (byte) 0), 1, 800);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        BeaconScanner.getInstance().stop();
        BeaconScanner.getInstance().release();
        if (this.scanTimer != null) {
            this.scanTimer.cancel();
        }
        super.onDestroy();
    }
}
