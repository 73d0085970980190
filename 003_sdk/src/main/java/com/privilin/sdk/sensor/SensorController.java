package com.privilin.sdk.sensor;

import android.content.Context;

/**
 * Activates and starts the orientation and pressure sensors.
 */
public final class SensorController
{

	/** The current application context */
	private Context context;
	
	private boolean orientationRequested;
	
	private boolean pressureRequested;
	
	/** the current instance of this class */
	private static SensorController instance = null;
	
	/** 
	 * get the instance of this class 
	 * */
	public static synchronized SensorController getInstance()
	{
		if ( instance == null )
		{
			instance = new SensorController();
		}
		return instance;
	}
	
	private SensorController()
	{
		this.orientationRequested = false;
		this.pressureRequested = false;
	}
	
	/**
	 * @param context the application context
	 */
	public final void init( Context context )
	{
		// Must run before activate, which passes this context on to detection, where
		// getSystemService is called on it.
		this.context = context;
	}
	
	/**
	 * Can be called before activation, because each sensor's start returns early unless enabled.
	 */
	public static void start()
	{
		OrientationSensor.getInstance().start();
		LightSensor.getInstance().start();
	}
	
	/**
	 * Stops both sensors; start runs them again.
	 */
	public static void stop()
	{
		OrientationSensor.getInstance().stop();
		LightSensor.getInstance().stop();
	}
	
	/**
	 * Detects and enables the sensor of the given type.
	 * @return true if the sensor is available and enabled
	 */
	public final boolean activate( SensorType stype, boolean enable )
	{
		boolean result = false;
		
		switch ( stype )
		{
		case ORIENTATION:
			// The flag follows enable and is passed on to detection.
			this.orientationRequested = enable;
			result = OrientationSensor.getInstance().detectSensors(this.context, this.orientationRequested);
			break;
			
		case PRESSURE:
			this.pressureRequested = enable;
			result = LightSensor.getInstance().detectSensor(this.context, this.pressureRequested);
			break;
			
		// Not reached for the two current types. Any other type gives false.
		default:
			break;
		}
		return result;
	}
}
