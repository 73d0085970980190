/*
 * Connects to a multi-ID device through connectionManager.connectMultiIDs on a worker thread,
 * stores success or failure in configReady, and posts the outcome to mHandler so
 * CommunicationHandler can report it.
 */
package com.privilin.sdk.config;

import android.os.Message;

import com.privilin.sdk.locate.PriviLinMultiIDs;

/**
 * Multi-ID counterpart of ConnectBeaconRunnable; success is posted with arg1 3 so that the handler
 * reports a PriviLinMultiIDs.
 */
final class ConnectMultiIDsRunnable implements Runnable {

	private final PriviLinMultiIDs multiIDs;
	private PriviLinCommunication communication;

	ConnectMultiIDsRunnable(PriviLinCommunication sr, PriviLinMultiIDs b) {
		communication = sr;
		multiIDs = b;
	}

	@Override
	public void run() {
		int ret = communication.connectionManager.connectMultiIDs(multiIDs);
		if (ret == 0) {
			communication.configReady = true;
			Message msg = new Message();
			msg.what = 1;
			// arg1 3 makes the handler read getMultiBeacon; 4 would report the single beacon
			// instead.
			msg.arg1 = 3;
			if (communication.connected) {
				// 连接成功
				communication.mHandler.sendMessage(msg);
			}
		} else {

			communication.configReady = false;
			Message msg = new Message();
			msg.what = 2;
			PriviLinConfigException exception = new PriviLinConfigException();
			exception.setCode(ret);
			msg.obj = exception;
			// As with success, the failure message is posted only while connected, but configReady
			// is set either way.
			if (communication.connected) {
				// 连接失败
				communication.mHandler.sendMessage(msg);
			}
		}
	}
}
