/*
 * Forwards the connect and disconnect events of the background scan service to the manager's
 * scanServiceStateListener, then prints a line to standard output. The binder and the component
 * name are not used.
 */
package com.privilin.sdk.locate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 后台扫描服务ServiceConnection
 */
final class ScanServiceConnection implements ServiceConnection 
{
	private PriviLinManager beaconManager = null;
	
	ScanServiceConnection(PriviLinManager beaconManager)
	{
		this.beaconManager = beaconManager;
	}

	/* 
	 * 后台扫描服务连接成功时回调
	 */
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		//触发监听扫描服务
		beaconManager.scanServiceStateListener.onServiceConnected();
		System.out.println("Scan Service Connected!");
	}

	/* 
	 * 断开后台扫描服务时回调
	 */
	public void onServiceDisconnected(ComponentName name) 
	{
		beaconManager.scanServiceStateListener.onServiceDisconnected();
		System.out.println("Scan Service Disconnected!");
	}
}
