package com.privilin.sdk;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.sdk.locate.SKYRegion;

import java.util.List;

/**
 * 发现Beacon的监听回调器，实现该接口的类必须重写onRangedBeacons()和onRangedBeaconsMultiIDs()方法。
 */
public interface RangingBeaconsListener {
	/**
	 * 当搜索到Beacon时会回调此方法。
	 * @param region 搜索的信息。
	 * @param beacons 搜索到的Beacon队列。
	 */
	public void onRangedBeacons(SKYRegion region, List<PriviLin> beacons);
	
	/**
	 * 当搜索到Beacon时会回调此方法。
	 * @param region 搜索的信息。
	 * @param beacons 搜索到的多广播ID Beacon队列。
	 */
	public void onRangedBeaconsMultiIDs(SKYRegion region, List<PriviLinMultiIDs> beacons);
}
