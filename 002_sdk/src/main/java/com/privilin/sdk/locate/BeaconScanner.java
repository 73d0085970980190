/*
 * Wraps the platform BluetoothAdapter to start and stop a BLE scan that reports to the one
 * LeScanCallbackAdapter created with the singleton. initAdapter has to run first, because it
 * stores the Context that the BLE support check needs and fetches the adapter. start then scans
 * only when BLE is supported and Bluetooth is on. release drops the adapter, so later starts do
 * nothing until initAdapter runs again.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 扫描时间片底层实现单元
 */
public final class BeaconScanner {
	
	static private BeaconScanner instance = null; //扫描单例

	private BluetoothAdapter bluetoothAdapter = null; // 蓝牙适配器
	
	/**
	 * The same callback object is passed to both startLeScan and stopLeScan, since the platform
	 * identifies the scan to stop by its callback.
	 */
	private LeScanCallback leScanCallback = null; //回调
	
	private Context context; //当前上下文

	/**
	 * Set only by start and stop. release does not change it, and it stays as it was when
	 * stopLeScan throws.
	 */
	private boolean scanning = false; //当前系统是否处于扫描状态

	/**
	 * 当前处理类Instance
	 */
	public static synchronized BeaconScanner getInstance() 
	{
		if (instance == null) {
			instance = new BeaconScanner();
		}
		return instance;
	}

	/**
	 * 扫描单例私有构造函数
	 */
	private BeaconScanner() {
		this.leScanCallback = new LeScanCallbackAdapter(this);
	}

	/**
	 * 初始化蓝牙适配器
	 * 
	 * @param context 当前上下文
	 * @return 成功和失败
	 */
	public synchronized boolean initAdapter(Context context) {
		boolean res = false; 
		// Stored before the support check, which returns false while context is null.
		this.context = context;
		
		if (isBluetoothLeSupported()) {
			BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = null;
			bluetoothAdapter = bluetoothManager.getAdapter();

			if (bluetoothAdapter != null) {
				// Returns false when the adapter exists but Bluetooth is off; the adapter is still
				// kept for a later start.
				res = bluetoothAdapter.isEnabled();
			}
		}
		return res;
	}

	/**
	 * 是否支持信标BLE
	 * 
	 * @return 是否支持BLE
	 */
	public boolean isBluetoothLeSupported() 
	{
		boolean res = false;

		try {
			if (context != null) 
			{
				res = context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE);
			}
		} catch (Exception e) {
			Log.e("PriviLinScanUnit",
					"isSuportBeacon", e);
		}

		return res;
	}

	/**
	 * 手机蓝牙是否打开
	 * 
	 * @return 是否打开
	 */
	public boolean isBluetoothEnabled() 
	{
		boolean res = false;
		if (this.bluetoothAdapter != null) 
		{
			res = this.bluetoothAdapter.isEnabled();
		}
		return res;
	}

	/**
	 * 开始扫描
	 */
	public void start() 
	{
		if (isBluetoothLeSupported() && isBluetoothEnabled()) 
		{
			if (bluetoothAdapter != null) 
			{
				bluetoothAdapter.startLeScan(leScanCallback);
				scanning = true;
			}
		}
	}

	/**
	 * 停止当前手机蓝牙扫描行为
	 */
	public void stop() 
	{
		if (!isBluetoothLeSupported()) 
		{
			return;
		}

		if (bluetoothAdapter != null) 
		{
			try 
			{
				bluetoothAdapter.stopLeScan(this.leScanCallback);
				scanning = false;
			} 
			catch (Exception e) 
			{

			}
		}
	}
	
	/**
	 * 当前是否处于扫描状态
	 * 
	 * @return 是/否
	 */
	public boolean isScanning() 
	{
		return scanning;
	}

	/**
	 * 释放手机BLE适配器
	 */
	public void release() 
	{
		if (bluetoothAdapter != null) 
		{
			bluetoothAdapter = null;
		}
	}
}
