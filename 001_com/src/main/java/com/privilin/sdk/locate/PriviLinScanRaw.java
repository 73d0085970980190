/*
 * Holds one scan result for PriviLinScanProtocol: the Bluetooth device, a private copy of the raw
 * record and the RSSI.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

public class PriviLinScanRaw {
	private BluetoothDevice bluetoothDevice = null;
    
	/**
	 * 原始的scan record datas
	 */
	private byte[] scanRecord = null;
	
	/**
	 * the rssi
	 */
	private int rssi = 0;
	
	/**
	 * @param bluetoothDevice 蓝牙设备实例
	 * @param scanRecord scan record 原始数据
	 * @param rssi 信号强度
	 */
    public PriviLinScanRaw(BluetoothDevice bluetoothDevice, byte[] scanRecord, int rssi)
    {
        this.bluetoothDevice = bluetoothDevice;
        // Copying means later changes to the caller's array do not reach the parser. A null record
        // throws NullPointerException here.
        this.scanRecord = Arrays.copyOf(scanRecord, scanRecord.length);
        this.rssi = rssi;
    }
	
	public BluetoothDevice getbluetoothDevice() {
		return bluetoothDevice;
	}
	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}
	/**
	 * Returns the stored array itself, not a copy, so a caller's edits show up in later parses.
	 */
	public byte[] getScanRecord() {
		return scanRecord;
	}
	public void setScanRecord(byte[] scanRecord) {
		this.scanRecord = Arrays.copyOf(scanRecord, scanRecord.length);
	}
	public int getRssi() {
		return rssi;
	}
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
