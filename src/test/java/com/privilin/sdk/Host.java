/*
 * Prepares the Robolectric device shared by the tests and serves their Android services. The
 * constructor turns on the BLE feature, enables the default adapter and grants BLUETOOTH_CONNECT.
 * serve() creates a service and registers its binder, so the application's binds to that component
 * connect to it. await() pumps the main looper until a condition holds or a timeout passes.
 * close() destroys every served service, so each test makes one Host in setUp and closes it in
 * tearDown.
 */
package com.privilin.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part in tests: a phone with BLE on, and bound services that answer with their binder. */
final class Host {

    /**
     * Kept so close() can destroy each service serve() created.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    Host() {
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    <T extends Service> T serve(Class<T> serviceClass) {
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
        services.add(controller);
        // Every bind to this component name now receives the binder from onBind(null) instead of
        // going through the framework.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, serviceClass), controller.get().onBind(null));
        return controller.get();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    static void await(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before the deadline, so a condition that already holds returns
        // at once, even with a zero timeout.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Idling runs the tasks posted to the main looper, where callbacks are delivered; the
            // short sleep gives background threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a silent return.
                throw new AssertionError(e);
            }
        }
    }

    void close() {
        services.forEach(ServiceController::destroy);
        // Clearing makes a second close do nothing.
        services.clear();
    }
}
