/*
 * Runs one configuration session with a single BLE beacon. A start method binds the Bluetooth LE
 * service, waits for the link and authorization, then reads a fixed series of characteristics on
 * service fff0 and parses each reply into a copy of the beacon. An apply method turns a config
 * object into commands masked with xorBytes, writes them to characteristic fff1, and ends with a
 * read of fff1 that yields a result code. Each read and write blocks the caller on responseLock or
 * writeLock for up to 15 s; the flags and reply buffer that decide the outcome are package-visible
 * fields shared with other threads. Calls go start, then the apply method of the same mode, then
 * disconnect; a result of 0 lets the next step run, and any other value is returned at once.
 */
package com.privilin.sdk.config;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.sdk.utils.DataConvertUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Manages one BLE connection session to a single beacon.
 * Orchestrates connect → read → write → disconnect.
 */
public final class BeaconConfigSession {

    // default lock key (placeholder)
    private static final byte[] defaultKeyBytes = {0, 0, 0, 0, 0, 0};
    /**
     * Upper bound in milliseconds for every wait on writeLock or responseLock. A wait that runs
     * out does not throw, so a timeout only shows as a flag still unset afterwards, for example
     * connected still false after connectDevice, which gives 10000.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Used both to register the receiver and bind the service and later to undo both, so
     * disconnect must run on the same session that connected.
     */
    private Context context;
    /**
     * Set by both start methods. disconnect tears down only while this is true and then clears it,
     * so a second disconnect call does nothing beyond clearing the beacon fields.
     */
    boolean connecting = false;
    /**
     * Created anew by each connectDevice call and handed to bindService; disconnect uses it to
     * unbind.
     */
    BluetoothServiceConnection serviceConnection = null;
    /**
     * The helpers that read and write go through this reference to reach the GATT connection; it
     * is package-visible, so code in the same package can set it.
     */
    BluetoothLeService bluetoothService = null;
    /**
     * Records what bindService returned, so disconnect unbinds only a binding that was made.
     */
    private boolean serviceBound = false;
    /**
     * Set after registerReceiver in connectDevice, so disconnect unregisters only a receiver that
     * was registered.
     */
    private boolean receiverRegistered = false;

    Handler handler;
    /**
     * Registered in connectDevice and unregistered in disconnect. It is given this session so it
     * can reach the package-visible fields.
     */
    private final BroadcastReceiver stateReceiver = new CommunicateReceiver(this);

    /**
     * writeCharacteristic waits on this monitor. disconnect notifies it so that a blocked write
     * returns at once.
     */
    Object writeLock = new Object();
    /**
     * connectDevice, readAndVerify, checkResultCode and the first fff1 read in the start methods
     * wait on this monitor. disconnect notifies it as well.
     */
    Object responseLock = new Object();
    /**
     * connectDevice clears it before binding and tests it after the wait. onConnectionStateChanged
     * sets it.
     */
    boolean connected = false;
    /**
     * connectDevice tests this only when connected is true; if the link is up but this is still
     * false after the wait, the result is 10002.
     */
    boolean authorized = false;
    /**
     * Before a read this holds the request code from uuidToResultCode (101 for fff1, 103 for
     * fff3). After the wait, callers compare it with the reply code they expect: 31 for the first
     * fff1 read, 201–212 in readAndVerify, 32–35 in checkResultCode.
     */
    int lastResultCode = -1;
    /**
     * writeCharacteristic clears it before each send and returns 20008 if it is still false once
     * the wait ends.
     */
    boolean writeAcknowledged = false;
    /**
     * Passed to xorBytes for every outgoing command. Both start methods reset it to 0.
     */
    byte keyIndex = 0;
    /**
     * readAndVerify hands this buffer and responseOffset to the reply parsers, but only after a
     * reply code matching the read has arrived.
     */
    byte[] responseBuffer = new byte[20];
    int responseOffset = 0;

    /**
     * The copy filled from the parsed replies and returned by getBeacon. Single mode reads into
     * it, and applyConfig uses its lock state and version numbers.
     */
    private PriviLin beacon;
    /**
     * The multi-ID counterpart of beacon, used in the same way by startMultiConfig and
     * applyMultiConfig.
     */
    private PriviLinMultiIDs multiBeacon;
    /**
     * Set by the start methods. It selects the parser in readAndVerify and decides which apply
     * method accepts the call (40004 or 40005 otherwise).
     */
    private boolean multiMode = false;

    /**
     * Only stores its arguments. No binding or registration happens until a start method runs.
     */
    public BeaconConfigSession(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Disconnect the BLE link. */
    public final void disconnect() {
        // The beacon fields are cleared unconditionally, so both getters return null after any
        // disconnect call, even when no teardown follows.
        beacon = null;
        multiBeacon = null;
        if (connecting) {
            connecting = false;
            // Waking both monitors ends any pending 15 s wait early. The blocked caller then reads
            // its flags, so, for example, an interrupted write with writeAcknowledged still false
            // reports 20008.
            synchronized (writeLock) { writeLock.notifyAll(); }
            synchronized (responseLock) { responseLock.notifyAll(); }
            if (receiverRegistered) {
                context.unregisterReceiver(stateReceiver);
                receiverRegistered = false;
            }
            // The GATT link is closed before the service connection is dropped and the binding
            // released.
            if (bluetoothService != null) bluetoothService.disconnect();
            // Any kind of Context will do here. A start refused before connecting leaves no
            // service connection.
            if (serviceConnection != null) serviceConnection.onServiceDisconnected(new ComponentName(context, BluetoothLeService.class));
            // unbindService runs only when the earlier bindService call returned true.
            if (serviceBound) context.unbindService(serviceConnection);
        }
    }

    /**
     * Connects and reads current config for a single-ID beacon.
     * Blocks until the beacon info is loaded or an error occurs.
     */
    public final int startSingleConfig(PriviLin target) {
        int result = 0;
        // connectDevice replaces beacon with a new PriviLin for the address. The fields filled in
        // later come from the parsed replies.
        beacon = (PriviLin) target.clone();
        // Clearing every session flag keeps values left from an earlier session from satisfying
        // the checks below.
        multiMode = false;
        connecting = true;
        connected = false;
        authorized = false;
        lastResultCode = -1;
        writeAcknowledged = false;
        keyIndex = 0;

        try {
            // connectDevice gives 10000 when no link came up within 15 s and 10002 when the link
            // came up but was not authorized.
            result = connectDevice(target.getDeviceAddress());
            if (result != 0) return result;

            // The reply to this read must replace 101 with 31; a value left unchanged, for example
            // after a timeout, makes the method return 20001.
            lastResultCode = 101; // config channel
            // The wait happens even when readCharacteristic already failed. The failure is only
            // returned afterwards, so it can cost up to 15 s. The read is sent with the monitor
            // held, so a reply that comes at once is not missed.
            synchronized (responseLock) {
                result = readCharacteristic(
                        UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                        UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
                try { responseLock.wait(TIMEOUT_MS); } catch (InterruptedException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); }
            }

            if (result != 0) return result;
            // 31 is the only accepted reply code to the first fff1 read. Any other value stops the
            // session here with 20001.
            if (lastResultCode != 31) return 20001;

            // fff2, fff3 and fff7 are read in this order. Each call parses its reply into beacon,
            // which supplies the version numbers used below.
            result = readAndVerify(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
            if (result != 0) return result;

            result = readAndVerify(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"));
            if (result != 0) return result;

            result = readAndVerify(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb"));
            if (result != 0) return result;

            // Extra characteristics depending on hardware and firmware version
            int hwVer = beacon.getHardwareVersion();
            // hwVer, fwMajor and fwMinor come from the parsed replies, so they reflect the device
            // and not the target object passed in.
            int fwMajor = beacon.getFirmwareVersionMajor();
            int fwMinor = beacon.getFirmwareVersionMinor();
            // Extra reads chosen by hardware and firmware. For example, hardware 3 with firmware
            // 1.0 adds fff9, fffa and fffc in that order; hardware 5 with 1.1 adds only fffc; any
            // other combination adds nothing. The cases match the capability list in applyConfig.
            List<String> sensorChars = new ArrayList<>();

            switch (hwVer) {
                case 1:
                    if (fwMajor == 1 && fwMinor == 0) {
                        sensorChars.add("0000fff9-0000-1000-8000-00805f9b34fb");
                    }
                    break;
                case 3:
                    if (fwMajor == 1 && fwMinor == 0) {
                        sensorChars.add("0000fff9-0000-1000-8000-00805f9b34fb");
                        sensorChars.add("0000fffa-0000-1000-8000-00805f9b34fb");
                        sensorChars.add("0000fffc-0000-1000-8000-00805f9b34fb");
                    }
                    break;
                case 5:
                    if (fwMajor == 1 && fwMinor == 1) {
                        sensorChars.add("0000fffc-0000-1000-8000-00805f9b34fb");
                    }
                    break;
                case 6:
                    if (fwMajor == 1 && fwMinor == 0) {
                        sensorChars.add("0000fffc-0000-1000-8000-00805f9b34fb");
                    }
                    break;
            }

            // The extra reads run in list order, and the first non-zero code ends the method.
            for (String uuid : sensorChars) {
                result = readAndVerify(
                        UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                        UUID.fromString(uuid));
                if (result != 0) return result;
            }

            // Reached only when every read returned 0.
            beacon.setEvvilorBeacon(1);
        } catch (Exception e) {
            // An exception keeps the last stored non-zero code; otherwise it is reported as 30002.
            return result != 0 ? result : 30002;
        }
        return result;
    }

    /**
     * Connects and reads current config for a multi-ID beacon.
     */
    public final int startMultiConfig(PriviLinMultiIDs target) {
        int result = 0;
        // connectDevice later replaces multiBeacon with a new object for the same address; the
        // replies parsed afterwards fill that new object.
        multiBeacon = (PriviLinMultiIDs) target.clone();
        // The same reset as in single mode, plus multiMode set to true so that only
        // applyMultiConfig is accepted afterwards.
        multiMode = true;
        connecting = true;
        connected = false;
        authorized = false;
        lastResultCode = -1;
        writeAcknowledged = false;
        keyIndex = 0;

        // A null or empty address returns 10004 before any receiver is registered or service
        // bound, although connecting is already true.
        if (target.getDeviceAddress() == null) return 10004;
        if (target.getDeviceAddress().equals("")) return 10004;

        try {
            result = connectDevice(target.getDeviceAddress());
            if (result != 0) return result;

            // The same first fff1 handshake as in single mode: the reply must set lastResultCode
            // to 31, or the method returns 20001.
            lastResultCode = 101;
            synchronized (responseLock) {
                result = readCharacteristic(
                        UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                        UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
                try { responseLock.wait(TIMEOUT_MS); } catch (InterruptedException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); }
            }

            if (result != 0) return result;
            if (lastResultCode != 31) return 20001;

            result = readAndVerify(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
            if (result != 0) return result;

            // cells[k] becomes true when any of the first nine cell entries maps to k+1 through
            // getInt. For example, entries mapping to 1, 1, 3 and then 0s set cells[0] and
            // cells[2]. The entries come from the fff2 reply just parsed.
            boolean[] cells = new boolean[3];
            for (int i = 0; i < 9; i++) {
                if (PriviLinBroadcastID.getInt(multiBeacon.getCellsSituation().getUsedCellsSituation()[i]) == 1) cells[0] = true;
                if (PriviLinBroadcastID.getInt(multiBeacon.getCellsSituation().getUsedCellsSituation()[i]) == 2) cells[1] = true;
                if (PriviLinBroadcastID.getInt(multiBeacon.getCellsSituation().getUsedCellsSituation()[i]) == 3) cells[2] = true;
            }

            // fff3, fff4, fff5 and fff7 are read in turn, and each stops the method on a non-zero
            // code.
            result = readAndVerify(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"));
            if (result != 0) return result;

            result = readAndVerify(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"));
            if (result != 0) return result;

            result = readAndVerify(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb"));
            if (result != 0) return result;

            result = readAndVerify(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb"));
            if (result != 0) return result;

            // Extra characteristics depending on hardware and firmware version
            int hwVer = multiBeacon.getHardwareVersion();
            int fwMajor = multiBeacon.getFirmwareVersionMajor();
            int fwMinor = multiBeacon.getFirmwareVersionMinor();
            // The list starts with fff7, so the loop below reads fff7 again; hardware 5 with
            // firmware 1.1 also appends fffc.
            List<String> sensorChars = new ArrayList<>();
            sensorChars.add("0000fff7-0000-1000-8000-00805f9b34fb");

            switch (hwVer) {
                case 5:
                    if (fwMajor == 1 && fwMinor == 1) {
                        sensorChars.add("0000fffc-0000-1000-8000-00805f9b34fb");
                    }
                    break;
            }

            for (String uuid : sensorChars) {
                result = readAndVerify(
                        UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                        UUID.fromString(uuid));
                if (result != 0) return result;
            }

            // Reached only after every read returned 0.
            multiBeacon.setEvvilorBeacon(1);
        } catch (Exception e) {
            return result != 0 ? result : 30002;
        }
        return result;
    }

    /** Applies a single-ID config write. */
    public final int applyConfig(PriviLinConfig newConfig) {
        boolean written = false;
        // A null config returns 40006, and a session started with startMultiConfig returns 40004
        // before anything is written.
        if (newConfig == null) return 40006;
        if (multiMode) return 40004;

        String defaultKey = "";

        // A beacon read as locked needs a non-empty key in the config; otherwise the method
        // returns 20007 before any write.
        if (beacon.isLocked() == 1) {
            if (newConfig.getLockedKey() == null) return 20007;
            if (newConfig.getLockedKey().equals("")) return 20007;
        }
        try {
            // ISO-8859-1 maps each byte of defaultKeyBytes to one char with the same code, so the
            // key string has one char per byte.
            defaultKey = new String(defaultKeyBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // currentKey is the key sent with every command after the lock step. It follows the lock
        // state read at start, not any lock change made further down.
        String currentKey = defaultKey;
        if (beacon.isLocked() == 1) currentKey = newConfig.getLockedKey();

        // Lock settings
        if (newConfig.isLocked() != -1) {
            if (beacon.isLocked() == 1 && newConfig.isLocked() == 1) {
                int rc = writeLockKey(newConfig.getLockedKey(), newConfig.getLockedKey());
                written = true;
                if (rc != 0) return rc;
            }
            if (beacon.isLocked() != 1 && newConfig.isLocked() == 1) {
                int rc = writeLockKey(defaultKey, newConfig.getLockedKey());
                written = true;
                if (rc != 0) return rc;
            }
            if (beacon.isLocked() == 1 && newConfig.isLocked() == 0) {
                int rc = writeLockKey(newConfig.getLockedKey(), defaultKey);
                written = true;
                if (rc != 0) return rc;
            }
        }

        // Device name
        if (!newConfig.getDeviceName().equals("Unknown")) {
            int rc = writeDeviceName(newConfig.getDeviceName(), currentKey);
            written = true;
            if (rc != 0) return rc;
        }

        // iBeacon settings
        if (newConfig.getProximityUUID().equals("FALSE_PROXIMITY_UUID") &&
                newConfig.getMajor() == -1 && newConfig.getMinor() == -1 &&
                PriviLinPower.getPower(newConfig.getTxpower()) == 127 &&
                newConfig.getMeasuredPower() == 100 &&
                newConfig.getIntervalMillisecond() == -1 && newConfig.isEncrypted() == -1) {
            // nothing
        } else {
            // The block runs when any field differs from its "unchanged" value
            // (FALSE_PROXIMITY_UUID, -1, power 127, measured power 100). The 20-byte command is
            // four fixed header bytes followed by the 16 UUID bytes at offsets 4–19; those bytes
            // stay zero when the UUID is unchanged.
            byte[] iBeaconCmd = new byte[20];
            iBeaconCmd[0] = (byte) 0x86;
            iBeaconCmd[1] = (byte) 0x43;
            iBeaconCmd[2] = (byte) 0x52;
            iBeaconCmd[3] = (byte) 0x13;
            if (!newConfig.getProximityUUID().equals("FALSE_PROXIMITY_UUID")) {
                System.arraycopy(DataConvertUtils.proximityUuidToBytes(newConfig.getProximityUUID()), 0, iBeaconCmd, 4, 16);
            }
            // The second command is built before the writes and sent only if the first write
            // returned 0. Both are masked with the same keyIndex.
            byte[] extCmd = BeaconCommandCodec.buildBroadcastConfigCommand(newConfig, currentKey);
            int rc = writeCharacteristic(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                    BeaconCommandCodec.xorBytes(iBeaconCmd, keyIndex));
            if (rc == 0) {
                rc = writeCharacteristic(
                        UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                        UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                        BeaconCommandCodec.xorBytes(extCmd, keyIndex));
            }
            // written is set even when a write failed, but the failure code is returned first, so
            // the commit check does not run.
            written = true;
            if (rc != 0) return rc;
        }

        // Check hardware capabilities for indicator/temp/light
        int hwVer = beacon.getHardwareVersion();
        int fwMajor = beacon.getFirmwareVersionMajor();
        int fwMinor = beacon.getFirmwareVersionMinor();
        // Capability 1 gates the LED, 2 the temperature and 3 the light sensor. For example,
        // hardware 5 with firmware 1.1 yields [2]: a temperature change is written, while an LED
        // request returns 50001 without any BLE traffic.
        List<Integer> caps = new ArrayList<>();

        switch (hwVer) {
            case 1:
                if (fwMajor == 1 && fwMinor == 0) caps.add(1);
                break;
            case 3:
                if (fwMajor == 1 && fwMinor == 0) { caps.add(1); caps.add(2); caps.add(3); }
                break;
            case 5:
                if (fwMajor == 1 && fwMinor == 1) caps.add(2);
                break;
            case 6:
                if (fwMajor == 1 && fwMinor == 0) caps.add(2);
                break;
        }

        // LED
        if (newConfig.getLedState() != -1) {
            // An unsupported LED request returns 50001; writeLedState also rejects states outside
            // 0–2 with 50002.
            int rc = caps.contains(1) ? writeLedState(newConfig.getLedState(), currentKey)
                    : 50001;
            written = true;
            if (rc != 0) return rc;
        }

        // Temperature
        if (newConfig.getTemperatureUpdateSecond() != -1) {
            // An unsupported temperature request returns 60001 without writing.
            int rc = caps.contains(2) ? writeTemperatureUpdate(newConfig.getTemperatureUpdateSecond(), currentKey)
                    : 60001;
            written = true;
            if (rc != 0) return rc;
        }

        // Light sensor
        if (newConfig.getLightState() != -1 || LightSensorThreshold.getThreshold(newConfig.getLightThreshold()) != 255 ||
                newConfig.getLightUpdateSecond() != -1 || newConfig.getDarkIntervalMillisencond() != -1) {
            // The section runs when any light field differs from its unset value (-1, threshold
            // 255). State 0 is sent as given; state 1 needs a threshold, an update time and a dark
            // interval all set. For example, state 1 with the update time still -1 gives 70003.
            // That check comes before the capability check, which gives 70001.
            int rc = (newConfig.getLightState() == 0 || (newConfig.getLightState() == 1 &&
                    LightSensorThreshold.getThreshold(newConfig.getLightThreshold()) != 255 &&
                    newConfig.getLightUpdateSecond() != -1 &&
                    newConfig.getDarkIntervalMillisencond() != -1))
                    ? (caps.contains(3) ? writeLightConfig(currentKey, newConfig.getLightState(),
                            LightSensorThreshold.getThreshold(newConfig.getLightThreshold()),
                            newConfig.getLightUpdateSecond(), newConfig.getDarkIntervalMillisencond())
                            : 70001)
                    : 70003;
            // written is set before the code check, as in the sections above.
            written = true;
            if (rc != 0) return rc;
        }

        // With nothing to write, the method returns 0 without any BLE traffic; otherwise the fff1
        // read decides the result.
        int result = 0;
        // Commit check once anything was written
        if (written) result = checkResultCode();
        return result;
    }

    /** Applies a multi-ID config write. */
    public final int applyMultiConfig(PriviLinConfigMultiIDs newConfig) {
        int result = 0;
        boolean written = false;
        // A null config returns 40006, and a session started in single mode returns 40005.
        if (newConfig == null) return 40006;
        if (!multiMode) return 40005;

        String defaultKey = "";

        // The same key requirement as applyConfig: a locked beacon with a null or empty key gives
        // 20007.
        if (multiBeacon.isLocked() == 1) {
            if (newConfig.getLockedKey() == null) return 20007;
            if (newConfig.getLockedKey().equals("")) return 20007;
        }

        // A reset request bypasses every other field in the config. Only the reset command and, on
        // most hardware, a commit check run.
        if (newConfig.isReset()) {
            String oldKey = "";
            String newKey = "";
            try {
                // oldKey comes from defaultKeyBytes and newKey is the supplied key. They are
                // passed to buildResetCommand in the order new, old.
                oldKey = new String(defaultKeyBytes, "ISO-8859-1");
                newKey = newConfig.getLockedKey();
            } catch (Exception e) {
                // ignore
            }
            // The reset command is masked like every other command. Its result decides whether the
            // commit check follows.
            int rc = writeCharacteristic(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                    BeaconCommandCodec.xorBytes(BeaconCommandCodec.buildResetCommand(newKey, oldKey), keyIndex));
            // Hardware 0 with firmware 2.0 skips the commit check
            if ((multiBeacon.getHardwareVersion() == 0 && multiBeacon.getFirmwareVersionMajor() == 2 &&
                    multiBeacon.getFirmwareVersionMinor() == 0) || rc != 0) return rc;
            // On hardware other than 0 with firmware 2.0, a reset write that returned 0 is
            // confirmed through the fff1 result read.
            return checkResultCode();
        }

        try {
            // The same default key and current key choice as in applyConfig, based on the lock
            // state read at start.
            defaultKey = new String(defaultKeyBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String currentKey = defaultKey;
        if (multiBeacon.isLocked() == 1) currentKey = newConfig.getLockedKey();

        // Lock
        if (newConfig.isLocked() != -1) {
            // The same three lock transitions as in applyConfig; result keeps the last write's
            // code.
            if (multiBeacon.isLocked() == 1 && newConfig.isLocked() == 1) {
                result = writeLockKey(newConfig.getLockedKey(), newConfig.getLockedKey());
                written = true;
                if (result != 0) return result;
            }
            if (multiBeacon.isLocked() != 1 && newConfig.isLocked() == 1) {
                result = writeLockKey(defaultKey, newConfig.getLockedKey());
                written = true;
                if (result != 0) return result;
            }
            if (multiBeacon.isLocked() == 1 && newConfig.isLocked() == 0) {
                result = writeLockKey(newConfig.getLockedKey(), defaultKey);
                written = true;
                if (result != 0) return result;
            }
        }

        // Name
        if (!newConfig.getDeviceName().equals("Unknown")) {
            // "Unknown" again means "no change"; the name and its tail go out as two commands.
            result = writeDeviceName(newConfig.getDeviceName(), currentKey);
            written = true;
            if (result != 0) return result;
        }

        // Cells + switch interval
        if (newConfig.getCellsSituation() != null || newConfig.getIntervalMillisecond() != -1) {
            // A single command carries both the cell layout and the switch interval, so setting
            // either sends both as built by buildMultiIdsConfigCommand.
            result = writeCharacteristic(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                    BeaconCommandCodec.xorBytes(BeaconCommandCodec.buildMultiIdsConfigCommand(newConfig, currentKey), keyIndex));
            written = true;
            if (result != 0) return result;
        }

        // 3 iBeacons
        PriviLinConfig[] configs = newConfig.getConfigBeacons();
        // Each of the three slots is written only when one of its fields differs from its
        // unchanged value. configs must hold at least three non-null entries. The fourth header
        // byte is the slot index, so slot 2 sends 0x02 there.
        for (int b = 0; b < 3; b++) {
            if (!configs[b].getProximityUUID().equals("FALSE_PROXIMITY_UUID") ||
                    configs[b].getMajor() != -1 || configs[b].getMinor() != -1 ||
                    PriviLinPower.getPower(configs[b].getTxpower()) != 127 ||
                    configs[b].getMeasuredPower() != 100 || configs[b].isEncrypted() != -1) {

                byte[] iBeaconCmd = new byte[20];
                iBeaconCmd[0] = (byte) 0x86;
                iBeaconCmd[1] = (byte) 0x43;
                iBeaconCmd[2] = (byte) 0x54;
                iBeaconCmd[3] = (byte) b;
                if (!configs[b].getProximityUUID().equals("FALSE_PROXIMITY_UUID")) {
                    System.arraycopy(DataConvertUtils.proximityUuidToBytes(configs[b].getProximityUUID()), 0, iBeaconCmd, 4, 16);
                }
                // The slot index is passed to the builder as well, so the second command targets
                // the same slot as the header.
                byte[] extCmd = BeaconCommandCodec.buildFullConfigCommand(configs[b], b, currentKey);
                int rc = writeCharacteristic(
                        UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                        UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                        BeaconCommandCodec.xorBytes(iBeaconCmd, keyIndex));
                if (rc == 0) {
                    rc = writeCharacteristic(
                            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                            BeaconCommandCodec.xorBytes(extCmd, keyIndex));
                }
                // The slot's code is kept in result, and the loop ends at the first failing slot.
                result = rc;
                written = true;
                if (result != 0) return result;
            }
        }

        // Set time
        if (newConfig.isSetTime()) {
            // Sent when isSetTime is true; the command is built with currentKey.
            result = writeCharacteristic(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                    BeaconCommandCodec.xorBytes(BeaconCommandCodec.buildSetTimeCommand(currentKey), keyIndex));
            written = true;
            if (result != 0) return result;
        }

        // Check capabilities
        int hwVer = multiBeacon.getHardwareVersion();
        int fwMajor = multiBeacon.getFirmwareVersionMajor();
        int fwMinor = multiBeacon.getFirmwareVersionMinor();
        // In multi mode, only capability 2 can be present: hardware 5 with firmware 1.1 and
        // hardware 6 with 1.0 add it.
        List<Integer> caps = new ArrayList<>();

        switch (hwVer) {
            case 5:
                if (fwMajor == 1 && fwMinor == 1) caps.add(2);
                break;
            case 6:
                if (fwMajor == 1 && fwMinor == 0) caps.add(2);
                break;
        }

        // LED
        if (newConfig.getLedState() != -1) {
            // An LED request returns 50001 unless capability 1 is in caps.
            result = caps.contains(1) ? writeLedState(newConfig.getLedState(), currentKey)
                    : 50001;
            written = true;
            if (result != 0) return result;
        }

        // Temperature
        if (newConfig.getTemperatureUpdateSecond() != -1) {
            // An unsupported temperature request returns 60001 without writing.
            result = caps.contains(2) ? writeTemperatureUpdate(newConfig.getTemperatureUpdateSecond(), currentKey)
                    : 60001;
            written = true;
            if (result != 0) return result;
        }

        // Light
        if (newConfig.getLightState() != -1 || LightSensorThreshold.getThreshold(newConfig.getLightThreshold()) != 255 ||
                newConfig.getLightUpdateSecond() != -1 || newConfig.getDarkIntervalMillisencond() != -1) {
            // The same light rules as in applyConfig; here the write is gated on capability 2
            // being in caps.
            result = (newConfig.getLightState() == 0 || (newConfig.getLightState() == 1 &&
                    LightSensorThreshold.getThreshold(newConfig.getLightThreshold()) != 255 &&
                    newConfig.getLightUpdateSecond() != -1 &&
                    newConfig.getDarkIntervalMillisencond() != -1))
                    ? (caps.contains(2) ? writeLightConfig(currentKey, newConfig.getLightState(),
                            LightSensorThreshold.getThreshold(newConfig.getLightThreshold()),
                            newConfig.getLightUpdateSecond(), newConfig.getDarkIntervalMillisencond())
                            : 70001)
                    : 70003;
            written = true;
            if (result != 0) return result;
        }

        // The commit read runs only when something was written and every step returned 0.
        if (result == 0 && written) result = checkResultCode();
        return result;
    }

    /**
     * Both getters return the session's parsed copies, and both return null after disconnect.
     */
    public final PriviLin getBeacon() { return beacon; }
    public final PriviLinMultiIDs getMultiBeacon() { return multiBeacon; }

    // ── internal BLE operations ──

    /** Sends a BLE read to the given service + characteristic. */
    private int readCharacteristic(UUID serviceUUID, UUID charUUID) {
        // Returns 40001 when the service is absent, 40002 when the characteristic is absent and
        // 30008 when the read request is refused. The reply itself arrives later, which is why
        // every caller waits on responseLock.
        int result = 0;
        if (bluetoothService != null) {
            // An exception here propagates; the start methods turn it into 30002 in their catch
            // blocks.
            BluetoothGattService svc = bluetoothService.getGatt().getService(serviceUUID);
            if (svc != null) {
                BluetoothGattCharacteristic ch = svc.getCharacteristic(charUUID);
                if (ch != null) {
                    if (!bluetoothService.readCharacteristic(ch)) result = 30008;
                } else {
                    result = 40002;
                }
            } else {
                result = 40001;
            }
        }
        return result;
    }

    /** Establishes the BLE connection to the target address. */
    private int connectDevice(String address) {
        // On success the binding and receiver stay in place until disconnect.
        int result = 0;
        // Cleared first, so only a state reported during the wait below can count.
        connected = false;
        // Both beacon objects are replaced whatever the mode, so the clone made by the start
        // method is discarded here.
        beacon = new PriviLin(address);
        multiBeacon = new PriviLinMultiIDs(address);
        // The new service connection receives the current bluetoothService reference and the
        // address.
        serviceConnection = new BluetoothServiceConnection(bluetoothService, address);

        // The receiver is registered before binding, so broadcasts sent while the link comes up
        // are received.
        context.registerReceiver(stateReceiver, BluetoothLeService.makeIntentFilter());
        receiverRegistered = true;

        Intent svcIntent = new Intent(context, BluetoothLeService.class);
        // Binding inside the monitor means a notify issued as soon as binding completes cannot
        // arrive before the wait begins.
        synchronized (responseLock) {
            try {
                // The bindService result is kept in serviceBound so disconnect knows whether to
                // unbind.
                serviceBound = context.bindService(svcIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                responseLock.wait(TIMEOUT_MS);
            } catch (InterruptedException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); }
        }

        // "Not connected" is checked first. A link that came up without authorization gives 10002.
        if (!connected) result = 10000;
        else if (!authorized) result = 10002;
        return result;
    }

    /** Reads a characteristic, waits for the reply and parses it. */
    private int readAndVerify(UUID serviceUUID, UUID charUUID) {
        // The request code is derived from the characteristic; the expected reply is 100 higher.
        // For example, fff3 gives request 103 and expected reply 203.
        lastResultCode = uuidToResultCode(charUUID.toString());
        // Reply code expected for this characteristic
        String uuidStr = charUUID.toString();
        // A characteristic not listed keeps -1 as the expected code.
        int expectedCode = -1;
        if (uuidStr.equals("0000fff1-0000-1000-8000-00805f9b34fb")) expectedCode = 201;
        else if (uuidStr.equals("0000fff2-0000-1000-8000-00805f9b34fb")) expectedCode = 202;
        else if (uuidStr.equals("0000fff3-0000-1000-8000-00805f9b34fb")) expectedCode = 203;
        else if (uuidStr.equals("0000fff4-0000-1000-8000-00805f9b34fb")) expectedCode = 204;
        else if (uuidStr.equals("0000fff5-0000-1000-8000-00805f9b34fb")) expectedCode = 205;
        else if (uuidStr.equals("0000fff6-0000-1000-8000-00805f9b34fb")) expectedCode = 206;
        else if (uuidStr.equals("0000fff7-0000-1000-8000-00805f9b34fb")) expectedCode = 207;
        else if (uuidStr.equals("0000fff9-0000-1000-8000-00805f9b34fb")) expectedCode = 209;
        else if (uuidStr.equals("0000fffa-0000-1000-8000-00805f9b34fb")) expectedCode = 210;
        else if (uuidStr.equals("0000fffc-0000-1000-8000-00805f9b34fb")) expectedCode = 212;

        int rc;
        // As elsewhere, the read is issued with the monitor held, so a reply that arrives at once
        // is not missed.
        synchronized (responseLock) {
            rc = readCharacteristic(serviceUUID, charUUID);
            try { responseLock.wait(TIMEOUT_MS); } catch (InterruptedException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); }
        }

        // Parsing happens only when the read was sent and the matching reply code arrived; the
        // parser's code then becomes the result.
        if (rc == 0 && lastResultCode == expectedCode) {
            if (multiMode) {
                rc = BeaconCommandCodec.parseMultiIdsReply(responseBuffer, responseOffset, expectedCode, multiBeacon);
            } else {
                rc = BeaconCommandCodec.parseBeaconReply(responseBuffer, responseOffset, expectedCode, beacon);
            }
        }
        return rc;
    }

    /** Writes a command to a characteristic and waits for ACK. */
    private int writeCharacteristic(UUID serviceUUID, UUID charUUID, byte[] data) {
        int result = 0;
        // Cleared before sending, so an acknowledgement from an earlier write cannot satisfy this
        // one.
        writeAcknowledged = false;
        // The wait runs even after a local failure. A write that succeeded locally but got no ack
        // within 15 s is reported as 20008. The write is sent with the monitor held, so an ack that
        // comes at once is not missed.
        synchronized (writeLock) {
            if (bluetoothService != null) {
                BluetoothGattService svc = bluetoothService.getGatt().getService(serviceUUID);
                if (svc != null) {
                    BluetoothGattCharacteristic ch = svc.getCharacteristic(charUUID);
                    if (ch != null) {
                        // Notifications are enabled on the characteristic before each write.
                        bluetoothService.setCharacteristicNotify(ch, true);
                        ch.setValue(data);
                        // A write the stack refuses gives 20008 at once; the method still waits
                        // out the timeout.
                        if (!bluetoothService.writeCharacteristic(ch)) result = 20008;
                    } else {
                        result = 40002;
                    }
                } else {
                    result = 40001;
                }
            }
            try { writeLock.wait(TIMEOUT_MS); } catch (InterruptedException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); }
        }
        // The acknowledgement check applies only when the local send succeeded, so 40001 and 40002
        // are returned as they are.
        if (result == 0 && !writeAcknowledged) result = 20008;
        return result;
    }

    /** Reads the config channel and interprets the result code. */
    private int checkResultCode() {
        UUID serviceUUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        UUID charUUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        // The request code 101 is stored before the read; the reply is expected to replace it with
        // a status.
        lastResultCode = uuidToResultCode(charUUID.toString());

        int rc;
        synchronized (responseLock) {
            rc = readCharacteristic(serviceUUID, charUUID);
            try { responseLock.wait(TIMEOUT_MS); } catch (InterruptedException e) { e.printStackTrace(); } catch (Exception e) { e.printStackTrace(); }
        }

        // Reply mapping: 32 gives 0, 33 gives 20006, 35 gives 20005, 34 gives 20007. Anything
        // else, including 101 left unchanged after a timeout, gives 40003.
        if (rc != 0) return rc;
        if (lastResultCode == 32) return 0;
        if (lastResultCode == 33) return 20006;
        if (lastResultCode == 35) return 20005;
        if (lastResultCode == 34) return 20007;
        return 40003;
    }

    /**
     * fffN maps to 100 plus the hex digit N, so fff1 gives 101, fffa gives 110 and fffc gives 112;
     * fff8, fffb and any other UUID give -1. UUID.toString yields lowercase, which these literals
     * match.
     */
    private static int uuidToResultCode(String uuid) {
        if (uuid.equals("0000fff1-0000-1000-8000-00805f9b34fb")) return 101;
        if (uuid.equals("0000fff2-0000-1000-8000-00805f9b34fb")) return 102;
        if (uuid.equals("0000fff3-0000-1000-8000-00805f9b34fb")) return 103;
        if (uuid.equals("0000fff4-0000-1000-8000-00805f9b34fb")) return 104;
        if (uuid.equals("0000fff5-0000-1000-8000-00805f9b34fb")) return 105;
        if (uuid.equals("0000fff6-0000-1000-8000-00805f9b34fb")) return 106;
        if (uuid.equals("0000fff7-0000-1000-8000-00805f9b34fb")) return 107;
        if (uuid.equals("0000fff9-0000-1000-8000-00805f9b34fb")) return 109;
        if (uuid.equals("0000fffa-0000-1000-8000-00805f9b34fb")) return 110;
        if (uuid.equals("0000fffc-0000-1000-8000-00805f9b34fb")) return 112;
        return -1;
    }

    private int writeLedState(int ledState, String key) {
        // Only states 0, 1 and 2 are accepted; anything else returns 50002 before a command is
        // built.
        if (ledState > 2 || ledState < 0) return 50002;
        byte[] cmd = BeaconCommandCodec.buildIndicatorCommand(ledState, key);
        return writeCharacteristic(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BeaconCommandCodec.xorBytes(cmd, keyIndex));
    }

    private int writeLockKey(String currentKey, String newKey) {
        // The key change is a single command carrying both the current key and the new key, in
        // that order.
        byte[] cmd = BeaconCommandCodec.buildLockKeyCommand(currentKey, newKey);
        return writeCharacteristic(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BeaconCommandCodec.xorBytes(cmd, keyIndex));
    }

    private int writeDeviceName(String name, String key) {
        // A null name returns 0 without writing. Otherwise the name command and its keyed tail are
        // sent in that order, and the tail only if the first write returned 0.
        if (name == null) return 0;
        UUID serviceUUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        UUID charUUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        byte[] raw = BeaconCommandCodec.buildDeviceNameCommand(name);
        byte[] ext = BeaconCommandCodec.buildDeviceNameTailCommand(name, key);
        int rc = writeCharacteristic(serviceUUID, charUUID, BeaconCommandCodec.xorBytes(raw, keyIndex));
        if (rc == 0) {
            rc = writeCharacteristic(serviceUUID, charUUID, BeaconCommandCodec.xorBytes(ext, keyIndex));
        }
        return rc;
    }

    private int writeTemperatureUpdate(int seconds, String key) {
        // One keyed command carries the update period in seconds.
        byte[] cmd = BeaconCommandCodec.buildTemperatureUpdateCommand(seconds, key);
        return writeCharacteristic(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BeaconCommandCodec.xorBytes(cmd, keyIndex));
    }

    private int writeLightConfig(String key, int lightState, int threshold, int updateSec, int darkInterval) {
        // The builder takes the threshold before the state, so the arguments are reordered here.
        byte[] cmd = BeaconCommandCodec.buildLightConfigCommand(key, threshold, lightState, updateSec, darkInterval);
        return writeCharacteristic(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BeaconCommandCodec.xorBytes(cmd, keyIndex));
    }

    /** Records the connection state and hands it on to a background task. */
    static void onConnectionStateChanged(BeaconConfigSession session, boolean isConnected) {
        // connected is set on the calling thread before the notifier thread starts, so it is
        // already current when the notifier runs.
        session.connected = isConnected;
        new Thread(new DisconnectNotifier(session, isConnected)).start();
    }

    static void postFlagEvent(BeaconConfigSession session, boolean flag) {
        // Each event gets a new thread. Events posted in quick succession therefore run in no
        // guaranteed order.
        new Thread(new FlagEventTask(session, flag)).start();
    }

    static void postTextEvent(BeaconConfigSession session, String text) {
        // Same pattern as postFlagEvent: one new thread per text event, with no ordering between
        // events.
        new Thread(new TextEventTask(session, text)).start();
    }
}
