/*
 * Runs the platform BluetoothAdapter LE scan as a singleton. init must be called first: it stores
 * the context that isBluetoothLeSupported reads and fetches the adapter. start and stop do nothing
 * until an adapter is held. Scan results reach BeaconScanCache through LeScanCallbackAdapter.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class BleScanner {

	private BluetoothAdapter adapter          = null;
    private BluetoothAdapter.LeScanCallback  callback         = null;
    private Context          context          = null;

    private static BleScanner scanner = null;
    public synchronized static BleScanner getInstance()
    {
    	if ( scanner == null )
        {
    		scanner = new BleScanner();
        }
        return scanner;
    }
    
    private BleScanner() {
    	
        this.callback = new LeScanCallbackAdapter(this);
    }

    /**
     * Returns true only when the BLE feature exists and the adapter is present and enabled. A
     * disabled adapter is still stored, so a later start can succeed once it is turned on.
     */
    public final boolean init(Context context) {
    	synchronized (this) {
            this.context = context;
            if (isBluetoothLeSupported() ) {
            	
                this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                if (this.adapter == null) {
                    return false;    
                } else {
                    return this.adapter.isEnabled();   
                }
            } else {
                return false;
            }
        }
    }
    
    public final boolean isBluetoothLeSupported()
    {
        boolean result = false;
        try
        {
            // Before init the context is null, so this throws; the exception is logged and false
            // is returned.
            result = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }
        catch (Exception e)
        {
            Log.e("PriviLinScanUnit", "isSuportBeacon", e);
        }
        return result;
    }

	public final boolean isAdapterEnabled() 
	{
		boolean result = false;
        if (adapter !=null ) {
            result =  adapter.isEnabled();
        }
        return result;
    }

    public final void start() 
    {
    	// No result signals whether scanning actually began; nothing happens if BLE is unsupported
    	// or the adapter is off.
    	if (isBluetoothLeSupported() && isAdapterEnabled() ) {
	        if (adapter != null) {
	        	adapter.startLeScan(callback);
	        }
    	}
    }

    public final void stop() 
    {
    	if (isBluetoothLeSupported()) {
	        if (this.adapter != null) {
	        	// Any exception from stopLeScan is swallowed, so stop can be called when no scan
	        	// is running.
	        	try{
	        		this.adapter.stopLeScan(callback);
	        	} catch (Exception e)
	            {
	            }
	        }
    	}
    }

    /**
     * After this, start and stop do nothing until init fetches the adapter again.
     */
    public final void releaseAdapter() {
        if (adapter != null) {
           
            this.adapter=null;
        }
    }
}
