/*
 * Single-beacon counterpart of MultiIDsConnectTask. With code 0 from startSingleConfig it sets
 * configurable and posts message 1 with arg1 4, so CallbackHandler reports getBeacon(). Any other
 * code clears configurable and posts message 2 carrying that code.
 */
package com.privilin.sdk.config;

import android.os.Message;

import com.privilin.sdk.locate.PriviLin;

final class SingleBeaconConnectTask implements Runnable {
	
    private PriviLinCommunication communication;
    
    private final PriviLin beacon;
    
    SingleBeaconConnectTask(PriviLinCommunication cm, PriviLin bc) {
    	communication = cm;
    	beacon = bc;
    }
    
    @Override
	public final void run() {
    	
    	int code = communication.bluetoothConnector.startSingleConfig(beacon);
    	
    	if (code == 0) {
			//可进行配置
    		communication.configurable = true;
    		
			Message totalMessage = new Message();
			totalMessage.what = 1;
			totalMessage.arg1 = 4;
			// The message is sent only while connected, but configurable changes either way.
			if (communication.connected) {
				communication.mHandler.sendMessage(totalMessage);
			}
    	} else {
			//无法配置
    		communication.configurable = false;
    		
			Message totalMessage = new Message();
			totalMessage.what = 2;
			PriviLinConfigException ex = new PriviLinConfigException();
			ex.setCode(code);
			totalMessage.obj = ex;
			if (communication.connected) {
				communication.mHandler.sendMessage(totalMessage);
			}
    	}
    }
}
