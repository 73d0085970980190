package com.privilin.sdk.sensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffer of the latest pressure sensor readings.
 */
public final class LightBuffer
{
	/** The readings array */
	private List<Float> readings;
	private static LightBuffer instance = null;
	
	/**
	 * The private constructor
	 */
	private LightBuffer()
	{
		this.readings = new ArrayList<Float>();
	}
	
	/**
	 * Returns the single instance of the buffer.
	 */
	public static synchronized LightBuffer getInstance()
	{
		if ( instance == null )
		{
			instance = new LightBuffer();
		}
		return instance;
	}
	
	/**
	 * The methods to manage the readings
	 * @param reading value
	 */
	public final void addReading( float reading )
	{
		synchronized( this )
		{
			// Two decimals: 1013.256 becomes 101325.6, rounds to 101326, then 1013.26.
			float pressure_reading = Math.round(reading * 100f) / 100f;
			this.readings.add( Float.valueOf( pressure_reading ) );
			/** if the array is very big reserve only the last 30 readings */
			if (this.readings.size() > 30)
			{
				// Checked after the add, so at most 30 readings stay, and the oldest goes first.
				this.readings.remove(0);
			}
		}
	}
	
	/**
	 * Returns all buffered readings and clears the buffer.
	 */
	public final List<Float> drainReadings()
	{
		// An empty buffer gives an empty list. The copy and the clear share one lock.
		List<Float> drainReadings = new ArrayList<Float>();
		synchronized( this )
		{
			drainReadings.addAll(this.readings);
			this.readings.clear();
		}
		
		return drainReadings;
	}
}
