/*
 * Reports the scan service's bind state to PriviLinManager and prints a line to standard output
 * for each event.
 */
package com.privilin.sdk.locate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Forwards service bind and unbind events to the manager's scanServiceStateCallback; the binder is not used.
 */
final class ScanServiceConnection implements ServiceConnection
{
    ScanServiceConnection(PriviLinManager manager)
    {
    	 this.manager = manager;
    }
    
	private PriviLinManager manager;

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
    	// If scanServiceStateCallback is null when the event arrives, this call throws and the
    	// message is not printed.
    	this.manager.scanServiceStateCallback.onServiceConnected();
    	System.out.println("Scan Service Connected!");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
    	this.manager.scanServiceStateCallback.onServiceDisconnected();
    	System.out.println("Scan Service Disconnected!");
    }
}
