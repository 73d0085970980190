/*
 * Shared constants for the SDK. They hold the character set name that DataConvertUtils uses for
 * its string-to-byte steps, two beacon region identifier strings, and a default value for each
 * beacon attribute. Most numeric defaults are -1 or 0, but several use other values, so any check
 * for a default must compare against that field's own constant.
 */
package com.privilin.sdk.utils;

public class DefaultStaticValues {

    /**************************************************************
     * Some kind of STRING values.
     **************************************************************/
    public static final String STRING_BYTES_CONVERT = "ISO-8859-1";

    /**************************************************************
     * beacon Region Info
     **************************************************************/
    public static final String EVVILOR_BEACON_REGION_IDENTIFIER = "EvvilorBeacon";

    /**************************************************************
     * beacon Values
     **************************************************************/
    public static final String DEFAULT_SKY_BEACON_REGION_IDENTIFIER = "com.privilin.sdk.monitor";
    public static final int DEFAULT_SKY_BEACON_HARDWARE_VERSION = -1;
    public static final int DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MAJOR = -1;
    public static final int DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MINOR = -1;
    public static final String DEFAULT_SKY_BEACON_DEVICE_ADDRESS = "FALSE_DEVICE_ADDRESS";
    /**
     * This is a long holding 0, while the string address default beside it holds text; the two are
     * separate defaults for two forms of the address.
     */
    public static final long DEFAULT_SKY_BEACON_DEVICE_ADDRESS_LONG = 0;
    /**
     * The device name, UUID replacement name and model defaults all use the same text, "Unknown",
     * so a check on that text alone cannot tell which field it came from.
     */
    public static final String DEFAULT_SKY_BEACON_DEVICE_NAME = "Unknown";
    public static final String DEFAULT_SKY_BEACON_PROXIMITY_UUID = "FALSE_PROXIMITY_UUID";
    public static final String DEFAULT_SKY_BEACON_UUID_REPLACE_NAME = "Unknown";
    public static final int DEFAULT_SKY_BEACON_MAJOR_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_MINOR_FALSE = -1;
    /**
     * The measured power, RSSI and temperature defaults are 100, not -1, so a negative-value test
     * will not detect them.
     */
    public static final int DEFAULT_SKY_BEACON_MEASURED_POWER_FALSE = 100;
    public static final int DEFAULT_SKY_BEACON_RSSI_FALSE = 100;
    public static final double DEFAULT_SKY_BEACON_DISTANCE_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_BATTERY_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_TEMPERATURE_FALSE = 100;
    public static final int DEFAULT_SKY_BEACON_TEMPERATURE_UPDATE_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_INTERVAL_MILLISECOND_FALSE = -1;
    /**
     * 127 is the largest value a signed Java byte can hold.
     */
    public static final int DEFAULT_SKY_BEACON_TXPOWER_FALSE = 127;
    public static final int DEFAULT_SKY_BEACON_IS_LOCKED_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_IS_ENCRYPTED_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_LED_STATE = -1;
    public static final int DEFAULT_SKY_BEACON_IS_EVVILOR_IBEACON = -1;
    public static final String DEFAULT_SKY_BEACON_LOCKED_KEY_FALSE = "";
    public static final int DEFAULT_SKY_BEACON_CELLS_USED_NUM = 0;
    /**
     * This is an int, while getCurrentTimestampMillisecond returns a long, so the default widens
     * when the two are compared or assigned.
     */
    public static final int DEFAULT_SKY_BEACON_TIMESTAMP_MILLISECOND = 0;
    public static final int DEFAULT_SKY_BEACON_LIGHT_SENSOR_STATE = -1;
    /**
     * 255 is the largest value an unsigned byte can hold.
     */
    public static final int DEFAULT_SKY_BEACON_LIGHT_SENSOR_DARK_THRESHOLD = 255;
    public static final int DEFAULT_SKY_BEACON_LIGHT_SENSOR_VALUE = -1;
    public static final int DEFAULT_SKY_BEACON_LIGHT_SENSOR_UPDATE_SENCOND = -1;
    public static final int DEFAULT_SKY_BEACON_DARK_INTERVAL_MILLISECOND = -1;
    public static final float DEFAULT_SKY_BEACON_PUSH_WEIGHT = 0.0f;
    public static final int DEFAULT_SKY_BEACON_BROADCAST_PASSAGEWAY = 0;
    public static final int DEFAULT_SKY_BEACON_ALARM_TEST_INTERVAL = 0;
    public static final int DEFAULT_SKY_BEACON_ALARM_BROADCAST_NUMBER = 0;
    public static final int DEFAULT_SKY_BEACON_BATTERY_LED_STATE = 0;
    public static final int DEFAULT_SKY_BEACON_ALARM_BROADCAST_INTERVAL = 0;
    public static final String DEFAULT_SKY_BEACON_MODEL = "Unknown";
    public static final boolean DEFAULT_SKY_BEACON_TIME_CONFIG = false;

}
