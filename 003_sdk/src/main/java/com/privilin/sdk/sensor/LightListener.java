/*
 * Copies the first value of each pressure event into the shared LightBuffer, which rounds it to
 * two decimals and keeps the last 30; the owner argument is ignored.
 */
package com.privilin.sdk.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class LightListener implements SensorEventListener
{
	LightListener( LightSensor owner )
	{
	}

	/**
	 * the listener of the pressure sensor
	 */
	public final void onSensorChanged( SensorEvent event )
	{
		if ( event.sensor.getType() == Sensor.TYPE_PRESSURE )
		{
			LightBuffer.getInstance().addReading( event.values[0] );
		}
	}
	
	public final void onAccuracyChanged( Sensor sensor, int accuracy )
	{
		
	}
}
