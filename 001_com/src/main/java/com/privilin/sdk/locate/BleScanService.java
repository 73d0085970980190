/*
 * Runs beacon scanning on a timer for as long as a client is bound. Binding starts a
 * java.util.Timer whose task, every 1200 ms, initializes the shared PriviLinScanUnit, lets it scan
 * for 500 ms, stops it and has PriviLinFilter process the results. Destroying the service cancels
 * the timer and releases the scan unit.
 */
package com.privilin.sdk.locate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;

/**
 * scan beacons at SCAN_FREQUENCY_MILLISECOND frequency
 */
public class BleScanService extends Service {
	private final String TAG = "BleScanService";
	private final int SCAN_FREQUENCY_MILLISECOND = 1200;
	private final int SCAN_TIME_MILLISECOND = 500;
	
	private  Timer mTimer;
	
	public MyBinder myBinder;
	
	public class MyBinder extends Binder {  //通过Binder类定义自定义的Binder对象
		public BleScanService getService(){
			return BleScanService.this;
		}
	}
	
	@Override 
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public IBinder onBind(Intent intent) {
		Log.v(TAG,"BleSnifferService onBind");
		mTimer = new Timer();
		// The first tick runs after 1 ms. Because the rate is fixed, a tick that starts late is
		// followed by catch-up ticks, and all ticks run in turn on the timer's one thread.
		mTimer.scheduleAtFixedRate(new ScanTimerTask(),1,SCAN_FREQUENCY_MILLISECOND);  
		return myBinder;
	}

	public void onCreate() {
		Log.v(TAG,"BleSnifferService onCreate");			
		super.onCreate();
		myBinder = new MyBinder();
	}

	public void onDestroy() {
		
		// The timer is cancelled first, so no later tick starts the scan unit again; then the scan
		// unit is stopped before it is released.
		if(mTimer!=null)
			mTimer.cancel();
		PriviLinScanUnit.getInstance().stop();
		PriviLinScanUnit.getInstance().destory();
		super.onDestroy();
	}
	
	private class ScanTimerTask extends java.util.TimerTask {
		private int times = 0;
        /**
         * Only ticks where init succeeds are counted. times runs 0 through 9, so the purge happens
         * on the 10th counted tick and then on every 10th, which is about every 12 seconds when
         * every tick succeeds.
         */
        private int timesThreshold = 8;
		public void run() {
			if(PriviLinScanUnit.getInstance().init(getApplicationContext())){
				PriviLinScanUnit.getInstance().start();
				try {
					// Blocks the timer thread while the scan unit collects results, so the stop
					// and filter below see a 500 ms scan window.
					Thread.sleep(SCAN_TIME_MILLISECOND);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				PriviLinScanUnit.getInstance().stop();
				PriviLinFilter.getInstance().filterBeacons();
				
				// purge stale beacons every few scan cycles
				if (times > timesThreshold)
                {
                    times = 0;
                    PriviLinFilter.getInstance().removeTimeoutBeacons();
                }
                else
                {
                    times ++;
                }
				
			}
		}
    }
}
