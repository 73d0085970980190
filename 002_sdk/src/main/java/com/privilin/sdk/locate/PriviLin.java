/*
 * A mutable holder for one beacon's readings and settings. It is filled through constructors and
 * setters, and setiBeaconDate is the only member that does more than store or return a value.
 * Every field starts at a placeholder: "Unknown" or "FALSE_..." strings, -1 or 0 for most numbers,
 * 100 for rssi, measuredPower and temperature, and the *_FALSE constants for txpower and
 * lightThreshold. Each non-copy constructor first writes the whole placeholder set, then
 * overwrites only the fields it takes as arguments. Copies come from the copy constructor or
 * clone(), and both share object references with their source.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.config.LightSensorThreshold;
import com.privilin.sdk.config.PriviLinPower;

import java.io.Serializable;
import java.util.Date;

public class PriviLin implements Serializable, Cloneable {
    /**
     * Counters such as alarmBroadcastCounter, antennaCounter, broadcastCounter,
     * tamperAlarmCounter, touchAlarmCounter and triggerCounter start at 0. No constructor except
     * the copy constructor sets them, so only their setters or copying change them.
     */
    private int alarmBroadcastCounter;
    private int alarmBroadcastIntervalMillisecond;
    private int antennaCounter;
    private int antennaNum;
    private int battery;
    private int batteryLedState;
    private int broadcastCounter;
    private int broadcastPassageway;
    private int darkIntervalMillisecond;
    /**
     * deviceAddress and deviceAddressDecrypt are separate fields. Changing one through its setter
     * never updates the other.
     */
    private String deviceAddress;
    private String deviceAddressDecrypt;
    private String deviceModel;
    private String deviceName;
    /**
     * Stays -1.0 unless it is passed to the 19-argument constructor or set with setDistance.
     * Nothing in this class derives it from rssi or measuredPower.
     */
    private double distance;
    private int encrypted;
    private int eventType;
    private int firmwareVersionMajor;
    private int firmwareVersionMinor;
    private int hardwareVersion;
    /**
     * iBeaconDate and iBeaconMillisecond are written together, and only by setiBeaconDate or by
     * copying. Until then they stay null and -1.
     */
    private Date iBeaconDate;
    private long iBeaconMillisecond;
    private int intervalMillisecond;
    /**
     * oadMode (a boolean) and isOAD (an int, default 0) are independent. Nothing here keeps the
     * two in step.
     */
    private boolean oadMode;
    private String proximityUUID;
    private int isOAD;
    /**
     * Null until setKey is called. No constructor takes a key.
     */
    private String key;
    private int ledState;
    private int locked;
    private int lightState;
    private LightSensorThreshold lightThreshold;
    private int lightUpdateSecond;
    private int lightValue;
    private int major;
    private int measuredPower;
    private int minor;
    /**
     * The only float field. It starts at 0.0f, and no constructor takes it.
     */
    private float pushWeight;
    private int rssi;
    /**
     * Only the 14- and 19-argument constructors or setTxpower replace POWER_LEVEL_FALSE. A null
     * argument is stored as null.
     */
    private PriviLinPower txpower;
    private int evvilorBeacon;
    private int tamperAlarmCounter;
    private int temperature;
    private int temperatureUpdateSecond;
    /**
     * Starts at 0 rather than -1. No constructor except the copy constructor sets it.
     */
    private long timestampMillisecond;
    private int touchAlarmCounter;
    private int touchTestInterval;
    /**
     * Starts at 65535, while antennaNum starts at 255. Both are plain ints, and their setters
     * accept any value.
     */
    private int triggerNum;
    private long triggerCounter;
    /**
     * Defaults to DEVICE_TYPE_IBEACON. No constructor takes a type, so setDeviceType is the only
     * way to change it apart from copying.
     */
    private DeviceType deviceType;
    private String uuidReplaceName;

    /**
     * Gives every field its placeholder. The same block of assignments is repeated at the top of
     * the four other non-copy constructors, so a changed default has to be changed in all five
     * places to stay consistent.
     */
    public PriviLin() {
        this.deviceAddress = "FALSE_DEVICE_ADDRESS";
        // Copies the placeholder, not an argument. The address-taking constructors overwrite
        // deviceAddress later but never this field, so it stays "FALSE_DEVICE_ADDRESS" there.
        this.deviceAddressDecrypt = this.deviceAddress;
        this.deviceName = "Unknown";
        this.hardwareVersion = -1;
        this.firmwareVersionMajor = -1;
        this.firmwareVersionMinor = -1;
        this.uuidReplaceName = "Unknown";
        this.proximityUUID = "FALSE_PROXIMITY_UUID";
        this.major = -1;
        this.minor = -1;
        this.measuredPower = 100;
        this.intervalMillisecond = -1;
        this.txpower = PriviLinPower.POWER_LEVEL_FALSE;
        this.rssi = 100;
        this.distance = -1.0d;
        this.battery = -1;
        this.temperature = 100;
        this.temperatureUpdateSecond = -1;
        this.locked = -1;
        this.encrypted = -1;
        this.ledState = -1;
        this.evvilorBeacon = -1;
        this.timestampMillisecond = 0;
        this.lightState = -1;
        this.lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
        this.lightValue = -1;
        this.lightUpdateSecond = -1;
        this.darkIntervalMillisecond = -1;
        this.key = null;
        this.pushWeight = 0.0f;
        this.deviceType = DeviceType.DEVICE_TYPE_IBEACON;
        this.eventType = 0;
        this.triggerNum = 65535;
        this.antennaNum = 255;
        this.triggerCounter = 0;
        this.broadcastCounter = 0;
        this.antennaCounter = 0;
        this.broadcastPassageway = 0;
        this.touchTestInterval = 0;
        this.alarmBroadcastCounter = 0;
        this.batteryLedState = 0;
        this.alarmBroadcastIntervalMillisecond = 0;
        this.tamperAlarmCounter = 0;
        this.touchAlarmCounter = 0;
        this.isOAD = 0;
        this.iBeaconDate = null;
        this.iBeaconMillisecond = -1;
        this.oadMode = false;
        this.deviceModel = "Unknown";
    }

    /**
     * Copies field by field. Strings, enums and iBeaconDate are shared with the source, so
     * mutating the Date through one object changes both.
     */
    public PriviLin(PriviLin beacon) {
        // All 49 fields are assigned here, each from the same field of beacon. This constructor
        // skips the placeholder block, so a field added to the class but not to this list would
        // get its Java default (0, false or null). A null beacon throws NullPointerException at
        // this first read.
        this.deviceAddress = beacon.deviceAddress;
        this.deviceAddressDecrypt = beacon.deviceAddressDecrypt;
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
        this.pushWeight = beacon.pushWeight;
        this.key = beacon.key;
        this.deviceType = beacon.deviceType;
        this.eventType = beacon.eventType;
        this.triggerNum = beacon.triggerNum;
        this.antennaNum = beacon.antennaNum;
        this.triggerCounter = beacon.triggerCounter;
        this.broadcastCounter = beacon.broadcastCounter;
        this.antennaCounter = beacon.antennaCounter;
        this.broadcastPassageway = beacon.broadcastPassageway;
        this.touchTestInterval = beacon.touchTestInterval;
        this.alarmBroadcastCounter = beacon.alarmBroadcastCounter;
        this.batteryLedState = beacon.batteryLedState;
        this.alarmBroadcastIntervalMillisecond = beacon.alarmBroadcastIntervalMillisecond;
        this.tamperAlarmCounter = beacon.tamperAlarmCounter;
        this.touchAlarmCounter = beacon.touchAlarmCounter;
        this.isOAD = beacon.isOAD;
        this.iBeaconDate = beacon.iBeaconDate;
        this.iBeaconMillisecond = beacon.iBeaconMillisecond;
        this.oadMode = beacon.oadMode;
        this.deviceModel = beacon.deviceModel;
    }

    /**
     * Same as the no-argument constructor, except that deviceAddress is assigned last and replaces
     * the placeholder. deviceAddressDecrypt keeps "FALSE_DEVICE_ADDRESS".
     */
    public PriviLin(String deviceAddress) {
        this.deviceAddress = "FALSE_DEVICE_ADDRESS";
        this.deviceAddressDecrypt = this.deviceAddress;
        this.deviceName = "Unknown";
        this.hardwareVersion = -1;
        this.firmwareVersionMajor = -1;
        this.firmwareVersionMinor = -1;
        this.uuidReplaceName = "Unknown";
        this.proximityUUID = "FALSE_PROXIMITY_UUID";
        this.major = -1;
        this.minor = -1;
        this.measuredPower = 100;
        this.intervalMillisecond = -1;
        this.txpower = PriviLinPower.POWER_LEVEL_FALSE;
        this.rssi = 100;
        this.distance = -1.0d;
        this.battery = -1;
        this.temperature = 100;
        this.temperatureUpdateSecond = -1;
        this.locked = -1;
        this.encrypted = -1;
        this.ledState = -1;
        this.evvilorBeacon = -1;
        this.timestampMillisecond = 0;
        this.lightState = -1;
        this.lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
        this.lightValue = -1;
        this.lightUpdateSecond = -1;
        this.darkIntervalMillisecond = -1;
        this.key = null;
        this.pushWeight = 0.0f;
        this.deviceType = DeviceType.DEVICE_TYPE_IBEACON;
        this.eventType = 0;
        this.triggerNum = 65535;
        this.antennaNum = 255;
        this.triggerCounter = 0;
        this.broadcastCounter = 0;
        this.antennaCounter = 0;
        this.broadcastPassageway = 0;
        this.touchTestInterval = 0;
        this.alarmBroadcastCounter = 0;
        this.batteryLedState = 0;
        this.alarmBroadcastIntervalMillisecond = 0;
        this.tamperAlarmCounter = 0;
        this.touchAlarmCounter = 0;
        this.isOAD = 0;
        this.iBeaconDate = null;
        this.iBeaconMillisecond = -1;
        this.oadMode = false;
        this.deviceModel = "Unknown";
        this.deviceAddress = deviceAddress;
    }

    /**
     * Sets only the address, proximityUUID, major, minor, measuredPower and rssi. On the result,
     * getBattery() returns -1, getDistance() returns -1.0 and getDeviceName() returns "Unknown".
     */
    public PriviLin(String address, String uuid, int major, int minor, int measuredPower, int rssi) {
        this.deviceAddress = "FALSE_DEVICE_ADDRESS";
        this.deviceAddressDecrypt = this.deviceAddress;
        this.deviceName = "Unknown";
        this.hardwareVersion = -1;
        this.firmwareVersionMajor = -1;
        this.firmwareVersionMinor = -1;
        this.uuidReplaceName = "Unknown";
        this.proximityUUID = "FALSE_PROXIMITY_UUID";
        this.major = -1;
        this.minor = -1;
        this.measuredPower = 100;
        this.intervalMillisecond = -1;
        this.txpower = PriviLinPower.POWER_LEVEL_FALSE;
        this.rssi = 100;
        this.distance = -1.0d;
        this.battery = -1;
        this.temperature = 100;
        this.temperatureUpdateSecond = -1;
        this.locked = -1;
        this.encrypted = -1;
        this.ledState = -1;
        this.evvilorBeacon = -1;
        this.timestampMillisecond = 0;
        this.lightState = -1;
        this.lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
        this.lightValue = -1;
        this.lightUpdateSecond = -1;
        this.darkIntervalMillisecond = -1;
        this.key = null;
        this.pushWeight = 0.0f;
        this.deviceType = DeviceType.DEVICE_TYPE_IBEACON;
        this.eventType = 0;
        this.triggerNum = 65535;
        this.antennaNum = 255;
        this.triggerCounter = 0;
        this.broadcastCounter = 0;
        this.antennaCounter = 0;
        this.broadcastPassageway = 0;
        this.touchTestInterval = 0;
        this.alarmBroadcastCounter = 0;
        this.batteryLedState = 0;
        this.alarmBroadcastIntervalMillisecond = 0;
        this.tamperAlarmCounter = 0;
        this.touchAlarmCounter = 0;
        this.isOAD = 0;
        this.iBeaconDate = null;
        this.iBeaconMillisecond = -1;
        this.oadMode = false;
        this.deviceModel = "Unknown";
        this.deviceAddress = address;
        this.proximityUUID = uuid;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    /**
     * Sets fourteen fields. majorVersion and minorVersion go to firmwareVersionMajor and
     * firmwareVersionMinor, while major and minor go to the fields of those names. deviceName,
     * distance, temperature, encrypted and deviceAddressDecrypt keep their placeholders.
     */
    public PriviLin(String deviceAddress, int hardwareVersion, int majorVersion, int minorVersion, String uuid, int major, int minor, int measuredPower, int intervalMillisecond, PriviLinPower txpower, int rssi, int battery, int locked, int evvilorBeacon) {
        this.deviceAddress = "FALSE_DEVICE_ADDRESS";
        this.deviceAddressDecrypt = this.deviceAddress;
        this.deviceName = "Unknown";
        this.hardwareVersion = -1;
        this.firmwareVersionMajor = -1;
        this.firmwareVersionMinor = -1;
        this.uuidReplaceName = "Unknown";
        this.proximityUUID = "FALSE_PROXIMITY_UUID";
        this.major = -1;
        this.minor = -1;
        this.measuredPower = 100;
        this.intervalMillisecond = -1;
        this.txpower = PriviLinPower.POWER_LEVEL_FALSE;
        this.rssi = 100;
        this.distance = -1.0d;
        this.battery = -1;
        this.temperature = 100;
        this.temperatureUpdateSecond = -1;
        this.locked = -1;
        this.encrypted = -1;
        this.ledState = -1;
        this.evvilorBeacon = -1;
        this.timestampMillisecond = 0;
        this.lightState = -1;
        this.lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
        this.lightValue = -1;
        this.lightUpdateSecond = -1;
        this.darkIntervalMillisecond = -1;
        this.key = null;
        this.pushWeight = 0.0f;
        this.deviceType = DeviceType.DEVICE_TYPE_IBEACON;
        this.eventType = 0;
        this.triggerNum = 65535;
        this.antennaNum = 255;
        this.triggerCounter = 0;
        this.broadcastCounter = 0;
        this.antennaCounter = 0;
        this.broadcastPassageway = 0;
        this.touchTestInterval = 0;
        this.alarmBroadcastCounter = 0;
        this.batteryLedState = 0;
        this.alarmBroadcastIntervalMillisecond = 0;
        this.tamperAlarmCounter = 0;
        this.touchAlarmCounter = 0;
        this.isOAD = 0;
        this.iBeaconDate = null;
        this.iBeaconMillisecond = -1;
        this.oadMode = false;
        this.deviceModel = "Unknown";
        this.deviceAddress = deviceAddress;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = majorVersion;
        this.firmwareVersionMinor = minorVersion;
        this.proximityUUID = uuid;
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
     * Adds name (stored in deviceName), uuidReplaceName, distance, temperature and encrypted to
     * the fourteen-argument set. deviceAddressDecrypt, temperatureUpdateSecond, the light and LED
     * fields, key, deviceType and all counters are still left at their placeholders.
     */
    public PriviLin(String deviceAddress, String name, int hardwareVersion, int majorVersion, int minorVersion, String uuidReplaceName, String uuid, int major, int minor, int measuredPower, int intervalMillisecond, PriviLinPower txpower, int rssi, double distance, int battery, int temperature, int locked, int encrypted, int evvilorBeacon) {
        this.deviceAddress = "FALSE_DEVICE_ADDRESS";
        this.deviceAddressDecrypt = this.deviceAddress;
        this.deviceName = "Unknown";
        this.hardwareVersion = -1;
        this.firmwareVersionMajor = -1;
        this.firmwareVersionMinor = -1;
        this.uuidReplaceName = "Unknown";
        this.proximityUUID = "FALSE_PROXIMITY_UUID";
        this.major = -1;
        this.minor = -1;
        this.measuredPower = 100;
        this.intervalMillisecond = -1;
        this.txpower = PriviLinPower.POWER_LEVEL_FALSE;
        this.rssi = 100;
        this.distance = -1.0d;
        this.battery = -1;
        this.temperature = 100;
        this.temperatureUpdateSecond = -1;
        this.locked = -1;
        this.encrypted = -1;
        this.ledState = -1;
        this.evvilorBeacon = -1;
        this.timestampMillisecond = 0;
        this.lightState = -1;
        this.lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
        this.lightValue = -1;
        this.lightUpdateSecond = -1;
        this.darkIntervalMillisecond = -1;
        this.key = null;
        this.pushWeight = 0.0f;
        this.deviceType = DeviceType.DEVICE_TYPE_IBEACON;
        this.eventType = 0;
        this.triggerNum = 65535;
        this.antennaNum = 255;
        this.triggerCounter = 0;
        this.broadcastCounter = 0;
        this.antennaCounter = 0;
        this.broadcastPassageway = 0;
        this.touchTestInterval = 0;
        this.alarmBroadcastCounter = 0;
        this.batteryLedState = 0;
        this.alarmBroadcastIntervalMillisecond = 0;
        this.tamperAlarmCounter = 0;
        this.touchAlarmCounter = 0;
        this.isOAD = 0;
        this.iBeaconDate = null;
        this.iBeaconMillisecond = -1;
        this.oadMode = false;
        this.deviceModel = "Unknown";
        this.deviceAddress = deviceAddress;
        this.deviceName = name;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = majorVersion;
        this.firmwareVersionMinor = minorVersion;
        this.uuidReplaceName = uuidReplaceName;
        this.proximityUUID = uuid;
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

    /**
     * None of the accessors below copies or checks its value, apart from setiBeaconDate. A null
     * string or any number is stored and returned as given.
     */
    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getHardwareVersion() {
        return this.hardwareVersion;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getFirmwareVersionMajor() {
        return this.firmwareVersionMajor;
    }

    public void setFirmwareVersionMajor(int firmwareVersionMajor) {
        this.firmwareVersionMajor = firmwareVersionMajor;
    }

    public int getFirmwareVersionMinor() {
        return this.firmwareVersionMinor;
    }

    public void setFirmwareVersionMinor(int firmwareVersionMinor) {
        this.firmwareVersionMinor = firmwareVersionMinor;
    }

    public String getUuidReplaceName() {
        return this.uuidReplaceName;
    }

    public void setUuidReplaceName(String uuidReplaceName) {
        this.uuidReplaceName = uuidReplaceName;
    }

    /**
     * Returns "FALSE_PROXIMITY_UUID" until the setter or the 6-, 14- or 19-argument constructor
     * replaces it.
     */
    public String getProximityUUID() {
        return this.proximityUUID;
    }

    public void setProximityUUID(String proximityUUID) {
        this.proximityUUID = proximityUUID;
    }

    public int getMajor() {
        return this.major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return this.minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    /**
     * Defaults to 100, like rssi and temperature, rather than to -1.
     */
    public int getMeasuredPower() {
        return this.measuredPower;
    }

    public void setMeasuredPower(int measuredPower) {
        this.measuredPower = measuredPower;
    }

    public int getIntervalMillisecond() {
        return this.intervalMillisecond;
    }

    public void setIntervalMillisecond(int intervalMillisecond) {
        this.intervalMillisecond = intervalMillisecond;
    }

    public PriviLinPower getTxpower() {
        return this.txpower;
    }

    public void setTxpower(PriviLinPower txpower) {
        this.txpower = txpower;
    }

    /**
     * Still 100 after the no-argument and single-address constructors. The 6-, 14- and 19-argument
     * constructors set it from their rssi parameter.
     */
    public int getRssi() {
        return this.rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * -1 until it is set by this setter or by the 14- or 19-argument constructor.
     */
    public int getBattery() {
        return this.battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTemperature() {
        return this.temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * isLocked, isEncrypted and isEvvilorBeacon return the stored int, not a boolean. Each is -1
     * until set, so a test such as isLocked() == 1 is false on a fresh object.
     */
    public int isLocked() {
        return this.locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int isEncrypted() {
        return this.encrypted;
    }

    public void setEncrypted(int encrypted) {
        this.encrypted = encrypted;
    }

    public int getLedState() {
        return this.ledState;
    }

    public void setLedState(int ledState) {
        this.ledState = ledState;
    }

    public int isEvvilorBeacon() {
        return this.evvilorBeacon;
    }

    public void setEvvilorBeacon(int evvilorBeacon) {
        this.evvilorBeacon = evvilorBeacon;
    }

    public long getTimestampMillisecond() {
        return this.timestampMillisecond;
    }

    public void setTimestampMillisecond(long timestampMillisecond) {
        this.timestampMillisecond = timestampMillisecond;
    }

    /**
     * -1 until set. No constructor takes it.
     */
    public int getTemperatureUpdateSecond() {
        return this.temperatureUpdateSecond;
    }

    public void setTemperatureUpdateSecond(int temperatureUpdateSecond) {
        this.temperatureUpdateSecond = temperatureUpdateSecond;
    }

    public int getLightState() {
        return this.lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    /**
     * DARK_LEVEL_FALSE until set. No constructor takes a threshold.
     */
    public LightSensorThreshold getLightThreshold() {
        return this.lightThreshold;
    }

    public void setLightThreshold(LightSensorThreshold lightThreshold) {
        this.lightThreshold = lightThreshold;
    }

    public int getLightValue() {
        return this.lightValue;
    }

    public void setLightValue(int lightValue) {
        this.lightValue = lightValue;
    }

    public int getLightUpdateSecond() {
        return this.lightUpdateSecond;
    }

    public void setLightUpdateSecond(int lightUpdateSecond) {
        this.lightUpdateSecond = lightUpdateSecond;
    }

    /**
     * This pair reads and writes darkIntervalMillisecond, which starts at -1.
     */
    public int getDarkIntervalMillisencond() {
        return this.darkIntervalMillisecond;
    }

    public void setDarkIntervalMillisencond(int darkIntervalMillisencond) {
        this.darkIntervalMillisecond = darkIntervalMillisencond;
    }

    /**
     * Returns null unless setKey or copying has stored a value.
     */
    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getPushWeight() {
        return this.pushWeight;
    }

    public void setPushWeight(float pushWeight) {
        this.pushWeight = pushWeight;
    }

    public DeviceType getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getTriggerNum() {
        return this.triggerNum;
    }

    public void setTriggerNum(int triggerNum) {
        this.triggerNum = triggerNum;
    }

    public int getAntennaNum() {
        return this.antennaNum;
    }

    public void setAntennaNum(int antennaNum) {
        this.antennaNum = antennaNum;
    }

    /**
     * A long, unlike the other counters, and its setter also takes a long. Values above
     * Integer.MAX_VALUE are kept without truncation.
     */
    public long getTriggerCounter() {
        return this.triggerCounter;
    }

    public void setTriggerCounter(long triggerCounter) {
        this.triggerCounter = triggerCounter;
    }

    public int getAntennaCounter() {
        return this.antennaCounter;
    }

    public void setAntennaCounter(int antennaCounter) {
        this.antennaCounter = antennaCounter;
    }

    public int getBroadcastPassageway() {
        return this.broadcastPassageway;
    }

    /**
     * The argument broadcastRadio is stored in broadcastPassageway, which starts at 0.
     */
    public void setBroadcastPassageway(int broadcastRadio) {
        this.broadcastPassageway = broadcastRadio;
    }

    public int getTouchTestInterval() {
        return this.touchTestInterval;
    }

    public void setTouchTestInterval(int touchTestInterval) {
        this.touchTestInterval = touchTestInterval;
    }

    public int getAlarmBroadcastCounter() {
        return this.alarmBroadcastCounter;
    }

    public void setAlarmBroadcastCounter(int alarmBroadcastCounter) {
        this.alarmBroadcastCounter = alarmBroadcastCounter;
    }

    /**
     * An int defaulting to 0, separate from the boolean returned by isOADMode.
     */
    public int getIsOAD() {
        return this.isOAD;
    }

    public void setIsOAD(int isOAD) {
        this.isOAD = isOAD;
    }

    public int getBroadcastCounter() {
        return this.broadcastCounter;
    }

    public void setBroadcastCounter(int broadcastCounter) {
        this.broadcastCounter = broadcastCounter;
    }

    public int getBatteryLedState() {
        return this.batteryLedState;
    }

    public void setBatteryLedState(int batteryLedState) {
        this.batteryLedState = batteryLedState;
    }

    public int getAlarmBroadcastIntervalMillisecond() {
        return this.alarmBroadcastIntervalMillisecond;
    }

    public void setAlarmBroadcastIntervalMillisecond(int alarmBroadcastIntervalMillisecond) {
        this.alarmBroadcastIntervalMillisecond = alarmBroadcastIntervalMillisecond;
    }

    public int getTamperAlarmCounter() {
        return this.tamperAlarmCounter;
    }

    public void setTamperAlarmCounter(int tamperAlarmCounter) {
        this.tamperAlarmCounter = tamperAlarmCounter;
    }

    public int getTouchAlarmCounter() {
        return this.touchAlarmCounter;
    }

    public void setTouchAlarmCounter(int touchAlarmCounter) {
        this.touchAlarmCounter = touchAlarmCounter;
    }

    /**
     * Object.clone copies every field by value, which gives the same shared-reference result as
     * the copy constructor, including the same Date. The class implements Cloneable, so
     * super.clone() does not throw here.
     */
    @Override
    public Object clone() {
        PriviLin o = null;
        try {
            o = (PriviLin) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Delegates to Object.equals, which compares identity. A copy and its source are therefore
     * never equal. hashCode is also inherited from Object, so the two methods stay consistent.
     */
    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    /**
     * Returns the stored Date itself. Mutating it changes this object and every copy that shares
     * it.
     */
    public Date getiBeaconDate() {
        return this.iBeaconDate;
    }

    public long getiBeaconMillisecond() {
        return this.iBeaconMillisecond;
    }

    /**
     * Ignores 0 and negative values, keeping the previous pair (initially null and -1). A positive
     * value such as 1500 stores a new Date 1500 ms after the epoch and 1500 in iBeaconMillisecond.
     * Each call builds a new Date, so a Date returned earlier by getiBeaconDate is not changed.
     */
    public void setiBeaconDate(long iBeaconDate) {
        if (iBeaconDate > 0) {
            this.iBeaconDate = new Date(iBeaconDate);
            this.iBeaconMillisecond = iBeaconDate;
        }
    }

    public boolean isOADMode() {
        return this.oadMode;
    }

    public void setOADMode(boolean oadMode) {
        this.oadMode = oadMode;
    }

    /**
     * "Unknown" until set. No constructor takes a model.
     */
    public String getDeviceModel() {
        return this.deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Returns "FALSE_DEVICE_ADDRESS" unless this value was set by its setter or came from copying,
     * even after the address constructors or setDeviceAddress change deviceAddress.
     */
    public String getDeviceAddressDecrypt() {
        return this.deviceAddressDecrypt;
    }

    public void setDeviceAddressDecrypt(String deviceAddressDecrypt) {
        this.deviceAddressDecrypt = deviceAddressDecrypt;
    }
}
