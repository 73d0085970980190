package com.privilin.sdk.sensor;

import java.util.ArrayList;

/**
 * Buffer of the latest accelerometer readings.
 */
public final class AccelerometerBuffer
{
	/** The buffered x,y,z readings */
	private ArrayList<float[]> readings;
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AccelerometerBuffer instance = null;
	
	/**
	 * Returns the single instance of the buffer.
	 * */
	public static synchronized AccelerometerBuffer getInstance()
	{
		if ( instance == null )
		{
			instance = new AccelerometerBuffer();
		}
		return instance;
	}
	
	
	private AccelerometerBuffer()
	{
		this.readings = new ArrayList<float[]>();
	}
	
	/**
	 * add the helpers which contains the x,y,z reading.
	 * */
	public final void addReading( float[] helper )
	{
		// Uses the same lock as drainReadings, so a drain never misses or repeats a reading.
		// helper must hold at least three values.
		synchronized(this)
		{
			/** set the precision of the reading */
			float x = Math.round( helper[0] * 100f ) / 100f;
			// Two decimals: 9.8166 becomes 981.66, rounds to 982, then 9.82.
			float y = Math.round( helper[1] * 100f ) / 100f;
			float z = Math.round( helper[2] * 100f ) / 100f;
			/** combine the helpers with x,y,z */
			float[] singleHelper = new float[3];
			singleHelper[0] = x;
			singleHelper[1] = y;
			singleHelper[2] = z;
			/** add the helpers to the readings */
			this.readings.add( singleHelper );
			/** keep at most the last 100 readings */
			if ( this.readings.size() > 100 )
			{
				// Checked after the add, so at most 100 readings stay, and the oldest goes first.
				this.readings.remove(0);
			}
		}
	}
	
	
	/**
	 * Returns all buffered readings and clears the buffer.
	 * **/
	public final ArrayList<float[]> drainReadings()
	{
		// An empty buffer gives an empty list, never null.
		ArrayList<float[]> drainReadings = new ArrayList<float[]>();
		
		synchronized(this)
		{
			drainReadings.addAll(this.readings);
			this.readings.clear();
		}
		
		return drainReadings;
	}
	
	

}
