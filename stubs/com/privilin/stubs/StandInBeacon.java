package com.privilin.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a beacon device. It is built from its own settings and advertises them the way a
 * beacon does: an iBeacon frame followed by a scan-response block (header 0x86 0x43, then 27
 * bytes XOR-coded with their last byte). Advertisements go to every LE scan callback that the
 * shadow Bluetooth adapter holds, every 100 ms while the air is on.
 */
public class StandInBeacon {

    public String address;
    public String uuid = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
    public int major;
    public int minor;
    public int measuredPower = -59;
    public int rssi = -60;
    public int hardwareVersion = 3;
    public int firmwareVersionMajor = 1;
    public int firmwareVersionMinor = 0;
    public int battery = 90;
    public int temperature = 25;
    public int txPower = 2;
    public int intervalMillisecond = 500;
    public boolean locked;
    public boolean encrypted;
    /** The broadcast key with which an encrypted beacon codes its major. */
    public byte[] broadcastKey = new byte[32];

    private static final List<StandInBeacon> AIR = new CopyOnWriteArrayList<>();
    private static Thread airThread;

    public StandInBeacon(String address, int major, int minor) {
        this.address = address;
        this.major = major;
        this.minor = minor;
    }

    /** A beacon that holds one ID of a multi-ID device: the ID number sits in byte 3's top bits. */
    public static StandInBeacon multiId(String baseAddress, int id, int major, int minor) {
        String[] parts = baseAddress.split(":");
        parts[3] = String.format("%02X", (Integer.parseInt(parts[3], 16) & 0x3F) | (id << 6));
        StandInBeacon beacon = new StandInBeacon(String.join(":", parts), major, minor);
        beacon.hardwareVersion = 0;
        beacon.firmwareVersionMajor = 2;
        return beacon;
    }

    public byte[] advertisement() {
        byte[] record = new byte[61];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        UUID id = UUID.fromString(uuid);
        for (int i = 0; i < 8; i++) {
            record[9 + i] = (byte) (id.getMostSignificantBits() >>> (56 - 8 * i));
            record[17 + i] = (byte) (id.getLeastSignificantBits() >>> (56 - 8 * i));
        }
        int advertisedMajor = encrypted ? major ^ (((broadcastKey[0] & 0xFF) << 8) | (broadcastKey[1] & 0xFF)) : major;
        record[25] = (byte) (advertisedMajor >> 8);
        record[26] = (byte) advertisedMajor;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) measuredPower;
        record[30] = 0x1E;
        record[31] = (byte) 0xFF;
        record[32] = (byte) 0x86;
        record[33] = 0x43;
        byte[] block = new byte[27];
        block[0] = (byte) hardwareVersion;
        block[1] = (byte) firmwareVersionMajor;
        block[2] = (byte) firmwareVersionMinor;
        block[3] = (byte) battery;
        block[4] = (byte) temperature;
        block[5] = (byte) ((locked ? 0x01 : 0) | (encrypted ? 0x02 : 0));
        block[21] = (byte) txPower;
        block[22] = (byte) (intervalMillisecond / 10);
        byte code = 0x5A;
        for (int j = 0; j < 26; j++) {
            record[34 + j] = (byte) (block[j] ^ code);
        }
        record[60] = code;
        return record;
    }

    /** Hands one advertisement to every scan that is running now. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        List<BluetoothAdapter.LeScanCallback> scans;
        try {
            scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        } catch (ConcurrentModificationException e) {
            return; // a scan started or stopped just now: this advertisement is lost, as on air
        }
        for (BluetoothAdapter.LeScanCallback callback : scans) {
            callback.onLeScan(device, rssi, advertisement());
        }
    }

    /** Puts the beacon on the air: it advertises every 100 ms until it is taken off. */
    public static synchronized void onAir(StandInBeacon... beacons) {
        AIR.addAll(List.of(beacons));
        if (airThread == null) {
            airThread = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    AIR.forEach(StandInBeacon::advertise);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            airThread.setDaemon(true);
            airThread.start();
        }
    }

    public static synchronized void offAir(StandInBeacon... beacons) {
        AIR.removeAll(List.of(beacons));
    }

    public static synchronized void allOffAir() {
        AIR.clear();
        if (airThread != null) {
            airThread.interrupt();
            airThread = null;
        }
    }
}
