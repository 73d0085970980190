/*
 * Connects to one beacon through connectionManager on a worker thread, records the result in
 * configReady, and posts success (what 1, arg1 4) or failure (what 2 with the returned code) to
 * mHandler.
 */
package com.privilin.sdk.config;

import android.os.Message;

import com.privilin.sdk.locate.PriviLin;

final class ConnectBeaconRunnable implements Runnable {

	private final PriviLin beacon;
	private PriviLinCommunication communication;

	ConnectBeaconRunnable(PriviLinCommunication sr, PriviLin b) {
		communication = sr;
		beacon = b;
	}

	@Override
	public void run() {
		int ret = communication.connectionManager.connectBeacon(beacon);
		if (ret == 0) {
			communication.configReady = true;
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 4;
			// configReady is updated even when connected is false; only the message is skipped, so
			// a dropped connection gets no callback.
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
			if (communication.connected) {
				// 连接失败
				communication.mHandler.sendMessage(msg);
			}
		}
	}
}
