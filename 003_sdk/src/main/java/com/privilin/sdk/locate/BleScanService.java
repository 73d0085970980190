package com.privilin.sdk.locate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.privilin.sdk.IndoorLocateListener;

import java.util.Timer;

/**
 * Bound service that drives scanning on a timer and, once startRangingTask is called, a second
 * ranging timer. Both timers are created here and are owned by this service.
 */
public class BleScanService extends Service {

    private Timer scanTimer;
    private Timer rangingTimer;

    IndoorLocateListener indoorLocateListener = null;


    @Override
    public boolean onUnbind(Intent intent){
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.v("BleScanService", "BleSnifferService onBind");
        // Each bind gets a new LocalBinder that holds this service instance.
        return new LocalBinder(this);
    }

    @Override
    public void onCreate()
    {
        Log.v("BleScanService","BleSnifferService onCreate");
        scanTimer = new Timer();
        // The first scan tick comes after 1 ms, then every 800 ms until onDestroy cancels the
        // timer.
        scanTimer.scheduleAtFixedRate(new ScanTimerTask(this),1,800);
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // The timers are cancelled first, so ScanTimerTask and RangingTimerTask stop running once
        // the service is gone and no later tick starts the scanner again.
        if (scanTimer != null){
            scanTimer.cancel();
        }
        stopRangingTask();
        // The scanner is stopped before its adapter is released.
        BleScanner.getInstance().stop();
        BleScanner.getInstance().releaseAdapter();

        super.onDestroy();
    }


    public final void setOnIndoorLocateListener(IndoorLocateListener listener){
        // A null listener is ignored, so an existing listener can't be cleared this way.
        if (listener != null){
            this.indoorLocateListener = listener;
        }
    }


    //////////////////////////////////////
    // 定位利用的核心代码
    //////////////////////////////////////

    public final void startRangingTask(){
        // A ranging timer that is still running is cancelled before it is replaced.
        stopRangingTask();
        rangingTimer = new Timer();
        // The first ranging tick comes after 2000 ms, then every 1000 ms.
        rangingTimer.scheduleAtFixedRate(new RangingTimerTask(this), 2*1000, 1*1000);
    }


    public final void stopRangingTask(){
        // If ranging was never started, this does nothing.
        if (rangingTimer != null){
            rangingTimer.cancel();
        }
    }


}
