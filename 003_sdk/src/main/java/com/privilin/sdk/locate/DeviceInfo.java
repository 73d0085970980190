/*
 * Keeps one process-wide DeviceInfo that init fills from a Context: the package name as appKey,
 * the app's versionName, the Bluetooth adapter address and three telephony values. getInstance
 * creates the object lazily under the class lock. The getters return whatever init last stored, so
 * before init they give "" (and the model for deviceType). Each group of lookups is wrapped on its
 * own, so a failure in one group leaves the others set.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * What the positioning engine is told about this phone and app, read from the Context at init.
 * A value that the phone refuses to give (no permission, no radio) stays "".
 */
public class DeviceInfo {

    private static DeviceInfo instance = null;

    private String version = "";
    private String deviceAddress = "";
    private String imei = "";
    private String imsi = "";
    private String deviceSoftwareVersion = "";
    /**
     * deviceType is taken from Build.MODEL when the object is built, not by init.
     */
    private String deviceType = Build.MODEL;
    private String appKey = "";

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void init(Context context) {
        appKey = context.getPackageName();
        try {
            // String.valueOf turns a null versionName into the text "null", not "".
            version = String.valueOf(context.getPackageManager().getPackageInfo(appKey, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            // A RuntimeException, such as a SecurityException or a null adapter, leaves
            // deviceAddress as it was.
            deviceAddress = String.valueOf(adapter.getAddress());
        } catch (RuntimeException e) {
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If one of these three calls throws, the calls after it are skipped too and keep
            // their earlier values.
            imei = String.valueOf(telephony.getDeviceId());
            imsi = String.valueOf(telephony.getSubscriberId());
            deviceSoftwareVersion = String.valueOf(telephony.getDeviceSoftwareVersion());
        } catch (RuntimeException e) {
        }
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAppKey() {
        return appKey;
    }

    private DeviceInfo() {

    }
}
