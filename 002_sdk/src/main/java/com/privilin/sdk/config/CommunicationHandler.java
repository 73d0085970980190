/*
 * Hands connection and configuration outcomes to the app callbacks on the handler's thread. The
 * connect and config runnables post messages with what 1, 2, 5, 6 or 7, and handleMessage turns
 * each one into a single call on communication's connectionStateCallback or configCallback.
 */
package com.privilin.sdk.config;

import android.os.Handler;
import android.os.Message;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;

final class CommunicationHandler extends Handler {
	private PriviLinCommunication communication;

	CommunicationHandler(PriviLinCommunication sr) {
		communication = sr;
	}

	@Override
	public final void handleMessage(Message msg) {

		// Every message, config results included, is dropped while connected is false, so no
		// callback fires after the connection is gone.
		if (!communication.connected) {
			return;
		}

		switch (msg.what) {
		// 连接成功
		case 1:

			// arg1 decides which object is reported: 3 reads the multi-ID object and 4 the single
			// beacon from connectionManager; any other arg1 raises no callback.
			if (msg.arg1 == 3) {
				PriviLinMultiIDs multiIDs = communication.connectionManager
						.getMultiBeacon();
				communication.connectionStateCallback.onConnectedSuccess(multiIDs);
			} else if (msg.arg1 == 4) {
				PriviLin beacon = communication.connectionManager.getBeacon();
				communication.connectionStateCallback.onConnectedSuccess(beacon);

			}
			break;
		// 连接失败
		case 2:
			PriviLinCommunication.updateConnectState(communication, false);
			// msg.obj must be a PriviLinConfigException, or the cast throws.
			PriviLinConfigException configException = (PriviLinConfigException) msg.obj;
			communication.connectionStateCallback.onConnectedFailed(configException);
			break;
		// 蓝牙连接断开
		case 7:
			PriviLinCommunication.updateConnectState(communication, false);
			communication.connectionStateCallback.onDisconnected();

			break;
		// 配置命令说明
		case 5:
			communication.configCallback.onConfigSuccess();

			break;
		// 配置失败
		case 6:
			// Unlike case 2, a config failure leaves the connection state unchanged.
			PriviLinConfigException exception = (PriviLinConfigException) msg.obj;
			communication.configCallback.onConfigFailed(exception);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
