package com.privilin.sdk;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.SKYRegion;

import java.util.List;

/**
 * 进出区域的监听回调器，实现该接口的类必须重写onEnteredRegion()和onExitedRegion()方法。
 */
public interface MonitoringBeaconsListener {
	/**
	 * 当进入区域时会回调此方法。
	 * @param region 进入的区域。
	 * @param beacons 当前搜索到的Beacon队列。
	 */
	public void onEnteredRegion(SKYRegion region, List<PriviLin> beacons);

	/**
	 * 当离开区域时会回调此方法。
	 * @param region 离开的区域。
	 * @param beacons 当前搜索到的Beacon队列。
	 */
	public void onExitedRegion(SKYRegion region, List<PriviLin> beacons);
}
