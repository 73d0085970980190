package com.privilin.sdk.config;

import android.os.Message;

/**
 * Multi-ID counterpart of ConfigTask: code 0 posts 5, and any other code posts 6 with that code in
 * a PriviLinConfigException. Both are sent without a running check.
 */
final class MultiIDsConfigTask implements Runnable {
	
    private PriviLinCommunication communication;
    
	private final PriviLinConfigMultiIDs configMultiIDs;
    
    MultiIDsConfigTask(PriviLinCommunication cm, PriviLinConfigMultiIDs cIDs) {
    	communication = cm;
    	configMultiIDs = cIDs;
    }
    
    @Override
	public final void run() {
    	
    	int code = communication.bluetoothConnector.applyMultiConfig(configMultiIDs);
    	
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
