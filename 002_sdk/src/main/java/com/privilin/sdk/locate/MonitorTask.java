/*
 * Timer job that runs only while monitoring is enabled. It reads the unexpired single-ID and
 * multi-ID beacons from BeaconCache, asks the region monitor for enter and exit events, and
 * reports each event to the monitoring listener together with every beacon seen. regions is
 * cleared and handed to monitorRegions, and eventTypes is then read index by index against it, so
 * the two must have equal, nonzero sizes or no callback fires.
 */
package com.privilin.sdk.locate;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 监听任务
 */
final class MonitorTask extends TimerTask {
	private PriviLinManager beaconManager = null;

	private List beaconList = null; // 单id信标
	
	private List multiIdBeaconList = null; // 多id信标
	
	private List allBeacons = new ArrayList(); //全部信标合并

	private List eventTypes = new ArrayList(); // 监听状态列表

	private List regions = new ArrayList(); // 监听信标范围

	/**
	 * 任务构造函数
	 * 
	 * @param beaconManager 监听线程启动管理类
	 */
	private MonitorTask(PriviLinManager beaconManager) {
		this.beaconManager = beaconManager;
	}

	/**
	 * The byte argument is ignored.
	 */
	MonitorTask(PriviLinManager beaconManager, byte unused) {
		this(beaconManager);
	}

	/**
	 * 定时任务执行函数
	 */
	@Override
	public void run() {
		// 无进入、离开区域监听回调
		if (!beaconManager.monitoringEnabled) {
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

		if (allBeacons != null)
		{
			allBeacons.clear();
		}
		
		if (eventTypes != null) {
			eventTypes.clear();
		}

		if (regions != null) {
			regions.clear();
		}

		// 获取所有类型的范围信标
		beaconList = BeaconCache.getInstance().getBeaconList();
		multiIdBeaconList = BeaconCache.getInstance().getMultiIdBeaconList();
		// allBeacons receives the single-ID beacons first and then every member of each multi-ID
		// set, flattened into one list.
		allBeacons.addAll(beaconList);

		// 监听信标范围，返回进入、离开信标范围事件列表
		// 范围队列
		eventTypes = beaconManager.regionMonitor.monitorRegions(beaconList,
				multiIdBeaconList, regions);

		for (int i = 0; i < multiIdBeaconList.size(); i++)
		{
			for (int j = 0; j < (((PriviLinMultiIDs) multiIdBeaconList
					.get(i)).getBeaconList()).size(); j++)
			{
				allBeacons.add((PriviLin) ((PriviLinMultiIDs) multiIdBeaconList
						.get(i)).getBeaconList().get(j));
			}
		}
		
		//事件类型与regions可能不等长，因此需要做防御，停止下面执行
		if (eventTypes == null || eventTypes.size() == 0)
		{
			return;
		}
		
		if (regions == null || regions.size() == 0)
		{
			return;
		}
		
		if (regions.size() != eventTypes.size())
		{
			return;
		}
		
		int index = 0;

		while (index < regions.size())
		{
			// event是进入事件
			if (((Integer) eventTypes.get(index)).intValue() == RegionEvent.ENTERED) {
				// Each listener call receives this task's own allBeacons list, which the next run
				// clears.
				beaconManager.monitoringListener.onEnteredRegion((SKYRegion) regions
						.get(index), allBeacons);
			}
			// event是离开事件
			else if (((Integer) eventTypes.get(index)).intValue() == RegionEvent.EXITED) {
				beaconManager.monitoringListener.onExitedRegion((SKYRegion) regions
						.get(index), allBeacons);
			}

			index = index + 1;
		}
	}
}
