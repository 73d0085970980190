/*
 * Binds to BluetoothLeService and starts the GATT connection to deviceAddress once the binder
 * arrives. The bound instance replaces the one given to the constructor.
 */
package com.privilin.sdk.config;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public final class LeServiceConnection implements ServiceConnection {
	private BluetoothLeService service = null;
	private String deviceAddress = null;

	public LeServiceConnection(BluetoothLeService service, String deviceAddress) {
		this.service = service;
		this.deviceAddress = deviceAddress;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((BluetoothLeService.LocalBinder) binder).getService();
		// connect runs only after initialize succeeds; on failure the error is logged and no
		// connection starts.
		if (!service.initialize()) {
			Log.e("blesdk", "Unable to initialize bluetooth!");
		} else {
			service.connect(deviceAddress);// 开始蓝牙连接
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// After the service disconnects, getService returns null, so callers must check the
		// result.
		service = null;
		Log.i("ble", "onServiceDisconnected--4");
	}

	public final BluetoothLeService getService() {
		return service;
	}
}
