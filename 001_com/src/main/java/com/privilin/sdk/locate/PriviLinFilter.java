/*
 * Collects raw BLE scan records and turns them into beacon caches that expire by age and are read
 * on a timer. addDevice stores the latest record for each BluetoothDevice. filterBeacons later
 * converts each pending record through PriviLinScanProtocol, merges it into the single-ID or the
 * multi-ID map, and then empties the pending map. removeTimeoutBeacons drops stale entries. The
 * getters hand out snapshots, which can be narrowed by a SKYRegion. The two beacon maps are
 * written and read under lock, while the pending map is used without it.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import com.privilin.sdk.utils.DataConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Singleton cache that turns raw scan records into beacons. Single-ID beacons are kept by device
 * address in ibeaconMap. Records flagged isEvvilorBeacon() == 1 go to ibeaconMultiIDsMap. Readers
 * get copies taken under lock.
 */
public class PriviLinFilter {

    /**
     * Age limit in milliseconds. An entry is removed only when it is strictly more than 15000 ms
     * behind now: stamped at 100000 and checked at 115001 gives 15001, so it goes; checked at
     * 115000 it stays.
     */
    private static long TIMEOUT_MILLISECOND_THRESHOLD = 15000;

    private Map<String, PriviLin> ibeaconMap = new HashMap<String, PriviLin>();
    private Map<String, PriviLinMultiIDs> ibeaconMultiIDsMap = new HashMap<String, PriviLinMultiIDs>();
    /**
     * Keyed by BluetoothDevice, so a device seen again before filterBeacons runs overwrites its
     * earlier pending record, and only the latest record is converted.
     */
    private Map<BluetoothDevice, PriviLinScanRaw> ibeaconMapRaw = new HashMap<BluetoothDevice, PriviLinScanRaw>();

    private static PriviLinFilter instance = null;
    /**
     * Guards ibeaconMap and ibeaconMultiIDsMap for the writers and for the snapshot readers.
     */
    private Object lock = new Object();

    /**
     * Synchronized lazy creation, so threads that call this first at the same moment still share
     * one instance.
     */
    public static synchronized PriviLinFilter getInstance() {
        if (instance == null) {
            instance = new PriviLinFilter();
        }
        return instance;
    }

    public void removeTimeoutBeacons() {
        // Now is read once, before the lock, so every entry in this pass is judged against the
        // same moment.
        long timestampNow = DataConvertUtils.getCurrentTimestampMillisecond();

        synchronized (lock) {

            Iterator<Entry<String, PriviLin>> it1 = ibeaconMap.entrySet().iterator();
            while (it1.hasNext()) {
                Entry<String, PriviLin> entry = it1.next();
                PriviLin content = entry.getValue();

                if (timestampNow - content.getTimestampMillisecond() > TIMEOUT_MILLISECOND_THRESHOLD) {
                    // Removal goes through the iterator, because removing from the map directly
                    // during iteration would throw ConcurrentModificationException.
                    it1.remove();
                }
            }

            Iterator<Entry<String, PriviLinMultiIDs>> it2 = ibeaconMultiIDsMap.entrySet().iterator();
            while (it2.hasNext()) {
                Entry<String, PriviLinMultiIDs> entry = it2.next();
                PriviLinMultiIDs content = entry.getValue();

                // Multi-ID entries age by their own timestamp, which addDeviceMultiIDs refreshes
                // on every merge. The timestamps of the beacons inside their lists are not
                // checked.
                if (timestampNow - content.getTimestampMillisecond() > TIMEOUT_MILLISECOND_THRESHOLD) {
                    it2.remove();
                }
            }
        }
    }

    /**
     * Converts each pending raw record, routes it by isEvvilorBeacon(), then empties the raw map,
     * so each record is processed once. Records with a null device, or that formatToPriviLin
     * returns null for, are dropped.
     */
    public void filterBeacons() {

        Iterator<Entry<BluetoothDevice, PriviLinScanRaw>> it = ibeaconMapRaw.entrySet().iterator();
        while (it.hasNext()) {
            Entry<BluetoothDevice, PriviLinScanRaw> entry = it.next();
            BluetoothDevice key = entry.getKey();
            PriviLinScanRaw content = entry.getValue();

            if (key != null) {
                // A fresh holder is made per record; formatToPriviLin fills it alongside the
                // beacon it returns.
                PriviLinMultiIDs priviLinMultiIDs = new PriviLinMultiIDs();
                PriviLin priviLin = PriviLinScanProtocol.formatToPriviLin(content, priviLinMultiIDs);

                if (priviLin != null) {

                    if (priviLinMultiIDs.isEvvilorBeacon() == 1) {
                        addDeviceMultiIDs(priviLinMultiIDs, priviLin);
                    } else {
                        addDeviceSingleID(priviLin);
                    }
                }
            }
        }

        // Clearing here means a record that gave no beacon is not retried on the next call.
        clearMapRaw();
    }

    /**
     * Returns a new map, but the PriviLin objects in it are the cached ones.
     */
    public Map<String, PriviLin> getBeaconMapList() {
        Map<String, PriviLin> ret = new HashMap<String, PriviLin>();

        synchronized (lock) {
            // putAll runs under the lock, so the copy can never see a put or removal that is only
            // half done.
            ret.putAll(ibeaconMap);
        }

        return ret;
    }

    public Map<String, PriviLinMultiIDs> getBeaconMultiIDsMapList() {
        Map<String, PriviLinMultiIDs> ret = new HashMap<String, PriviLinMultiIDs>();

        synchronized (lock) {
            ret.putAll(ibeaconMultiIDsMap);
        }

        return ret;
    }

    public List<PriviLin> getBeaconList() {
        List<PriviLin> ret = null;

        synchronized (lock) {
            // Each call builds a new list, so callers may sort or change it without touching the
            // cache. An empty cache gives an empty list, not null.
            ret = new ArrayList<PriviLin>(ibeaconMap.values());
        }

        return ret;
    }

    public List<PriviLinMultiIDs> getBeaconMultiIDsList() {
        List<PriviLinMultiIDs> ret = null;

        synchronized (lock) {
            ret = new ArrayList<PriviLinMultiIDs>(ibeaconMultiIDsMap.values());
        }

        return ret;
    }

    /**
     * Keeps only the beacons that isFilter does not reject. A null region rejects nothing, so the
     * result then matches getBeaconList().
     */
    public List<PriviLin> getBeaconList(SKYRegion priviLinRegion) {
        List<PriviLin> ret = new ArrayList<PriviLin>();

        synchronized (lock) {

            Iterator<Entry<String, PriviLin>> it = ibeaconMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, PriviLin> entry = it.next();
                String key = entry.getKey();
                PriviLin content = entry.getValue();

                if (key != null && !isFilter(content, priviLinRegion)) {
                    ret.add(content);
                }
            }
        }

        return ret;
    }

    /**
     * Multi-ID entries are matched on device address alone; the region's UUID, major and minor are
     * not checked for them.
     */
    public List<PriviLinMultiIDs> getBeaconMultiIDsList(SKYRegion priviLinRegion) {
        List<PriviLinMultiIDs> ret = new ArrayList<PriviLinMultiIDs>();

        synchronized (lock) {

            Iterator<Entry<String, PriviLinMultiIDs>> it = ibeaconMultiIDsMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, PriviLinMultiIDs> entry = it.next();
                String key = entry.getKey();
                PriviLinMultiIDs content = entry.getValue();

                if (key != null && !isFilter(content, priviLinRegion)) {
                    ret.add(content);
                }
            }
        }

        return ret;
    }

    public void addDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {

        PriviLinScanRaw scanRaw = new PriviLinScanRaw(bluetoothDevice, scanRecord, rssi);

        // A later record for the same device replaces the pending one until filterBeacons drains
        // the map.
        ibeaconMapRaw.put(bluetoothDevice, scanRaw);
    }

    /**
     * Empties only the converted caches. Pending raw records remain, and the next filterBeacons
     * still converts them.
     */
    public void clearMap() {

        synchronized (lock) {
            ibeaconMap.clear();
            ibeaconMultiIDsMap.clear();
        }
    }

    public void clearMapRaw() {
        ibeaconMapRaw.clear();
    }

    private PriviLinFilter() {

    }

    private void addDeviceSingleID(PriviLin priviLin) {
        long timestampDiff;
        PriviLin last = null;

        if (priviLin == null) {
            return;
        }

        // The previous sighting is looked up outside the lock; only the write below takes it.
        last = ibeaconMap.get(priviLin.getDeviceAddress());
        if (last != null) {
            timestampDiff = priviLin.getTimestampMillisecond() - last.getTimestampMillisecond();
            // Smoothing: when the previous sighting of the same address is less than 3000 ms
            // older, the new RSSI becomes the integer mean of the two. For example, -70 and -61
            // give -131 / 2 = -65, because Java division truncates toward zero. Older sightings
            // are replaced without averaging.
            if (timestampDiff < 3000) {
                priviLin.setRssi((priviLin.getRssi() + last.getRssi()) / 2);
            }

            synchronized (lock) {
                ibeaconMap.put(priviLin.getDeviceAddress(), priviLin);
            }
        } else {
            synchronized (lock) {
                ibeaconMap.put(priviLin.getDeviceAddress(), priviLin);
            }
        }
    }

    private void addDeviceMultiIDs(PriviLinMultiIDs priviLinMultiIDs, PriviLin priviLin) {

        if (priviLinMultiIDs == null) {
            return;
        }

        if (priviLinMultiIDs.isEvvilorBeacon() == 1) {
            // The map is changed under the lock that its readers take.
            synchronized (lock) {
                // An existing entry keeps its object, and only its timestamp and beacon list
                // change. Snapshots taken earlier share that object, so they see the update too.
                if (ibeaconMultiIDsMap.containsKey(priviLinMultiIDs.getDeviceAddress())) {
                    PriviLinMultiIDs priviLinMultiIDsTmp = ibeaconMultiIDsMap
                            .get(priviLinMultiIDs.getDeviceAddress());

                    List<PriviLin> beaconListTmp = priviLinMultiIDsTmp.getBeaconList();
                    List<PriviLin> beaconListNewTmp = new ArrayList<PriviLin>();

                    if (beaconListTmp == null || beaconListTmp.size() == 0) {
                        beaconListNewTmp.add(priviLin);
                    } else {
                        boolean flag = false;
                        // Rebuilds the list in its order, putting the new beacon in the slot of
                        // the one with the same address, or appending it when none matches. For
                        // example, [A,B,C] with a new B gives [A,B',C], and with D gives
                        // [A,B,C,D].
                        for (int i = 0; i < beaconListTmp.size(); i++) {
                            if (beaconListTmp.get(i).getDeviceAddress().equals(priviLin.getDeviceAddress())) {
                                flag = true;
                                beaconListNewTmp.add(priviLin);
                            } else {
                                beaconListNewTmp.add(beaconListTmp.get(i));
                            }
                        }

                        if (!flag) {
                            beaconListNewTmp.add(priviLin);
                        }
                    }

                    ibeaconMultiIDsMap.get(priviLinMultiIDs.getDeviceAddress())
                            .setTimestampMillisecond(priviLinMultiIDs.getTimestampMillisecond());
                    // setBeaconList copies the rebuilt list into the entry's existing list object.
                    ibeaconMultiIDsMap.get(priviLinMultiIDs.getDeviceAddress()).setBeaconList(beaconListNewTmp);
                } else {
                    // With no existing entry, the record creates one only when formatToPriviLin
                    // set a hardware version. Otherwise it is dropped, and the address stays
                    // absent until such a record arrives.
                    if (priviLinMultiIDs.getHardwareVersion() != -1) {
                        priviLinMultiIDs.addBeaconList(priviLin);
                        ibeaconMultiIDsMap.put(priviLinMultiIDs.getDeviceAddress(), priviLinMultiIDs);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the beacon is to be excluded. A region field holding its wildcard
     * ("FALSE_DEVICE_ADDRESS", "FALSE_PROXIMITY_UUID" or -1) is skipped, and every other field
     * must match exactly. For example, a region with major 5 and minor -1 keeps a beacon with
     * major 5 and minor 9 but drops one with major 4.
     */
    private boolean isFilter(PriviLin priviLin, SKYRegion priviLinRegion) {
        boolean ret = false;

        if (priviLinRegion == null) {
            return ret;
        }

        if (!priviLinRegion.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS")
                && !priviLinRegion.getDeviceAddress().equals(priviLin.getDeviceAddress())) {
            ret = true;
            return ret;
        }

        if (!priviLinRegion.getProximityUUID().equals("FALSE_PROXIMITY_UUID")
                && !priviLinRegion.getProximityUUID().equals(priviLin.getProximityUUID())) {
            ret = true;
            return ret;
        }

        if (priviLinRegion.getMajor() != -1
                && priviLinRegion.getMajor() != priviLin.getMajor()) {
            ret = true;
            return ret;
        }

        if (priviLinRegion.getMinor() != -1
                && priviLinRegion.getMinor() != priviLin.getMinor()) {
            ret = true;
            return ret;
        }

        return ret;
    }

    private boolean isFilter(PriviLinMultiIDs priviLinMultiIDs, SKYRegion priviLinRegion) {
        boolean ret = false;

        if (priviLinRegion == null) {
            return ret;
        }

        if (!priviLinRegion.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS")
                && !priviLinRegion.getDeviceAddress().equals(priviLinMultiIDs.getDeviceAddress())) {
            ret = true;
            return ret;
        }

        return ret;
    }


}
