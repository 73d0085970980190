/*
 * Converts broadcast IDs 1 to 3 to enum constants and back, with BROADCAST_ID_FALSE standing for
 * -1 and for every other int. An out-of-range value such as 4 becomes BROADCAST_ID_FALSE, which
 * converts back to -1.
 */
package com.privilin.sdk.config;

public enum PriviLinBroadcastID
{
	BROADCAST_ID_FALSE( -1 ),
	BROADCAST_ID_1( 1 ),
	BROADCAST_ID_2( 2 ),
	BROADCAST_ID_3( 3 );
	
	private int broadcastID;
	
	private PriviLinBroadcastID( int broadcastID )
	{
		this.broadcastID = broadcastID;
	}
	
	@Override
	public String toString()
	{
		return String.valueOf(this.broadcastID);
	}
	
	public static int getInt( PriviLinBroadcastID broadcastID )
	{
		// Starting at -1 also covers null, which equals none of the constants below.
		int theValue = -1;
		
		if ( broadcastID == PriviLinBroadcastID.BROADCAST_ID_FALSE )
		{
			theValue = -1;
		}
		else if( broadcastID == PriviLinBroadcastID.BROADCAST_ID_1 )
		{
			theValue = 1;
		}
		else if( broadcastID == PriviLinBroadcastID.BROADCAST_ID_2 )
		{
			theValue = 2;
		}
		else if( broadcastID == PriviLinBroadcastID.BROADCAST_ID_3 )
		{
			theValue = 3;
		}
		
		return theValue;
	}
	
	public static PriviLinBroadcastID getBroadcastID( int broadcastID )
	{
		PriviLinBroadcastID theBroadcastID = null;
		
		theBroadcastID = PriviLinBroadcastID.BROADCAST_ID_FALSE;
		
		if( broadcastID == 1 )
		{
			theBroadcastID = PriviLinBroadcastID.BROADCAST_ID_1;
		}
		else if( broadcastID == 2 )
		{
			theBroadcastID = PriviLinBroadcastID.BROADCAST_ID_2;
		}
		else if(broadcastID == 3)
		{
			theBroadcastID = PriviLinBroadcastID.BROADCAST_ID_3;
		}
		else
		{
			theBroadcastID = PriviLinBroadcastID.BROADCAST_ID_FALSE;
		}
		
		return theBroadcastID;
	}
}
