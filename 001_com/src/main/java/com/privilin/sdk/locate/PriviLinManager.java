/*
 * Drives beacon scanning for the app: it binds BleScanService and runs two fixed-rate timers that
 * read the PriviLinFilter caches. While ranging is on, the ranging timer fires every 1200 ms and
 * passes the cached beacons, narrowed by the current region, to the ranging listener. While
 * monitoring is on, the monitoring timer fires every 3000 ms, asks MonitorBeaconsProcess for a
 * state per region, and reports entries and exits. A context must be set before startScanService.
 * startScanService must also run before the monitoring start and stop calls, since it creates
 * monitorBeaconsProcess.
 */
package com.privilin.sdk.locate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvilor.decryption.DecryptProcess;
import com.privilin.sdk.MonitoringBeaconsListener;
import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;
import com.privilin.sdk.utils.DataConvertUtils;
import com.privilin.sdk.utils.PublicStaticValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PriviLinManager {

    private Context context = null;

    private Timer timerScan;
    private Timer timerMonitor;

    private ScanServiceStateCallback scanServiceStateCallback;
    private boolean isScanServiceBind = false;

    private RangingBeaconsListener rangingBeaconsListener;
    private boolean isRangingBeaconsStart = false;
    private SKYRegion scanBeaconRegion;

    private MonitoringBeaconsListener monitoringBeaconsListener;
    private boolean isMonitorBeaconsStart = false;
    private MonitorBeaconsProcess monitorBeaconsProcess;

    public PriviLinManager() {

    }

    public PriviLinManager(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean setBroadcastKey(String key) {

        boolean result = false;

        // Only a key of exactly 64 characters is accepted; it is converted from hex and passed to
        // DecryptProcess.InitPublic. A null key or any other length returns false and sets
        // nothing.
        if (key != null && key.length() == 64) {
            result = true;
            DecryptProcess.InitPublic(DataConvertUtils.hexStringToByte(key));
        }

        return result;
    }

    public boolean setEncryptKey(byte[] encryptKey) {

        boolean result = true;

        // Only a 32-byte key is stored. Null or any other length returns false and leaves the
        // stored key as it was.
        if (encryptKey != null && encryptKey.length == 32) {
            PublicStaticValues.getInstance().setEnryptKey(encryptKey);
        } else {
            result = false;
        }

        return result;
    }

    public boolean isSupportBLE() {
        return PriviLinScanUnit.getInstance().isSuportBLE();
    }

    public boolean isBluetoothEnable() {
        return PriviLinScanUnit.getInstance().isBluetoothEnabled();
    }

    public void startScanService(ScanServiceStateCallback scanServiceStateCallback) {
        this.scanServiceStateCallback = scanServiceStateCallback;

        // Timers from an earlier start are cancelled before new ones replace them.
        if (timerScan != null) {
            timerScan.cancel();
        }
        if (timerMonitor != null) {
            timerMonitor.cancel();
        }

        Intent intent = new Intent(context, BleScanService.class);

        // The bind result is kept, so stopScanService unbinds only when this bind request
        // succeeded.
        isScanServiceBind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

        timerScan = new Timer();
        // The first run comes after 10 ms and then one every 1200 ms. scheduleAtFixedRate catches
        // up after delays, so late runs can fire back to back.
        timerScan.scheduleAtFixedRate(new TimerTaskRanging(), 10, 1200);

        // A fresh MonitorBeaconsProcess on each start discards the regions added under any earlier
        // start.
        monitorBeaconsProcess = new MonitorBeaconsProcess();
        timerMonitor = new Timer();
        timerMonitor.scheduleAtFixedRate(new TimerTaskMonitoring(), 10, 3000);

    }

    public void stopScanService() {

        if (isScanServiceBind) {
            context.unbindService(connection);
            isScanServiceBind = false;
        }

        // A cancelled Timer cannot be scheduled again, which is why startScanService always
        // creates new ones.
        if (timerScan != null) {
            timerScan.cancel();
        }

        if (timerMonitor != null) {
            timerMonitor.cancel();
        }
    }

    public void startRangingBeacons(SKYRegion beaconRegion) {
        // Only one ranging region is held, and a later call replaces the earlier one. A null
        // region ranges every cached beacon.
        scanBeaconRegion = beaconRegion;

        isRangingBeaconsStart = true;
    }

    public void setRangingBeaconsListener(RangingBeaconsListener rangingBeaconsListener) {
        this.rangingBeaconsListener = rangingBeaconsListener;
    }

    public void stopRangingBeasons(SKYRegion beaconRegion) {
        // The argument is not used: any stop clears the single region and turns ranging off.
        scanBeaconRegion = null;

        isRangingBeaconsStart = false;
    }

    public void startMonitoringBeacons(SKYRegion beaconRegion) {
        isMonitorBeaconsStart = true;
        // monitorBeaconsProcess only exists after startScanService, so this call needs that to
        // have run first.
        monitorBeaconsProcess.addPriviLinRegion(beaconRegion);
    }

    public void setMonitoringBeaconsListener(MonitoringBeaconsListener monitoringBeaconsListener) {
        this.monitoringBeaconsListener = monitoringBeaconsListener;
    }

    public void stopMonitoringBeacons(SKYRegion beaconRegion) {
        monitorBeaconsProcess.removePriviLinRegion(beaconRegion);
        // Monitoring stays on until the last region has been removed.
        if (monitorBeaconsProcess.getPriviLinRegionCount() == 0) {
            isMonitorBeaconsStart = false;
        }
    }

    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            // Both events go to the callback given to the latest startScanService call.
            scanServiceStateCallback.onServiceConnected();
        }

        public void onServiceDisconnected(ComponentName name) {
            scanServiceStateCallback.onServiceDisconnected();
        }
    };

    private class TimerTaskRanging extends TimerTask {

        @Override
        public void run() {

            // The region is read once, so a stop on another thread cannot null it part way.
            SKYRegion scanBeaconRegion = PriviLinManager.this.scanBeaconRegion;
            if (isRangingBeaconsStart) {

                List<PriviLin> beaconList = null;
                List<PriviLinMultiIDs> beaconMultiIDsList = null;

                // A null region and the default region (identifier "com.privilin.sdk.monitor" with
                // every field at its wildcard) both take the unfiltered lists. For such a region
                // the per-beacon checks would reject nothing anyway.
                if (scanBeaconRegion == null) {
                    beaconList = PriviLinFilter.getInstance().getBeaconList();
                    beaconMultiIDsList = PriviLinFilter.getInstance().getBeaconMultiIDsList();
                } else if (scanBeaconRegion.getIdentifier().equals("com.privilin.sdk.monitor")
                        && scanBeaconRegion.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS")
                        && scanBeaconRegion.getProximityUUID().equals("FALSE_PROXIMITY_UUID")
                        && scanBeaconRegion.getMajor() == -1 && scanBeaconRegion.getMinor() == -1) {
                    beaconList = PriviLinFilter.getInstance().getBeaconList();
                    beaconMultiIDsList = PriviLinFilter.getInstance().getBeaconMultiIDsList();
                } else {
                    beaconList = PriviLinFilter.getInstance().getBeaconList(scanBeaconRegion);
                    beaconMultiIDsList = PriviLinFilter.getInstance().getBeaconMultiIDsList(scanBeaconRegion);
                }

                // Each listener method is called only with a non-empty list, so a tick that finds
                // no beacons makes no callback.
                if (beaconList != null && beaconList.size() != 0) {
                    rangingBeaconsListener.onRangedBeacons(scanBeaconRegion, beaconList);
                }

                if (beaconMultiIDsList != null && beaconMultiIDsList.size() != 0) {
                    rangingBeaconsListener.onRangedBeaconsMultiIDs(scanBeaconRegion, beaconMultiIDsList);
                }

            }
        }
    }

    private class TimerTaskMonitoring extends TimerTask {

        @Override
        public void run() {

            if (isMonitorBeaconsStart) {

                List<PriviLin> beaconList = null;
                List<PriviLinMultiIDs> beaconMultiIDsList = null;
                List<PriviLin> beaconListReturn = new ArrayList<PriviLin>();
                List<SKYRegion> skyRegions = new ArrayList<SKYRegion>();

                beaconList = PriviLinFilter.getInstance().getBeaconList();
                beaconMultiIDsList = PriviLinFilter.getInstance().getBeaconMultiIDsList();

                // beaconListReturn gathers the single-ID beacons plus every beacon inside each
                // multi-ID entry, and that combined list goes with every region event.
                beaconListReturn.addAll(beaconList);
                // skyRegions is passed in empty and read afterwards, so getBeaconsStates fills it,
                // with states.get(i) belonging to skyRegions.get(i). The check below requires
                // equal, non-zero sizes before any callback.
                List<Integer> states = monitorBeaconsProcess.getBeaconsStates(beaconList, beaconMultiIDsList, skyRegions);

                for (int i = 0; i < beaconMultiIDsList.size(); i++) {
                    for (int j = 0; j < beaconMultiIDsList.get(i).getBeaconList().size(); j++) {
                        beaconListReturn.add(beaconMultiIDsList.get(i).getBeaconList().get(j));
                    }
                }

                if (states != null && states.size() != 0 && skyRegions != null
                        && skyRegions.size() != 0 && skyRegions.size() == states.size()) {
                    for (int i = 0; i < skyRegions.size(); i++) {
                        // Only the two initial-transition states raise callbacks; any other state
                        // value produces nothing on this tick.
                        if (states.get(i).intValue() == MonitorBeaconsProcess.STATE_ENTERED_INIT) {
                            monitoringBeaconsListener.onEnteredRegion(skyRegions.get(i),
                                    beaconListReturn);
                        } else if (states.get(i).intValue() == MonitorBeaconsProcess.STATE_EXITED_INIT) {
                            monitoringBeaconsListener.onExitedRegion(skyRegions.get(i),
                                    beaconListReturn);
                        }
                    }
                }

            }
        }
    }
}
