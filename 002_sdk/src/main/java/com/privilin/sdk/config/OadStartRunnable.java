package com.privilin.sdk.config;

import com.privilin.sdk.locate.PriviLin;

/**
 * Starts OAD with the progress callback registered first, so events raised during upgradeFirmware reach
 * oadProcessCallback.
 */
final class OadStartRunnable implements Runnable {
	private final PriviLin beacon;
	private final String imagePath;

	private PriviLinOAD oad; // 控制OAD 类

	OadStartRunnable(PriviLinOAD oad, PriviLin beacon, String imagePath) {
		this.oad = oad;
		this.beacon = beacon;
		this.imagePath = imagePath;
	}

	@Override
	public final void run() {
		// 打开OAD
		oad.running = true;

		// 设置OAD升级回调
		oad.oadHelper.setOnOADProcessCallback(oad.oadProcessCallback);
		int ret = oad.oadHelper.upgradeFirmware(beacon, imagePath);
		// No success callback is sent here; a failed start passes 0L for both leading arguments.
		if (ret != 0) {
			// 回调失败
			oad.oadProcessCallback.onOADFailed(0L, 0L, ret,
					PriviLinConfigException.getMessage(ret));
		}
		// 关闭OAD
		oad.running = false;
	}

}
