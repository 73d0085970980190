package com.privilin.sdk.config;

import java.io.Serializable;

/**
 * The Class PriviLinConfigMultiIDs.
 */
public class PriviLinConfigMultiIDs implements Serializable {
	
	/** The device name. */
	private String deviceName = "Unknown";
	
	/** The interval millisecond. */
	private int intervalMillisecond = -1;
	
	/** The locked state. */
    private int locked = -1;
    
    /** The locked key. */
    private String lockedKey = "";
    
    /** The cells situation. */
	private PriviLinCellsSituation cellsSituation = null;	
	
	/** The config beacons. */
	private PriviLinConfig[] configBeacons = new PriviLinConfig[]{new PriviLinConfig(), new PriviLinConfig(), new PriviLinConfig()};

	/** The set time flag. */
	private boolean setTime = false;
	
	/** The reset flag. */
	private boolean reset = false;

    /* temperature */
    private int temperatureUpdateSecond = -1;

    /* led */
    private int ledState = -1;

    /* light */
    private int lightState = -1;
    /**
     * These light fields belong to this object only. Light values set on one of the three
     * configBeacons entries do not change them, and the reverse holds too.
     */
    private LightSensorThreshold lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
    private int lightUpdateSecond = -1;

    private int darkIntervalMillisecond = -1;
	/**
	 * Instantiates a new sKY beacon config.
	 */
	public PriviLinConfigMultiIDs() {
		
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param deviceName the device name
	 */
	public PriviLinConfigMultiIDs(String deviceName) {
		super();
		// The single String here is the device name. By contrast, the (String, int) and (String,
		// PriviLinCellsSituation) constructors take the lock key as their first String.
		this.deviceName = deviceName;
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param intervalMillisecond the interval millisecond
	 */
	public PriviLinConfigMultiIDs(int intervalMillisecond) {
		super();
		// Only the interval is set. The three per-ID configs stay as fresh default PriviLinConfig
		// objects.
		this.intervalMillisecond = intervalMillisecond;
	}

	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param cellsSituation the cells situation
	 */
	public PriviLinConfigMultiIDs(PriviLinCellsSituation cellsSituation) {
		super();
		// In a constructor the field is still null from its initializer, so this branch always
		// runs and the object holds its own copy of the argument. The else branch is never reached
		// from a constructor.
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param deviceName the device name
	 * @param intervalMillisecond the interval millisecond
	 * @param isLock the locked state
	 * @param cellsSituation the cells situation
	 */
    public PriviLinConfigMultiIDs(String deviceName, int intervalMillisecond, int isLock, PriviLinCellsSituation cellsSituation) {
		super();
		this.deviceName = deviceName;
		this.intervalMillisecond = intervalMillisecond;
		this.locked = isLock;
		// The field is still null here, so the argument is always copied rather than shared.
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}

	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param lockedKey the locked key
	 * @param intervalMillisecond the interval millisecond
	 */
	public PriviLinConfigMultiIDs(String lockedKey, int intervalMillisecond) {
		super();
		// The first String is the lock key, not the device name, so deviceName stays "Unknown".
		this.lockedKey = lockedKey;
		this.intervalMillisecond = intervalMillisecond;
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param lockedKey the locked key
	 * @param cellsSituation the cells situation
	 */
	public PriviLinConfigMultiIDs(String lockedKey, PriviLinCellsSituation cellsSituation) {
		super();
		this.lockedKey = lockedKey;
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}
	
	/**
	 * Instantiates a new sKY beacon config.
	 *
	 * @param lockedKey the locked key
	 * @param deviceName the device name
	 * @param intervalMillisecond the interval millisecond
	 * @param isLock the locked state
	 * @param cellsSituation the cells situation
	 */
	public PriviLinConfigMultiIDs(String lockedKey, String deviceName, int intervalMillisecond, int isLock, PriviLinCellsSituation cellsSituation) {
		super();
		// The argument order is key first, then name, which is the reverse of what the parameter
		// list might suggest at a glance.
		this.lockedKey = lockedKey;
		this.deviceName = deviceName;
		this.intervalMillisecond = intervalMillisecond;
		this.locked = isLock;
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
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
		this.intervalMillisecond = intervalSecond;
	}
	
	/**
	 * Gets the locked state.
	 *
	 * @return the locked state
	 */
	public int isLocked() {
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
	 * Gets the cells situation.
	 *
	 * @return the cells situation
	 */
	public PriviLinCellsSituation getCellsSituation() {
		// This returns the held instance itself, so changes made through it affect this config
		// directly.
		return cellsSituation;
	}

	/**
	 * Sets the cells situation.
	 *
	 * @param cellsSituation the new cells situation
	 */
	public void setCellsSituation(PriviLinCellsSituation cellsSituation) {
		// Only the first call on an object that holds no cells value copies the argument. Once a
		// value is held, later calls store the caller's own reference, and the caller's later
		// changes show through here.
		if (this.cellsSituation == null) {
			this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
		} else {
			this.cellsSituation = cellsSituation;
		}
	}

	/**
	 * Gets the config beacons.
	 *
	 * @return the config beacons
	 */
	public PriviLinConfig[] getConfigBeacons() {
		// This returns the live three-element array, not a copy. Slots 0 to 2 correspond to ID1 to
		// ID3 and start as default configs.
		return configBeacons;
	}

	/**
	 * Sets the config beacons ID1.
	 *
	 * @param beaconIDConfig the new config beacons ID1
	 */
	public void setConfigBeaconsID1(PriviLinConfig beaconIDConfig) {
		// Index 0 is ID1. A null argument is stored as is, which leaves the slot empty.
		this.configBeacons[0] = beaconIDConfig;
	}

	/**
	 * Sets the config beacons ID2.
	 *
	 * @param beaconIDConfig the new config beacons ID2
	 */
	public void setConfigBeaconsID2(PriviLinConfig beaconIDConfig) {
		this.configBeacons[1] = beaconIDConfig;
	}
	
	/**
	 * Sets the config beacons ID3.
	 *
	 * @param beaconIDConfig the new config beacons ID3
	 */
	public void setConfigBeaconsID3(PriviLinConfig beaconIDConfig) {
		this.configBeacons[2] = beaconIDConfig;
	}	
	
	/**
	 * Gets the locked state.
	 *
	 * @return the locked state
	 */
	public int getIsLocked() {
		// This is the same field that isLocked and setLocked use. Both accessor pairs read and
		// write locked.
		return locked;
	}

	/**
	 * Sets the locked state.
	 *
	 * @param isLocked the new locked state
	 */
	public void setIsLocked(int isLocked) {
		this.locked = isLocked;
	}
	
	/**
	 * Checks if is setTime.
	 *
	 * @return true, if is setTime
	 */
	public boolean isSetTime() {
		return setTime;
	}

	/**
	 * Sets the setTime.
	 *
	 * @param setTime the new setTime
	 */
	public void setSetTime(boolean setTime) {
		this.setTime = setTime;
	}	
	
	/**
	 * Checks if is reset.
	 *
	 * @return true, if is reset
	 */
	public boolean isReset() {
		return reset;
	}

	/**
	 * Sets the reset.
	 *
	 * @param isReset the new reset
	 */
	public void setReset(boolean isReset) {
		this.reset = isReset;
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
		return darkIntervalMillisecond;
	}
	
	/**
	 * Sets the dark interval in milliseconds.
	 *
	 * @param darkIntervalMillisecond the new dark interval in milliseconds
	 */
	public void setDarkIntervalMillisencond(int darkIntervalMillisecond) {
		this.darkIntervalMillisecond = darkIntervalMillisecond;
	}
}
