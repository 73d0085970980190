/*
 * Receives LE scan callbacks and hands each result with a non-null device to the shared
 * BeaconScanCache; the scanner argument is not kept.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class LeScanCallbackAdapter implements BluetoothAdapter.LeScanCallback
{
    LeScanCallbackAdapter(BleScanner scanner)
    {
       
    }

    public final void onLeScan(BluetoothDevice bluetoothdevice, int rssi, byte[] scanRecord)
    {
    	if (bluetoothdevice != null) {
    		BeaconScanCache.getInstance().onScanResult(bluetoothdevice, rssi, scanRecord);
    	}
    }
}
