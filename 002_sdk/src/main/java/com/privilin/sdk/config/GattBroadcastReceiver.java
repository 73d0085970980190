/*
 * Turns GATT broadcast actions into state on a BeaconConfigurator and wakes threads waiting on its
 * responseLock. Connection changes go through setConnected. Service discovery stores the bound
 * service and sets connectFailed before notifyAll. Read and write outcomes go through
 * setReadResult and setWriteResult. Nothing is done while communicator.running is false.
 */
package com.privilin.sdk.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class GattBroadcastReceiver extends BroadcastReceiver {
	private BeaconConfigurator communicator;

	GattBroadcastReceiver(BeaconConfigurator communicator) {
		this.communicator = communicator;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive after running is cleared are ignored, so a late disconnect or
		// read result cannot change state.
		if (!communicator.running) {
			return;
		}

		String action = intent.getAction();
		// Actions are matched as plain strings, the same names GattCallback broadcasts through
		// BluetoothLeService.
		if ("ACTION_GATT_CONNECTED".equals(action)) {
			// 连接成功
			BeaconConfigurator.setConnected(communicator, true);
			Log.i("PriviLinCommunicateProcess", "ble connected");
		} else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
			// 断开连接
			BeaconConfigurator.setConnected(communicator, false);
			Log.i("PriviLinCommunicateProcess", "ble disconnected");
		} else if ("ACTION_GATT_SERVICES_DISCOVERED"
				.equals(action)) {
			// 扫描服务成功
			communicator.bleService = communicator.serviceConnection
					.getService();
			// 连接成功
			communicator.connectFailed = true;
			// Waiters are woken only after bleService and connectFailed are set, so they see the
			// discovery result when they resume.
			synchronized (communicator.responseLock) {
				communicator.responseLock.notifyAll();
			}
			Log.i("PriviLinCommunicateProcess", "ble displayserice");
		} else if ("ACTION_GATT_SERVICES_DISCOVERED_FAILED"
				.equals(action)) {
			// 扫描服务失败
			communicator.connectFailed = false;
			// Discovery failure also wakes the waiters, so a thread blocked on responseLock is not
			// left waiting for a success that will not come.
			synchronized (communicator.responseLock) {
				communicator.responseLock.notifyAll();
			}
			Log.i("PriviLinCommunicateProcess", "ble displayserice failed");
		} else if ("ACTION_DATA_AVAILABLE".equals(action)) {
			// 数据有用时
			Log.i("PriviLinCommunicateProcess", "ble display data");
		} else if ("ACTION_DATA_WRITE_SUCCESS".equals(action)) {
			Log.i("PriviLinCommunicateProcess", "ble write data success");
			// 写数据成功
			BeaconConfigurator.setWriteResult(communicator, true);
		} else if ("ACTION_DATA_WRITE_FAILED".equals(action)) {
			// 写数据失败
			Log.i("PriviLinCommunicateProcess", "ble write data failed");
			BeaconConfigurator.setWriteResult(communicator, false);
		} else if ("ACTION_DATA_READ_SUCCESS".equals(action)) {
			// 读取数据成功
			String data = intent
					.getStringExtra("EXTRA_DATA");
			// The failure branch below passes the literal text "failed", the same value
			// ReadResponseRunnable checks for code 11.
			BeaconConfigurator.setReadResult(communicator, data);
			Log.i("PriviLinCommunicateProcess", "ble read data success");
		} else if ("ACTION_DATA_READ_FAILED".equals(action)) {
			// 读取数据失败
			BeaconConfigurator.setReadResult(communicator, "failed");
			Log.i("PriviLinCommunicateProcess", "ble read data failed");
		}
	}
}
