/*
 * Runs an app's ranging flow end to end under Robolectric. The test first plays the host: it
 * reports BLE support, switches the default adapter on, creates BleScanService and registers its
 * binder for bindService, then puts two beacons on the air. It then plays the app: init, a ranging
 * listener that prints each beacon, and startScanService, whose connected callback starts ranging.
 * A loop lets main-looper work run for about four seconds; then ranging, the service and the
 * beacons are stopped in that order.
 */
package com.privilin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;

import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;
import com.privilin.sdk.locate.BleScanService;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinManager;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.sdk.locate.SKYRegion;
import com.privilin.stubs.StandInBeacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Ranging as an app writes it, run under Robolectric with two stand-in beacons on the air.
 * Run it with: mvn -B -q test -Dtest=RangingExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RangingExample {

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: a phone with BLE on, and the scan service answering bindService.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleScanService service = Robolectric.buildService(BleScanService.class).create().get();
        // The binder from onBind is what bindService hands to the SDK for this component, so the
        // SDK talks to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleScanService.class), service.onBind(null));
        StandInBeacon.onAir(new StandInBeacon("C4:BE:84:00:00:01", 100, 1), new StandInBeacon("C4:BE:84:00:00:02", 100, 2));

        // The app's part.
        PriviLinManager manager = PriviLinManager.getInstance();
        manager.init(app);
        manager.setRangingBeaconsListener(new RangingBeaconsListener() {
            public void onRangedBeacons(SKYRegion region, List<PriviLin> beacons) {
                for (PriviLin beacon : beacons) {
                    System.out.printf("%s uuid=%s major=%d minor=%d rssi=%d distance=%.2f m%n",
                            beacon.getDeviceAddress(), beacon.getProximityUUID(), beacon.getMajor(),
                            beacon.getMinor(), beacon.getRssi(), beacon.getDistance());
                }
            }

            public void onRangedBeaconsMultiIDs(SKYRegion region, List<PriviLinMultiIDs> beacons) {
            }
        });
        manager.startScanService(new ScanServiceStateCallback() {
            public void onServiceConnected() {
                // Ranging starts only once the service is connected; the default SKYRegion keeps
                // every placeholder, so both beacons match it.
                manager.startRangingBeacons(new SKYRegion());
            }

            public void onServiceDisconnected() {
            }
        });
        for (int i = 0; i < 40; i++) {
            // Idling the main looper runs the queued callbacks, such as the service connection and
            // the listener calls; the sleep gives the SDK's background work time between idles.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        manager.stopRangingBeasons(null);
        manager.stopScanService();
        StandInBeacon.allOffAir();
    }
}
