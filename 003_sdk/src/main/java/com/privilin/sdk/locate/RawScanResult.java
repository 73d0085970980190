package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * Holds one advertisement together with its device and signal strength.
 */
public final class RawScanResult
{
    private BluetoothDevice device = null;
    private byte[] data=null;
    private int rssi=0;

    /**
     * The data array is copied, so later changes to the caller's array have no effect here. data
     * must not be null.
     */
    public RawScanResult(BluetoothDevice device, byte[] data, int rssi)
    {
        
        this.device=device;
        this.data = Arrays.copyOf(data, data.length);
        this.rssi=rssi;
    }

    public final BluetoothDevice getDevice()
    {
        return device;
    }

    public final byte[] getData()
    {
        return data;
    }

    public final int getRssi()
    {
        return rssi;
    }
}
