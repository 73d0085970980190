/*
 * On failure only, wakes every thread waiting on responseLock and posts what 7, the disconnect
 * message, to handler. A success does nothing.
 */
package com.privilin.sdk.config;

import android.os.Message;

final class NotifyWaiterRunnable implements Runnable {
	private BeaconConfigurator communicator; 
	private final boolean success;

	NotifyWaiterRunnable(BeaconConfigurator sa, boolean ok) {
		communicator = sa;
		success = ok;
	}

	@Override
	public final void run() {
		if (!success) {
			synchronized (communicator.responseLock) {
				communicator.responseLock.notifyAll();
			}
			Message msg = new Message();
			msg.what = 7;
			communicator.handler.sendMessage(msg);
		}
	}
}
