/*
 * Timer job that, while ranging is enabled, reads beacons from BeaconCache for the current
 * rangingRegion and hands them to the ranging listener. A null region, or the monitor region with
 * every field at its marker value, reads the whole cache; any other region goes through the
 * region-filtering getters. Nearby beacons come from the RSSI history through nearbyBeaconFilter.
 * Each of the three callbacks fires only when its list is non-empty, and each receives its own
 * ArrayList copy.
 */
package com.privilin.sdk.locate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 监听距离信标列表任务
 */
final class RangingTask extends TimerTask
{	
	private PriviLinManager beaconManager = null;
	
	private List beaconList = null; //单id cache可用信标列表
	
	private List multiIdBeaconList = null; //多id cache可用信标列表
	
	private List nearbyBeacons = null; //附近信标列表
	
	private Map rssiHistory = null; //信标RSSI历史记录
	
	/**
	 * 任务构造函数
	 * @param beaconManager 信标管理类
	 */
	private RangingTask(PriviLinManager beaconManager)
	{
		this.beaconManager = beaconManager;
	}
	
	RangingTask(PriviLinManager beaconManager, byte unused)
	{
		this(beaconManager);
	}
	
	/**
	 * 定时任务执行函数
	 */
	@Override
	public void run()
	{	
		if (!beaconManager.rangingEnabled)
		{
			return;
		}
		
		if (beaconList != null)
		{
			beaconList.clear();
		}
		
		beaconList = null;

		if (multiIdBeaconList != null)
		{
			multiIdBeaconList.clear();
		}

		multiIdBeaconList = null;
		
		if (nearbyBeacons != null)
		{
			nearbyBeacons.clear();
		}
		
		nearbyBeacons = null;		
		
		// Both history getters return a new map, so this clears only the task's own copy, not the
		// cache's lists. The listeners got copies of the lists cleared here.
		if (rssiHistory != null)
		{
			rssiHistory.clear();
		}
		
		rssiHistory = null;
		
		// rangingRegion is read again for each test and each callback below, so the listener
		// receives the value held at that moment, null included.
		if (beaconManager.rangingRegion == null) //未设置监听范围
		{
			beaconList = BeaconCache.getInstance().getBeaconList();
			multiIdBeaconList = BeaconCache.getInstance().getMultiIdBeaconList();
			rssiHistory = BeaconCache.getInstance().getRssiHistoryCopy();
		}
		else if (beaconManager.rangingRegion.getIdentifier().equals("com.privilin.sdk.monitor")
				&& beaconManager.rangingRegion.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS")
				&& beaconManager.rangingRegion.getProximityUUID().equals("FALSE_PROXIMITY_UUID")
				&& beaconManager.rangingRegion.getMajor() == -1
				&& beaconManager.rangingRegion.getMinor() == -1)
		{
			// Same reads as in the null case, since this region filters nothing.
			beaconList = BeaconCache.getInstance().getBeaconList();
			multiIdBeaconList = BeaconCache.getInstance().getMultiIdBeaconList();
			rssiHistory = BeaconCache.getInstance().getRssiHistoryCopy();
			
		}
		else
		{
			//过滤：获取在监听域内的单id Cache beacon
			beaconList = BeaconCache.getInstance().getBeaconsInRegion(beaconManager.rangingRegion);
			//过滤：获取在监听域内的多id Cache beacon
			multiIdBeaconList = BeaconCache.getInstance().getMultiIdBeaconsInRegion(beaconManager.rangingRegion);
			// A history list is kept when its newest entry passes the region test.
			rssiHistory = BeaconCache.getInstance().getRssiHistoryInRegion(beaconManager.rangingRegion);
		}
		
		if (rssiHistory != null && rssiHistory.size() != 0)
		{
			// Runs only when some history exists; a null or empty result produces no
			// onRangedNearbyBeacons call.
			nearbyBeacons = beaconManager.nearbyBeaconFilter.filterNearbyBeacons(rssiHistory);
			
			//如果附近信标列表为空，则不返回任何内容
			if (nearbyBeacons == null || nearbyBeacons.size() == 0)
			{
			}
			else
			{
				//RSSI平滑后的结果对象返回
				beaconManager.rangingListener.onRangedNearbyBeacons(beaconManager.rangingRegion, new ArrayList(nearbyBeacons));
			}
		}
		
		//单id返回条件：cache有beacon
		if (beaconList != null && beaconList.size() != 0)
		{
			beaconManager.rangingListener.onRangedBeacons(beaconManager.rangingRegion, new ArrayList(beaconList));
		}
		
		//多id返回条件：cache有beacon
		if (multiIdBeaconList != null && multiIdBeaconList.size() != 0)
		{
			beaconManager.rangingListener.onRangedBeaconsMultiIDs(beaconManager.rangingRegion, new ArrayList(multiIdBeaconList));
		}
	}
}
