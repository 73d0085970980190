/*
 * Runs applyConfig on the shared connector and reports the outcome to the communication's handler:
 * code 0 becomes message 5, and any other code becomes message 6 carrying a
 * PriviLinConfigException with that code. Unlike the connect tasks, it sends without checking
 * connected.
 */
package com.privilin.sdk.config;

import android.os.Message;

final class ConfigTask implements Runnable {
	
    private PriviLinCommunication communication;
    
	private final PriviLinConfig config;
    
    ConfigTask(PriviLinCommunication cm, PriviLinConfig cf) {
    	communication = cm;
    	config = cf;
    }
    
    @Override
	public final void run() {
    	
    	int code = communication.bluetoothConnector.applyConfig(config);
    	
    	// 配置完成
		if (code == 0) {
			// 配置成功
			Message totalMessage = new Message();
			totalMessage.what = 5;
			
			communication.mHandler.sendMessage(totalMessage);
			return;	
		} else {
			//配置失败
			Message totalMessage = new Message();
			totalMessage.what = 6;
			PriviLinConfigException ex = new PriviLinConfigException();
			ex.setCode(code);
			totalMessage.obj = ex;
			
			communication.mHandler.sendMessage(totalMessage);
			return;	
		}
		
			
    }
}
