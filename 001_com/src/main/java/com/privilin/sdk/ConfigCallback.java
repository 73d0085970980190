package com.privilin.sdk;

import com.privilin.sdk.config.PriviLinConfigException;

/**
 * SDK配置AIO SKYBeacon的监听回调，实现该接口的类必须重写onConfigSuccess()和onConfigFailed()方法。
 */
public interface ConfigCallback {
	/**
	 * 配置成功时回调此方法
	 */
	public void onConfigSuccess();
	
	/**
	 * 配置出错时回调此方法
	 * @param e 用于指示错误信息的实例
	 */
	public void onConfigFailed(PriviLinConfigException e);
}
