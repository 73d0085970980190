/*
 * Multi-ID form of the config write: calls writeMultiConfig and posts what 5 to mHandler on a zero
 * return, or what 6 with an exception carrying the nonzero code.
 */
package com.privilin.sdk.config;

import android.os.Message;

final class ConfigMultiIDsRunnable implements Runnable {
	private final PriviLinConfigMultiIDs configMultiIDs;
	private PriviLinCommunication communication;

	ConfigMultiIDsRunnable(PriviLinCommunication sr,
			PriviLinConfigMultiIDs bcfg) {
		communication = sr;
		configMultiIDs = bcfg;
	}

	@Override
	public void run() {
		int ret = communication.connectionManager.writeMultiConfig(configMultiIDs);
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
			// Keeping the code lets the handler pass it on through onConfigFailed.
			msg.obj = exception;
			// 配置失败
			communication.mHandler.sendMessage(msg);
		}
	}
}
