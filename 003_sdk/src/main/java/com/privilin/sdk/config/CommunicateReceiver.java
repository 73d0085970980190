/*
 * Turns BluetoothLeService broadcasts into changes on a BeaconConfigSession and wakes threads
 * waiting on its responseLock. Every broadcast is ignored unless the session's connecting flag is
 * set. Connection changes go through onConnectionStateChanged, write results through postFlagEvent
 * and read results through postTextEvent. Discovery results set authorized directly and then
 * notifyAll on the lock, so a thread waiting for discovery must check authorized after it wakes to
 * tell success from failure.
 */
package com.privilin.sdk.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Process BLE communication result broadcast
 */
final class CommunicateReceiver extends BroadcastReceiver {

	/**
	 * The session whose fields and lock this receiver writes to.
	 */
	private BeaconConfigSession process;

    CommunicateReceiver(BeaconConfigSession cp) {
    	process = cp;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

    	if (!process.connecting) {
    		return;
    	}
    	
        String action = intent.getAction();
        if ("ACTION_GATT_CONNECTED".equals(action)) {

        	BeaconConfigSession.onConnectionStateChanged(process, true);
        	Log.i("PriviLinCommunicateProcess", "ble connected");
        } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
        	BeaconConfigSession.onConnectionStateChanged(process, false);
        	Log.i("PriviLinCommunicateProcess", "ble disconnected");
        } else if ("ACTION_GATT_SERVICES_DISCOVERED"
                .equals(action)) {
        	
        	// bluetoothService is taken from the connection here, after discovery, when the bound
        	// service is known to be in use.
        	process.bluetoothService = process.serviceConnection.getService();
        	process.authorized = true;
        	
        	// authorized is written before notifyAll so a woken waiter reads the new value;
        	// notifyAll must hold the lock's monitor or it throws IllegalMonitorStateException.
        	synchronized (process.responseLock) {
        		process.responseLock.notifyAll();
        	}
			
        	Log.i("PriviLinCommunicateProcess", "ble displayserice");
        } else if ("ACTION_GATT_SERVICES_DISCOVERED_FAILED"
                .equals(action)) {
        	
        	// Failure also wakes the waiters; they tell it from success only through authorized
        	// being false.
        	process.authorized = false;
			synchronized (process.responseLock) {
				process.responseLock.notifyAll();
			}
        	Log.i("PriviLinCommunicateProcess", "ble displayserice failed");
        	
        } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
        	// Notifications are only logged; no event is posted to the session.
        	Log.i("PriviLinCommunicateProcess", "ble display data");
        } else if ("ACTION_DATA_WRITE_SUCCESS".equals(action)) {
        	Log.i("PriviLinCommunicateProcess", "ble write data success");
    		BeaconConfigSession.postFlagEvent(process, true);
        } else if ("ACTION_DATA_WRITE_FAILED".equals(action)) {
        	Log.i("PriviLinCommunicateProcess", "ble write data failed");
    		BeaconConfigSession.postFlagEvent(process, false);
        } else if ("ACTION_DATA_READ_SUCCESS".equals(action)) {
        	// The extra is read as a String and passed on as is, null included if it is absent.
        	String response = intent.getStringExtra("EXTRA_DATA");
        	BeaconConfigSession.postTextEvent(process, response);
        	Log.i("PriviLinCommunicateProcess", "ble read data success");
        } else if ("ACTION_DATA_READ_FAILED".equals(action)) {
        	// The literal "failed" is the marker TextEventTask checks for, so a real response
        	// with that exact text would be read as a failure.
        	BeaconConfigSession.postTextEvent(process, "failed");
        	Log.i("PriviLinCommunicateProcess", "ble read data failed");
        }
    }
}
