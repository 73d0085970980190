/*
 * Runs one beacon configuration session at a time. connect starts a background thread with a
 * single-beacon or multi-ID connect task and keeps the caller's connection callback. The two
 * config methods start a config-task thread and keep the config callback. The connected and
 * configurable flags, guarded by lock, gate these calls: connect is refused while connected is
 * true, and config calls are refused until configurable is true, which this class never sets
 * itself. disconnect clears both flags and then ends the BeaconConfigSession.
 */
package com.privilin.sdk.config;

import android.content.Context;
import android.os.Handler;

import com.privilin.sdk.ConfigCallback;
import com.privilin.sdk.ConnectionStateCallback;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;

public class PriviLinCommunication {
	private Object lock = new Object();
	boolean connected = false;
	boolean configurable = false;
	
	BeaconConfigSession bluetoothConnector;
	ConnectionStateCallback connectionCallback;
	
	ConfigCallback configCallback;
	
	/**
	 * Initialized with this before the constructor body runs, so the session built in the
	 * constructor receives a ready handler.
	 */
	Handler mHandler = new CallbackHandler(this);
	
	public PriviLinCommunication(Context context)
	{
		bluetoothConnector = new BeaconConfigSession(context,mHandler);
	}
	
	public boolean connect(PriviLin connectBeacon,ConnectionStateCallback connectionCallback)
	{
		boolean result = true;
		synchronized (lock)
		{
			if(connected == true)
			{
				result = false;
			}
			else
			{
				this.connectionCallback = connectionCallback;
				// Set before the thread starts, so a second connect made while the attempt is
				// still running returns false.
				connected = true;
				
				Thread connectThread = new Thread(new SingleBeaconConnectTask(this,connectBeacon));
				connectThread.start();
			}
		}
		return result;
	}
	
	public boolean connect(PriviLinMultiIDs connectMultiIDs,ConnectionStateCallback connectionCallback)
	{
		boolean result = true;
		synchronized (lock)
		{
			if(connected == true)
			{
				result = false;
			}
			else
			{
				this.connectionCallback = connectionCallback;
				connected = true;
				
				Thread connectThread = new Thread(new MultiIDsConnectTask(this,connectMultiIDs));
				connectThread.start();
			}
		}
		return result;
	}

	public void disconnect()
	{
		synchronized (lock)
		{
			connected = false;
			if(configurable == true)
			{
				configurable = false;
			}
		}
		// Runs outside the lock, after both flags have been cleared.
		bluetoothConnector.disconnect();
	}
	
	public boolean configPriviLin(PriviLinConfig config, ConfigCallback configCallback)
	{
		boolean result = true;
		synchronized (lock)
		{
			if(configurable == false)
			{
				result = false;
			}
			else
			{
				// Overwritten on every accepted call, so the most recent caller's callback is the
				// one held.
				this.configCallback = configCallback;
				Thread configThread = new Thread(new ConfigTask(this, config));
				configThread.start();
			}
		}
		return result;
	}

	public boolean configPriviLinMultiIDs(PriviLinConfigMultiIDs config, ConfigCallback configCallback)
	{
		boolean result = true;
		synchronized (lock)
		{
			if(configurable == false)
			{
				result = false;
			}
			else
			{
				this.configCallback = configCallback;
				Thread configThread = new Thread(new MultiIDsConfigTask(this, config));
				configThread.start();
			}
		}
		return result;
	}
}
