package com.privilin.sdk.sensor;

/**
* Sensor types that can be activated through SensorController.
*/
public enum SensorType
{ 
	/** Orientation sensor */
	ORIENTATION,
	/** pressure sensor */
	PRESSURE
	
}
