/*
 * On a disconnect, wakes every thread waiting on the session's responseLock and then posts message
 * 7 to its handler; a true flag makes run do nothing.
 */
package com.privilin.sdk.config;

import android.os.Message;

final class DisconnectNotifier implements Runnable {
	
	private BeaconConfigSession process;
	
	private final boolean connected;
    
    DisconnectNotifier(BeaconConfigSession pr, boolean connected) {
    	process = pr;
    	this.connected = connected;
    }
    
    @Override
	public final void run() {
    	
    	if (!connected) {
			synchronized (process.responseLock) {
				process.responseLock.notifyAll();
			}
    		Message message = new Message();
    		message.what = 7;
    		process.handler.sendMessage(message);	
    	}
	}
}
