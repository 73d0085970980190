/*
 * Holds an integer error code paired with a display message, and maps each known code to its
 * message through the static getMessage(int). The class does not extend Exception or Throwable, so
 * it is passed around as a plain value object and cannot be thrown. Both the int constructor and
 * setCode run the same lookup, which keeps code and message in step. The no-argument constructor
 * leaves code 0 and message empty, and no code outside the switch gets any text.
 */
package com.privilin.sdk.config;

import com.privilin.sdk.locate.PriviLinLocale;

/**
 * The Class PriviLinConfigException.
 */
public class PriviLinConfigException {
	
	/** The code. */
	private int code = 0;
	
	/** The message. */
	private String message = "";
	
	/**
	 * Instantiates a new sKY beacon config exception.
	 */
	public PriviLinConfigException() {
		
	}

	/**
	 * Instantiates a new sKY beacon config exception.
	 *
	 * @param code the code
	 */
	public PriviLinConfigException(int code) {
		super();
		this.code = code;
		// The message is looked up once, using PriviLinLocale.isChinese as it stands at this
		// moment. A later change of that flag does not update a message already stored.
		this.message = getMessage(code);
	}

	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Sets the code.
	 *
	 * @param code the new code
	 */
	public void setCode(int code) {
		this.code = code;
		// The message is recomputed so that getMessage() keeps describing the new code. For
		// example, setCode(20007) stores the passkey error text in the current language, while
		// setCode(12345) stores an empty string because no case matches.
		this.message = getMessage(code);
	}

	/**
	 * Gets the message.
	 *
	 * @return the message
	 */
	public String getMessage() {
		// Returns the text stored by the last int constructor or setCode call. It is the empty
		// string after the no-argument constructor, because that constructor never runs the
		// lookup.
		return message;
	}

	/**
	 * Gets the message, in Chinese or English depending on the locale.
	 *
	 * @param errorCode the error code
	 * @return the message
	 */
	public static String getMessage(int errorCode) {
		// The message starts empty so that any code without a case, including the default code 0,
		// returns "" rather than null.
		String errorMessage = "";
		// The leading digit groups the codes by area: 1xxxx covers connecting and the GATT
		// service, 2xxxx covers writes and the passkey, and 3xxxx covers reads. 4xxxx covers
		// lookup and parsing, 5xxxx the LED, 6xxxx temperature, and 7xxxx the light sensor,
		// version and OAD mode.
		switch (errorCode) {
			case 10000:
				// Each case picks the Chinese or English text from PriviLinLocale.isChinese as it
				// is read at call time.
				errorMessage = PriviLinLocale.isChinese?"连接设备失败":"Connect Device Failed.";
				break;
			case 10001:
				errorMessage = PriviLinLocale.isChinese?"连接设备超时":"Connect Device Timeout.";
				break;
			case 10002:
				errorMessage = PriviLinLocale.isChinese?"获取GATT Service失败":"Get GATT Service Failed.";
				break;
			case 10003:
				errorMessage = PriviLinLocale.isChinese?"获取GATT Service超时":"Get GATT Service Timeout.";
				break;	
			case 20001:
				errorMessage = PriviLinLocale.isChinese?"连接验证失败":"Connection Verification Failed.";
				break;				
			case 20002:
				errorMessage = PriviLinLocale.isChinese?"写入失败":"Write Failed.";
				break;
			// Codes 20002 to 20004 return identical text, so only getCode() can tell them apart.
			// The same holds for 20005 and 20006, for 30002 to 30007, and for 70004 and 70009.
			case 20003:
				errorMessage = PriviLinLocale.isChinese?"写入失败":"Write Failed.";
				break;					
			case 20004:
				errorMessage = PriviLinLocale.isChinese?"写入失败":"Write Failed.";
				break;				
			case 20005:
				errorMessage = PriviLinLocale.isChinese?"写入错误":"Write False.";
				break;												
			case 20006:
				errorMessage = PriviLinLocale.isChinese?"写入错误":"Write False.";
				break;	
			case 20007:
				errorMessage = PriviLinLocale.isChinese?"防篡改密钥错误":"Passkey False.";
				break;								
			case 20008:
				errorMessage = PriviLinLocale.isChinese?"写Characteristic失败":"Write Characteristic Failed.";
				break;
			case 20009:
				errorMessage = PriviLinLocale.isChinese?"开启防篡改模式请填写防篡改密钥":"Please Fill in Passkey First.";
				break;
			case 20010:
				errorMessage = PriviLinLocale.isChinese?"ContosoTag当前已经处于防篡改模式下":"At Present Already in Passkey Mode.";
				break;					
			case 30001:
				errorMessage = PriviLinLocale.isChinese?"非ContosoTag":"Is't ContosoTag, can' config!";
				break;
			case 30002:
				errorMessage = PriviLinLocale.isChinese?"读取信息失败":"Read Datas Failed.";
				break;
			case 30003:
				errorMessage = PriviLinLocale.isChinese?"读取信息失败":"Read Datas Failed.";
				break;			
			case 30004:
				errorMessage = PriviLinLocale.isChinese?"读取信息失败":"Read Datas Failed.";
				break;	
			case 30005:
				errorMessage = PriviLinLocale.isChinese?"读取信息失败":"Read Datas Failed.";
				break;
			case 30006:
				errorMessage = PriviLinLocale.isChinese?"读取信息失败":"Read Datas Failed.";
				break;		
			case 30007:
				errorMessage = PriviLinLocale.isChinese?"读取信息失败":"Read Datas Failed.";
				break;												
			// The write text here is the same as for code 20008, although this code sits in the
			// read group.
			case 30008:
				errorMessage = PriviLinLocale.isChinese?"写Characteristic失败":"Write Characteristic Failed.";
				break;				
			case 40001:
				errorMessage = PriviLinLocale.isChinese?"Gatt Service没有找到":"Can not found Gatt Service.";
				break;
			case 40002:
				errorMessage = PriviLinLocale.isChinese?"Characteristic没有找到":"Can not found Characteristic.";
				break;
			case 40003:
				errorMessage = PriviLinLocale.isChinese?"读取的数据解析失败":"Analyze Read Datas Failed.";
				break;	
			case 40006:
				errorMessage = PriviLinLocale.isChinese?"输入的数据为空":"Input Datas Empty.";
				break;		
			case 50001:
				errorMessage = PriviLinLocale.isChinese?"改变led状态失败，iBeacon版本不支持":"Change Led Status Failed, this Version is not Supported";
				break;	
			case 50002:
				errorMessage = PriviLinLocale.isChinese?"改变led状态失败，设置的值有错":"Change Led Status Failed, Setting Value Error.";
				break;	
			case 60001:
				errorMessage = PriviLinLocale.isChinese?"温度状态设置失败，设备不支持":"Temperature setting failed, equipment did not support.";
				break;
			case 60002:
				errorMessage = PriviLinLocale.isChinese?"温度状态设置失败，设置值错误":"Temperature setting failed, set value error.";
				break;
			case 70001:			
				errorMessage = PriviLinLocale.isChinese?"光感状态设置失败，设备不支持":"Light sensing status failed, equipment is not supported.";
				break;
			case 70002:
				errorMessage = PriviLinLocale.isChinese?"光感状态设置失败，设置值错误":"Failure of light sense setting and setting value error.";
				break;	
			case 70003:
				errorMessage = PriviLinLocale.isChinese?"光感状态设置失败，设置值不完整":"Light sense setting failed, set value incomplete.";
				break;
			case 70004:
				errorMessage = PriviLinLocale.isChinese?"设备型号不支持":"Equipment model does not support.";
				break;						
			case 70005:
				errorMessage = PriviLinLocale.isChinese?"读取版本信息失败":"Failure to read version information.";
				break;	
			case 70006:
				errorMessage = PriviLinLocale.isChinese?"当前不在OAD模式下":"Not currently in the OAD mode.";
				break;
			case 70007:
				errorMessage = PriviLinLocale.isChinese?"读取当前Image失败":"Read the current Image failure.";
				break;				
			case 70008:
				errorMessage = PriviLinLocale.isChinese?"Service获取失败":"Service acquisition failure.";
				break;
			case 70009:
				errorMessage = PriviLinLocale.isChinese?"设备型号不支持":"Equipment model does not support.";
				break;			
			case 70010:
				errorMessage = PriviLinLocale.isChinese?"写入数据失败":"Write data failure.";
				break;
			case 70011:
				errorMessage = PriviLinLocale.isChinese?"当前已经处于该模式下":"Now it's in this mode.";
				break;									
			// Any unmatched code, such as 40004 or a negative value, leaves errorMessage as the
			// empty string.
			default:
				break;
		}
		// The result is built fresh on each call, so a static caller sees the current language
		// rather than one cached when the class loaded.
		return errorMessage;
	}
}
