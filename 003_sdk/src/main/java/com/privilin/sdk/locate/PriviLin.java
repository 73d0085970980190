/*
 * Holds the values known about a single beacon identity as plain fields. Each field starts at a
 * fixed starting value and keeps it until a constructor or setter replaces it. The copy
 * constructor and clone both produce independent objects whose reference fields are shared with
 * the source. Equality is object identity, so two instances with the same values are still
 * unequal.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.config.LightSensorThreshold;
import com.privilin.sdk.config.PriviLinPower;

import java.io.Serializable;

public class PriviLin implements Serializable, Cloneable {

    //实时数据
    private String deviceAddress = "FALSE_DEVICE_ADDRESS";
    private String deviceName = "Unknown";
    private int hardwareVersion = -1;
    private int firmwareVersionMajor = -1;
    private int firmwareVersionMinor = -1;
    private String uuidReplaceName = "Unknown";
    private String proximityUUID = "FALSE_PROXIMITY_UUID";
    private int major = -1;
    private int minor = -1;
    private int measuredPower = 100;
    private int intervalMillisecond = -1;
    private PriviLinPower txpower = PriviLinPower.POWER_LEVEL_FALSE;
    private int rssi = 100;
    private double distance = -1;
    private int battery = -1;
    private int temperature = 100;
    private int temperatureUpdateSecond = -1;
    private int locked = -1;
    private int encrypted = -1;
    private int ledState = -1;
    private int evvilorBeacon = -1;
    /**
     * This is 0 until setTimestampMillisecond is called. None of the constructors take a timestamp
     * except the copy constructor.
     */
    private long timestampMillisecond = 0;
    private int lightState = -1;
    private LightSensorThreshold lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
    private int lightValue = -1;
    private int lightUpdateSecond = -1;
    private int darkIntervalMillisecond = -1;


    public PriviLin(){

    }

    /**
     * Copies all 27 fields one by one, including the light fields and ledState, which the other
     * constructors never set. The String and config references are shared with beacon rather than
     * duplicated. A null beacon throws a NullPointerException on the first read.
     */
    public PriviLin(PriviLin beacon){
        this.deviceAddress = beacon.deviceAddress;
        this.deviceName = beacon.deviceName;
        this.hardwareVersion = beacon.hardwareVersion;
        this.firmwareVersionMajor = beacon.firmwareVersionMajor;
        this.firmwareVersionMinor = beacon.firmwareVersionMinor;
        this.uuidReplaceName = beacon.uuidReplaceName;
        this.proximityUUID = beacon.proximityUUID;
        this.major = beacon.major;
        this.minor = beacon.minor;
        this.measuredPower = beacon.measuredPower;
        this.intervalMillisecond = beacon.intervalMillisecond;
        this.txpower = beacon.txpower;
        this.rssi = beacon.rssi;
        this.distance = beacon.distance;
        this.battery = beacon.battery;
        this.temperature = beacon.temperature;
        this.temperatureUpdateSecond = beacon.temperatureUpdateSecond;
        this.locked = beacon.locked;
        this.encrypted = beacon.encrypted;
        this.ledState = beacon.ledState;
        this.evvilorBeacon = beacon.evvilorBeacon;
        this.timestampMillisecond = beacon.timestampMillisecond;

        this.lightState = beacon.lightState;
        this.lightThreshold = beacon.lightThreshold;
        this.lightValue = beacon.lightValue;
        this.lightUpdateSecond = beacon.lightUpdateSecond;
        this.darkIntervalMillisecond = beacon.darkIntervalMillisecond;
    }

    /**
     * Only the address is set, and every other field keeps its starting value.
     */
    public PriviLin(String deviceAddress ){
        this.deviceAddress = deviceAddress;
    }


    /**
     * Sets the address, the three identity fields and the two signal fields. deviceName, distance,
     * battery, temperature and the rest keep their starting values.
     */
    public PriviLin(String deviceAddress , String proximityUUID , int major , int minor , int measuredPower , int rssi){
        this.deviceAddress = deviceAddress;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    /**
     * Sets 14 fields. deviceName, uuidReplaceName, distance, temperature, encrypted, ledState, the
     * timestamp and all light fields keep their starting values.
     */
    public PriviLin(String deviceAddress , int hardwareVersion , int firmwareVersionMajor , int firmwareVersionMinor ,
                     String proximityUUID , int major , int minor , int measuredPower , int intervalMillisecond , PriviLinPower txpower ,
                     int rssi , int battery , int locked , int evvilorBeacon ){
        this.deviceAddress = deviceAddress;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = firmwareVersionMajor;
        this.firmwareVersionMinor = firmwareVersionMinor;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.intervalMillisecond = intervalMillisecond;
        this.txpower = txpower;
        this.rssi = rssi;
        this.battery = battery;
        this.locked = locked;
        this.evvilorBeacon = evvilorBeacon;
    }

    /**
     * Sets 19 fields. temperatureUpdateSecond, ledState, timestampMillisecond and the five light
     * and dark fields are still left at their starting values.
     */
    public PriviLin(String deviceAddress , String deviceName , int hardwareVersion , int firmwareVersionMajor , int firmwareVersionMinor , String uuidReplaceName ,
                     String proximityUUID , int major , int minor , int measuredPower , int intervalMillisecond , PriviLinPower txpower ,
                     int rssi , double distance , int battery , int temperature , int locked , int encrypted , int evvilorBeacon ){
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = firmwareVersionMajor;
        this.firmwareVersionMinor = firmwareVersionMinor;
        this.uuidReplaceName = uuidReplaceName;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.intervalMillisecond = intervalMillisecond;
        this.txpower = txpower;
        this.rssi = rssi;
        this.distance = distance;
        this.battery = battery;
        this.temperature = temperature;
        this.locked = locked;
        this.encrypted = encrypted;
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

    public String getUuidReplaceName() {
        return uuidReplaceName;
    }

    public void setUuidReplaceName(String uuidReplaceName) {
        this.uuidReplaceName = uuidReplaceName;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public void setProximityUUID(String proximityUUID) {
        this.proximityUUID = proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public void setMeasuredPower(int measuredPower) {
        this.measuredPower = measuredPower;
    }

    public int getIntervalMillisecond() {
        return intervalMillisecond;
    }

    public void setIntervalMillisecond(int intervalMillisecond) {
        this.intervalMillisecond = intervalMillisecond;
    }

    public PriviLinPower getTxpower() {
        return txpower;
    }

    public void setTxpower(PriviLinPower txpower) {
        this.txpower = txpower;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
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

    /**
     * Returns the raw int and not a boolean, so it returns -1 if nothing has set it. The same
     * holds for isEncrypted and isEvvilorBeacon.
     */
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

    public int getLedState() {
        return ledState;
    }

    public void setLedState(int ledState) {
        this.ledState = ledState;
    }

    public int isEvvilorBeacon() {
        return evvilorBeacon;
    }

    public void setEvvilorBeacon(int evvilorBeacon) {
        this.evvilorBeacon = evvilorBeacon;
    }

    public long getTimestampMillisecond() {
        return timestampMillisecond;
    }

    public void setTimestampMillisecond(long timestampMillisecond) {
        this.timestampMillisecond = timestampMillisecond;
    }

    public int getTemperatureUpdateSecond() {
        return temperatureUpdateSecond;
    }

    public void setTemperatureUpdateSecond(int temperatureUpdateSecond) {
        this.temperatureUpdateSecond = temperatureUpdateSecond;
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

    /**
     * This getter and the setter below read and write darkIntervalMillisecond under the method
     * names as spelled here.
     */
    public int getDarkIntervalMillisencond() {
        return darkIntervalMillisecond;
    }

    public void setDarkIntervalMillisencond(int darkIntervalMillisencond) {
        this.darkIntervalMillisecond = darkIntervalMillisencond;
    }

    /**
     * Object.clone copies every field at once, so adding a field needs no change here, unlike the
     * copy constructor. The copy shares the same String and config references. If the exception
     * were raised, the stack trace is printed and null is returned, so callers casting the result
     * would get null.
     */
    @Override
    public Object clone()
    {
        PriviLin copy = null;
        try
        {
            copy = (PriviLin)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * This defers to Object.equals and compares identity only. Because hashCode is not overridden
     * either, collections and list searches treat each instance as distinct, even when two
     * instances hold the same address.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
}
