/*
 * Converts between light-sensor wake levels and their integer codes, one getThreshold overload for
 * each direction. Levels 1 to 5 map one to one. The off state is stored as -1 but converts to 255,
 * so toString gives "-1" for it while getThreshold(DARK_LEVEL_FALSE) gives 255. The round trip
 * still holds: getThreshold(255) finds no case and falls back to DARK_LEVEL_FALSE, which converts
 * back to 255.
 */
package com.privilin.sdk.config;

/**
 * 光传感器唤醒信号强度级别。enum中的两个<code>getThreshold</code>方法
 * 用于进行LightSensorThreshold和对应信号级别数字转换。
 *   <br> 编码          组合                        信号等级
 *   <br> -1               {@link #DARK_LEVEL_FALSE}           255  (光传感器关闭状态)
 *   <br>  1               {@link #DARK_LEVEL_1}               1
 *   <br>  2               {@link #DARK_LEVEL_2}               2
 *   <br>  3               {@link #DARK_LEVEL_3}               3
 *   <br>  4               {@link #DARK_LEVEL_4}               4
 *   <br>  5               {@link #DARK_LEVEL_5}               5
 */
public enum LightSensorThreshold {
	
	/** 光传感器关闭状态 */
	DARK_LEVEL_FALSE(-1),
	/** 信号等级1 */
	DARK_LEVEL_1(1),
	/** 信号等级2 */
	DARK_LEVEL_2(2),
	/** 信号等级3 */
	DARK_LEVEL_3(3),
	/** 信号等级4 */
	DARK_LEVEL_4(4),
	/** 信号等级5 */
	DARK_LEVEL_5(5);

	/**
	 * Only toString reads this code; both conversions use fixed constants and ignore it.
	 */
	private int value;

	private LightSensorThreshold(int value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		return String.valueOf(value);
	}

	/**
	 * 通过信号等级数字返回对应的LightSensorThreshold，未知等级返回{@link #DARK_LEVEL_FALSE}
	 * 
	 * @param threshold 信号等级
	 * @return 对应的LightSensorThreshold
	 */
	public static LightSensorThreshold getThreshold(int threshold) {
		// The starting value is the fallback for every integer without a case, such as 0, 6, 255
		// or any negative number.
		LightSensorThreshold sensorThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;

		switch (threshold) {
		case 1:
			sensorThreshold = LightSensorThreshold.DARK_LEVEL_1;
			break;
		case 2:
			sensorThreshold = LightSensorThreshold.DARK_LEVEL_2;
			break;
		case 3:
			sensorThreshold = LightSensorThreshold.DARK_LEVEL_3;
			break;
		case 4:
			sensorThreshold = LightSensorThreshold.DARK_LEVEL_4;
			break;
		case 5:
			sensorThreshold = LightSensorThreshold.DARK_LEVEL_5;
			break;
		}

		return sensorThreshold;
	}

	/**
	 * 通过LightSensorThreshold返回对应的信号等级数字，关闭状态返回255
	 * @param ligthSensorThreshold 光传感器信号强度级别
	 * @return 信号等级数字
	 */
	public static int getThreshold(LightSensorThreshold ligthSensorThreshold) {
		// The starting value covers DARK_LEVEL_FALSE and also a null argument, since the == tests
		// below do not dereference it. For example, getThreshold(DARK_LEVEL_4) returns 4 and
		// getThreshold(null) returns 255.
		int sensorThreshold = 255;
		if (ligthSensorThreshold == LightSensorThreshold.DARK_LEVEL_1) {
			sensorThreshold = 1;
		} else if (ligthSensorThreshold == LightSensorThreshold.DARK_LEVEL_2) {
			sensorThreshold = 2;
		} else if (ligthSensorThreshold == LightSensorThreshold.DARK_LEVEL_3) {
			sensorThreshold = 3;
		} else if (ligthSensorThreshold == LightSensorThreshold.DARK_LEVEL_4) {
			sensorThreshold = 4;
		} else if (ligthSensorThreshold == LightSensorThreshold.DARK_LEVEL_5) {
			sensorThreshold = 5;
		}

		return sensorThreshold;
	}
}
