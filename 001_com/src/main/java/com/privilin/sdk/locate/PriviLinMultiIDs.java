package com.privilin.sdk.locate;

import com.privilin.sdk.config.PriviLinCellsSituation;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the beacons reported under one device address, together with device-level data. Unknown
 * numbers default to -1 and the address to "FALSE_DEVICE_ADDRESS". PriviLinFilter rejects new
 * entries whose hardwareVersion is still -1.
 */
public class PriviLinMultiIDs implements Cloneable {


    private Object lock = new Object();

    private String deviceAddress = "FALSE_DEVICE_ADDRESS";
    private String deviceName = "Unknown";

    private int hardwareVersion = -1;
    private int firmwareVersionMajor = -1;
    private int firmwareVersionMinor = -1;
    private int intervalMillisecond = -1;

    private int battery = -1;
    private int temperature = 100;
    private int isLocked = -1;
    private int isEncrypted = -1;
    /**
     * PriviLinFilter routes a record to its multi-ID map only when this is 1; any other value
     * goes to the single-ID map.
     */
    private int isEvvilorBeacon = -1;
    private PriviLinCellsSituation cellsSituation = null;

    /**
     * Stays 0 until set. PriviLinFilter.removeTimeoutBeacons drops entries by this value once it
     * is more than 15000 ms old.
     */
    private long timestampMillisecond = 0;

    private List<PriviLin> beaconList = new ArrayList<PriviLin>();


    public PriviLinMultiIDs() {

    }

    public PriviLinMultiIDs(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public PriviLinMultiIDs(String deviceAddress, int hardwareVersion, int firmwareVersionMajor,
                             int firmwareVersionMinor, int intervalMillisecond, int battery, int isLocked,
                             int isEvvilorBeacon) {
        this.deviceAddress = deviceAddress;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = firmwareVersionMajor;
        this.firmwareVersionMinor = firmwareVersionMinor;
        this.intervalMillisecond = intervalMillisecond;
        this.battery = battery;
        this.isLocked = isLocked;
        this.isEvvilorBeacon = isEvvilorBeacon;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getFirmwareVersionMajor() {
        return firmwareVersionMajor;
    }

    public void setFirmwareVersionMajor(int firmwareVersionMajor) {
        this.firmwareVersionMajor = firmwareVersionMajor;
    }

    public int getFirmwareVersionMinor() {
        return firmwareVersionMinor;
    }

    public void setFirmwareVersionMinor(int firmwareVersionMinor) {
        this.firmwareVersionMinor = firmwareVersionMinor;
    }

    public int getIntervalMillisecond() {
        return intervalMillisecond;
    }

    public void setIntervalMillisecond(int intervalMillisecond) {
        this.intervalMillisecond = intervalMillisecond;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int isLocked() {
        return isLocked;
    }

    public void setLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public int isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public int isEvvilorBeacon() {
        return isEvvilorBeacon;
    }

    public void setEvvilorBeacon(int isEvvilorBeacon) {
        this.isEvvilorBeacon = isEvvilorBeacon;
    }

    public PriviLinCellsSituation getCellsSituation() {
        return cellsSituation;
    }

    public void setCellsSituation(PriviLinCellsSituation cellsSituation) {
        this.cellsSituation = cellsSituation;
    }

    public long getTimestampMillisecond() {
        return timestampMillisecond;
    }

    public void setTimestampMillisecond(long timestampMillisecond) {
        this.timestampMillisecond = timestampMillisecond;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up in this object.
     */
    public List<PriviLin> getBeaconList() {
        return this.beaconList;
    }

    /**
     * Copies into the existing list rather than keeping the argument, so later changes to the
     * argument do not reach this object. The argument is copied before the clear, so this
     * object's own list may be passed.
     */
    public void setBeaconList(List<PriviLin> beaconList) {
        List<PriviLin> beacons = new ArrayList<PriviLin>(beaconList);
        this.beaconList.clear();
        this.beaconList.addAll(beacons);
    }

    /**
     * Replaces at most the first beacon with the same device address, then appends. An updated
     * beacon therefore moves to the end of the list.
     */
    public void addBeaconList(PriviLin privilin) {

        synchronized (lock) {

            for (int i = 0; i < beaconList.size(); i++) {
                if (beaconList.get(i).getDeviceAddress().equals(privilin.getDeviceAddress())) {
                    beaconList.remove(i);
                    break;
                }
            }

            beaconList.add(privilin);
        }
    }

    @Override
    public Object clone() {
        PriviLinMultiIDs priviLinMultiIDs = null;
        try {
            // super.clone copies fields one by one; the clone then gets its own beaconList and
            // lock, so adding or removing beacons on one leaves the other as it was.
            priviLinMultiIDs = (PriviLinMultiIDs) super.clone();
            priviLinMultiIDs.beaconList = new ArrayList<PriviLin>(this.beaconList);
            priviLinMultiIDs.lock = new Object();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return priviLinMultiIDs;
    }

    /**
     * Equality is object identity, as for Object.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
}
