/*
 * Binds to BluetoothLeService and, once bound, initializes it and connects to the address given at
 * construction. The service passed to the constructor is replaced by the one from the binder, and
 * getService returns whichever is current, or null once the binding is lost.
 */
package com.privilin.sdk.config;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

// Code to manage Service lifecycle.
public final class BluetoothServiceConnection implements ServiceConnection {
	
    private BluetoothLeService service = null;
    
    private String address = null;
    
    public BluetoothServiceConnection(BluetoothLeService s, String address) {
    	service = s;
    	this.address = address;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName,
            IBinder iBinder) {
    	
       // The cast requires the binder to be BluetoothLeService's LocalBinder.
       service = ((BluetoothLeService.LocalBinder) iBinder).getService();
        if (!service.initialize()) {
            Log.e("evvilor", "Unable to initialize bluetooth!");
            // When initialization fails, no connection is attempted and the failure is reported
            // only by the log.
            return;
        }
        service.connect(address);
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        service = null;
        Log.i("ble", "onServiceDisconnected--4");
    }
    
    public final BluetoothLeService getService() {
    	return service;
    }
}
