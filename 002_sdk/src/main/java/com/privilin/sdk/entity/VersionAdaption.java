package com.privilin.sdk.entity;

import com.privilin.sdk.config.BeaconCommandCodec;

/**
 * Which beacon models a feature serves, by hardware and firmware version.
 */
public class VersionAdaption {

    /**
     * The model that firmware update serves: the same hardware and firmware pairs that carry the
     * temperature flag (hardware 3 and 6 on firmware 1, hardware 5 on firmware 1.1 and later).
     */
    public static boolean isS4LRRTC(byte hardwareVersion, byte firmwareVersionMajor, byte firmwareVersionMinor) {
        return BeaconCommandCodec.hasTemperatureData(hardwareVersion & 0xFF, firmwareVersionMajor & 0xFF,
                firmwareVersionMinor & 0xFF);
    }
}
