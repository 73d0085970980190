package com.privilin.sdk.locate;

import com.privilin.sdk.IndoorLocateListener;

/**
 * Relays locator callbacks to the manager's indoorLocateListener. The listener is read through the
 * connection on each call, so a replaced listener takes effect.
 */
final class LocateListenerForwarder implements IndoorLocateListener 
{
    private LocateServiceConnection connection;
    
    LocateListenerForwarder(LocateServiceConnection connection)
    {
       this.connection = connection;
    }
	@Override
	public void onReceivePosition(SKYPosition position) 
	{
		connection.manager.indoorLocateListener.onReceivePosition(position);
	}
    
	@Override
	public void onTestString(String str) 
	{
		connection.manager.indoorLocateListener.onTestString(str);
	}
}
