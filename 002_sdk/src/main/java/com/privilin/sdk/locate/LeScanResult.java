/*
 * Holds one advertisement as received: the device, a private copy of the raw packet bytes, and the
 * RSSI, exposed through getters only.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * 扫描结果：蓝牙设备、广播包数据及信号强度
 */
public final class LeScanResult
{
	private BluetoothDevice device = null;
	
	private byte[] scanRecord = null;
	
	private int rssi = 0;
	
	/**
	 * 构造函数
	 * @param bluetoothDevice 蓝牙硬件配置
	 * @param currScanRecord 广播数据
	 * @param currRssi 信号强度
	 */
	public LeScanResult(BluetoothDevice bluetoothDevice,
			            byte[] currScanRecord, int currRssi)
	{
		this.device = bluetoothDevice;
		this.scanRecord = new byte[currScanRecord.length];
		// The copy detaches this result from the caller's array, and a null scanRecord throws
		// here. getScanRecord returns this copy itself, not a new one.
		this.scanRecord = Arrays.copyOf(currScanRecord, currScanRecord.length);
		this.rssi = currRssi;
	}
	
	/**
	 * 获取蓝牙设备
	 */
	public final BluetoothDevice getDevice()
	{
		return device;
	}
	
	/**
	 * 获取广播包数据
	 */
	public final byte[] getScanRecord()
	{
		return scanRecord;
	}
	
	/**
	 * 获取RSSI
	 */
	public final int getRssi()
	{
		return rssi;
	}	
}
