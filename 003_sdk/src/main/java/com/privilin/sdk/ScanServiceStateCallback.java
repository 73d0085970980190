package com.privilin.sdk;

/**
 * 扫描服务状态的监听回调器，实现该接口的类必须重写onServiceConnected()和onServiceDisconnected()方法。
 */
public interface ScanServiceStateCallback {
	/**
	 * 当扫描服务连接成功时调用此方法。
	 */
	public void onServiceConnected();

	/**
	 * 当扫描服务断开时调用此方法。
	 */
	public void onServiceDisconnected();
}
