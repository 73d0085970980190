/*
 * Turns GATT callbacks into named broadcasts through BluetoothLeService.broadcastUpdate, which
 * CommunicateReceiver consumes. Each connection, discovery, read, write and notification outcome
 * maps to one action string. Read results and notifications also carry the characteristic. A
 * connected state at once starts service discovery on the service's bluetoothGatt, so that field
 * must already be set when the callback fires. Descriptor writes broadcast nothing and only
 * release a blocked operation on the service.
 */
package com.privilin.sdk.config;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * Implements callback methods for GATT events that the app cares about. For
 * example,connection change and services discovered.
 */
final class BleGattCallback extends BluetoothGattCallback {
	
    /**
     * The owning service: it supplies bluetoothGatt and operationBlocked and is passed to every
     * broadcast.
     */
    private BluetoothLeService service;

    BleGattCallback(BluetoothLeService s) {
    	service = s;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt,
            int status, int newState) {
        String intentAction;
        // The status argument is not checked; only newState chooses the branch, and any state
        // other than connected or disconnected broadcasts nothing.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            intentAction = "ACTION_GATT_CONNECTED";
            BluetoothLeService.broadcastUpdate(service, intentAction);
            Log.i("ble", "Connected to GATT server.");
            // Attempts to discover services after successful connection.
            boolean serviceStatus = service.bluetoothGatt
                    .discoverServices();
            // Service discovery could not be started
            if (!serviceStatus) {
            	// A false return means discovery never started, so no onServicesDiscovered
            	// callback follows; this broadcast is the only discovery result listeners get, and
            	// CommunicateReceiver treats it like a failed discovery.
            	intentAction = 
            			"ACTION_GATT_SERVICES_DISCOVERED_FAILED";
            	BluetoothLeService.broadcastUpdate(service, intentAction);
            }
            Log.i("ble", "Attempting to start service " +
            		"discovery:" + serviceStatus);
        } else if (
        		newState == BluetoothProfile.STATE_DISCONNECTED) {
            intentAction = "ACTION_GATT_DISCONNECTED";
            Log.i(BluetoothLeService.TAG, "Disconnected from GATT server.");
            BluetoothLeService.broadcastUpdate(service, intentAction);
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt,
            int status) {
        // On success CommunicateReceiver sets the session's authorized flag; any other status
        // takes the same failed action as a discovery that could not start.
        if (status == BluetoothGatt.GATT_SUCCESS) {
        	
        	BluetoothLeService.broadcastUpdate(service, 
        			"ACTION_GATT_SERVICES_DISCOVERED");
        	
        } else {
        	BluetoothLeService.broadcastUpdate(service, 
        			"ACTION_GATT_SERVICES_DISCOVERED_FAILED");
            Log.w(BluetoothLeService.TAG, "onServicesDiscovered received: "+ status);
           
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        // Only the success broadcast carries the characteristic; the failure has no data, and
        // CommunicateReceiver turns it into the literal "failed" text event.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Process char reading
        	BluetoothLeService.broadcastUpdate(service, 
        			"ACTION_DATA_READ_SUCCESS", characteristic);
        } else {
        	BluetoothLeService.broadcastUpdate(service, 
		"ACTION_DATA_READ_FAILED");
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        // Neither outcome attaches the characteristic, so listeners learn only whether the last
        // write succeeded.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Process char writing result
        	Log.i("evvilor", "write ok---");
    		BluetoothLeService.broadcastUpdate(service, 
        			"ACTION_DATA_WRITE_SUCCESS");
        } else {

        	Log.i("evvilor", "write ok---");
    		BluetoothLeService.broadcastUpdate(service, 
        			"ACTION_DATA_WRITE_FAILED");
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        // The raw GATT status is passed on only while an operation is marked blocked; otherwise
        // the descriptor write event is dropped.
        if (service.operationBlocked) {
            service.releaseOperation(status);
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
    	// Notifications are forwarded unfiltered with the characteristic attached;
    	// CommunicateReceiver only logs this action.
    	BluetoothLeService.broadcastUpdate(service, 
    			"ACTION_DATA_AVAILABLE",characteristic);
    }

  
    
}
