package com.privilin.sdk.sensor;

import java.util.ArrayList;

/**
 * Buffer of the latest orientation readings.
 */
public final class OrientationBuffer
{
	/** the array buffer */
	private ArrayList<float[]> readings;
	
	private static OrientationBuffer instance = null;
		
	/**
	 * Returns the single instance of the buffer.
	 * */
	public static synchronized OrientationBuffer getInstance()
	{
		if ( instance == null )
		{
			instance = new OrientationBuffer();
		}
		
		return instance;
	}
		
		
	private OrientationBuffer()
	{
		readings = new ArrayList<float[]>();
	}
	
	/**
	 * the function of add the reading to the array helper
	 * if the array's size is large 100, 
	 * 	 delete the first value of the array
	 * */
	public final void addReading( float[] helper )
	{
		// Holds the azimuth in degrees and the other two values as given, each rounded to two
		// decimals, e.g. 270.456 becomes 270.46.
		synchronized(this)
		{
		    float x = Math.round( helper[0] * 100f ) / 100f;
			float y = Math.round( helper[1] * 100f ) / 100f;
			float z = Math.round( helper[2] * 100f ) / 100f;
			
			// A new array is stored, so later changes to helper do not reach the buffer.
			float[] singleHelper = new float[3];
			singleHelper[0] = x;
			singleHelper[1] = y;
			singleHelper[2] = z;
			
			this.readings.add(singleHelper);
			
			// Never more than 100 readings stay, and the oldest is removed first.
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
		// An empty buffer gives an empty list. The copy and the clear happen under one lock.
		ArrayList<float[]> drainReadings = new ArrayList<float[]>();
		
		synchronized(this)
		{
			drainReadings.addAll(this.readings);
			this.readings.clear();
		}
		
		return drainReadings;
	}
	
	

}
