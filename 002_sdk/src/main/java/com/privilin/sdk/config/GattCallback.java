/*
 * Bridges Android's BluetoothGattCallback events to broadcasts sent through BluetoothLeService,
 * which GattBroadcastReceiver turns into configurator state. A connect starts service discovery at
 * once. Discovery, characteristic read and characteristic write each become a success or failure
 * action, and characteristic changes are broadcast with their data. Descriptor read and write
 * results instead finish a blocked operation on the service through completeOperation.
 */
package com.privilin.sdk.config;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

final class GattCallback extends BluetoothGattCallback {
	private BluetoothLeService service;

	GattCallback(BluetoothLeService s) {
		service = s;
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {// 蓝牙连接成功
			// 发送连接成功广播
			BluetoothLeService.broadcastUpdate(service,
					"ACTION_GATT_CONNECTED");
			// 连接成功
			Log.i("blesdk", "Connected to GATT server.");
			// 连接成功  开始扫描服务
			// Attempts to discover services after successful connection.
			boolean done = service.bluetoothGatt.discoverServices();
			// When discoverServices returns false, discovery never started and
			// onServicesDiscovered will not arrive, so this failure broadcast is the only signal
			// that wakes the waiting side.
			if (!done) {
				// 发送扫描服务失败广播
				BluetoothLeService
				.broadcastUpdate(
						service,
						"ACTION_GATT_SERVICES_DISCOVERED_FAILED");
			}
			Log.i("blesdk", "Attempting to start service discovery:" + done);

		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {// 蓝牙断开连接
			// Disconnect is broadcast whatever the status, so clean and error disconnects both
			// clear the connected state in the receiver.
			String str = "ACTION_GATT_DISCONNECTED";
			Log.i("blesdk", "Disconnected from GATT server.");
			// 发送连接断开广播
			BluetoothLeService.broadcastUpdate(service, str);
		}
	}

	@Override
	// 扫描到服务
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Any status other than GATT_SUCCESS becomes the discovery failure action, which the
		// receiver answers by setting connectFailed false and notifying responseLock.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// 发送扫描服务成功广播
			BluetoothLeService
			.broadcastUpdate(
					service,
					"ACTION_GATT_SERVICES_DISCOVERED");

			Log.i("blesdk", "onServicesDiscovered received: " + status);
		} else {
			// 发送扫描服务失败广播
			BluetoothLeService
			.broadcastUpdate(
					service,
					"ACTION_GATT_SERVICES_DISCOVERED_FAILED");
			Log.i("blesdk", "onServicesDiscovered failed: " + status);
		}

	}

	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int state) {
		// Only a successful read sends the characteristic, through broadcastCharacteristic; a
		// failed read carries no data.
		if (state == BluetoothGatt.GATT_SUCCESS) {
			// 发送读服务成功广播
			BluetoothLeService.broadcastCharacteristic(
					service,
					"ACTION_DATA_READ_SUCCESS",
					characteristic);
			Log.i("blesdk", "read ok---");
		} else {
			// 发送读服务失败广播
			BluetoothLeService.broadcastUpdate(service,
					"ACTION_DATA_READ_FAILED");
			Log.i("blesdk", "read failed---");
		}

	}

	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int state) {
		// Write results carry no payload; the receiver records only true or false.
		if (state == BluetoothGatt.GATT_SUCCESS) {
			Log.i("blesdk", "write ok---");
			// 发送写服务成功广播
			BluetoothLeService.broadcastUpdate(service,
					"ACTION_DATA_WRITE_SUCCESS");

		} else {
			Log.i("blesdk", "write failed---");
			// 发送写服务失败广播
			BluetoothLeService.broadcastUpdate(service,
					"ACTION_DATA_WRITE_FAILED");
		}

	}

	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		Log.i("blesdk", "notify failed---");

		// 发送数据可获取状态广播
		BluetoothLeService.broadcastCharacteristic(service,
				"ACTION_DATA_AVAILABLE", characteristic);
	}

	@Override
	public final void onDescriptorRead(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		// Descriptor callbacks are ignored unless operationBlocked is set, so only a pending
		// blocked operation receives the status.
		if (service.operationBlocked) {
			BluetoothLeService.completeOperation(service, status);
		}
	};

	@Override
	public final void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		// Same gate as onDescriptorRead: the status is passed to completeOperation only while an
		// operation is blocked.
		if (service.operationBlocked) {
			BluetoothLeService.completeOperation(service, status);
		}

	}
}
