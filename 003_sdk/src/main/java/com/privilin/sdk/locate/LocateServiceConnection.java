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
    	// The binder must be a LocateServiceBinder, or the cast fails. Locating starts before the
    	// listener is attached.
    	manager.locator = ((LocateServiceBinder)ibinder).getService();
        manager.locator.startLocate();
        manager.locator.setOnIndoorLocateListener(new LocateListenerForwarder(this));
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Runs only when the service is lost. The locator is stopped and released, then
        // SensorController is started.
        if (manager.locator != null)
        {
        	manager.locator.stopLocate();
            manager.locator = null; 
            SensorController.getInstance().start();
        }
    }

    SKYLocateManager manager;
}
