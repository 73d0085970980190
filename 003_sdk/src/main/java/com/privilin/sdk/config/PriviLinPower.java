package com.privilin.sdk.config;

/**
 * Transmit power levels as the beacon codes them. POWER_LEVEL_FALSE means no level was given and
 * is coded as 127.
 */
public enum PriviLinPower
{
	POWER_LEVEL_FALSE( 127 ),
	POWER_LEVEL_0( 0 ),
	POWER_LEVEL_1( 1 ),
	POWER_LEVEL_2( 2 ),
	POWER_LEVEL_3( 3 ),
	POWER_LEVEL_4( 4 ),
	POWER_LEVEL_5( 5 ),
	POWER_LEVEL_6( 6 ),
	POWER_LEVEL_7( 7 );

	private int power;

	private PriviLinPower( int power )
	{
		this.power = power;
	}

	@Override
	public String toString()
	{
		return String.valueOf(this.power);
	}

	public static PriviLinPower getPower( int power )
	{
		// Any code without a level, including 127, gives POWER_LEVEL_FALSE.
		for (PriviLinPower level : values())
		{
			if (level.power == power)
			{
				return level;
			}
		}
		return PriviLinPower.POWER_LEVEL_FALSE;
	}

	public static int getPower( PriviLinPower power )
	{
		// POWER_LEVEL_FALSE and null both give 127.
		return power == null ? 127 : power.power;
	}
}
