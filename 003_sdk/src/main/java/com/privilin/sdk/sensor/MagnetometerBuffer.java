package com.privilin.sdk.sensor;

import java.util.ArrayList;

/**
 * Buffer of the latest magnetic field readings.
 */
public final class MagnetometerBuffer
{
	/** The buffered x,y,z readings */
	private ArrayList<float[]> readings;
	
	private static MagnetometerBuffer instance = null;
	
	/**
	 * Returns the single instance of the buffer.
	 * */
	public static synchronized MagnetometerBuffer getInstance()
	{
		if ( instance == null )
		{
			instance = new MagnetometerBuffer();
		}
		
		return instance;
	}
	
	
	private MagnetometerBuffer()
	{
		this.readings = new ArrayList<float[]>();
	}
	
	/**
	 * add the helper arry which contains the x,y,z
	 * */
	public final void addReading( float[] helper )
	{
		// Locks like drainReadings. helper must hold at least three values, and only the first
		// three are kept.
		synchronized(this)
		{
			/** set the precision of the reading */
			float x = Math.round( helper[0] * 100f ) / 100f;
			float y = Math.round( helper[1] * 100f ) / 100f;
			float z = Math.round( helper[2] * 100f ) / 100f;
			
			// Each axis was rounded to two decimals with halves going up: -0.125 gives -12.5, then
			// -12, then -0.12.
			float[] singleHelper = new float[3];
			singleHelper[0] = x;
			singleHelper[1] = y;
			singleHelper[2] = z;
			
			this.readings.add( singleHelper );
			
			// Keeps at most 100 readings by dropping the oldest after each add.
			if ( this.readings.size() > 100 )
			{
				this.readings.remove(0);
			}
		}
		
	}
	
	
	/**
	 * Returns all buffered readings and clears the buffer.
	 * */
	public final ArrayList<float[]> drainReadings()
	{
		// The copy and the clear share one lock. An empty buffer gives an empty list.
		ArrayList<float[]> drainReadings = new ArrayList<float[]>();
		
		synchronized(this)
		{
			drainReadings.addAll(this.readings);
			this.readings.clear();
		}
		
		return drainReadings;
	}
	
}
