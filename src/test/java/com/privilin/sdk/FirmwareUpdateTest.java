/*
 * Drives PriviLinOAD against a StandInBeacon that accepts connections. The tests cover three
 * cases: switching into OAD mode, sending a 128-byte image and switching back; a refused image;
 * and lock-key checks on mode switches. Each OADProcessCallback method appends a line to events or
 * a byte count to progress. next() waits until an event arrives, unbinds the served
 * BluetoothLeService and removes the oldest event, so events are checked in arrival order. setUp
 * must run first, because the Host's served service is what PriviLinOAD binds to.
 */
package com.privilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.sdk.config.BluetoothLeService;
import com.privilin.sdk.config.PriviLinConfigException;
import com.privilin.sdk.config.PriviLinOAD;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.stubs.StandInBeacon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J11: firmware update over the air. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private Host host;
    private BluetoothLeService service;
    private Activity activity;
    private StandInBeacon beacon;
    /**
     * Callbacks may append from another thread while the test thread reads and removes, hence the
     * copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Holds one bytesCompleted value per progress callback, in the order they arrive.
     */
    private final List<Long> progress = new CopyOnWriteArrayList<>();

    private final OADProcessCallback callback = new OADProcessCallback() {
        public void onProcessCallback(long bytesCompleted, long bytesTotal, int percentCompleted) {
            progress.add(bytesCompleted);
            // image() always writes 128 bytes, so any other total fails inside the callback and
            // the transfer assertions never pass.
            assertEquals(128, bytesTotal);
        }

        public void onOADSuccess(long bytesCompleted, long bytesTotal) {
            events.add("success " + bytesCompleted + "/" + bytesTotal);
        }

        public void onOADFailed(long bytesCompleted, long bytesTotal, int errCode, String msg) {
            events.add("failed " + errCode + " " + msg);
        }

        public void onImageSwitch(boolean imgSwitchOk, boolean isTxDoneSuccess, int imgSwitchCount, String msg) {
            events.add("switched " + imgSwitchOk);
        }
    };

    @Before
    public void setUp() {
        host = new Host();
        // serve registers this service's binder for its component, so PriviLinOAD's binds reach
        // this very instance, which next() later unbinds.
        service = host.serve(BluetoothLeService.class);
        // The first two tests use a started Activity as context; the lock-key test uses the
        // Application so it can inspect the Application's bound connections.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        beacon = new StandInBeacon("C4:BE:84:00:03:01", 1, 1);
        // Without this the beacon takes no connections, and every mode switch and transfer in
        // these tests needs one.
        beacon.acceptConnections();
    }

    @After
    public void tearDown() {
        // Destroys the served service so the next test's Host starts with none.
        host.close();
    }

    /** Waits for the next callback; as the host, Android then unbinds the finished connection. */
    private String next() {
        // Runs the main looper for up to 15 seconds; if no callback arrives, the test fails with
        // "timed out waiting for an OAD callback".
        Host.await("an OAD callback", 15000, () -> !events.isEmpty());
        // Each switch or transfer thus ends on an unbound service before the next request starts.
        service.onUnbind(new Intent());
        return events.remove(0);
    }

    /** An image of 8 blocks of 16 bytes: version 1 (image B), length 32 words. */
    private String image() throws Exception {
        byte[] image = new byte[128];
        // Byte 4 holds the version and byte 6 the length. 32 words of 4 bytes give the 128 bytes
        // written, the total every progress report must match.
        image[4] = 1;
        image[6] = 32;
        // Header bytes before 16 stay as set; each payload byte equals its index, so no two blocks
        // are alike.
        for (int i = 16; i < image.length; i++) {
            image[i] = (byte) i;
        }
        // oadProcess takes a path and reads the image from this temp file.
        File file = File.createTempFile("image", ".bin");
        Files.write(file.toPath(), image);
        return file.getPath();
    }

    @Test
    public void updateInOadModeThenBackToBeaconMode() throws Exception {
        PriviLinOAD oad = new PriviLinOAD(activity);
        oad.setOnOADProcessCallback(callback);
        oad.disconnect(); // nothing started yet, so nothing to release
        PriviLin target = new PriviLin(beacon.address);

        // true means the request was started; the outcome comes later through onImageSwitch as
        // "switched true".
        assertTrue(oad.setOADMode(target, null));
        assertEquals("switched true", next());
        assertTrue(beacon.oadMode);

        assertTrue(oad.oadProcess(target, image()));
        assertEquals("success 128/128", next());
        // Eight reports, one per 16-byte block, carry the bytes completed at each: 0 for the first
        // block up to 112 for the eighth. onOADSuccess then reports the full 128.
        assertEquals(List.of(0L, 16L, 32L, 48L, 64L, 80L, 96L, 112L), progress);
        // The refused-image test asserts that this same header field never becomes 1.
        assertEquals(1, beacon.imageHeader[0]);
        oad.disconnect();
        // The transfer's connection is released here, so the switch back to beacon mode binds
        // afresh.
        service.onUnbind(new Intent());

        // This beacon is not locked, so no key is passed.
        assertTrue(oad.setBeaconMode(target, null));
        assertEquals("switched true", next());
        assertFalse(beacon.oadMode);
    }

    @Test
    public void aBeaconNotInOadModeRefusesTheImage() throws Exception {
        PriviLinOAD oad = new PriviLinOAD(activity);
        oad.setOnOADProcessCallback(callback);
        // The beacon was never switched to OAD mode, so the transfer must fail with code 70006 and
        // the message PriviLinConfigException gives for it.
        oad.oadProcess(new PriviLin(beacon.address), image());
        assertEquals("failed 70006 " + PriviLinConfigException.getMessage(70006), next());
        // The refused image's header never reached the beacon.
        assertFalse(beacon.imageHeader[0] == 1);
    }

    @Test
    public void modeSwitchNeedsTheLockKeyAndTheRightMode() {
        // From here on a mode switch is expected to take effect only with the matching key.
        beacon.locked = true;
        beacon.lockKey = "secret".getBytes();
        // Binding through the Application lets the last assertion read its bound connections from
        // the Application's shadow.
        PriviLinOAD oad = new PriviLinOAD(host.app);
        oad.setOnOADProcessCallback(callback);
        // Already in beacon mode: switching to beacon mode is refused.
        oad.setBeaconMode(new PriviLin(beacon.address), "secret");
        assertEquals("switched false", next());
        oad.setOADMode(new PriviLin(beacon.address), "wrong!");
        // The callback reports success even with a wrong key, so the mode itself is checked on the
        // beacon.
        assertEquals("switched true", next());
        assertFalse("a wrong key leaves the mode", beacon.oadMode);
        oad.setOADMode(new PriviLin(beacon.address), "secret");
        assertEquals("switched true", next());
        assertTrue(beacon.oadMode);
        // next() only calls onUnbind on the service. The Application's list empties only when
        // PriviLinOAD itself unbinds, so it must do so after every switch.
        assertTrue("every switch unbinds its service", shadowOf(host.app).getBoundServiceConnections().isEmpty());
    }
}
