package com.privilin.sdk.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Runs on every accelerometer and magnetic field event, pairing the new value with the latest one
 * from the other sensor.
 */
final class OrientationListener implements SensorEventListener
{
	/**
	 * Represents an OrientationSensor instance
	 */
	private OrientationSensor _owner;
	
	/**
	 * Construct an OrientationListener with the mentioned owner
	 * @param owner represents an OrientationSensor instance
	 */
	OrientationListener( OrientationSensor owner )
	{
		// The owner's gravity, geomagnetic, rotationMatrix and values fields are written directly.
		_owner = owner;
	}
	
	/**
	 * The sensor event handler
	 * @param event like sensor value
	 */
	public final void onSensorChanged( final SensorEvent event )
	{
		/** if sensor's data type is accelerometer */
		if ( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
		{
			/** keep the accelerometer values as gravity */
			_owner.gravity = event.values;
			/** add the event values to the AccelerometerBuffer */
			AccelerometerBuffer.getInstance().addReading( event.values );
		}
		/** if sensor's data type is magnetometer */
		if ( event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD )
		{
			/** event's values assign to the geomagnetic */
			_owner.geomagnetic = event.values;
			/** add the event values to the MagnetometerBuffer */
			MagnetometerBuffer.getInstance().addReading( event.values );
		}
		/**
		 * get the devices rotation matrix
		 * gravity the gravity of sensor
		 * geomagnetic the magnetic field of sensor
		 * */
		// Until both sensors have reported, or in free fall, there is no matrix and no orientation.
		if ( !SensorManager.getRotationMatrix( _owner.rotationMatrix, null, _owner.gravity, _owner.geomagnetic ) )
		{
			return;
		}
		/**
		 * get the devices orientation in radians:
		 *  azimuth, pitch and roll
		 * */
		SensorManager.getOrientation( _owner.rotationMatrix, _owner.values );
		
		/** convert the azimuth from radian to degree */
		_owner.values[0] = (float) Math.toDegrees( _owner.values[0] );
		
		/** keep the azimuth in 0 to 360 */
		if ( _owner.values[0] < 0 )
		{
			// getOrientation gives an azimuth from -π to π, so -90 degrees becomes 270. Pitch and
			// roll stay in radians.
			_owner.values[0] += 360f;
		}
		
		/** add the Orientation data into this buffer */
		OrientationBuffer.getInstance().addReading( _owner.values );

	}
	
	/**
	 * Accuracy changes are ignored.
	 */
	public final void onAccuracyChanged( Sensor sensor, int accuracy )
	{
		
	}
}
