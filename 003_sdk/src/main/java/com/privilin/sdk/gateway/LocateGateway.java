/*
 * Front to LocateAPI that answers beacon ID parsing with -1 until init has passed config data
 * through; init marks the gateway ready before forwarding.
 */
package com.privilin.sdk.gateway;

import com.privilin.sdk.locate.LocateAPI;

public final class LocateGateway {
    private static boolean initialized = false;

    public static void init(byte[] configData) {
        initialized = true;
        LocateAPI.init(configData);
    }

    public static int getUuidMajorMinor(byte[] scanRecord, byte[] uuid,
            byte[] majorMinor) {
        if (!initialized) {
            return -1;
        }
        return LocateAPI.getUuidMajorMinor(scanRecord, uuid, majorMinor);
    }

}
