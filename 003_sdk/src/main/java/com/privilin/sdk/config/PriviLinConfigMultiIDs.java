/*
 * Mutable settings holder for a three-ID beacon, with no checks on any value. Each constructor
 * sets a subset of fields and the rest keep their defaults. The per-ID settings sit in a fixed
 * three-slot array that setConfigBeaconsID1 to ID3 overwrite by index and getConfigBeacons exposes
 * directly. The locked field is reachable through two accessor pairs, isLocked/setLocked and
 * getIsLocked/setIsLocked.
 */
package com.privilin.sdk.config;

import java.io.Serializable;

/**
 * Settings for a beacon with three IDs. All int fields start at -1, lightThreshold starts at
 * DARK_LEVEL_FALSE, and configBeacons starts with three default PriviLinConfig entries.
 */
public class PriviLinConfigMultiIDs implements Serializable {
    private String deviceName = "Unknown";//设备名称
    /**
     * Like the other int settings it starts at -1, and every setter stores any value as given.
     */
    private int intervalMillisecond = -1;//广播间隔
    private int locked = -1;//锁定状态
    /**
     * Empty until a constructor or setLockedKey supplies a key.
     */
    private String lockedKey = "";//锁定的密码
    /**
     * Stays null unless a situation-taking constructor or setCellsSituation runs.
     */
    private PriviLinCellsSituation cellsSituation = null;//数据单元状况
    /**
     * No member replaces or resizes this array, so it keeps three slots; the ID setters only
     * overwrite slots 0, 1 and 2.
     */
    private PriviLinConfig[] configBeacons = new PriviLinConfig[]{new PriviLinConfig(),new PriviLinConfig(),new PriviLinConfig()};
    private boolean setTime = false;//设置时间
    private boolean reset = false;//重置Beacon
    private int temperatureUpdateSecond = -1;
    private int ledState = -1;
    private int lightState = -1;
    private LightSensorThreshold lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
    private int lightUpdateSecond = -1;
    private int darkIntervalMillisecond = -1;
    /**
     * Every field keeps its declared default.
     */
    public PriviLinConfigMultiIDs() {
    }

    /**
     * Only the name changes; lockedKey stays empty and cellsSituation null.
     */
    public PriviLinConfigMultiIDs(String name) {
        this.deviceName = name;
    }

    public PriviLinConfigMultiIDs(int intervalMillisecond) {
        this.intervalMillisecond = intervalMillisecond;
    }

    /**
     * The field is still null whenever a constructor runs, so the argument is always passed to new
     * PriviLinCellsSituation and never stored directly.
     */
    public PriviLinConfigMultiIDs(PriviLinCellsSituation cellsSituation) {
        if(this.cellsSituation==null){
            this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
        }else{
            this.cellsSituation = cellsSituation;
        }
    }

    /**
     * Sets name, interval and lock state; the situation goes through the same new-object path as
     * the one-argument constructor.
     */
    public PriviLinConfigMultiIDs(String name, int intervalMillisecond, int locked, PriviLinCellsSituation cellsSituation) {
        this.deviceName = name;
        this.intervalMillisecond = intervalMillisecond;
        this.locked = locked;
        if(this.cellsSituation==null){
            this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
        }else{
            this.cellsSituation = cellsSituation;
        }
    }

    /**
     * cellsSituation stays null here, so the first later setCellsSituation call wraps its argument
     * in a new object.
     */
    public PriviLinConfigMultiIDs(String lockedKey, int intervalMillisecond) {
        this.lockedKey = lockedKey;
        this.intervalMillisecond = intervalMillisecond;
    }

    public PriviLinConfigMultiIDs(String lockedKey, PriviLinCellsSituation cellsSituation) {
        this.lockedKey = lockedKey;
        if(this.cellsSituation==null){
            this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
        }else{
            this.cellsSituation = cellsSituation;
        }
    }

    /**
     * The widest constructor: apart from the situation, every argument is stored directly and all
     * remaining settings keep their defaults.
     */
    public PriviLinConfigMultiIDs(String lockedKey, String name, int intervalMillisecond, int locked, PriviLinCellsSituation cellsSituation) {
        this.lockedKey = lockedKey;
        this.deviceName = name;
        this.intervalMillisecond = intervalMillisecond;
        this.locked = locked;
        if(this.cellsSituation==null){
            this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
        }else{
            this.cellsSituation = cellsSituation;
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getIntervalMillisecond() {
        return intervalMillisecond;
    }

    public void setIntervalMillisecond(int intervalMillisecond) {
        this.intervalMillisecond = intervalMillisecond;
    }

    /**
     * Returns the int lock state, the same field that getIsLocked reads.
     */
    public int isLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public String getLockedKey() {
        return lockedKey;
    }

    public void setLockedKey(String lockedKey) {
        this.lockedKey = lockedKey;
    }

    /**
     * Null when built by a constructor without a situation and setCellsSituation was never called.
     */
    public PriviLinCellsSituation getCellsSituation() {
        return cellsSituation;
    }

    /**
     * Only the first call, while the field is still null, builds a new PriviLinCellsSituation
     * from the argument. Later calls store the argument reference itself.
     */
    public void setCellsSituation(PriviLinCellsSituation cellsSituation) {
        if(this.cellsSituation==null){
            this.cellsSituation = new PriviLinCellsSituation(cellsSituation);
        }else{
            this.cellsSituation = cellsSituation;
        }
    }

    /**
     * Returns the internal array, not a copy, so a caller's changes to its slots alter this
     * object.
     */
    public PriviLinConfig[] getConfigBeacons() {
        return configBeacons;
    }

    /**
     * Overwrites slot 0; null is stored as given, and slots 1 and 2 are handled the same way by
     * the next two setters.
     */
    public void setConfigBeaconsID1(PriviLinConfig config){
        configBeacons[0]=config;
    }
    public void setConfigBeaconsID2(PriviLinConfig config){
        configBeacons[1]=config;
    }
    public void setConfigBeaconsID3(PriviLinConfig config){
        configBeacons[2]=config;
    }
    /**
     * Same field as isLocked and setLocked.
     */
    public int getIsLocked() {
        return locked;
    }

    public void setIsLocked(int isLocked) {
        this.locked = isLocked;
    }

    public boolean isSetTime() {
        return setTime;
    }

    public void setSetTime(boolean setTime) {
        this.setTime = setTime;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public int getLedState() {
        return ledState;
    }

    public void setLedState(int ledState) {
        this.ledState = ledState;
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

    public int getLightUpdateSecond() {
        return lightUpdateSecond;
    }

    public void setLightUpdateSecond(int lightUpdateSecond) {
        this.lightUpdateSecond = lightUpdateSecond;
    }

    /**
     * Reads darkIntervalMillisecond, -1 until its setter runs.
     */
    public int getDarkIntervalMillisencond() {
        return darkIntervalMillisecond;
    }

    public void setDarkIntervalMillisencond(int darkIntervalMillisecond) {
        this.darkIntervalMillisecond =darkIntervalMillisecond;
    }
}
