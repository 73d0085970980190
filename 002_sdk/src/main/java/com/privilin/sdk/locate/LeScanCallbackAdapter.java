package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;

/**
 * 扫描监听
 */
final class LeScanCallbackAdapter implements LeScanCallback {

	/**
	 * 构造函数
	 * 
	 * @param beaconScanner 扫描单元
	 */
	LeScanCallbackAdapter(BeaconScanner beaconScanner) {
	}

	/**
	 * 扫描到设备时回调
	 */
	public void onLeScan(final BluetoothDevice bluetoothDevice,
			final int rssi, final byte[] scanRecord)
	{
		//扫描到设备时起线程处理		
		new Thread(new ScanResultTask(this, bluetoothDevice, rssi,
                                      scanRecord)).start();
	}
}
