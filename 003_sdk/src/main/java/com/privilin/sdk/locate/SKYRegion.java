/*
 * Describes a region by identifier, device address, proximity UUID, major and minor, all fixed at
 * construction and read through getters. Two regions are equal only when all five fields match,
 * with null matching null, and hashCode hashes the same five fields, so equal regions give equal
 * hashes.
 */
package com.privilin.sdk.locate;

import java.util.Objects;

/**
 * The beacons to range or monitor. A field left at its placeholder ("FALSE_DEVICE_ADDRESS",
 * "FALSE_PROXIMITY_UUID" or -1) matches any beacon.
 */
public class SKYRegion implements Cloneable {

    private String identifier = "com.privilin.sdk.monitor";
    private String deviceAddress = "FALSE_DEVICE_ADDRESS";
    private String proximityUUID = "FALSE_PROXIMITY_UUID";
    private int major = -1;
    private int minor = -1;

    /**
     * The no-argument region keeps every placeholder and the default identifier.
     */
    public SKYRegion() {

    }

    public SKYRegion(String identifier, String deviceAddress, String proximityUUID, int major, int minor) {
        this.identifier = identifier;
        this.deviceAddress = deviceAddress;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a field-by-field copy, so both regions share the same String objects.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SKYRegion)) {
            return false;
        }
        SKYRegion region = (SKYRegion) o;
        // equals compares stored values, not matching: a region full of placeholders is not equal
        // to one with real values, even though it would match the same beacons.
        return major == region.major && minor == region.minor
                && Objects.equals(identifier, region.identifier)
                && Objects.equals(deviceAddress, region.deviceAddress)
                && Objects.equals(proximityUUID, region.proximityUUID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, deviceAddress, proximityUUID, major, minor);
    }
}
