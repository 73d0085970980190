/*
 * Starts multi-ID configuration on the connector and reports the result through the handler. Code
 * 0 sets configurable and posts message 1 with arg1 3, which CallbackHandler turns into
 * onConnectedSuccess with the multi-ID beacon. Any other code clears configurable and posts
 * message 2.
 */
package com.privilin.sdk.config;

import android.os.Message;

import com.privilin.sdk.locate.PriviLinMultiIDs;

final class MultiIDsConnectTask implements Runnable {
	
    private PriviLinCommunication communication;
    
    private final PriviLinMultiIDs multiIDs;
    
    MultiIDsConnectTask(PriviLinCommunication cm, PriviLinMultiIDs mID) {
    	communication = cm;
    	multiIDs = mID;
    }
    
    @Override
	public final void run() {

    	int code = communication.bluetoothConnector.startMultiConfig(multiIDs);
    	
    	
    	
    	// Any nonzero code counts as failure and reaches the callback unchanged inside
    	// PriviLinConfigException.
    	if (code == 0) {
    		
    		//可进行配置
    		communication.configurable = true;
    		
			Message totalMessage = new Message();
			totalMessage.what = 1;
			totalMessage.arg1 = 3;
			// configurable is updated even when connected is false; only the message is dropped,
			// so a cancelled connection gets no callback.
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
