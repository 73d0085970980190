package com.privilin.sdk.config;

import java.io.Serializable;

/**
 * The Class PriviLinConfig.
 */
public class PriviLinConfig implements Serializable {
	
	/** The device name. */
	private String deviceName = "Unknown";
	
	/** The proximity uuid. */
	private String proximityUUID = "FALSE_PROXIMITY_UUID";
	
	/** The major. */
	private int major = -1;
	
	/** The minor. */
	private int minor = -1;
	
	/** The measured power. */
	private int measuredPower = 100;
	
	/** The interval in milliseconds. */
	private int intervalMillisecond = -1;
	
	/** The tx power. */
	private PriviLinPower txpower = PriviLinPower.POWER_LEVEL_FALSE;
	
	/** The locked state. */
	private int locked = -1;
	
	/** The encrypted state. */
	private int encrypted = -1;
	
	/** The led state. */
	private int ledState = -1;
	
	/** The locked key. */
	private String lockedKey = "";

    /* temperature */
    private int temperatureUpdateSecond = -1;
	
	/* light */
	private int lightState = -1;
	/**
	 * Light settings start at -1 or DARK_LEVEL_FALSE, like most optional fields. A reader cannot
	 * tell an unset field from one explicitly set to -1.
	 */
	private LightSensorThreshold lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
	private int lightUpdateSecond = -1;
	private int darkIntervalMillisecond = -1;
	
	/* touch */
	private int broadcastPassageway = 0;
	/**
	 * These touch fields default to 0 rather than -1, so a check for -1 does not treat them as
	 * unset. batteryLedState still starts at -1.
	 */
	private int touchTestInterval = 0;
	private int alarmBroadcastCounter = 0;
	private int alarmBroadcastIntervalMillisecond = 0;
	private int batteryLedState = -1;
	/**
	 * This is false by default. No constructor sets it; only setTimeConfig does.
	 */
	private boolean timeConfig = false;
	
	/**
	 * Instantiates a new sKY beacon config.
	 */
	public PriviLinConfig() {
		
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param deviceName the device name
	 */
	public PriviLinConfig(String deviceName) {
		// Only the name changes here. Every other field keeps its default, for example major and
		// minor stay -1 and the locked key stays empty.
		super();
		this.deviceName = deviceName;
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param isLocked the locked state
	 */
	public PriviLinConfig(int isLocked) {
		// The int is stored exactly as given. Nothing limits the locked state to particular
		// values, and -1 is also the default when it is never set.
		super();
		this.locked = isLocked;
	}

	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param deviceName the device name
	 * @param lockedKey the locked key
	 */
	public PriviLinConfig(String deviceName, String lockedKey) {
		// Both strings are stored as passed, including null or an empty key. No check is made on
		// either.
		super();
		this.deviceName = deviceName;
		this.lockedKey = lockedKey;
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param isLocked the locked state
	 * @param lockedKey the locked key
	 */
	public PriviLinConfig(int isLocked, String lockedKey) {
		// The locked state and key are stored independently. A key can be held while the state is
		// -1, or the reverse.
		super();
		this.locked = isLocked;
		this.lockedKey = lockedKey;
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param proximityUUID the proximity uuid
	 * @param major the major
	 * @param minor the minor
	 * @param measuredPower the measured power
	 * @param intervalSecond the interval in milliseconds
	 * @param txpower the tx power
	 */
	public PriviLinConfig(String proximityUUID, int major, int minor, int measuredPower, int intervalSecond, PriviLinPower txpower) {
		// The interval argument goes into intervalMillisecond unchanged and is read back by
		// getIntervalMillisecond exactly as passed. No conversion between seconds and milliseconds
		// happens. deviceName stays "Unknown" and the lock fields keep -1 and an empty key.
		super();
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;
		this.intervalMillisecond = intervalSecond;
		this.txpower = txpower;
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param proximityUUID the proximity uuid
	 * @param major the major
	 * @param minor the minor
	 * @param measuredPower the measured power
	 * @param intervalSecond the interval in milliseconds
	 * @param txpower the tx power
	 * @param lockedKey the locked key
	 */
	public PriviLinConfig(String proximityUUID, int major, int minor, int measuredPower, int intervalSecond, PriviLinPower txpower, String lockedKey) {
		// This matches the six-argument form plus the key. locked stays -1, so a key can be
		// present while the locked state is unset.
		super();
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;
		this.intervalMillisecond = intervalSecond;
		this.txpower = txpower;
		this.lockedKey = lockedKey;
	}

	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param deviceName the device name
	 * @param proximityUUID the proximity uuid
	 * @param major the major
	 * @param minor the minor
	 * @param measuredPower the measured power
	 * @param intervalSecond the interval in milliseconds
	 * @param txpower the tx power
	 * @param isLocked the locked state
	 * @param isEncrypted the encrypted state
	 * @param lockedKey the locked key
	 */
	public PriviLinConfig(String deviceName, String proximityUUID, int major, int minor, int measuredPower, int intervalSecond, PriviLinPower txpower, int isLocked, int isEncrypted, String lockedKey) {
		// This sets every field that has a constructor argument. LED, temperature, light, touch
		// and time fields still keep their defaults, so those must be set through setters.
		super();
		this.deviceName = deviceName;
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;
		this.intervalMillisecond = intervalSecond;
		this.txpower = txpower;
		this.locked = isLocked;
		this.encrypted = isEncrypted;
		this.lockedKey = lockedKey;
	}
	
	/**
	 * Gets the device name.
	 *
	 * @return the device name
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * Sets the device name.
	 *
	 * @param deviceName the new device name
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * Gets the proximity uuid.
	 *
	 * @return the proximity uuid
	 */
	public String getProximityUUID() {
		return proximityUUID;
	}

	/**
	 * Sets the proximity uuid.
	 *
	 * @param proximityUUID the new proximity uuid
	 */
	public void setProximityUUID(String proximityUUID) {
		this.proximityUUID = proximityUUID;
	}

	/**
	 * Gets the major.
	 *
	 * @return the major
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * Sets the major.
	 *
	 * @param major the new major
	 */
	public void setMajor(int major) {
		this.major = major;
	}

	/**
	 * Gets the minor.
	 *
	 * @return the minor
	 */
	public int getMinor() {
		return minor;
	}

	/**
	 * Sets the minor.
	 *
	 * @param minor the new minor
	 */
	public void setMinor(int minor) {
		this.minor = minor;
	}

	/**
	 * Gets the measured power.
	 *
	 * @return the measured power
	 */
	public int getMeasuredPower() {
		return measuredPower;
	}

	/**
	 * Sets the measured power.
	 *
	 * @param measuredPower the new measured power
	 */
	public void setMeasuredPower(int measuredPower) {
		this.measuredPower = measuredPower;
	}

	/**
	 * Gets the interval in milliseconds.
	 *
	 * @return the interval in milliseconds
	 */
	public int getIntervalMillisecond() {
		return intervalMillisecond;
	}

	/**
	 * Sets the interval in milliseconds.
	 *
	 * @param intervalSecond the new interval in milliseconds
	 */
	public void setIntervalMillisecond(int intervalSecond) {
		// The value is stored as passed. The parameter name notwithstanding, it is not converted.
		this.intervalMillisecond = intervalSecond;
	}

	/**
	 * Gets the tx power.
	 *
	 * @return the tx power
	 */
	public PriviLinPower getTxpower() {
		return txpower;
	}

	/**
	 * Sets the tx power.
	 *
	 * @param txpower the new tx power
	 */
	public void setTxpower(PriviLinPower txpower) {
		this.txpower = txpower;
	}
	
	/**
	 * Gets the locked state.
	 *
	 * @return the locked state
	 */
	public int isLocked() {
		// This returns the stored int state, not a boolean. It is -1 unless a constructor or
		// setter changed it.
		return locked;
	}

	/**
	 * Sets the locked state.
	 *
	 * @param isLocked the new locked state
	 */
	public void setLocked(int isLocked) {
		this.locked = isLocked;
	}

	/**
	 * Gets the encrypted state.
	 *
	 * @return the encrypted state
	 */
	public int isEncrypted() {
		// This returns the stored int, which is -1 unless a constructor or setter changed it.
		return encrypted;
	}

	/**
	 * Sets the encrypted state.
	 *
	 * @param isEncrypted the new encrypted state
	 */
	public void setEncrypted(int isEncrypted) {
		this.encrypted = isEncrypted;
	}	
	
	/**
	 * Gets the led state.
	 *
	 * @return the led state
	 */
	public int getLedState() {
		return ledState;
	}

	/**
	 * Sets the led state.
	 *
	 * @param ledState the new led state
	 */
	public void setLedState(int ledState) {
		this.ledState = ledState;
	}

	/**
	 * Gets the locked key.
	 *
	 * @return the locked key
	 */
	public String getLockedKey() {
		return lockedKey;
	}

	/**
	 * Sets the locked key.
	 *
	 * @param lockedKey the new locked key
	 */
	public void setLockedKey(String lockedKey) {
		this.lockedKey = lockedKey;
	}
	
	/**
	 * Gets the temperature update second.
	 *
	 * @return the temperature update second
	 */
	public int getTemperatureUpdateSecond() {
		return temperatureUpdateSecond;
	}
	
	/**
	 * Sets the temperature update second.
	 *
	 * @param temperatureUpdateSecond the new temperature update second
	 */
	public void setTemperatureUpdateSecond(int temperatureUpdateSecond) {
		this.temperatureUpdateSecond = temperatureUpdateSecond;
	}	
	
	/**
	 * Gets the light state.
	 *
	 * @return the light state
	 */
	public int getLightState() {
		return lightState;
	}

	/**
	 * Sets the light state.
	 *
	 * @param lightState the new light state
	 */
	public void setLightState(int lightState) {
		this.lightState = lightState;
	}
	
	/**
	 * Gets the light threshold.
	 *
	 * @return the light threshold
	 */
	public LightSensorThreshold getLightThreshold() {
		return lightThreshold;
	}

	/**
	 * Sets the light threshold.
	 *
	 * @param lightThreshold the new light threshold
	 */
	public void setLightThreshold(LightSensorThreshold lightThreshold) {
		this.lightThreshold = lightThreshold;
	}
	
	/**
	 * Gets the light update second.
	 *
	 * @return the light update second
	 */
	public int getLightUpdateSecond() {
		return lightUpdateSecond;
	}
	
	/**
	 * Sets the light update second.
	 *
	 * @param lightUpdateSecond the new light update second
	 */
	public void setLightUpdateSecond(int lightUpdateSecond) {
		this.lightUpdateSecond = lightUpdateSecond;
	}
	
	/**
	 * Gets the dark interval in milliseconds.
	 *
	 * @return the dark interval in milliseconds
	 */
	public int getDarkIntervalMillisencond() {
		// The accessor names use a different spelling from the field, but this pair reads and
		// writes darkIntervalMillisecond.
		return darkIntervalMillisecond;
	}	
	
	/**
	 * Sets the dark interval in milliseconds.
	 *
	 * @param darkIntervalMillisencond the new dark interval in milliseconds
	 */
	public void setDarkIntervalMillisencond(int darkIntervalMillisencond) {
		this.darkIntervalMillisecond = darkIntervalMillisencond;
	}
	
	/**
	 * Gets the touchTestInterval.
	 *
	 * @return the touchTestInterval
	 */
	public int getTouchTestInterval() {
		return touchTestInterval;
	}
	
	/**
	 * Sets the touchTestInterval.
	 *
	 * @param touchTestInterval the new touchTestInterval
	 */
	public void setTouchTestInterval(int touchTestInterval) {
		this.touchTestInterval = touchTestInterval;
	}	
	
	/**
	 * Gets the broadcastPassageway.
	 *
	 * @return the broadcastPassageway
	 */
	public int getBroadcastPassageway() {
		return broadcastPassageway;
	}
	
	/**
	 * Sets the broadcastPassageway.
	 *
	 * @param broadcastPassageway the new broadcastPassageway
	 */
	public void setBroadcastPassageway(int broadcastPassageway) {
		this.broadcastPassageway = broadcastPassageway;
	}	
	
	/**
	 * Gets the alarmBroadcastCounter.
	 *
	 * @return the alarmBroadcastCounter
	 */
	public int getAlarmBroadcastCounter() {
		return alarmBroadcastCounter;
	}
	
	/**
	 * Sets the alarmBroadcastCounter.
	 *
	 * @param alarmBroadcastCounter the new alarmBroadcastCounter
	 */
	public void setAlarmBroadcastCounter(int alarmBroadcastCounter) {
		this.alarmBroadcastCounter = alarmBroadcastCounter;
	}	
	
	/**
	 * Gets the alarmBroadcastIntervalMillisecond.
	 *
	 * @return the alarmBroadcastIntervalMillisecond
	 */
	public int getAlarmBroadcastIntervalMillisecond() {
		return alarmBroadcastIntervalMillisecond;
	}
	
	/**
	 * Sets the alarmBroadcastIntervalMillisecond.
	 *
	 * @param alarmBroadcastIntervalMillisecond the new alarmBroadcastIntervalMillisecond
	 */
	public void setAlarmBroadcastIntervalMillisecond(int alarmBroadcastIntervalMillisecond) {
		this.alarmBroadcastIntervalMillisecond = alarmBroadcastIntervalMillisecond;
	}
	
	/**
	 * Gets the batteryLedState.
	 *
	 * @return the batteryLedState
	 */
	public int getBatteryLedState() {
		return batteryLedState;
	}
	
	/**
	 * Sets the batteryLedState.
	 *
	 * @param batteryLedState the new batteryLedState
	 */
	public void setBatteryLedState(int batteryLedState) {
		this.batteryLedState = batteryLedState;
	}

	public boolean isTimeConfig() {
		return timeConfig;
	}

	public void setTimeConfig(boolean timeConfig) {
		this.timeConfig = timeConfig;
	}
	
}
