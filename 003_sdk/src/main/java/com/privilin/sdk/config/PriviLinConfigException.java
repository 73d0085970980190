/*
 * Carries an error code and its message for failures during device connection and during data
 * reads and writes. It is a plain object, not a Throwable, so it is passed around rather than
 * thrown. The message is always derived from the code through messageForCode, both in the int
 * constructor and in setCode, so the two stay paired.
 */
package com.privilin.sdk.config;

/**
* @ClassName: PriviLinConfigException
* @Description: 设备连接、数据读写更新时的错误回调类
*/

public class PriviLinConfigException {

	private int code=0;
	private String message = "";

    /**
     * Code 0 has no case in messageForCode, so this matches new PriviLinConfigException(0).
     */
    public PriviLinConfigException() {
    	code = 0;
    	message = "";
    }

    /**
     * 构造函数.
     *
     * @param value 错误码
     */
    public PriviLinConfigException(int value) {
    	
    	code = value;
    	message = messageForCode(value);
    }

    /**
     * 返回错误编码.
     *
     * @return 错误编码
     */
    public int getCode() {
        return code;
    }


    
    /**
     * 設置錯誤編碼.
     *
     * @param value
     *            錯誤編碼
     */
    public void setCode(int value) {
    	
    	code = value;
    	message = messageForCode(value);
    }

    
    /**
     * 返回異常信息.
     *
     * @return 錯誤編碼所對應的信息
     */
    public String getMessage() {
        return message;

        
    }

    /**
     * 返回錯誤編碼所對應的信息.
     *
     */
    static private String messageForCode(int code) {
        
    	String errMsg = "";

    	// Codes are grouped by leading digit: 1xxxx connection and service discovery, 2xxxx
    	// verification, writes and tamper protection, 3xxxx device check and reads, 4xxxx lookup
    	// and parsing, and 5xxxx LED changes. Several codes share one message, for example 20002
    	// to 20004 and 30002 to 30007, so only the code tells them apart. Any code without a case,
    	// including 0, yields the empty string.
    	switch (code) {
	    	case 10000:
	    		errMsg = "连接设备失败";
	    		break;
			case 10001:
				errMsg = "连接设备超时";
				break;
			case 10002:
				errMsg = "获取GATT Service失败";
				break;
			case 10003:
				errMsg = "获取GATT Service超时";
				break;
			case 20001:
				errMsg = "连接验证失败";
				break;
			case 20002:
				errMsg = "写入失败";
				break;
			case 20003:
				errMsg = "写入失败";
				break;
			case 20004:
				errMsg = "写入失败";
				break;
			case 20005:
				errMsg = "写入错误";
				break;
			case 20006:
				errMsg = "写入错误";
				break;
			case 20007:
				errMsg = "防篡改密钥错误";
				break;
			case 20008:
				errMsg = "写Characteristic失败";
				break;
			case 20009:
				errMsg = "开启防篡改模式请填写防篡改密钥";
				break;
			case 20010:
				errMsg = "AcmeTag当前已经处于防篡改模式下";
				break;
			case 30001:
				errMsg = "非AcmeTag";
				break;
			case 30002:
				errMsg = "读取信息失败";
				break;
			case 30003:
				errMsg = "读取信息失败";
				break;
			case 30004:
				errMsg = "读取信息失败";
				break;
			case 30005:
				errMsg = "读取信息失败";
				break;
			case 30006:
				errMsg = "读取信息失败";
				break;
			case 30007:
				errMsg = "读取信息失败";
				break;
			case 30008:
				errMsg = "读Characteristic失败";
				break;
			case 40001:
				errMsg = "Gatt Service没有找到";
				break;
			case 40002:
				errMsg = "Characteristic没有找到";
				break;
			case 40003:
				errMsg = "读取的数据解析失败";
				break;
			case 40006:
				errMsg = "输入的数据为空";
				break;
			case 50001:
				errMsg = "改变led状态失败，iBeacon版本不支持";
				break;
			case 50002:
				errMsg = "改变led状态失败，设置的值有错";
				break;
	    }

    
    	return errMsg;
    }

}
