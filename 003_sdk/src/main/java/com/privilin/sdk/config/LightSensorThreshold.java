/*
 * Maps dark levels 1 to 5 to enum constants and back, with DARK_LEVEL_FALSE standing for any other
 * level. toString gives the stored level, so DARK_LEVEL_FALSE prints -1, while the int conversion
 * gives 255 for it.
 */
package com.privilin.sdk.config;

public enum LightSensorThreshold
{
	DARK_LEVEL_FALSE( -1 ),
	DARK_LEVEL_1( 1 ),
	DARK_LEVEL_2( 2 ),
	DARK_LEVEL_3( 3 ),
	DARK_LEVEL_4( 4 ),
	DARK_LEVEL_5( 5);

	private int level;
	
	private LightSensorThreshold( int level )
	{
		this.level = level;
	}
	
	@Override
	public String toString()
	{
		return String.valueOf(this.level);
	}
	
	public static LightSensorThreshold getThreshold( int level )
	{
		LightSensorThreshold theThreshold = null;
		theThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
		
		// Any level outside 1 to 5, such as 0 or 7, reaches default and keeps DARK_LEVEL_FALSE.
		switch (level)
		{
		case 1:
			theThreshold = LightSensorThreshold.DARK_LEVEL_1;
			break;
		case 2:
			theThreshold = LightSensorThreshold.DARK_LEVEL_2;
			break;
		case 3:
			theThreshold = LightSensorThreshold.DARK_LEVEL_3;
			break;
		case 4:
			theThreshold = LightSensorThreshold.DARK_LEVEL_4;
			break;
		case 5:
			theThreshold = LightSensorThreshold.DARK_LEVEL_5;
			break;
		default:
			break;
		}

		return theThreshold;
	}
	
	public static int getThreshold( LightSensorThreshold threshold )
	{	
		// 255 stays for DARK_LEVEL_FALSE and for null, which match no branch, so
		// getThreshold(getThreshold(-1)) yields 255, not -1.
		int theValue = 255;
		
		if ( threshold == LightSensorThreshold.DARK_LEVEL_1 )
		{
			theValue = 0x01;
		}
		else if ( threshold == LightSensorThreshold.DARK_LEVEL_2 )
		{
			theValue = 0x02;
		}
		else if ( threshold == LightSensorThreshold.DARK_LEVEL_3 )
		{
			theValue = 0x03;
		}
		else if ( threshold == LightSensorThreshold.DARK_LEVEL_4 )
		{
			theValue = 0x04;
		}
		else if ( threshold == LightSensorThreshold.DARK_LEVEL_5 )
		{
			theValue = 0x05;
		}
		
		return theValue;
	}
}
