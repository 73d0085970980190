package com.privilin.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Iterator;
import java.util.List;

/**
 * Reads the pressure sensor into LightBuffer.
 * */
public final class LightSensor
{
	private Context context;
	private boolean enabled;
	private SensorManager sensorManager;
	/** the Pressure listener of the Pressure sensor */
	private SensorEventListener listener;
	
	/**
	 * The constructor is public, so an instance made with new is separate from the one getInstance
	 * returns.
	 */
	private static LightSensor instance = null;
	/**
	 * The constructor; the shared instance is returned by getInstance
	 */
	public LightSensor()
	{
		this.context = null;
		this.listener = new LightListener(this);
		this.enabled = false;
	}
	
	/**
	 * Returns the shared instance.
	 * */
	public static synchronized LightSensor getInstance()
	{
		if ( instance == null )
		{
			instance = new LightSensor();
		}
		return instance;
	}
	
	/**
	 * The sensor detection method
	 * @param context the application context
	 * @param enable whether the sensor may be enabled
	 * @return true if the pressure sensor exists and enabling was requested
	 */
	public final boolean detectSensor( Context context, boolean enable )
	{
		boolean hasSensor = false;
		this.context = context;
		// context must not be null, since it is used right away.
		this.sensorManager = (SensorManager) this.context.getSystemService( Context.SENSOR_SERVICE );		
		List<Sensor> sensorList = sensorManager.getSensorList( Sensor.TYPE_ALL );
		
		Iterator<Sensor> iterator = sensorList.iterator();
		while ( iterator.hasNext() )
		{
			Sensor sensor = iterator.next();
			// Stops at the first pressure sensor, because one is enough.
			if (  sensor.getType() == Sensor.TYPE_PRESSURE )
			{
				hasSensor = true;
				break;
			}
		}
		
		// With a pressure sensor present, enabled follows enable.
		if ( hasSensor )
		{
			this.enabled = enable;
		}
		
		return this.enabled;
	}
	
	/**
	 * Registers the listener if the sensor was enabled.
	 */
	public final void start()
	{
		// Does nothing until detectSensor has found a pressure sensor with enable true.
		if ( !this.enabled || this.sensorManager == null )
		{
			return;
		}
		// The listener forwards only pressure events to LightBuffer.
		Sensor pressure = this.sensorManager.getDefaultSensor( Sensor.TYPE_PRESSURE );
		this.sensorManager.registerListener( this.listener, pressure, SensorManager.SENSOR_DELAY_GAME );
	}
	
	/**
	 * Unregisters the listener that start registered; start registers it again.
	 */
	public final void stop()
	{
		if ( this.sensorManager != null )
		{
			this.sensorManager.unregisterListener( this.listener );
		}
	}
}
