/*
 * Holds the beacon settings that PriviLinCommunication.configPriviLin hands to a config task.
 * These are name, proximity UUID, major and minor, measured power, broadcast interval, transmit
 * power, lock and tamper-protection flags with their key, LED state, temperature and light-sensor
 * timings, and the dark-environment interval. Each field starts at a placeholder default: mostly
 * -1, or a *_FALSE constant for txpower and lightThreshold. Each constructor sets only the subset
 * it takes and leaves the rest at those defaults. Getters and setters read and write the fields
 * directly, with no checks or conversion.
 */
package com.privilin.sdk.config;

import static com.privilin.sdk.config.LightSensorThreshold.DARK_LEVEL_FALSE;
import static com.privilin.sdk.config.PriviLinPower.POWER_LEVEL_FALSE;

import java.io.Serializable;

/**
 * iBeacon配置项类
 *
 */

public class PriviLinConfig implements Serializable
{
    /**
     * The default is the text Unknown rather than null.
     */
    private String deviceName = "Unknown";  //设备名称
    
    /**
     * Placeholder text, not a UUID in any standard format, until a constructor or setter supplies
     * one.
     */
    private String proximityUUID = "FALSE_PROXIMITY_UUID"; //uuid(16字节)
    
    /**
     * -1 lies outside the 0 to 65535 range that an unsigned 2-byte value can hold; minor below
     * uses the same default.
     */
    private int major = -1; //设备major(2字节)
    
    private int minor = -1; //设备minor(2字节)

    /**
     * The only int setting whose default is not -1.
     */
    private int measuredPower = 100; // 测量功率

    private int intervalMillisecond = -1; //广播间隔

    private PriviLinPower txpower = POWER_LEVEL_FALSE;  // 发射功率
    
    /**
     * Stored and returned by isLocked as an int, not a boolean.
     */
    private int  locked = -1;
    private int encrypted = -1; // 防篡改
    
    /**
     * No constructor takes ledState, so only setLedState changes it.
     */
    private int ledState = -1; 
   
    private String lockedKey = "";
   
    
    /**
     * This field and the light fields below are set only through their setters; no constructor
     * takes them.
     */
    private int temperatureUpdateSecond = -1; // 温度
    
    private int  lightState = -1; //  光感
    
    private LightSensorThreshold lightThreshold = DARK_LEVEL_FALSE;
    private int lightUpdateSecond = -1;
    private int darkIntervalMillisencond = -1;
    
    public PriviLinConfig(){}
    
    public PriviLinConfig(String deviceName){
    	this.deviceName = deviceName;
    }
    
    /**
     * Overload choice depends on the argument type: an int selects this form and sets locked,
     * while a String selects the form above and sets deviceName.
     */
    public PriviLinConfig(int locked){
    	this.locked = locked;
    }

    /**
     * Covers every field a constructor can set. Values are stored as given, with no range checks.
     */
    public PriviLinConfig(String deviceName, String proximityUUID,
        int major, int minor, int measuredPower, int intervalMillisecond,
        PriviLinPower txpower, int locked, int encrypted, String lockedKey)
    {
        this.deviceName = deviceName;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.intervalMillisecond = intervalMillisecond;
        this.txpower = txpower;
        this.locked = locked;
        this.encrypted = encrypted;
        this.lockedKey = lockedKey;
    }

    /**
     * Leaves deviceName, locked, encrypted and lockedKey at their defaults.
     */
    public PriviLinConfig(String proximityUUID, int major, int minor, int measuredPower, int intervalMillisecond, PriviLinPower txpower)
    {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.intervalMillisecond = intervalMillisecond;
        this.txpower = txpower;
    }

    /**
     * Same as the six-argument form, plus lockedKey.
     */
    public PriviLinConfig(String proximityUUID, int major, int minor, int measuredPower, int intervalMillisecond, PriviLinPower txpower,String lockedKey)
    {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.intervalMillisecond = intervalMillisecond;
        this.txpower = txpower;
        this.lockedKey = lockedKey;
    }
    
    /**
     * This form and the (String, String) form below differ only in the first argument's type,
     * which decides whether locked or deviceName is set alongside lockedKey. A UUID string passed
     * first would be stored as the device name.
     */
    public PriviLinConfig(int locked,String lockedKey){
    	this.locked = locked;
    	this.lockedKey = lockedKey;
    }
    
    public PriviLinConfig(String deviceName,String lockedKey){
    	this.deviceName = deviceName;
    	this.lockedKey = lockedKey;
    }
    

    /**
     * 返回设备的 名字.
     */  
    public String getDeviceName()
    {
        return deviceName;
    }


    /**
     * 重新設置device name.
     * @param deviceName 名字.
     */  
    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }


    /**
     * 返回 UUID.
     * @return UUID.
     */  
    public String getProximityUUID()
    {
        return proximityUUID;
    }


    /**
     * 重新設置device uuid.
     * @param proximityUUID 新的uuid.
     */  
    public void setProximityUUID(String proximityUUID)
    {
        this.proximityUUID = proximityUUID;
    }


    /**
     * 返回major 值.
     * @return major 值.
     */  
    public int getMajor()
    {
        return major;
    }


    /**
     * 設置major 新值.
     * @param major 新major值.
     */  
    public void setMajor(int major)
    {
        this.major = major;
    }


    /**
     * 返回minor 值.
     * @return minor 值.
     */  
    public int getMinor()
    {
        return minor;
    }


    /**
     * 設置minor 新值.
     * @param minor 新minor值.
     */  
    public void setMinor(int minor)
    {
        this.minor = minor;
    }

    /**
     * 返回测量功率.
     * @return 测量功率.
     */
    public int getMeasuredPower()
    {
        return measuredPower;
    }


    /**
     * 設置测量功率新值.
     * @param measuredPower 新测量功率.
     */
    public void setMeasuredPower(int measuredPower)
    {
        this.measuredPower = measuredPower;
    }



    /**
     * 返回广播间隔.
     * @return 广播间隔.
     */
    public int getIntervalMillisecond()
    {
        return intervalMillisecond;
    }


    /**
     * 設置新广播间隔.
     * @param intervalMillisecond 新广播间隔(毫秒).
     */
    public void setIntervalMillisecond(int intervalMillisecond)
    {
        this.intervalMillisecond = intervalMillisecond;
    }


    /**
     * 返回发射功率.
     * @return 发射功率.
     */
    public PriviLinPower getTxpower()
    {
        return txpower;
    }


    /**
     * 設置新发射功率.
     * @param txpower 新的发射功率.
     */
    public void setTxpower(PriviLinPower txpower)
    {
        this.txpower = txpower;
    }

    /**
     * 设备是否锁定.
     * @return 锁定状态.
     */
    public int isLocked()
    {
        return locked;
    }


    /**
     * 设置是否锁定.
     * @param locked 锁定状态.
     */  
    public void setLocked(int locked)
    {
        this.locked = locked;
    }

    /**
     * 是否防篡改.
     * @return 防篡改状态.
     */  
    public int isEncrypted()
    {
        return encrypted;
    }


    /**
     * 设置是否防篡改.
     * @param encrypted 防篡改状态.
     */  
    public void setEncrypted(int encrypted)
    {
        this.encrypted = encrypted;
    }
    
    /**
     * 返回led状态.
     * @return led状态.
     */ 
    public int getLedState()
    {
        return ledState;
    }
    
    
    /**
     * 设置led状态.
     * @param ledState led状态.
     */ 
    public void setLedState(int ledState)
    {
        this.ledState = ledState;
    }
    
    /**
     * 返回锁定key.
     * @return 锁定密钥.
     */  
    public String getLockedKey()
    {
        return lockedKey;
    }


    /**
     * 设置锁定key.
     * @param lockedKey 锁定密钥
     */  
    public void setLockedKey(String lockedKey)
    {
        this.lockedKey = lockedKey;
    }

    /**
     * 获取温度更新时间
     * 
     * @return 温度更新时间
     */  
    public int getTemperatureUpdateSecond()
	{
		return temperatureUpdateSecond;
	}
    

    /**
     * 设置温度更新时间
     * 
     * @param temperatureUpdateSecond 温度更新具体时间
     */  
	public void setTemperatureUpdateSecond(int temperatureUpdateSecond) {
		this.temperatureUpdateSecond = temperatureUpdateSecond;
	}
	
	/**
	 * 获取光照状态
	 * 
	 * @return 光照状态
	 */  
	public int getLightState() 
	{
		return lightState;
	}
	
	/**
	 * 设置光照状态
	 * 
	 * @param lightState 光照状态
	 */  
	public void setLightState(int lightState) 
	{
		this.lightState = lightState;
	}
	

	/**
	 * 获取光照阈值
	 * 
	 * @return 光照阈值
	 */  
	public LightSensorThreshold getLightThreshold()
	{
		return lightThreshold;
	}
	

	/**
	 * 设置光照阈值
	 * 
	 * @param lightThreshold 光照阈值
	 */  
	public void setLightThreshold(LightSensorThreshold lightThreshold)
	{
		this.lightThreshold = lightThreshold;
	}
	

	/**
	 * 获取光感更新时间
	 * 
	 * @return 光感更新时间
	 */  
	public int getLightUpdateSecond()
	{
		return lightUpdateSecond;
	}
	

	/**
	 * 设置光感更新时间
	 * 
	 * @param lightUpdateSecond 光感更新时间
	 */  
	public void setLightUpdateSecond(int lightUpdateSecond)
	{
		this.lightUpdateSecond = lightUpdateSecond;
	}
	

	/**
	 * 获取暗环境下广播间隔
	 * 
	 * @return 暗环境下广播间隔
	 */  
	public int getDarkIntervalMillisencond()
	{
		return darkIntervalMillisencond;
	}
	

	/**
	 * 设置暗环境下广播间隔
	 * 
	 * @param darkIntervalMillisencond 暗环境下广播间隔
	 */  
	public void setDarkIntervalMillisencond(int darkIntervalMillisencond)
	{
		this.darkIntervalMillisencond = darkIntervalMillisencond;
	}
	
}
