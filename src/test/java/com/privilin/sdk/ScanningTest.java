/*
 * Drives PriviLinManager with its scan service served by the Host and StandInBeacons on air. The
 * tests cover the Bluetooth check, filling BeaconScanCache, ranging limited to a region, multi-ID
 * grouping, monitoring entry and exit, and decrypting the major with a broadcast key. The later
 * tests call the cache, the codec, the multi-ID record and MonitorBeaconsProcess directly, feeding
 * advertisement bytes from StandInBeacon through parse(). Listener callbacks fill synchronized
 * lists that Host.await polls. setUp clears the shared cache and inits the manager; tearDown takes
 * beacons off air and stops ranging and the service before closing the host.
 */
package com.privilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.privilin.sdk.config.BeaconCommandCodec;
import com.privilin.sdk.locate.BeaconScanCache;
import com.privilin.sdk.locate.BleScanService;
import com.privilin.sdk.locate.MonitorBeaconsProcess;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinManager;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.sdk.locate.RawScanResult;
import com.privilin.sdk.locate.SKYRegion;
import com.privilin.stubs.StandInBeacon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J1–J5: the phone check, the scan service, ranging, monitoring and the broadcast key. */
@RunWith(RobolectricTestRunner.class)
public class ScanningTest {

    /**
     * A second proximity UUID, different from the beacons' own, that marks a beacon outside the
     * region.
     */
    private static final String OTHER_UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    private Host host;
    private final PriviLinManager manager = PriviLinManager.getInstance();
    /**
     * Callbacks add from scan threads while the test reads, so every access must go through the
     * synchronized wrapper.
     */
    private final List<PriviLin> ranged = Collections.synchronizedList(new ArrayList<>());
    private final List<PriviLinMultiIDs> rangedMultiIds = Collections.synchronizedList(new ArrayList<>());
    private final List<String> monitorEvents = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the service callback and polled by startScanning.
     */
    private boolean serviceConnected;

    @Before
    public void setUp() {
        host = new Host();
        host.serve(BleScanService.class);
        // The cache is a singleton shared by all tests; clearing it keeps earlier beacons out of
        // this test.
        BeaconScanCache.getInstance().clear();
        manager.init(host.app);
    }

    @After
    public void tearDown() {
        StandInBeacon.allOffAir();
        manager.stopRangingBeasons(null);
        manager.stopScanService();
        host.close();
    }

    private void startScanning() {
        manager.startScanService(new ScanServiceStateCallback() {
            public void onServiceConnected() {
                serviceConnected = true;
            }

            public void onServiceDisconnected() {
            }
        });
        // Ranging and monitoring start only after the service has connected.
        Host.await("service connected", 2000, () -> serviceConnected);
    }

    private void range(SKYRegion region) {
        manager.setRangingBeaconsListener(new RangingBeaconsListener() {
            public void onRangedBeacons(SKYRegion r, List<PriviLin> beacons) {
                ranged.addAll(beacons);
            }

            public void onRangedBeaconsMultiIDs(SKYRegion r, List<PriviLinMultiIDs> beacons) {
                rangedMultiIds.addAll(beacons);
            }
        });
        // The listener is set before scanning starts, so no early report is missed.
        startScanning();
        manager.startRangingBeacons(region);
    }

    @Test
    public void phoneCheckFollowsBluetooth() {
        assertTrue(manager.isSupportBLE());
        assertTrue(manager.isBluetoothEnable());
        // isBluetoothEnable reads the adapter's current state, so the change shows at once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(manager.isBluetoothEnable());
        shadowOf(host.app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", false);
        assertFalse(manager.isSupportBLE());
    }

    @Test
    public void scanServiceFillsTheCache() {
        StandInBeacon.onAir(new StandInBeacon("C4:BE:84:00:00:01", 10, 1));
        startScanning();
        Host.await("a scanned beacon", 5000, () -> !BeaconScanCache.getInstance().getBeaconList().isEmpty());
        assertEquals("C4:BE:84:00:00:01", ((PriviLin) BeaconScanCache.getInstance().getBeaconList().get(0)).getDeviceAddress());
    }

    @Test
    public void rangingReportsOnlyTheRegionsBeacons() {
        StandInBeacon inRegion = new StandInBeacon("C4:BE:84:00:00:02", 300, 7);
        StandInBeacon other = new StandInBeacon("C4:BE:84:00:00:03", 300, 8);
        other.uuid = OTHER_UUID;
        StandInBeacon.onAir(inRegion, other);
        // The region arguments are identifier, device address, proximity UUID, major and minor.
        // "FALSE_DEVICE_ADDRESS", "FALSE_PROXIMITY_UUID" and -1 match any value, as
        // regionFiltering shows, so this region matches on UUID and major 300 only.
        range(new SKYRegion("shop", "FALSE_DEVICE_ADDRESS", inRegion.uuid, 300, -1));
        Host.await("a ranged beacon", 6000, () -> !ranged.isEmpty());
        // Iterating a synchronized list needs its lock while scans may still add to it.
        synchronized (ranged) {
            for (PriviLin beacon : ranged) {
                assertEquals("C4:BE:84:00:00:02", beacon.getDeviceAddress());
            }
        }
        PriviLin beacon = ranged.get(0);
        assertEquals(inRegion.uuid, beacon.getProximityUUID());
        assertEquals(300, beacon.getMajor());
        assertEquals(7, beacon.getMinor());
        // The beacon's own values come through unchanged; with RSSI -60 against a measured power
        // of -59, the distance comes out near 1 m.
        assertEquals(-60, beacon.getRssi());
        assertEquals(90, beacon.getBattery());
        assertEquals(1.0, beacon.getDistance(), 0.1);
    }

    @Test
    public void rangingGroupsTheIdsOfAMultiIdBeacon() {
        // Two records from one device address with different IDs; ranging must group them into one
        // multi-ID entry.
        StandInBeacon.onAir(StandInBeacon.multiId("19:18:FC:00:00:10", 1, 1, 1),
                StandInBeacon.multiId("19:18:FC:00:00:10", 2, 2, 2));
        range(null);
        Host.await("a multi-ID beacon with both IDs", 8000, () -> {
            synchronized (rangedMultiIds) {
                return rangedMultiIds.stream().anyMatch(m -> m.getBeaconList().size() == 2);
            }
        });
        assertEquals("19:18:FC:00:00:10", rangedMultiIds.get(rangedMultiIds.size() - 1).getDeviceAddress());
    }

    @Test
    public void monitoringReportsEntryAndExit() {
        StandInBeacon beacon = new StandInBeacon("C4:BE:84:00:00:04", 5, 5);
        // A region that matches by device address alone.
        SKYRegion region = new SKYRegion("door", "C4:BE:84:00:00:04", "FALSE_PROXIMITY_UUID", -1, -1);
        manager.setMonitoringBeaconsListener(new MonitoringBeaconsListener() {
            public void onEnteredRegion(SKYRegion r, List<PriviLin> beacons) {
                monitorEvents.add("entered " + r.getIdentifier());
            }

            public void onExitedRegion(SKYRegion r, List<PriviLin> beacons) {
                monitorEvents.add("exited " + r.getIdentifier());
            }
        });
        StandInBeacon.onAir(beacon);
        startScanning();
        manager.startMonitoringBeacons(region);
        try {
            // Entry and exit each need more than one scan cycle, hence the long timeouts. The
            // finally block stops monitoring even when a wait fails.
            Host.await("entry", 12000, () -> monitorEvents.contains("entered door"));
            StandInBeacon.offAir(beacon);
            Host.await("exit", 15000, () -> monitorEvents.contains("exited door"));
        } finally {
            manager.stopMonitoringBeacons(region);
        }
    }

    @Test
    public void broadcastKeyDecryptsTheMajor() {
        // Only an empty key or a 64-character one is accepted; "1234" and null are refused.
        assertFalse(manager.setBroadcastKey("1234"));
        assertFalse(manager.setBroadcastKey(null));
        assertTrue(manager.setBroadcastKey(""));
        StandInBeacon beacon = new StandInBeacon("C4:BE:84:00:00:05", 0x0102, 3);
        beacon.encrypted = true;
        // Read as hex, the key "1234" followed by sixty zeros gives the bytes 0x12, 0x34 and then
        // zeros, matching the beacon's key.
        beacon.broadcastKey[0] = 0x12;
        beacon.broadcastKey[1] = 0x34;
        assertTrue(manager.setBroadcastKey("1234" + "0".repeat(60)));
        StandInBeacon.onAir(beacon);
        range(null);
        Host.await("the encrypted beacon", 6000, () -> ranged.stream().anyMatch(b -> b.getDeviceAddress().equals(beacon.address)));
        // With the matching key, the decrypted major is the beacon's own 0x0102.
        assertEquals(0x0102, ranged.stream().filter(b -> b.getDeviceAddress().equals(beacon.address)).findFirst().get().getMajor());
    }

    // The rules the jobs rest on.

    private static PriviLin parse(StandInBeacon beacon) {
        // Clears the shared cache, feeds one raw result and processes it synchronously. It returns
        // the first beacon, or null when the record yields none.
        BeaconScanCache cache = BeaconScanCache.getInstance();
        cache.clear();
        cache.onScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(beacon.address), beacon.rssi, beacon.advertisement());
        cache.processRawResults();
        List<?> beacons = cache.getBeaconList();
        return beacons.isEmpty() ? null : (PriviLin) beacons.get(0);
    }

    @Test
    public void advertisementParsing() {
        // A major of 65535 checks that 16-bit values read as unsigned; 258 is 0x0102, so both
        // minor bytes matter.
        StandInBeacon beacon = new StandInBeacon("C4:BE:84:00:00:06", 65535, 258);
        beacon.locked = true;
        beacon.intervalMillisecond = 2550;
        PriviLin parsed = parse(beacon);
        assertEquals(65535, parsed.getMajor());
        assertEquals(258, parsed.getMinor());
        assertEquals(-59, parsed.getMeasuredPower());
        assertEquals(3, parsed.getHardwareVersion());
        assertEquals(1, parsed.isLocked());
        assertEquals(0, parsed.isEncrypted());
        assertEquals(2550, parsed.getIntervalMillisecond());
        assertEquals(25, parsed.getTemperature());
        beacon.encrypted = true;
        // Setting the encryption flag leaves the lock flag readable.
        assertEquals("locked as well as encrypted", 1, parse(beacon).isLocked());
        // A result without a device still gives its beacon.
        assertEquals(258, BeaconCommandCodec.parseAdvertisement(
                new RawScanResult(null, beacon.advertisement(), -60), new PriviLinMultiIDs()).getMinor());

        // A record without the iBeacon prefix is no beacon.
        byte[] noBeacon = beacon.advertisement();
        // Byte 8 lies inside the prefix the cache checks; changing it makes processRawResults drop
        // the record.
        noBeacon[8] = 0x16;
        BeaconScanCache.getInstance().clear();
        BeaconScanCache.getInstance().onScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(beacon.address), -60, noBeacon);
        BeaconScanCache.getInstance().processRawResults();
        assertTrue(BeaconScanCache.getInstance().getBeaconList().isEmpty());
    }

    @Test
    public void aMultiIdRecordIsSerializedAndCopiedWhole() throws Exception {
        PriviLinMultiIDs device = new PriviLinMultiIDs("19:18:FC:00:00:11");
        device.addBeaconList(new PriviLin("19:18:FC:40:00:11"));
        device.addBeaconList(new PriviLin("19:18:FC:80:00:11"));
        // An app may keep it in a bundle, or copy it and change the copy alone.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(device);
        PriviLinMultiIDs copy = (PriviLinMultiIDs) device.clone();
        // Setting the copy's list to its own must not tie it back to the original.
        copy.setBeaconList(copy.getBeaconList());
        copy.addBeaconList(new PriviLin("19:18:FC:C0:00:11"));
        assertEquals(3, copy.getBeaconList().size());
        // The original still holds two beacons, so clone gave the copy its own list.
        assertEquals(2, device.getBeaconList().size());
    }

    @Test
    public void regionFiltering() {
        StandInBeacon beacon = new StandInBeacon("C4:BE:84:00:00:07", 20, 21);
        parse(beacon);
        BeaconScanCache cache = BeaconScanCache.getInstance();
        // A default region matches every beacon.
        assertEquals(1, cache.getBeaconsInRegion(new SKYRegion()).size());
        // Matching UUID, major and minor keep the beacon, while a different UUID, a minor of 22 or
        // another address each drop it.
        assertEquals(1, cache.getBeaconsInRegion(new SKYRegion("a", "FALSE_DEVICE_ADDRESS", beacon.uuid, 20, 21)).size());
        assertEquals(0, cache.getBeaconsInRegion(new SKYRegion("a", "FALSE_DEVICE_ADDRESS", OTHER_UUID, -1, -1)).size());
        assertEquals(0, cache.getBeaconsInRegion(new SKYRegion("a", "FALSE_DEVICE_ADDRESS", "FALSE_PROXIMITY_UUID", -1, 22)).size());
        assertEquals(0, cache.getBeaconsInRegion(new SKYRegion("a", "C4:BE:84:00:00:08", "FALSE_PROXIMITY_UUID", -1, -1)).size());
    }

    @Test
    public void monitorTransitions() {
        MonitorBeaconsProcess monitor = new MonitorBeaconsProcess();
        // A region that matches on major 1 alone.
        SKYRegion region = new SKYRegion("r", "FALSE_DEVICE_ADDRESS", "FALSE_PROXIMITY_UUID", 1, -1);
        monitor.addPriviLinRegion(region);
        PriviLin beacon = parse(new StandInBeacon("C4:BE:84:00:00:09", 1, 1));
        List<PriviLin> seen = List.of(beacon);
        List<PriviLin> none = List.of();
        List<SKYRegion> regions = new ArrayList<>();
        // First sighting: nothing yet; second: entered; then steady.
        assertTrue(monitor.getBeaconsStates(seen, List.of(), regions).isEmpty());
        assertEquals(List.of(MonitorBeaconsProcess.STATE_ENTERED_INIT), monitor.getBeaconsStates(seen, List.of(), regions));
        assertEquals(List.of(region), regions);
        assertTrue(monitor.getBeaconsStates(seen, List.of(), new ArrayList<>()).isEmpty());
        // Gone: exited once, then nothing more.
        regions.clear();
        assertEquals(List.of(MonitorBeaconsProcess.STATE_EXITED_INIT), monitor.getBeaconsStates(none, List.of(), regions));
        assertEquals(List.of(region), regions);
        assertTrue(monitor.getBeaconsStates(none, List.of(), new ArrayList<>()).isEmpty());
        // Seen once after its exit, then gone: it never entered again, so it does not exit.
        assertTrue(monitor.getBeaconsStates(seen, List.of(), new ArrayList<>()).isEmpty());
        assertTrue(monitor.getBeaconsStates(none, List.of(), new ArrayList<>()).isEmpty());
        // A beacon outside the region never enters, however weak its signal.
        PriviLin stranger = parse(new StandInBeacon("C4:BE:84:00:00:0A", 2, 1));
        StandInBeacon weak = new StandInBeacon("C4:BE:84:00:00:0B", 2, 1);
        weak.rssi = -95;
        PriviLin weakStranger = parse(weak);
        // Three rounds are more than the two sightings an entry needs.
        for (int i = 0; i < 3; i++) {
            assertTrue(monitor.getBeaconsStates(List.of(stranger, weakStranger), List.of(), new ArrayList<>()).isEmpty());
        }
        // A beacon in two regions enters both.
        SKYRegion byAddress = new SKYRegion("a", beacon.getDeviceAddress(), "FALSE_PROXIMITY_UUID", -1, -1);
        monitor.addPriviLinRegion(byAddress);
        regions.clear();
        monitor.getBeaconsStates(seen, List.of(), regions);
        // Two calls, because an entry needs a second sighting; the regions come back in the order
        // they were added.
        monitor.getBeaconsStates(seen, List.of(), regions);
        assertEquals(List.of(region, byAddress), regions);
    }
}
