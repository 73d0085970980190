package com.privilin.sdk.config;

import com.privilin.sdk.locate.PriviLin;

/**
 * Runs setPasswordIfLocked and reports the result through onImageSwitch, with running held true while the
 * call is in progress.
 */
final class ImageVerifyRunnable implements Runnable {
	private final PriviLin beacon;
	private final String imagePath;

	private PriviLinOAD oad; // 控制OAD 类

	ImageVerifyRunnable(PriviLinOAD oad, PriviLin beacon, String imagePath) {
		this.oad = oad;
		this.beacon = beacon;
		this.imagePath = imagePath;
	}

	@Override
	public final void run() {
		// 打开OAD
		oad.running = true;

		int ret = oad.oadHelper.setPasswordIfLocked(beacon, imagePath);
		// Any nonzero return is a failure; the message text comes from PriviLinConfigException
		// for the same code.
		if (ret != 0) {
			// 回调失败
			oad.oadProcessCallback.onImageSwitch(false, false, ret,
					PriviLinConfigException.getMessage(ret));
		} else {
			// 回调成功
			oad.oadProcessCallback.onImageSwitch(true, true, ret,
					PriviLinConfigException.getMessage(ret));
		}
		// 关闭OAD
		oad.running = false;
	}

}
