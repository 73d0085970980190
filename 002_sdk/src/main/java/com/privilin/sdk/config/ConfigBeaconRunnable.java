/*
 * Writes a single-beacon configuration through connectionManager on the thread that runs it, then
 * posts the outcome to mHandler: what 5 when writeConfig returns 0, otherwise what 6 with a
 * PriviLinConfigException holding the returned code.
 */
package com.privilin.sdk.config;

import android.os.Message;

final class ConfigBeaconRunnable implements Runnable {
	private final PriviLinConfig config;
	private PriviLinCommunication communication;

	ConfigBeaconRunnable(PriviLinCommunication sr, PriviLinConfig bcfg) {
		communication = sr;
		config = bcfg;
	}

	@Override
	public void run() {
		int ret = communication.connectionManager.writeConfig(config);
		if (ret == 0) {// 写成功
			Message msg = new Message();
			msg.what = 5;
			// 配置说明
			communication.mHandler.sendMessage(msg);
		} else {// 写失败
			Message msg = new Message();
			msg.what = 6;
			PriviLinConfigException exception = new PriviLinConfigException();
			exception.setCode(ret);
			msg.obj = exception;
			// 配置失败
			communication.mHandler.sendMessage(msg);
		}
	}
}
