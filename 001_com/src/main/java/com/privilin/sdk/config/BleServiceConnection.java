/*
 * Acts as the callback for binding the BLE service: once bound, it takes the service from the
 * binder, initializes it and starts a connection to the address given at construction.
 * getBleService exposes the current service, which is null after the service disconnects.
 */
package com.privilin.sdk.config;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 用于实现BLE系统的ServiceConnection接口
 */
public class BleServiceConnection implements ServiceConnection {

	/* BluetoothLeService实例 */
	private BluetoothLeService mBluetoothLeService = null;
        
	/* 配置的beacon地址 */
	private String mDeviceAddress = null;

	public BleServiceConnection(BluetoothLeService bluetoothLeService, String deviceAddress) { 
		mBluetoothLeService = bluetoothLeService;
		mDeviceAddress = deviceAddress;
	}
        
	/**
	 * BLE服务建立完成
	 * @param componentName BluetoothLeService的组件名称。
	 * @param service 服务。
	 */
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder service) {
		// Replaces the instance passed to the constructor; a binder of any other type throws
		// ClassCastException here.
		mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		if (mBluetoothLeService.initialize()) {
			mBluetoothLeService.connect(mDeviceAddress);
		}
		else {
			// On this path no connection is attempted, and this log line is the only report of the
			// failure.
			Log.e("evvilor", "Unable to initialize bluetooth!");
		}
	}
        
	/**
	 * 当BLE服务断开时
	 * @param componentName BluetoothLeService的组件名称。
	 */
	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		mBluetoothLeService = null;
		Log.i("ble", "onServiceDisconnected--4");
	}
        
	/**
        * 获取蓝牙连接服务实例
        * @return 返回 Beacon的蓝牙连接服务实例 
        */
	public BluetoothLeService getBleService() {
		return mBluetoothLeService;
	}
}
