/*
 * Names the three broadcast ID slots 1 to 3, plus BROADCAST_ID_FALSE for -1, and converts between
 * each constant and its int or string form. getInt and getBroadcastID are inverses for 1 to 3;
 * anything else maps to -1 or BROADCAST_ID_FALSE.
 */
package com.privilin.sdk.config;

/**
 * 配置广播ID
 */
public enum PriviLinBroadcastID {
    /** 设置-1(错误)广播ID，-1代表错误 */
    BROADCAST_ID_FALSE(-1), 
    /** 设置1广播ID，1代表第1个广播ID */
    BROADCAST_ID_1(1), 	 	
    /** 设置2广播ID，2代表第2个广播ID */
    BROADCAST_ID_2(2), 		
    /** 设置3广播ID，3代表第3个广播ID */
    BROADCAST_ID_3(3);        
    private int eCode = -1;   //代表的广播值
    private PriviLinBroadcastID(int code) {
    	this.eCode = code;
    }  
    
    /**
     * 枚举类转换为String
     */
    @Override  
    public String toString() {
    	// Gives the numeric value, not the constant name, e.g. "2" for BROADCAST_ID_2 and "-1" for
    	// BROADCAST_ID_FALSE.
    	return String.valueOf(this.eCode);  
    }
    
    /**
     * 枚举值转换为int值
     * @param broadcastID 广播ID
     * @return 返回对应广播ID的int值, 错误返回-1
     */
    public static int getInt(PriviLinBroadcastID broadcastID) {
    	
    	// Uses fixed numbers rather than eCode. A null argument matches no branch and returns -1.
    	int codeInt = -1;
    	if(broadcastID == PriviLinBroadcastID.BROADCAST_ID_FALSE) {
    		codeInt = -1;
    	}
    	else if(broadcastID == PriviLinBroadcastID.BROADCAST_ID_1){
    		codeInt = 1;
    	}
    	else if(broadcastID == PriviLinBroadcastID.BROADCAST_ID_2){
    		codeInt = 2;
    	}
    	else if(broadcastID == PriviLinBroadcastID.BROADCAST_ID_3){
    		codeInt = 3;
    	}
    	
    	return codeInt;
    }
    
    /**
     * int值转换为枚举值
     * @param broadcastID 广播ID
     * @return 返回对应广播ID的枚举值, 错误返回BROADCAST_ID_FALSE
     */
    public static PriviLinBroadcastID getBroadcastID(int broadcastID) {
    	// Any other int, such as 0 or 4, stays BROADCAST_ID_FALSE.
    	PriviLinBroadcastID priviLinBroadcastID = PriviLinBroadcastID.BROADCAST_ID_FALSE;
    	
        if(broadcastID == 1){
        	priviLinBroadcastID = PriviLinBroadcastID.BROADCAST_ID_1;
    	}
    	else if(broadcastID == 2) {
    		priviLinBroadcastID = PriviLinBroadcastID.BROADCAST_ID_2;
    	}
    	else if(broadcastID == 3) {
    		priviLinBroadcastID = PriviLinBroadcastID.BROADCAST_ID_3;
    	}
        return priviLinBroadcastID;
    }
}
