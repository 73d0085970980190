package com.privilin.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a beacon device. It is built from its own settings and advertises them the way a
 * beacon does: an iBeacon frame followed by a scan-response block (header 0x86 0x43, then 27
 * bytes XOR-coded with their last byte). Advertisements go to every LE scan callback that the
 * shadow Bluetooth adapter holds, every 100 ms while the air is on. It also answers GATT through
 * Robolectric's ShadowBluetoothGatt: service fff0 answers the auth read of fff1 with 'T', k,
 * reads of fff2, fff3, fff7, fff9 (LED), fffa (light sensor) and fffc (temperature update) from
 * its settings, and applies the k-coded writes (broadcast, name, lock key, LED, temperature
 * update, light sensor, set time) when they carry its lock key; the commit read of fff1 then
 * answers 86 27 for the last write, 86 29 for a wrong key, and no 86 27 for a write it did not take.
 * A multi-ID device (see multiIdDevice) answers fff2 with its cells and per-ID power, fff3 to fff5
 * with its three IDs, and takes the cells and per-ID writes. For firmware update it serves the
 * mode service ffd0 (ffd1: hardware, firmware, mode byte, lock byte; a write of its key switches
 * between beacon and OAD mode) and the OAD service ffc0 (identify, block, status): it answers the
 * image-header request with its current image header, takes the 18-byte blocks, and notifies
 * status 0 once every block of the announced image has arrived.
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
    public String deviceName = "Beacon";
    public byte[] lockKey = new byte[6];
    public int ledState = 1;
    public int temperatureUpdateSecond = 60;
    public int lightState;
    /** The light sensor's dark threshold level, 1 to 5. */
    public int lightThreshold = 3;
    public int darkIntervalMillisecond = 1000;
    /** The light reading in one byte; the SDK shows it as lightValue * 1000 / 256. */
    public int lightValue = 64;
    public int lightUpdateSecond = 30;
    /** The code of the GATT session: every write is XOR-coded with it. */
    public byte k = 0x2B;

    /** The three IDs of a multi-ID device; null for a single-ID beacon. */
    public List<StandInBeacon> ids;
    /** The ID number (0 to 2, 0xF unused) that each of the nine cells sends. */
    public int[] cells = new int[9];
    public int usedCells;

    /** In OAD mode the beacon takes a new image; else it is in beacon mode. */
    public boolean oadMode;
    /** The running image's header: version word (lowest bit: image A or B), length word, 4 bytes. */
    public byte[] imageHeader = new byte[8];
    private byte[] announcedHeader;
    private final java.util.Set<Integer> blocks = new java.util.HashSet<>();

    private BluetoothGatt gatt;
    private byte[] commitReply;
    private byte[] pendingUuid;
    private byte[] pendingName = new byte[16];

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

    /** The multi-ID device that sends the three IDs, for GATT: hardware 0, firmware 2.0. */
    public static StandInBeacon multiIdDevice(StandInBeacon id1, StandInBeacon id2, StandInBeacon id3) {
        String[] parts = id1.address.split(":");
        parts[3] = String.format("%02X", Integer.parseInt(parts[3], 16) & 0x3F);
        StandInBeacon device = new StandInBeacon(String.join(":", parts), -1, -1);
        device.hardwareVersion = 0;
        device.firmwareVersionMajor = 2;
        device.ids = List.of(id1, id2, id3);
        java.util.Arrays.fill(device.cells, 0xF);
        for (int i = 0; i < 3; i++) {
            device.cells[i] = i;
        }
        device.usedCells = 3;
        return device;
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

    /** Accepts GATT connections from now on: each new one comes up shortly after it is asked for. */
    public void acceptConnections() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            commitReply = null;
            BluetoothGattService service = new BluetoothGattService(CONFIG_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (String id : new String[] {"fff1", "fff2", "fff3", "fff4", "fff5", "fff7", "fff9", "fffa", "fffc"}) {
                service.addCharacteristic(new Characteristic(id));
            }
            shadowOf(newGatt).addDiscoverableService(service);
            shadowOf(newGatt).addDiscoverableService(oadService(newGatt, "ffd0", "ffd1"));
            shadowOf(newGatt).addDiscoverableService(oadService(newGatt, "ffc0", "ffc1", "ffc2", "ffc3", "ffc4"));
            new Thread(() -> {
                sleep(50);
                shadowOf(newGatt).notifyConnection(address);
            }).start();
        });
    }

    /** The beacon drops the link from its side. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    private static final UUID CONFIG_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static UUID oadUuid(String id) {
        return UUID.fromString("f000" + id + "-0451-4000-b000-000000000000");
    }

    private BluetoothGattService oadService(BluetoothGatt newGatt, String serviceId, String... ids) {
        BluetoothGattService service = new BluetoothGattService(oadUuid(serviceId), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String id : ids) {
            Characteristic characteristic = new Characteristic(id, oadUuid(id));
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadowOf(newGatt).allowCharacteristicNotification(characteristic);
        }
        return service;
    }

    /** Sends the characteristic's value to the app as a notification. */
    private void notifyApp(String id) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (((Characteristic) characteristic).id.equals(id)) {
                    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
                }
            }
        }
    }

    private byte[] read(String id) {
        byte[] reply = new byte[20];
        switch (id) {
            case "ffd1":
                reply[0] = (byte) hardwareVersion;
                reply[1] = (byte) firmwareVersionMajor;
                reply[2] = (byte) firmwareVersionMinor;
                reply[3] = (byte) (oadMode ? 0 : 1);
                reply[4] = (byte) (locked ? 1 : 0);
                return reply;
            case "ffc1":
                return imageHeader.clone();
            case "ffc2":
                return new byte[] {0, 0};
            case "ffc4":
                return new byte[] {0};
            case "fff1":
                return commitReply != null ? commitReply.clone() : new byte[] {'T', k};
            case "fff2":
                reply[0] = (byte) 0x86;
                reply[1] = 0x43;
                reply[2] = (byte) hardwareVersion;
                reply[3] = (byte) firmwareVersionMajor;
                reply[4] = (byte) firmwareVersionMinor;
                reply[5] = (byte) battery;
                reply[6] = (byte) temperature;
                reply[7] = (byte) ((locked ? 0x01 : 0) | (encrypted ? 0x10 : 0));
                reply[13] = (byte) txPower;
                reply[14] = (byte) measuredPower;
                reply[19] = (byte) (intervalMillisecond / 10);
                if (ids != null) {
                    reply[8] = (byte) (usedCells << 4 | cells[0]);
                    for (int i = 0; i < 3; i++) {
                        StandInBeacon idBeacon = ids.get(i);
                        reply[7] |= idBeacon.encrypted ? 2 << i : 0;
                        reply[9 + i] = (byte) (cells[1 + 2 * i] << 4 | cells[2 + 2 * i]);
                        reply[13 + 2 * i] = (byte) idBeacon.txPower;
                        reply[14 + 2 * i] = (byte) idBeacon.measuredPower;
                    }
                    reply[12] = (byte) (cells[7] << 4 | cells[8]);
                }
                return reply;
            case "fff9":
                return new byte[] {(byte) ledState};
            case "fffa":
                return new byte[] {(byte) lightState, (byte) lightThreshold, (byte) (darkIntervalMillisecond / 50),
                        (byte) lightValue, (byte) (lightUpdateSecond >> 8), (byte) lightUpdateSecond};
            case "fffc":
                return new byte[] {(byte) (temperatureUpdateSecond >> 8), (byte) temperatureUpdateSecond};
            case "fff3":
            case "fff4":
            case "fff5":
                StandInBeacon idBeacon = ids == null ? this : ids.get(id.charAt(3) - '3');
                System.arraycopy(idBeacon.advertisement(), 9, reply, 0, 16);
                reply[16] = (byte) (idBeacon.major >> 8);
                reply[17] = (byte) idBeacon.major;
                reply[18] = (byte) (idBeacon.minor >> 8);
                reply[19] = (byte) idBeacon.minor;
                return reply;
            default:
                byte[] name = deviceName.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                System.arraycopy(name, 0, reply, 0, Math.min(name.length, 20));
                return reply;
        }
    }

    /** Applies one write to an OAD characteristic. */
    private void writeOad(String id, byte[] value) {
        if (id.equals("ffd1") && value.length == 6) {
            if (java.util.Arrays.equals(value, locked ? lockKey : new byte[6])) {
                oadMode = !oadMode;
            }
        } else if (id.equals("ffc1")) {
            if (value.length == 8) {
                announcedHeader = value.clone();
                blocks.clear();
                notifyApp("ffc2");
            } else {
                notifyApp("ffc1");
            }
        } else if (id.equals("ffc2") && value.length == 18 && announcedHeader != null) {
            blocks.add((value[0] & 0xFF) | (value[1] & 0xFF) << 8);
            int length = (announcedHeader[2] & 0xFF) | (announcedHeader[3] & 0xFF) << 8;
            if (blocks.size() == length / 4) {
                imageHeader = announcedHeader;
                announcedHeader = null;
                notifyApp("ffc4");
            }
        }
    }

    /** Applies one write to fff1, decoded with k. */
    private void write(byte[] coded) {
        byte[] command = new byte[coded.length];
        for (int i = 0; i < coded.length; i++) {
            command[i] = (byte) (coded[i] ^ k);
        }
        int kind = command[2] << 8 | command[3] & 0xFF;
        commitReply = null;
        if (command.length == 20 && (kind == 0x5213 || command[2] == 0x54)) {
            pendingUuid = java.util.Arrays.copyOfRange(command, 4, 20);
        } else if (command.length == 20 && kind == 0x5216) {
            pendingName = java.util.Arrays.copyOfRange(command, 4, 20);
        } else if (command.length == 18 && kind == 0x5214) {
            if (keyMatches(command, 11)) {
                apply(this, command, 4, command[8], command[9], command[10], command[17]);
            }
        } else if (command.length == 18 && command[2] == 0x55) {
            if (keyMatches(command, 3)) {
                apply(ids.get(command[9]), command, 10, (byte) 0, command[14], command[15], command[17]);
            }
        } else if (java.util.List.of(0x5215, 0x5217, 0x5218, 0x5219, 0x5220, 0x5251, 0x5322).contains(kind)) {
            if (keyMatches(command, 4)) {
                applySetting(kind, command);
                commitReply = new byte[] {(byte) 0x86, 0x27};
            }
        }
    }

    /** Applies a write that carries the lock key at 4..9: its values start at byte 10. */
    private void applySetting(int kind, byte[] command) {
        switch (kind) {
            case 0x5215:
                lockKey = java.util.Arrays.copyOfRange(command, 10, 16);
                locked = !java.util.Arrays.equals(lockKey, new byte[6]);
                break;
            case 0x5217:
                byte[] name = java.util.Arrays.copyOf(pendingName, 20);
                System.arraycopy(command, 10, name, 16, 4);
                deviceName = new String(name, java.nio.charset.StandardCharsets.ISO_8859_1).replace("\0", "");
                break;
            case 0x5219:
                ledState = command[10];
                break;
            case 0x5251:
                temperatureUpdateSecond = (command[10] & 0xFF) << 8 | command[11] & 0xFF;
                break;
            case 0x5220:
                lightThreshold = command[10];
                lightState = command[11];
                darkIntervalMillisecond = (command[12] & 0xFF) * 50;
                lightUpdateSecond = (command[13] & 0xFF) << 8 | command[14] & 0xFF;
                break;
            case 0x5322:
                if (command[10] != 0) {
                    intervalMillisecond = (command[10] & 0xFF) * 10;
                }
                if (command[12] != (byte) 0xFF) {
                    usedCells = (command[11] >> 4) & 0xF;
                    cells[0] = command[11] & 0xF;
                    for (int i = 0; i < 8; i++) {
                        cells[1 + i] = (command[12 + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0xF;
                    }
                }
                break;
            default:
                break; // set time: the stand-in keeps no clock
        }
    }

    /** The lock key at the command's offset must be the beacon's; else the commit reads 86 29. */
    private boolean keyMatches(byte[] command, int offset) {
        boolean matches = java.util.Arrays.equals(lockKey, java.util.Arrays.copyOfRange(command, offset, offset + 6));
        if (!matches) {
            commitReply = new byte[] {(byte) 0x86, 0x29};
        }
        return matches;
    }

    private void apply(StandInBeacon target, byte[] command, int at, byte interval, byte tx, byte measured, int flags) {
        if ((flags & 2) == 0) {
            target.major = ((command[at] & 0xFF) << 8) | (command[at + 1] & 0xFF);
        }
        if ((flags & 1) == 0) {
            target.minor = ((command[at + 2] & 0xFF) << 8) | (command[at + 3] & 0xFF);
        }
        if (interval != 0) {
            target.intervalMillisecond = (interval & 0xFF) * 10;
        }
        if (tx != 127) {
            target.txPower = tx;
        }
        if (measured != 127) {
            target.measuredPower = measured;
        }
        if ((flags & 4) == 0 && pendingUuid != null) {
            java.nio.ByteBuffer uuidBytes = java.nio.ByteBuffer.wrap(pendingUuid);
            target.uuid = new UUID(uuidBytes.getLong(), uuidBytes.getLong()).toString().toUpperCase();
        }
        commitReply = new byte[] {(byte) 0x86, 0x27};
    }

    /** A characteristic whose value is the beacon's answer, and whose writes reach the beacon. */
    private final class Characteristic extends BluetoothGattCharacteristic {
        private final String id;

        Characteristic(String id) {
            this(id, UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb"));
        }

        Characteristic(String id, UUID uuid) {
            super(uuid, PROPERTY_READ | PROPERTY_WRITE | PROPERTY_NOTIFY, PERMISSION_READ | PERMISSION_WRITE);
            this.id = id;
        }

        @Override
        public byte[] getValue() {
            return read(id);
        }

        @Override
        public boolean setValue(byte[] value) {
            if (id.startsWith("fff")) {
                write(value);
            } else {
                writeOad(id, value);
            }
            return true;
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
