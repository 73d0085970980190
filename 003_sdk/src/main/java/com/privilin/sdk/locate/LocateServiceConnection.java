/*
 * Connects SKYLocateManager to the bound locate service. On connect it stores the service in
 * manager.scanService, starts its ranging task and installs a LocateListenerForwarder. On
 * disconnect it stops ranging, clears the reference and starts SensorController.
 */
package com.privilin.sdk.locate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.privilin.sdk.sensor.SensorController;

final class LocateServiceConnection
    implements ServiceConnection
{

    LocateServiceConnection(SKYLocateManager manager)
    {
        this.manager = manager;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
    	// The binder must be a LocalBinder, or the cast fails. Locating starts before the
    	// listener is attached.
    	manager.scanService = ((LocalBinder)ibinder).getService();
        manager.scanService.startRangingTask();
        manager.scanService.setOnIndoorLocateListener(new LocateListenerForwarder(this));
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Acts only when a service was stored, so a repeated disconnect does nothing.
        if (manager.scanService != null)
        {
        	manager.scanService.stopRangingTask();
            manager.scanService = null; 
            SensorController.getInstance().start();
        }
    }

    SKYLocateManager manager;
}
