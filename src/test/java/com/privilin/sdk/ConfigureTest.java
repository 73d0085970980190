/*
 * Drives BluetoothLeService through PriviLinCommunication against StandInBeacon objects that
 * accept connections, checking what the app sees through ConnectionStateCallback and
 * ConfigCallback. Both callbacks only append to events, a CopyOnWriteArrayList, so callbacks can
 * add while the test thread reads. Each step clears events, starts an operation, waits until an
 * event appears and then reads the first one. setUp gives every test a fresh host, service,
 * activity and beacon, and tearDown closes the host.
 */
package com.privilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;

import com.privilin.sdk.config.BluetoothLeService;
import com.privilin.sdk.config.LightSensorThreshold;
import com.privilin.sdk.config.PriviLinBroadcastID;
import com.privilin.sdk.config.PriviLinCellsSituation;
import com.privilin.sdk.config.PriviLinCommunication;
import com.privilin.sdk.config.PriviLinConfig;
import com.privilin.sdk.config.PriviLinConfigException;
import com.privilin.sdk.config.PriviLinConfigMultiIDs;
import com.privilin.sdk.config.PriviLinPower;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.stubs.StandInBeacon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J6–J10: connect to a single-ID or multi-ID beacon, configure it, and lose the link. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

    private Host host;
    private Activity activity;
    private BluetoothLeService service;
    private StandInBeacon beacon;
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private final ConnectionStateCallback connection = new ConnectionStateCallback() {
        public void onConnectedSuccess(PriviLin connected) {
            events.add(connected);
        }

        public void onConnectedSuccess(PriviLinMultiIDs connected) {
            events.add(connected);
        }

        public void onConnectedFailed(PriviLinConfigException e) {
            // Failures are recorded as text with the code, so tests compare them as strings such
            // as "connect failed 10004".
            events.add("connect failed " + e.getCode());
        }

        public void onDisconnected() {
            events.add("disconnected");
        }
    };

    private final ConfigCallback config = new ConfigCallback() {
        public void onConfigSuccess() {
            events.add("configured");
        }

        public void onConfigFailed(PriviLinConfigException e) {
            events.add("config failed " + e.getCode());
        }
    };

    @Before
    public void setUp() {
        host = new Host();
        service = host.serve(BluetoothLeService.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Major 1000 and minor 20 are what connectReadsTheBeaconsSettings expects to read and what
        // aLockedBeaconTakesOnlyItsKey checks stays unchanged.
        beacon = new StandInBeacon("C4:BE:84:00:02:01", 1000, 20);
        beacon.acceptConnections();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private PriviLinCommunication connect() {
        return connect(new PriviLinCommunication(activity), beacon);
    }

    /**
     * The assertion covers only whether the request is accepted; the outcome arrives later as the
     * first event.
     */
    private PriviLinCommunication connect(PriviLinCommunication communication, StandInBeacon target) {
        events.clear();
        assertTrue(communication.connect(new PriviLin(target.address), connection));
        Host.await("the connection", 10000, () -> !events.isEmpty());
        return communication;
    }

    /**
     * When the connect did not produce a PriviLin, the assertion message shows the first event,
     * such as a failure code.
     */
    private PriviLin connected() {
        assertTrue(String.valueOf(events.get(0)), events.get(0) instanceof PriviLin);
        return (PriviLin) events.get(0);
    }

    /**
     * Returns the first config event, either "configured" or "config failed" with the code, so
     * callers assert on it directly.
     */
    private Object configure(PriviLinCommunication communication, PriviLinConfig newConfig) {
        events.clear();
        assertTrue(communication.configPriviLin(newConfig, config));
        Host.await("the config result", 10000, () -> !events.isEmpty());
        return events.get(0);
    }

    @Test
    public void connectReadsTheBeaconsSettings() {
        PriviLinCommunication communication = connect();
        PriviLin read = connected();
        // Apart from uuid, major and minor, which come from the beacon object, the test expects
        // fixed numbers the beacon was not given, such as battery 90 and interval 500 ms.
        assertEquals(beacon.uuid, read.getProximityUUID());
        assertEquals(1000, read.getMajor());
        assertEquals(20, read.getMinor());
        assertEquals(3, read.getHardwareVersion());
        assertEquals(90, read.getBattery());
        assertEquals(500, read.getIntervalMillisecond());
        assertEquals(PriviLinPower.getPower(2), read.getTxpower());
        assertTrue(read.getDeviceName().startsWith("Beacon"));
        assertEquals(1, read.getLedState());
        assertEquals(60, read.getTemperatureUpdateSecond());
        assertEquals(0, read.getLightState());
        assertEquals(LightSensorThreshold.DARK_LEVEL_3, read.getLightThreshold());
        assertEquals(1000, read.getDarkIntervalMillisencond());
        assertEquals(250, read.getLightValue());
        assertEquals(30, read.getLightUpdateSecond());
        // A second connect on the same PriviLinCommunication while a link is open returns false at
        // once.
        assertFalse("one connection at a time", communication.connect(new PriviLin(beacon.address), connection));
        communication.disconnect();
    }

    @Test
    public void configChangesTheBeaconAndReadsBack() {
        PriviLinCommunication communication = connect();
        String uuid = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
        // The arguments are uuid, major 7, minor 8, measured power -62, interval 1000 ms and power
        // level 3, as the reads below show.
        PriviLinConfig change = new PriviLinConfig(uuid, 7, 8, -62, 1000, PriviLinPower.getPower(3));
        change.setDeviceName("Lobby");
        change.setLedState(0);
        change.setTemperatureUpdateSecond(120);
        change.setLightState(1);
        change.setLightThreshold(LightSensorThreshold.DARK_LEVEL_4);
        change.setLightUpdateSecond(90);
        change.setDarkIntervalMillisencond(2000);
        assertEquals("configured", configure(communication, change));
        // The config is checked first on the beacon object after disconnecting, then by a fresh
        // connect that reads every value back.
        disconnect(communication);
        assertEquals(7, beacon.major);
        // connected(communication) reads the first event and disconnects before returning, so
        // these assertions run with no link open.
        PriviLin read = connected(connect());
        assertEquals(uuid, read.getProximityUUID());
        assertEquals(8, read.getMinor());
        assertEquals(-62, read.getMeasuredPower());
        assertEquals(1000, read.getIntervalMillisecond());
        // trim lets a name read back with padding still match.
        assertEquals("Lobby", read.getDeviceName().trim());
        assertEquals(0, read.getLedState());
        assertEquals(120, read.getTemperatureUpdateSecond());
        assertEquals(1, read.getLightState());
        assertEquals(LightSensorThreshold.DARK_LEVEL_4, read.getLightThreshold());
        assertEquals(90, read.getLightUpdateSecond());
        assertEquals(2000, read.getDarkIntervalMillisencond());
    }

    private PriviLin connected(PriviLinCommunication communication) {
        PriviLin read = connected();
        disconnect(communication);
        return read;
    }

    /** The app disconnects; as the host, Android then unbinds the service's last client. */
    private void disconnect(PriviLinCommunication communication) {
        communication.disconnect();
        service.onUnbind(new Intent());
    }

    @Test
    public void multiIdBeaconConnectsAndIsConfigured() {
        // An empty address is refused, and the app may still disconnect.
        PriviLinCommunication refused = new PriviLinCommunication(activity);
        events.clear();
        // connect still returns true here; the refusal comes later through onConnectedFailed with
        // code 10004.
        assertTrue(refused.connect(new PriviLinMultiIDs(""), connection));
        Host.await("the refusal", 5000, () -> !events.isEmpty());
        assertEquals("connect failed 10004", events.get(0));
        refused.disconnect();

        // Three IDs share one device; the second argument numbers the ID and the third is its
        // major, as the read of ID 2 with major 12 shows.
        StandInBeacon device = StandInBeacon.multiIdDevice(StandInBeacon.multiId("19:18:FC:00:02:20", 1, 11, 1),
                StandInBeacon.multiId("19:18:FC:00:02:20", 2, 12, 2), StandInBeacon.multiId("19:18:FC:00:02:20", 3, 13, 3));
        // Giving ID 2 its own power 5 before connecting shows that power is read per ID.
        device.ids.get(1).txPower = 5;
        device.acceptConnections();
        PriviLinMultiIDs read = connectMultiIds(device);
        assertEquals(3, read.getCellsSituation().getUsedCellsNum());
        assertEquals(PriviLinBroadcastID.BROADCAST_ID_2, read.getCellsSituation().getUsedCellsSituation()[1]);
        // Index 3 lies past the three used IDs and reads as BROADCAST_ID_FALSE.
        assertEquals(PriviLinBroadcastID.BROADCAST_ID_FALSE, read.getCellsSituation().getUsedCellsSituation()[3]);
        assertEquals(12, ((PriviLin) read.getBeaconList().get(1)).getMajor());
        assertEquals(PriviLinPower.getPower(5), ((PriviLin) read.getBeaconList().get(1)).getTxpower());

        // The new layout keeps IDs 3 and 1 in that order, so afterwards two cells are used and the
        // first is ID 3.
        PriviLinConfigMultiIDs change = new PriviLinConfigMultiIDs(new PriviLinCellsSituation(
                PriviLinBroadcastID.BROADCAST_ID_3, PriviLinBroadcastID.BROADCAST_ID_1));
        change.setDeviceName("Tri");
        // The placeholders FALSE_PROXIMITY_UUID, -1 and POWER_LEVEL_FALSE leave a value unchanged,
        // so only the major and measured power of ID 2 change and its minor stays 2.
        change.setConfigBeaconsID2(new PriviLinConfig("FALSE_PROXIMITY_UUID", 22, -1, -65, -1, PriviLinPower.POWER_LEVEL_FALSE));
        events.clear();
        assertTrue(multiIdsCommunication.configPriviLinMultiIDs(change, config));
        Host.await("the config result", 10000, () -> !events.isEmpty());
        assertEquals("configured", events.get(0));
        disconnect(multiIdsCommunication);

        read = connectMultiIds(device);
        disconnect(multiIdsCommunication);
        assertEquals(2, read.getCellsSituation().getUsedCellsNum());
        assertEquals(PriviLinBroadcastID.BROADCAST_ID_3, read.getCellsSituation().getUsedCellsSituation()[0]);
        assertEquals(22, ((PriviLin) read.getBeaconList().get(1)).getMajor());
        assertEquals(2, ((PriviLin) read.getBeaconList().get(1)).getMinor());
        assertEquals(-65, ((PriviLin) read.getBeaconList().get(1)).getMeasuredPower());
        assertEquals("Tri", read.getDeviceName().trim());
    }

    /**
     * Holds the link from the latest connectMultiIds, so the test can configure and disconnect it
     * afterwards.
     */
    private PriviLinCommunication multiIdsCommunication;

    private PriviLinMultiIDs connectMultiIds(StandInBeacon device) {
        multiIdsCommunication = new PriviLinCommunication(activity);
        events.clear();
        assertTrue(multiIdsCommunication.connect(new PriviLinMultiIDs(device.address), connection));
        Host.await("the connection", 10000, () -> !events.isEmpty());
        assertTrue(String.valueOf(events.get(0)), events.get(0) instanceof PriviLinMultiIDs);
        return (PriviLinMultiIDs) events.get(0);
    }

    @Test
    public void aLockedBeaconTakesOnlyItsKey() {
        PriviLinCommunication communication = connect();
        // A config of 1 with a key locks the beacon, as isLocked shows after reconnecting; 0 with
        // the same key unlocks it at the end.
        assertEquals("configured", configure(communication, new PriviLinConfig(1, "secret")));
        disconnect(communication);
        communication = connect();
        assertEquals(1, connected().isLocked());
        // A wrong key fails with 20007 and the major stays 1000, so nothing was written.
        assertEquals("config failed 20007", configure(communication, new PriviLinConfig(
                "FALSE_PROXIMITY_UUID", 9, -1, 100, -1, PriviLinPower.POWER_LEVEL_FALSE, "wrong!")));
        assertEquals(1000, beacon.major);
        // An empty key fails the same way as a wrong one.
        assertEquals("config failed 20007", configure(communication, new PriviLinConfig("Hall", "")));
        assertEquals("configured", configure(communication, new PriviLinConfig(0, "secret")));
        assertFalse(beacon.locked);
        communication.disconnect();
    }

    @Test
    public void aDropReachesTheApp() throws InterruptedException {
        PriviLinCommunication communication = connect();
        events.clear();
        // drop ends the link from the beacon's side, which must reach the app as onDisconnected.
        beacon.drop();
        Host.await("onDisconnected", 5000, () -> events.contains("disconnected"));
        // An app-side disconnect reports nothing, whatever Context the app gave.
        PriviLinCommunication again = connect(new PriviLinCommunication(host.app), beacon);
        // The service's current BluetoothGatt is kept so its shadow can be checked after the
        // service moves to another beacon.
        BluetoothGatt link = service.getGatt();
        events.clear();
        again.disconnect();
        // The sleep and the main-looper idle give a late onDisconnected time to arrive before
        // events is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        // The service, still bound, connects to another beacon and releases the old link.
        StandInBeacon other = new StandInBeacon("C4:BE:84:00:02:02", 1, 2);
        other.acceptConnections();
        connect(new PriviLinCommunication(activity), other).disconnect();
        assertTrue(shadowOf(link).isClosed());
    }
}
