package com.privilin.sdk.config;

import android.os.Handler;
import android.os.Message;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;

final class CallbackHandler extends Handler {
	
	private PriviLinCommunication communication;
	
    CallbackHandler(PriviLinCommunication cm) {
    	communication = cm;
    }
    
    /**
     * Runs on the handler's thread and drops every message once communication.connected is false.
     * For message 1, arg1 3 reports the multi-ID beacon and 4 the single one, and any other arg1
     * reports nothing. Messages 2 and 7 also mark the communication inactive.
     */
    @Override
	public final void handleMessage(Message msg) {
    	
    	if (!communication.connected) {
    		return;
    	}
    	
    	/*
    	 * 1: 连接成功
    	 * 2: 连接失败
    	 * 5：配置成功
    	 * 6：配置失败
    	 * 7：断开连接*/
    	
		switch (msg.what) {
		
		case 1:
			
			if (msg.arg1 == 3) {
				
				PriviLinMultiIDs beacon = communication.bluetoothConnector.getMultiBeacon();
				communication.connectionCallback.onConnectedSuccess(beacon); 
				
			} else if (msg.arg1 == 4) {
				
				PriviLin beacon = communication.bluetoothConnector.getBeacon();
				communication.connectionCallback.onConnectedSuccess(beacon);
					
			}
			break;
			
		case 2:
			communication.connected = false;
			// obj must be a PriviLinConfigException, or the cast throws.
			PriviLinConfigException ex = (PriviLinConfigException) msg.obj;
			communication.connectionCallback.onConnectedFailed(ex);
			break;
		case 5:
			communication.configCallback.onConfigSuccess();
			break;
		case 6:
			ex = (PriviLinConfigException) msg.obj;
			communication.configCallback.onConfigFailed(ex);
			break;
		
		case 7:
			communication.connected = false;
			communication.connectionCallback.onDisconnected();
			break;
			
		default:
			break;
		}
    	super.handleMessage(msg);
    }
}
