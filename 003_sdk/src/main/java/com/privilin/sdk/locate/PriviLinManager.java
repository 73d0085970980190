/*
 * A single shared manager for scanning, ranging and region monitoring. Building it starts two
 * fixed-rate timers that are handed the manager itself, one for ranging and one for monitoring.
 * The start, stop and listener methods only record flags, regions and callbacks in fields for
 * those periodic tasks to find. init must run before startScanService, which binds BleScanService
 * through the stored context.
 */
package com.privilin.sdk.locate;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.privilin.sdk.MonitoringBeaconsListener;
import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;
import com.privilin.sdk.gateway.LocateGateway;
import com.privilin.sdk.utils.DataConvertUtils;

import java.util.Timer;

public class PriviLinManager {

    /**
     * This is created lazily by getInstance under the class lock, so only one manager and one pair
     * of timers exist per process.
     */
    private static PriviLinManager instance = null;
    private Context context = null;
    private Timer rangingTimer;
    private Timer monitoringTimer;

    //扫描蓝牙的服务连接和执行
    private boolean scanServiceBound = false;

    //Ranging 测距功能
    boolean rangingActive = false;

    //Monitor 蓝牙进出相关区域监测
    boolean monitoringActive = false;


    ScanServiceStateCallback scanServiceStateCallback;
    RangingBeaconsListener rangingBeaconsListener;
    MonitoringBeaconsListener monitoringBeaconsListener;

    SKYRegion rangingRegion;

    private ServiceConnection serviceConnection = new ScanServiceConnection(this);

    MonitorBeaconsProcess regionMonitor;

    public static synchronized PriviLinManager getInstance(){
        if (instance == null){
            instance = new PriviLinManager();
        }
        return instance;
    }

    /**
     * The stored context is used later for binding, and BleScanner gets the same context. Calling
     * startScanService before this uses a null context and throws.
     */
    public void init(Context ctx){
        this.context = ctx;
        BleScanner.getInstance().init(ctx);
    }


    /**
     * Accepts either a 64-character string, which is decoded as hex and passed on, or the empty
     * string, which is replaced by a fixed 64-character hex string. Any other input, including
     * null or a 32-character key, returns false and leaves the gateway as it was.
     */
    public boolean setBroadcastKey(String key){
        boolean result = false;
        if (key != null && key.length()==64){
            result = true;
            LocateGateway.init(DataConvertUtils.hexStringToByte(key));
        }
        if (key != null && key.equals("")){
            result = true;
            LocateGateway.init(DataConvertUtils.hexStringToByte("0000000000000000000000000000000000000000000000000000000000000000"));
        }
        return result;
    }

    public boolean isSupportBLE(){
        return BleScanner.getInstance().isBluetoothLeSupported();
    }

    public boolean isBluetoothEnable(){
        return BleScanner.getInstance().isAdapterEnabled();
    }

    public void startScanService(ScanServiceStateCallback callback){
        System.out.println("Start Scan Service!");
        this.scanServiceStateCallback = callback;
        Intent intent = new Intent(context, BleScanService.class);
        // BIND_AUTO_CREATE creates BleScanService if it is not already running. A false return
        // means the connection will never be called and nothing needs to be unbound.
        scanServiceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopScanService(){
        System.out.println("Stop Scan Service!");
        if (scanServiceBound){
            // This unbind is attempted only when the earlier bind succeeded. Calling
            // stopScanService twice is harmless because the flag is cleared.
            context.unbindService(serviceConnection);
            scanServiceBound = false;

            System.out.println("isScanServiceBind!");
        }
    }

    public void startRangingBeacons(SKYRegion region){
        this.rangingRegion = region;
        rangingActive = true;
    }

    public void setRangingBeaconsListener(RangingBeaconsListener listener){
        this.rangingBeaconsListener = listener;
    }

    public void stopRangingBeasons(SKYRegion region){
        this.rangingRegion = null;
        rangingActive = false;
    }

    /**
     * regionMonitor is created in the constructor, so it is never null here. Monitoring becomes
     * active as soon as one region is added.
     */
    public void startMonitoringBeacons(SKYRegion region){
        this.monitoringActive = true;
        this.regionMonitor.addPriviLinRegion(region);
    }

    public void setMonitoringBeaconsListener(MonitoringBeaconsListener listener){
        this.monitoringBeaconsListener = listener;
    }

    /**
     * The flag is cleared only when the last region has been removed. For example, with two
     * regions added, stopping one keeps monitoring active.
     */
    public void stopMonitoringBeacons(SKYRegion region){
        this.regionMonitor.removePriviLinRegion(region);
        if (regionMonitor.getPriviLinRegionCount() == 0 ){
            monitoringActive = false;
        }
    }


    /**
     * The first ticks run 10 ms after construction, then every 1200 ms for ranging and every 3000
     * ms for monitoring. Each timer runs on its own thread, so both tasks run alongside the
     * caller.
     */
    private PriviLinManager(){
        rangingTimer = new Timer();
        rangingTimer.scheduleAtFixedRate(new RangingTask(this), 10, 1200);

        //进出相关区域
        regionMonitor = new MonitorBeaconsProcess();
        monitoringTimer = new Timer();
        monitoringTimer.scheduleAtFixedRate(new MonitorTask(this), 10, 3000);
    }
}
