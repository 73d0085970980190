package com.privilin.sdk;

import com.privilin.sdk.config.PriviLinConfigException;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;

/**
 * SDK连接AIO SKYBeacon的监听回调器，实现该接口的类必须重写onConnectedSuccess()、onConnectedFailed()和onDisconnected()方法。
 */
public interface ConnectionStateCallback {
	/**
	 * 当连接成功时调用此方法。
	 * @param beacon 用于操作连接的Beacon的实例。
	 */
	public void onConnectedSuccess(PriviLin beacon);
	
	/**
	 * 当连接成功时调用此方法。
	 * @param beaconMultiIDs 用于操作连接的多广播ID Beacon的实例。
	 */
	public void onConnectedSuccess(PriviLinMultiIDs beaconMultiIDs);
	
	/**
	 * 当连接出错时调用此方法。
	 * @param e 用于指示错误信息的实例。
	 */
	public void onConnectedFailed(PriviLinConfigException e);
	
	/**
	 * 当连接断开时调用此方法。
	 */
	public void onDisconnected();
}
