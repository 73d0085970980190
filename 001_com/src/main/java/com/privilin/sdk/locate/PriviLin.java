/*
 * Holds the fields of one beacon reading, with getters and setters. Each field starts at a
 * placeholder meaning "not known": the strings "FALSE_DEVICE_ADDRESS" and "FALSE_PROXIMITY_UUID",
 * -1 for most numbers, and PriviLinPower.POWER_LEVEL_FALSE. Each constructor overwrites only the
 * fields it takes, so the rest keep their placeholders. MonitorBeaconsProcess reads the address,
 * proximity UUID, major and minor to match readings against regions, where the same placeholder
 * values mark a region field as a wildcard. Copies are made with clone, and equality is object
 * identity.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.config.PriviLinPower;

public class PriviLin implements Cloneable
{

	private String deviceAddress = "FALSE_DEVICE_ADDRESS";
	private String deviceName = "Unknown";
	private int hardwareVersion = -1;
	private int firmwareVersionMajor = -1;
	private int firmwareVersionMinor = -1;
	private String uuidReplaceName = "Unknown";
	private String proximityUUID = "FALSE_PROXIMITY_UUID";
	private int major = -1;
	private int minor = -1;
	/**
	 * measuredPower, rssi and temperature start at 100 rather than -1, so a test for -1 does not
	 * detect these three as unset.
	 */
	private int measuredPower = 100;
	private int intervalMillisecond = -1;
	private PriviLinPower txpower = PriviLinPower.POWER_LEVEL_FALSE;
	private int rssi = 100;
	private double distance = -1;
	private int battery = -1;
	private int temperature = 100;
	/**
	 * These flags are ints rather than booleans and hold -1 until a value is set; the isX getters
	 * return the int unchanged.
	 */
	private int isLocked = -1;
	private int isEncrypted = -1;
	private int ledState = -1;
	private int isEvvilorBeacon = -1;
	/**
	 * Stays 0 unless setTimestampMillisecond is called; no constructor sets it.
	 */
	private long timestampMillisecond = 0;
	
	public PriviLin(){
		
	}
	
	/**
	 * Leaves deviceName, uuidReplaceName, distance, temperature, isEncrypted, ledState and
	 * timestampMillisecond at their placeholders.
	 */
	public PriviLin(String deviceAddress_, int hardwareVersion_, int firmwareVersionMajor_, int firmwareVersionMinor_,
			String proximityUUID_,int major_, int minor_,int measuredPower_, int intervalMillisecond_, 
			PriviLinPower txpower_, int rssi_,int battery_, int isLocked_, int isEvvilorBeacon_)
	{
		deviceAddress = deviceAddress_;
		hardwareVersion = hardwareVersion_;
		firmwareVersionMajor = firmwareVersionMajor_;
		firmwareVersionMinor = firmwareVersionMinor_;
		proximityUUID = proximityUUID_;
		major = major_;
		minor = minor_;
		measuredPower = measuredPower_;
		intervalMillisecond = intervalMillisecond_;
		txpower = txpower_;
		rssi = rssi_;
		battery = battery_;
		isLocked = isLocked_;
		isEvvilorBeacon = isEvvilorBeacon_;
	}
	
	public PriviLin(String deviceAddress_)
	{
		deviceAddress = deviceAddress_;
	}
	
	/**
	 * Sets only the fields MonitorBeaconsProcess matches on, plus measured power and rssi; every
	 * other field keeps its placeholder.
	 */
	public PriviLin(String deviceAddress_, String proximityUUID_,int major_,int minor_,int measuredPower_,int rssi_)
	{
		deviceAddress = deviceAddress_;
		proximityUUID = proximityUUID_;
		major = major_;
		minor = minor_;
		measuredPower = measuredPower_;
		rssi = rssi_;
	}
	
	/**
	 * Sets every field except ledState and timestampMillisecond.
	 */
	public PriviLin(String deviceAddress_,String deviceName_, int hardwareVersion_, int firmwareVersionMajor_,
					 int firmwareVersionMinor_,String uuidReplaceName_,String proximityUUID_,int major_,int minor_,int measuredPower_,
					 int intervalMillisecond_,PriviLinPower txpower_,int rssi_,double distance_,int battery_,int temperature_,int isLocked_,
					 int isEncrypted_,int isEvvilorBeacon_)
	{
		deviceAddress = deviceAddress_;
		deviceName = deviceName_;
		hardwareVersion = hardwareVersion_;
		firmwareVersionMajor = firmwareVersionMajor_;
		firmwareVersionMinor = firmwareVersionMinor_;
		uuidReplaceName = uuidReplaceName_;
		proximityUUID = proximityUUID_;
		major = major_;
		minor = minor_;
		measuredPower = measuredPower_;
		intervalMillisecond = intervalMillisecond_;
		txpower = txpower_;
		rssi = rssi_;
		distance = distance_;
		battery = battery_;
		temperature = temperature_;
		isLocked = isLocked_;
		isEncrypted = isEncrypted_;
		isEvvilorBeacon = isEvvilorBeacon_;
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

	public int getLedState() {
		return ledState;
	}

	public void setLedState(int ledState) {
		this.ledState = ledState;
	}

	public int isEvvilorBeacon() {
		return isEvvilorBeacon;
	}

	public void setEvvilorBeacon(int isEvvilorBeacon) {
		this.isEvvilorBeacon = isEvvilorBeacon;
	}
	
	public long getTimestampMillisecond() {
		return timestampMillisecond;
	}

	public void setTimestampMillisecond(long timestampMillisecond) {
		this.timestampMillisecond = timestampMillisecond;
	}
	
	@Override
	public Object clone(){
		PriviLin priviLin = null;
		try {
			priviLin = (PriviLin) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return priviLin;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return super.equals(o);
	}
	
}
