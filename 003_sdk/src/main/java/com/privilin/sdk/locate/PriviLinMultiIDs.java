/*
 * Groups the PriviLin entries that one device advertises under its own device-level values, such
 * as versions, battery, light readings and cell state. addBeaconList keeps at most one entry per
 * beacon address by replacing a matching entry, while setBeaconList swaps the whole contents.
 * clone gives the copy its own list and lock, but the copy shares the entries themselves.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.config.LightSensorThreshold;
import com.privilin.sdk.config.PriviLinCellsSituation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One physical device that advertises several beacon identities, with one PriviLin per identity
 * kept in beaconList. The lock guards only addBeaconList.
 */
public class PriviLinMultiIDs implements Serializable, Cloneable {

    // An empty array is a lock that serializes with the rest of the object.
    private Object lock = new Object[0];

    //实时数据
    private String deviceAddress = "FALSE_DEVICE_ADDRESS";
    /**
     * Int fields start at -1 except temperature, which starts at 100. cellsSituation starts as
     * null rather than at a constant, so readers must check it before use.
     */
    private String deviceName = "Unknown";
    private int hardwareVersion = -1;
    private int firmwareVersionMajor = -1;
    private int firmwareVersionMinor = -1;
    private int intervalMillisecond = -1;
    private int battery = -1;
    private int temperature = 100;
    private int temperatureUpdateSecond = -1;
    private int locked = -1;
    private int encrypted = -1;
    private int evvilorBeacon = -1;
    private PriviLinCellsSituation cellsSituation = null;
    private long timestampMillisecond = 0;
    /**
     * This list is the same instance for the object's lifetime, and a clone gets its own.
     * setBeaconList refills it instead of replacing it.
     */
    private List<PriviLin> beaconList = new ArrayList<PriviLin>();
    private int ledState = -1;
    private int lightState = -1;
    private LightSensorThreshold lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
    private int lightValue = -1;
    private int lightUpdateSecond = -1;
    private int darkIntervalMillisecond = -1;

    public PriviLinMultiIDs(){
    }

    public PriviLinMultiIDs(String deviceAddress ){
        this.deviceAddress = deviceAddress;
    }

    /**
     * Sets eight device-level fields. The name, temperature, encryption, cells, light fields and
     * list stay at their starting values, and the list starts empty.
     */
    public PriviLinMultiIDs(String deviceAddress , int hardwareVersion , int firmwareVersionMajor , int firmwareVersionMinor ,
                             int intervalMillisecond , int battery , int locked , int evvilorBeacon  ){
        this.deviceAddress = deviceAddress;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = firmwareVersionMajor;
        this.firmwareVersionMinor = firmwareVersionMinor;
        this.intervalMillisecond = intervalMillisecond;
        this.battery = battery;
        this.locked = locked;
        this.evvilorBeacon = evvilorBeacon;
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

    public int getTemperatureUpdateSecond() {
        return temperatureUpdateSecond;
    }

    public void setTemperatureUpdateSecond(int temperatureUpdateSecond) {
        this.temperatureUpdateSecond = temperatureUpdateSecond;
    }

    public int isLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(int encrypted) {
        this.encrypted = encrypted;
    }

    public int isEvvilorBeacon() {
        return evvilorBeacon;
    }

    public void setEvvilorBeacon(int evvilorBeacon) {
        this.evvilorBeacon = evvilorBeacon;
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

    public int getLedState() {
        return ledState;
    }

    public void setLedState(int ledState) {
        this.ledState = ledState;
    }

    public int getLightState() {
        return lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public LightSensorThreshold getLightThreshold() {
        return lightThreshold;
    }

    public void setLightThreshold(LightSensorThreshold lightThreshold) {
        this.lightThreshold = lightThreshold;
    }

    public int getLightValue() {
        return lightValue;
    }

    public void setLightValue(int lightValue) {
        this.lightValue = lightValue;
    }

    public int getLightUpdateSecond() {
        return lightUpdateSecond;
    }

    public void setLightUpdateSecond(int lightUpdateSecond) {
        this.lightUpdateSecond = lightUpdateSecond;
    }

    public int getDarkIntervalMillisencond() {
        return darkIntervalMillisecond;
    }

    public void setDarkIntervalMillisencond(int darkIntervalMillisencond) {
        this.darkIntervalMillisecond = darkIntervalMillisencond;
    }


    /**
     * Returns the live list and not a copy. Changes made through it bypass the lock and show up in
     * this object at once.
     */
    public List<PriviLin> getBeaconList() {
        return beaconList;
    }

    public void setBeaconList(List<PriviLin> beaconList) {
        // The beacons are copied before the clear, so the list from getBeaconList may be passed.
        // Passing null throws before the clear, leaving the list as it was.
        List<PriviLin> beacons = new ArrayList<PriviLin>(beaconList);
        this.beaconList.clear();
        this.beaconList.addAll(beacons);
    }

    /**
     * Removes at most the first entry whose address equals the new beacon's address, then appends
     * the new beacon at the end, so a replaced entry moves last. For example, with [A, B, C],
     * adding a newer B gives [A, C, B']. Duplicates added through setBeaconList would keep the
     * rest. A null beacon throws if the list is non-empty and is appended if the list is empty.
     */
    public void addBeaconList(PriviLin beacon) {
        synchronized (lock){
            for (int i = 0 ;i < beaconList.size(); i++){
                PriviLin e = beaconList.get(i);
                if (e.getDeviceAddress().equals(beacon.getDeviceAddress())){
                    beaconList.remove(i);
                    // Stopping at the first match keeps the loop index valid after the removal
                    // shifts later entries.
                    break;
                }
            }
            beaconList.add(beacon);
        }

    }

    @Override
    public Object clone()
    {
        // If the exception were raised, the trace is printed and null is returned, and the
        // caller's cast result is null.
        PriviLinMultiIDs copy = null;
        try
        {
            // The clone gets its own beaconList and lock, so adding a beacon to either one leaves
            // the other as it was. It still shares cellsSituation and the PriviLin entries.
            copy = (PriviLinMultiIDs)super.clone();
            copy.beaconList = new ArrayList<PriviLin>(beaconList);
            copy.lock = new Object[0];
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * This compares identity only, as in PriviLin, so two objects built for the same device
     * address are not equal.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

}
