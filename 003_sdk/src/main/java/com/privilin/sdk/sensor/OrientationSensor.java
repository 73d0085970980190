package com.privilin.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Iterator;
import java.util.List;

/**
 * Computes the phone's orientation from the accelerometer and the
 * magnetic field sensor. The readings are stored in AccelerometerBuffer,
 * MagnetometerBuffer and OrientationBuffer.
 * */
public final class OrientationSensor
{
	/** the sensor manager of the current application */
	private SensorManager sensorManager;
	/** accelerator sensor */
	private Sensor accelerometer;
	/** magnetic sensor */
	private Sensor magnetometer;
	/** true once both sensors were found and enabling was requested */
	private boolean enabled;
	/** the app context */
	private Context context;
	/** receives the accelerometer and magnetic field events */
	private SensorEventListener listener;
	/** the latest accelerometer values */
	float[] gravity;
	/** the latest magnetic field values */
	float[] geomagnetic;
	
	/** the latest orientation, azimuth in degrees */
    float[] values;
    /**
	 * 	the rotational matrix of the coordinate system 
	 * from the device
	 * */
	float[] rotationMatrix;
	
	/**
	 * Created on the first getInstance call.
	 */
	private static OrientationSensor instance = null;
	
	public static OrientationSensor getInstance()
	{
		if ( instance == null )
		{
			instance = new OrientationSensor();
		}
		
		return instance;
	}
    
	/**
	 * The sensors stay null until start, and the context and sensor manager stay null until
	 * detectSensors.
	 */
	private OrientationSensor()
	{
		this.sensorManager = null;
		this.accelerometer = null;
		this.magnetometer = null;
		this.enabled = false;
		// The listener reads these arrays before both sensors may have reported, so they start
		// non-null.
		this.gravity = new float[3];
		this.geomagnetic = new float[3];
		// getOrientation writes three values here: azimuth, pitch and roll.
		this.values = new float[3];
		
		// Nine entries hold the 3x3 rotation matrix that getRotationMatrix fills.
		this.rotationMatrix = new float[9];
		this.context = null;
		
		// One listener serves both sensors and writes its results back into this instance.
		this.listener = new OrientationListener(this);
	}
	
	/**
	 * The sensor detection function
	 * @param context the application context
	 * @param enable whether the sensor may be enabled
	 * @return true if the accelerometer and the magnetic field sensor exist and enabling was requested
	 */
	public final boolean detectSensors( Context context, boolean enable)
	{
		boolean hasAccelerometer = false;
		boolean hasMagnetometer = false;
		/** assign the context value to the value of this context */
		this.context = context;
		/** get the system sensor service */
		this.sensorManager = (SensorManager) this.context.getSystemService( Context.SENSOR_SERVICE );
		/** with the list get the all the sensors on the device */
		List<Sensor> sensorList = sensorManager.getSensorList( Sensor.TYPE_ALL );
		/** them go through the list */
		Iterator<Sensor> iterator = sensorList.iterator();
		
		// Only the presence of each type is checked here. The sensors themselves are fetched in
		// start.
		while ( iterator.hasNext() )
		{
			Sensor sensor = iterator.next();
			if ( sensor.getType() == Sensor.TYPE_ACCELEROMETER )
			{
				hasAccelerometer = true;
			}
			else if( sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD )
			{
				hasMagnetometer = true;
			}
		}
		
		// With both sensors present, enabled follows enable. Without them, the earlier value is
		// returned.
		if ( hasAccelerometer && hasMagnetometer )
		{
			this.enabled = enable;
		}
		
		return this.enabled;
	}
	
	
	/**
	 * the start method of the sensor manager
	 * */
	public final void start()
	{
		// Does nothing until detectSensors has found both sensors with enable true.
		if ( !this.enabled || this.sensorManager == null)
		{
			return;
		}
		
		this.accelerometer = this.sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
		this.magnetometer = this.sensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD );
		
		// Both sensors use the game delay, and each event of either one recomputes the
		// orientation.
		this.sensorManager.registerListener( this.listener, this.accelerometer, SensorManager.SENSOR_DELAY_GAME );
		this.sensorManager.registerListener( this.listener, this.magnetometer, SensorManager.SENSOR_DELAY_GAME );
		
	}
	
	/**
	 * Unregisters the listener that start registered; start registers it again.
	 * */
	public final void stop()
	{
		if ( this.sensorManager != null )
		{
			this.sensorManager.unregisterListener( this.listener );
		}
	}
	
	
}
