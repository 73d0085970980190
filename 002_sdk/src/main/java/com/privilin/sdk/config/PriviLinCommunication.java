/*
 * Starts BLE connection and configuration work on new threads, each handing a runnable a reference
 * to this object. Two flags control admission. connected blocks overlapping connects, and
 * configReady must be true before either configure method starts a thread. Check-and-set steps for
 * these flags and the stored callbacks happen under a single lock. Messages from the
 * BeaconConfigurator reach the CommunicationHandler built over this object.
 */
package com.privilin.sdk.config;

import android.content.Context;
import android.os.Handler;

import com.privilin.sdk.ConfigCallback;
import com.privilin.sdk.ConnectionStateCallback;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinLocale;
import com.privilin.sdk.locate.PriviLinMultiIDs;

/**
 * SKYBeacon低功耗蓝牙通信，用于连接SKYBeacon设备和配置相关参数。界面应用如下：<br><br>
 * 
 * 1. 提供连接SKYBeacon 和 PriviLinMultiIDs两种情况的连接接口：
 *    <code>connect</code><br>
 *    
 * 2. 提供断开连接接口：
 *    <code>disconnect</code><br>
 *    
 * 3. 提供SKYBeacon和SKYBeaconMultiIDs的配置接口：
 *    <code>configPriviLin</code>和<code>configPriviLinMultiIDs</code>
 * <br><br>
 *   
 */
public class PriviLinCommunication {

    /**
     * Guards the admission checks together with the callback assignments and thread starts.
     * Without it, two concurrent connect calls could both see connected as false.
     */
    private Object lock=new Object();              /* 用于锁定线程同步信息，共享资源使用时的锁 */

    BeaconConfigurator connectionManager;          /* 连接管理器，执行连接或者配置等操作 */

    ConnectionStateCallback connectionStateCallback;  /* 连接回调接口 */
    ConfigCallback configCallback;                 /* 配置回调接口 */
    /**
     * Field initializers run before the constructor body, so the handler already exists when it is
     * passed to BeaconConfigurator.
     */
    Handler mHandler = new CommunicationHandler(PriviLinCommunication.this);  /* 处理连接管理器发来的消息 */

    boolean connected = false;                     /* 连接进行中或已连接 */
    boolean configReady = false;                   /* 已连接，可以进行配置 */

    /**
     * 构造函数
     * @param context
     */
    public PriviLinCommunication(Context context) {
        PriviLinLocale.init(context);
        connectionManager = new BeaconConfigurator(context,mHandler);
    }

    /**
     * 连接SKYBeacon设备
     * 
     * @param priviLin - {@link PriviLin}设备
     * 
     * @param connectionStateCallback - 连接结果回调
     * 
     * @return 
     * 		<code>true</code> 开始连接过程，连接结果会在回调中返回<br>
     *      <code>false</code> 连接进行中
     */
    public boolean connect(PriviLin priviLin,ConnectionStateCallback connectionStateCallback) {
    	synchronized (lock)
        {
            // A second connect while one is pending or live returns false and leaves the earlier
            // callback in place.
            if (connected){
                return false;
            }
            
            // The callback is stored and the flag set before the thread starts, so the runnable
            // never sees an older callback.
            this.connectionStateCallback=connectionStateCallback;
            connected=true;
            
            Thread connectThread = new Thread(new ConnectBeaconRunnable(PriviLinCommunication.this,priviLin));
            connectThread.start();
        } 


        return true;
    }

    /**
     * 连接多广播ID的SKYBeacon设备
     * 
     * @param priviLinMultiIDs - {@link PriviLinMultiIDs}设备对象
     * @param connectionStateCallback - 连接结果回调
     * 
     * @return 
     * 		<code>true</code> 开始连接过程，连接结果会在回调中返回<br>
     *      <code>false</code> 连接进行中
     * 
     */
    public boolean connect(PriviLinMultiIDs priviLinMultiIDs,ConnectionStateCallback connectionStateCallback) {
    	synchronized (lock)
        {
            if (connected){
                return false;
            }
            this.connectionStateCallback=connectionStateCallback;
            connected=true;
            Thread connectThread = new Thread(new ConnectMultiIDsRunnable(PriviLinCommunication.this,priviLinMultiIDs));
            connectThread.start();
        } 
        return true;
    }

    /**
     * 断开连接
     * 
     */
    public void disconnect() {
        // Runs without the lock. The flags are cleared before the disconnect request, so a connect
        // racing with it may be admitted.
        connected = false;
        if (configReady) {
            configReady = false;
        }
        connectionManager.disconnect();
    }

    /**
     * 配置SKYBeacon设备配置信息
     * 
     * @param priviLinConfig - {@link PriviLinConfig}设备配置集合
     * @param configCallback - 配置结果回调
     * 
     * @return 
     * 		<code>true</code> 开始配置过程，配置结果会在回调中返回<br>
     *      <code>false</code> 设备未连接就绪
     */
    public boolean configPriviLin(PriviLinConfig priviLinConfig, ConfigCallback configCallback) {
    	synchronized (lock)
        {
            // Returns false before storing the callback, so a rejected call never replaces a
            // callback held by earlier work.
            if (!configReady) {
                return false;
            }
            // Nothing checks for a config thread that is still running. A second call replaces the
            // callback and starts another thread.
            this.configCallback = configCallback;
            Thread configThread = new Thread(new ConfigBeaconRunnable(PriviLinCommunication.this,priviLinConfig));
            configThread.start();
        }          
        return true;
    }

    /**
     * 配置多广播ID的SKYBeacon
     * 
     * @param priviLinConfigMultiIDs - {@link PriviLinConfigMultiIDs}设备配置集合
     * @param configCallback - 配置结果回调
     * 
     * @return 
     * 		<code>true</code> 开始配置过程，配置结果会在回调中返回<br>
     *      <code>false</code> 设备未连接就绪
     */
    public boolean configPriviLinMultiIDs(
            PriviLinConfigMultiIDs priviLinConfigMultiIDs, ConfigCallback configCallback)
    {
    	synchronized (lock)
        {
            if (!configReady) {
                return false;
            }
            this.configCallback = configCallback;
            Thread configThread = new Thread(new ConfigMultiIDsRunnable(
            		PriviLinCommunication.this,priviLinConfigMultiIDs));
            configThread.start();
        }          
        return true;
    }

    // 清除连接进行中标记，参数未使用
    void resetConnected(boolean unused) {
        // Reopens admission for connect. configReady is left unchanged, and the lock is not taken.
        connected = false;
    }
}
