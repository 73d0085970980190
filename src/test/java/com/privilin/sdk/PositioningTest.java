/*
 * Runs SKYLocateManager against a MapDataServer and two beacons on air with different signal
 * strengths. The server serves two map files copied from stubs/mapdata into a temp directory.
 * setUp points the "EvvilorBeaconSDK" preferences at the server and zeroes the last update time,
 * so data is fetched when locating starts. start() must then run: it sets the root folder,
 * registers a listener that collects every position, sets a deflection angle of 30 and starts the
 * manager. The tests check fetch order and error codes, the sensor readings in reports seen
 * through ShadowLocateAPI, refetching after a server change, and a few parsing and folder rules.
 */
package com.privilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import com.privilin.sdk.config.BeaconCommandCodec;
import com.privilin.sdk.download.DownloadManager;
import com.privilin.sdk.locate.BleScanService;
import com.privilin.sdk.locate.LocateConstants;
import com.privilin.sdk.locate.SKYLocateManager;
import com.privilin.sdk.locate.SKYPosition;
import com.privilin.sdk.sensor.SensorController;
import com.privilin.sdk.sensor.SensorType;
import com.privilin.stubs.MapDataServer;
import com.privilin.stubs.ShadowLocateAPI;
import com.privilin.stubs.StandInBeacon;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J12–J13: indoor positions from beacons and sensors, and the map data they need. */
@RunWith(RobolectricTestRunner.class)
public class PositioningTest {

    private Host host;
    private MapDataServer server;
    private Path data;
    /**
     * getInstance returns a shared manager, so tearDown stops it before the next test uses it
     * again.
     */
    private final SKYLocateManager manager = SKYLocateManager.getInstance();
    /**
     * Written from the listener and read by the test thread, hence the copy-on-write list.
     */
    private final List<SKYPosition> positions = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.serve(BleScanService.class);
        data = Files.createTempDirectory("mapdata");
        // Only these two files exist on the server; the first test expects exactly one fetch for
        // each.
        for (String file : List.of("BuildJudgeDatas/buildjudge.txt", "IndoorLocateDatas/B1/indoor.txt")) {
            Files.createDirectories(data.resolve(file).getParent());
            // The sources are read relative to the working directory, so the tests must run from
            // the project root.
            Files.copy(new File("stubs/mapdata/" + file).toPath(), data.resolve(file));
        }
        server = new MapDataServer(data.toFile());
        // commit() stores both values synchronously, before the manager reads them. An update time
        // of 0 makes a data check due at once.
        host.app.getSharedPreferences("EvvilorBeaconSDK", Context.MODE_PRIVATE).edit()
                .putString("ServerHost", server.url()).putLong("UpdateTimeMillisecond", 0).commit();
        StandInBeacon near = new StandInBeacon("C4:BE:84:00:01:01", 100, 1);
        // At -55 against -80 the first beacon is the nearer.
        near.rssi = -55;
        StandInBeacon far = new StandInBeacon("C4:BE:84:00:01:02", 100, 2);
        far.rssi = -80;
        StandInBeacon.onAir(near, far);
    }

    @After
    public void tearDown() {
        manager.stop();
        StandInBeacon.allOffAir();
        server.stop();
        host.close();
    }

    private void start() {
        manager.init(host.app);
        manager.setRootFolderName("positioning");
        manager.setOnIndoorLocateListener(new IndoorLocateListener() {
            public void onReceivePosition(SKYPosition position) {
                positions.add(position);
            }

            public void onTestString(String testStr) {
            }
        });
        // 30 is inside the accepted range of 1 to 359; the first test reads it back from
        // ShadowLocateAPI.
        manager.setDeflectionAngle(30);
        assertTrue(manager.start());
    }

    private boolean located() {
        // Error code 0 marks a position that was actually located; other codes come while data is
        // still missing.
        return positions.stream().anyMatch(p -> p.getErrorCode() == 0);
    }

    @Test
    public void positionsFetchTheirMapDataThenLocate() throws InterruptedException {
        start();
        Host.await("a located position", 20000, this::located);
        // The building-judge data is fetched first, then the indoor data of building B1.
        assertEquals(List.of("t101 all", "t301 B1"), server.fetched);
        // Codes arrive in order: 104 first, then 103 naming building B1, then 0 with coordinates.
        assertEquals(104, positions.get(0).getErrorCode());
        assertTrue(positions.stream().anyMatch(p -> p.getErrorCode() == 103 && p.getBuildID().equals("B1")));
        SKYPosition position = positions.stream().filter(p -> p.getErrorCode() == 0).findFirst().get();
        assertEquals("B1", position.getBuildID());
        assertEquals(3, position.getFloorID());
        assertEquals(12.5, position.getxMeters(), 0.001);
        assertEquals(7.0, position.getyMeters(), 0.001);
        // Downloads land under rootPath, which start() based on the "positioning" folder.
        assertTrue(new File(LocateConstants.rootPath + "Datas/IndoorLocateDatas/B1/indoor.txt").isFile());
        assertEquals(30, ShadowLocateAPI.getDeflectionAngle());
        // Once the scan service is gone, no more positions come.
        host.close();
        Thread.sleep(300);
        positions.clear();
        Thread.sleep(1500);
        assertTrue(positions.isEmpty());
    }

    @Test
    public void reportsCarryTheSensorReadings() throws Exception {
        // The sensors are added before start(), so the SensorController finds them when it
        // registers listeners.
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accelerometer);
        shadow.addSensor(magnetometer);
        start();
        // Readings go in as two events; the wait below watches for the accelerometer's 9.75 in the
        // latest report.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {20f, 0f, -40f}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.5f, 0.25f, 9.75f}).build());
        Host.await("a report with the reading", 5000, () -> {
            String report = ShadowLocateAPI.lastReport;
            return report != null && report.contains("9.75");
        });
        // The report is JSON, with "acceleration" and "magnetic" arrays of x, y, z objects; index
        // 0 holds the reading sent here.
        JSONObject acceleration = new JSONObject(ShadowLocateAPI.lastReport).getJSONArray("acceleration").getJSONObject(0);
        assertEquals(0.5, acceleration.getDouble("x"), 0.001);
        assertEquals(9.75, acceleration.getDouble("z"), 0.001);
        assertEquals(-40, new JSONObject(ShadowLocateAPI.lastReport).getJSONArray("magnetic").getJSONObject(0).getDouble("z"), 0.001);
        // Stopped, the sensors are let go; switched off, they stay off when started.
        manager.stop();
        assertTrue(shadow.getListeners().isEmpty());
        // A sensor type switched off before start registers no listener, so the list stays empty.
        SensorController.getInstance().activate(SensorType.ORIENTATION, false);
        SensorController.start();
        assertTrue(shadow.getListeners().isEmpty());
    }

    @Test
    public void changedServerDataIsFetchedAgain() throws Exception {
        start();
        Host.await("a located position", 20000, this::located);
        // Unchanged data: the md5s match and nothing is fetched.
        checkUpdateNow();
        Thread.sleep(1500);
        // Still only the two fetches from start.
        assertEquals(2, server.fetched.size());
        // Rewriting buildjudge.txt changes its md5, so only that zip is fetched again; the indoor
        // file is unchanged.
        Files.writeString(data.resolve("BuildJudgeDatas/buildjudge.txt"), "E2C500640001 B1\n");
        checkUpdateNow();
        Host.await("the changed zip fetched again", 5000, () -> server.fetched.size() == 3);
        assertEquals("t101 all", server.fetched.get(2));
    }

    private void checkUpdateNow() {
        // Zeroing the stored update time makes the check due now instead of waiting for the next
        // interval.
        host.app.getSharedPreferences("EvvilorBeaconSDK", Context.MODE_PRIVATE).edit().putLong("UpdateTimeMillisecond", 0).commit();
        DownloadManager.getInstance().checkUpdate();
    }

    // The rules the jobs rest on.

    @Test
    public void positionJsonNeedsEveryField() throws Exception {
        // org.json accepts unquoted keys and single quotes.
        JSONObject json = new JSONObject("{user_id:'u',error_code:0,build_id:'B1',floor_id:2,x_meter:1.5,"
                + "y_meter:2.5,accuracy:1,timestamp_millisecond:5,info:'ok'}");
        SKYPosition position = new SKYPosition();
        assertTrue(BeaconCommandCodec.parsePositionJson(json.toString(), position));
        assertEquals(2, position.getFloorID());
        json.remove("accuracy");
        SKYPosition partial = new SKYPosition();
        // Parsing fails without accuracy, yet fields read before the missing one stay set: y_meter
        // is 2.5 while the timestamp stays 0.
        assertFalse(BeaconCommandCodec.parsePositionJson(json.toString(), partial));
        assertEquals(2.5, partial.getyMeters(), 0.001);
        assertEquals(0, partial.getTimeStampMillisecond());
    }

    @Test
    public void deflectionAngleOutsideOneTo359IsIgnored() {
        // 359 is accepted while 0 and 360 are ignored, so the angle stays 359.
        manager.setDeflectionAngle(359);
        manager.setDeflectionAngle(0);
        manager.setDeflectionAngle(360);
        assertEquals(359, ShadowLocateAPI.getDeflectionAngle());
    }

    @Test
    public void foldersFollowTheRootFolder() {
        manager.setRootFolderName("site");
        // rootPath is the external storage directory followed by the folder name between doubled
        // slashes.
        assertEquals(Environment.getExternalStorageDirectory() + "//site//", LocateConstants.rootPath);
        DownloadManager.getInstance().init(host.app);
        // DATA_DIR is taken from rootPath during init, so it only follows a root folder set before
        // init.
        assertEquals(LocateConstants.rootPath + "Download/", DownloadManager.DATA_DIR);
    }
}
