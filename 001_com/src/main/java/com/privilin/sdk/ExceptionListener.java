package com.privilin.sdk;

/**
 * 错误监听回调器，实现该接口的类必须重写onErrorExecption()，onOtherException()和onWarnExecption()方法。
 */
public interface ExceptionListener {
	/**
	 * 错误会回调此方法。
	 * @param code 错误码。
	 * @param description 错误描述。
	 */
	public void onErrorExecption(Integer code, String description);
	
	/**
	 * 警告会回调此方法。
	 * @param code 错误码。
	 * @param description 错误描述。
	 */
	public void onWarnExecption(Integer code, String description);
	
	/**
	 * 当发生错误时会回调此方法。
	 * @param exception 错误的实例。
	 */
	public void onOtherException(Exception exception);
}
