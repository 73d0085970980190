/*
 * Collects the numeric codes and Chinese message texts reported while connecting to and
 * configuring a beacon, in four nested holders: error codes, error texts, info codes and info
 * texts. Every entry is a compile-time constant read as ConfigInfoCode.ErrorCode.NAME, so no
 * instance of any holder is needed and the int codes can serve as switch labels. A code and its
 * text are tied only by sharing the name after the CODE_ or CODE_STRING_ prefix, and nothing in
 * the code links the tables, so a new code needs its text added by hand.
 */
package com.privilin.sdk.config;

public class ConfigInfoCode {

	//Error code
    public class ErrorCode {
    	//用于默认值
    	public static final int CODE_DEFAULT = 0x0000;
    	
    	//连接过程中发生的Runtime问题
    	public static final int CODE_CONNECT_FAILED = 0x2710;
    	/**
    	 * The connection group is 0x2710 to 0x2713, decimal 10000 to 10003. Later groups start at
    	 * 20001, 30001, 40001 and 50001, so dividing a code by 10000 gives its group: 0x4E27 =
    	 * 20007 gives 2, the configuration group, and CODE_DEFAULT gives 0.
    	 */
    	public static final int CODE_CONNECT_TIMEOUT = 0x2711;
    	public static final int CODE_DISCOVER_GATT_SERVICE_FAILED = 0x2712;
    	public static final int CODE_DISCOVER_GATT_SERVICE_TIMEOUT = 0x2713;
    	
    	//配置过程中发生的Runtime问题
    	public static final int CODE_READ_RANDOM_KEY_FAILED = 0x4E21;
    	public static final int CODE_WRITE_PARAMS_1_FAILED = 0x4E22;
    	public static final int CODE_WRITE_PARAMS_2_FAILED = 0x4E23;
    	public static final int CODE_WRITE_PASSCODE_FAILED = 0x4E24;
    	public static final int CODE_WRITE_PROTOCOL_HEADER_FALSE = 0x4E25;
    	public static final int CODE_WRITE_PROTOCOL_PAUSE_FALSE = 0x4E26;
    	public static final int CODE_PASSCODE_FALSE = 0x4E27;
		/**
		 * Configuration codes run without gaps from 0x4E21 to 0x4E2A, decimal 20001 to 20010, so
		 * the next free value in this group is 0x4E2B.
		 */
		public static final int CODE_WRITE_CHARACTERISTIC_FAILED = 0x4E28;
		public static final int CODE_PASSCODE_EMPTY = 0x4E29;
		public static final int CODE_BEACON_ALREADY_LOCKED = 0x4E2A;
    	
    	//成功匹配上Beacon后，读取信息时发生的错误
    	public static final int CODE_NOT_EVVILOR_BEACON = 0x7531;
    	public static final int CODE_READ_CHARACTERISTIC_2_FAILED = 0x7532;
    	public static final int CODE_READ_CHARACTERISTIC_3_FAILED = 0x7533;
    	public static final int CODE_READ_CHARACTERISTIC_4_FAILED = 0x7534;
    	public static final int CODE_READ_CHARACTERISTIC_5_FAILED = 0x7535;
    	public static final int CODE_READ_CHARACTERISTIC_6_FAILED = 0x7536;
    	public static final int CODE_READ_CHARACTERISTIC_7_FAILED = 0x7537;
    	public static final int CODE_READ_CHARACTERISTIC_FAILED = 0x7538;
    	/**
    	 * Read codes run from 0x7531 to 0x7539, decimal 30001 to 30009.
    	 */
    	public static final int CODE_FALSE_CHARACTERISTIC = 0x7539;
    	
    	//UUID信息错误
    	public static final int CODE_GATT_SERVICE_NOT_FOUND = 0x9C41;
    	public static final int CODE_CHARACTERISTIC_NOT_FOUND = 0x9C42;
    	public static final int CODE_READ_DATAS_ANALYSIS_FAILED = 0x9C43;
		public static final int CODE_USE_MULTI_ID_BEACON_REPLACE = 0x9C44;
		public static final int CODE_USE_SINGLE_ID_BEACON_REPLACE = 0x9C45;
		/**
		 * This group runs from 0x9C41 to 0x9C46, decimal 40001 to 40006.
		 */
		public static final int CODE_INPUT_NULL = 0x9C46;
    	
    	//led状态配置失败
		public static final int CODE_LED_STATE_CONFIG_FAILED_VERSION_LOW = 0xC351;
		/**
		 * LED codes are 0xC351 and 0xC352, decimal 50001 and 50002.
		 */
		public static final int CODE_LED_STATE_CONFIG_FAILED_VALUE_FALSE = 0xC352;
    }
    //Error CodeStr
    public class ErrorCodeStr {
    	//用于默认值
    	public static final String CODE_STRING_DEFAULT = "错误吗默认值";
    	
        //连接过程中发生的Runtime问题
    	public static final String CODE_STRING_CONNECT_FAILED = "连接失败";
        /**
         * Most texts here reuse an ErrorCode name with CODE_STRING_ in place of CODE_, which is
         * how a code is paired with its message.
         */
        public static final String CODE_STRING_CONNECT_TIMEOUT = "连接超时";
        public static final String CODE_STRING_DISCOVER_GATT_SERVICE_FAILED = "搜索GATT Service失败";
        public static final String CODE_STRING_DISCOVER_GATT_SERVICE_TIMEOUT = "搜索GATT Service超时";
        
        //配置过程中发生的Runtime问题
        public static final String CODE_STRING_READ_RANDOM_KEY_FAILED = "读取随机密钥失败";
        public static final String CODE_STRING_WRITE_PARAMS_1_FAILED = "配置参数写入第一条数据失败";
        public static final String CODE_STRING_WRITE_PARAMS_2_FAILED = "配置参数写入第二条数据失败";
        public static final String CODE_STRING_WRITE_PASSCODE_FAILED = "配置密钥写入数据失败";
        public static final String CODE_STRING_WRITE_PROTOCOL_CONTENT_FALSE = "写入的协议错误";
        public static final String CODE_STRING_WRITE_PROTOCOL_ORDER_FALSE = "写入的顺序错误";
        public static final String CODE_STRING_PASSCODE_FALSE = "防篡改密钥错误";
		public static final String CODE_STRING_WRITE_CHARACTERISTIC_FAILED = "写CHARACTERISTIC失败";
		public static final String CODE_STRING_PASSCODE_EMPTY = "开启防篡改模式请填写防篡改密钥";
		public static final String CODE_STRING_BEACON_ALREADY_LOCKED = "EvvilorBeacon当前已经处于防篡改模式下";
        
        //成功匹配上Beacon后，读取信息时发生的错误
		public static final String CODE_STRING_NOT_EVVILOR_BEACON = "不是SeekcyBeacon";
		public static final String CODE_STRING_READ_CHARACTERISTIC_2_FAILED = "读取CHARACTERISTIC2失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_3_FAILED = "读取CHARACTERISTIC3失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_4_FAILED = "读取CHARACTERISTIC4失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_5_FAILED = "读取CHARACTERISTIC5失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_6_FAILED = "读取CHARACTERISTIC6失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_7_FAILED = "读取CHARACTERISTIC7失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_FAILED = "读取CHARACTERISTIC失败";
        
		//UUID信息错误
        public static final String CODE_STRING_GATT_SERVICE_NOT_FOUND = "Gatt Service没找到";
        public static final String CODE_STRING_CHARACTERISTIC_NOT_FOUND = "Characteristic没有找到";
        public static final String CODE_STRING_READ_DATAS_ANALYSIS_FAILED = "读取的数据解析失败";
        public static final String CODE_STRING_INPUT_NULL = "输入的数据为空";
		
        //led状态配置失败
		public static final String CODE_STRING_LED_STATE_CONFIG_FAILED_VERSION_LOW = "改变led状态失败，iBeacon版本不支持";
		public static final String CODE_STRING_LED_STATE_CONFIG_FAILED_VALUE_FALSE = "改变led状态失败，设置的值有错";
        
    }
    
    //info code
    public class InfoCode {
    	//连接及配置过程中的状态信息
    	public static final int CODE_START_CONNECT_DEVICE = 0xEA61;
    	/**
    	 * Info codes form a sixth group starting at 0xEA61, decimal 60001. They are declared in
    	 * the order the names describe a connection proceeding: start, connected, services
    	 * discovered, authenticated, device info read, configured.
    	 */
    	public static final int CODE_CONNECT_SUCCESS = 0xEA62;
    	public static final int CODE_DISCOVER_GATT_SERVICE_SUCCESS = 0xEA63;
    	public static final int CODE_AUTHENTICATION_SUCCESS = 0xEA64;
    	public static final int CODE_READ_DEVICE_INFO_SUCCESS = 0xEA65;
    	public static final int CODE_CONFIG_SUCCESS = 0xEA66;
	}
    //info CodeStr
    public class InfoCodeStr {
    	//连接及配置过程中的状态信息
    	public static final String CODE_STRING_START_CONNECT_DEVICE = "开始连接设备";
        /**
         * Each of the six InfoCode constants has a text here under the same name, with
         * CODE_STRING_ in place of CODE_.
         */
        public static final String CODE_STRING_CONNECT_SUCCESS = "连接设备成功";
        public static final String CODE_STRING_DISCOVER_GATT_SERVICE_SUCCESS = "发现GATT Service成功";
        public static final String CODE_STRING_AUTHENTICATION_SUCCESS = "鉴权成功";
        public static final String CODE_STRING_READ_DEVICE_INFO_SUCCESS = "读取设备信息成功";
        public static final String CODE_STRING_CONFIG_SUCCESS = "配置成功";
    }
}
