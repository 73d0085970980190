/*
 * Buffers raw BLE advertisements and turns them into expiring caches of parsed beacons.
 * addScanResult stores the latest packet per BluetoothDevice in pendingScanResults.
 * processScanResults drains that map, parses each packet, smooths its RSSI, and files the beacon
 * under its device address in the RSSI history and in either the multi-ID or the single-ID pool.
 * purgeExpired drops stale entries, and the getters return new lists filtered by age and
 * optionally by a SKYRegion. The pools and the history share the lock monitor, while the pending
 * map has its own monitor, so adding a scan result never waits on lock.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import com.privilin.sdk.config.BeaconPacketCodec;
import com.privilin.sdk.utils.DataConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 信标缓存池
 */
public final class BeaconCache
{
	/**
	 * Created lazily by getInstance, and every caller shares this one cache.
	 */
	private static BeaconCache instance = null;

	/**
	 * Reading window used by the four getters but not by purgeExpired. Static fields are set
	 * before any instance exists, so it starts at 5000; a getter skips a beacon whose age equals
	 * or exceeds it.
	 */
	private int cacheTimeMillisecond = (int)expireMillisecond;
	
	/**
	 * Fixed age limit that purgeExpired applies to both pools; setCacheTimeMillisecond does not
	 * change it.
	 */
	private static long expireMillisecond = 5000; //单位：毫秒。单个信标缓存过期时长
	
	/**
	 * Longer than the pool limit, so an RSSI history can keep a beacon for up to 8000 ms after the
	 * same beacon left the pools at 5000 ms.
	 */
	private static long historyExpireMillisecond = 8000; //单位：毫秒。RSSI历史记录过期时长
	
	/**
	 * Guards singleBeacons, multiIdBeacons and rssiHistory. pendingScanResults uses its own
	 * monitor, and recentBeacons is changed under neither.
	 */
	private Object lock = new Object(); //阻塞后台扫描服务及其他读取缓存线程，确保线程安全

	private Map singleBeacons = new HashMap(); //单id cache缓存池：key=deviceAddress，value=信标
	
	private Map multiIdBeacons = new HashMap(); //多id cache缓存池：key=deviceAddress，value=信标多id集合
	
	/**
	 * Keyed by device, so a second packet from the same device that arrives before the next
	 * processing round replaces the first.
	 */
	private Map pendingScanResults = new HashMap(); //待处理扫描结果：key=BluetoothDevice，value=LeScanResult
	
	/**
	 * Each LinkedList holds PriviLin objects newest first, because updateRssiHistory adds at the
	 * head and purgeExpired trims from the tail.
	 */
	private Map rssiHistory = new HashMap(); //RSSI历史记录：key=deviceAddress，value=RSSI历史记录
	
	/**
	 * Beacons accepted in the latest processScanResults round; it is cleared at the start of each
	 * round.
	 */
	private List recentBeacons = new ArrayList(); //已解析的扫描结果
	
	/**
	 * 获取缓存单例
	 * @return 缓存对象
	 */
	public synchronized static BeaconCache getInstance()
	{
		// The method is synchronized, so two first callers cannot each create an instance.
		if (instance == null)
		{
			instance = new BeaconCache();
		}
		return instance;
	}
	
	/**
	 * 信标缓存有效时长（单位：毫秒）
	 * @param intervalMillisecond 信标缓存有效时长
	 */
	public final void setCacheTimeMillisecond(int intervalMillisecond)
	{
		// Only the getters read this value, and purgeExpired keeps its fixed 5000 ms limit. A
		// window longer than 5000 ms therefore cannot return beacons that a purge has already
		// removed.
		this.cacheTimeMillisecond = intervalMillisecond;
	}
	
	/**
	 * 删除Cache中过期信标，包括单id、多id、RSSI历史记录
	 */
	public final void purgeExpired()
	{
		// One timestamp, taken before locking, is used for all three passes, so every entry is
		// judged against the same instant.
		long currTimestampMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
		
		synchronized (lock)
		{
			// Entries are dropped through Iterator.remove, which lets the loop delete while
			// walking the map without a ConcurrentModificationException.
			Iterator iter = singleBeacons.entrySet().iterator();
			
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				PriviLin value = (PriviLin) entry.getValue();
				
				// The test is strictly greater: with the 5000 ms limit, a beacon seen 5000 ms ago
				// stays and one seen 5001 ms ago goes.
				if ((currTimestampMillisecond - value.getTimestampMillisecond()) > expireMillisecond)
				{
					iter.remove();
				}
			}
			
			// A multi-ID set is first checked on its own timestamp. Only a set that survives has
			// its members checked one by one, and it may stay in the pool with an empty member
			// list.
			iter = multiIdBeacons.entrySet().iterator();
			
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				PriviLinMultiIDs value = (PriviLinMultiIDs) entry.getValue();
				
				if ((currTimestampMillisecond - value.getTimestampMillisecond()) > expireMillisecond)
				{
					iter.remove(); //删除整个多id集合
					continue;
				}
				
				//删除多id集合中过期的单个信标
				Iterator recordIter = value.getBeaconList().iterator();
				
				while (recordIter.hasNext())
				{
					PriviLin beacon = (PriviLin) recordIter.next();
					
					if ((currTimestampMillisecond - beacon.getTimestampMillisecond()) > expireMillisecond)
					{
						recordIter.remove();
					}
				}
			}
						
			// History lists are newest first, so trimming starts at the tail and stops at the
			// first entry that is young enough. This relies on timestamps falling from head to
			// tail, which holds because updateRssiHistory adds each beacon at the head.
			iter = rssiHistory.entrySet().iterator();
			
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				int listSize = ((LinkedList) entry.getValue()).size();
				long currHistoryExpireMillisecond = 0;
				
				while (listSize > 0)
				{
					// Example: now is 20000 and the oldest entry is from 11000, so its age is 9000
					// > 8000; it is removed and the next-oldest entry is tested.
					currHistoryExpireMillisecond = currTimestampMillisecond - ((PriviLin) ((LinkedList) entry.getValue()).getLast()).getTimestampMillisecond();

					if (currHistoryExpireMillisecond > historyExpireMillisecond)
					{
						((LinkedList) entry.getValue()).removeLast();
						listSize = ((LinkedList) entry.getValue()).size();
					}
					else
					{
						break;
					}
				}
				
				//RSSI历史记录为空时删除整条记录
				if (((LinkedList) entry.getValue()).size() == 0)
				{				
					// Drops the address once the trimming has emptied its list.
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * 处理尚未解析的扫描结果，同时更新单id、多id到各自缓存池
	 */
	public final void processScanResults()
	{
		// The pending results are taken and cleared in one step, so results that arrive meanwhile
		// wait for the next round, and a packet that fails to parse is not tried again. Any
		// exception ends the round. recentBeacons holds this round's beacons only.
		try
		{
			Map round;
			synchronized (pendingScanResults)
			{
				// The loop works on a copy, so parsing runs outside the pendingScanResults monitor
				// and addScanResult waits only for the copy and clear.
				round = new HashMap(pendingScanResults);
				pendingScanResults.clear();
			}
			recentBeacons.clear();
			for (Iterator iter = round.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iter.next();
				BluetoothDevice currDevice = (BluetoothDevice) entry.getKey();
				LeScanResult currResult = (LeScanResult) entry.getValue();
				
				if (currDevice != null)
				{	
					// A new container is made for each packet and handed to parseAdvertisement.
					// Its isEvvilorBeacon value afterwards picks the pool below.
					PriviLinMultiIDs currBeaconMultiIDs = new PriviLinMultiIDs();
					PriviLin currBeacon = BeaconPacketCodec.parseAdvertisement(currResult, currBeaconMultiIDs);
					
					//仅更新信号小于0的设备
					if (currBeacon != null)
					{
						// A reading of 0 or above is dropped entirely: it reaches neither
						// recentBeacons, nor the history, nor a pool.
						if (currBeacon.getRssi() < 0)
						{
							// The history update runs before the pool update and inserts this same
							// object. So the averaging done later in updateSingleBeacon or
							// updateMultiIdBeacon also changes the RSSI and distance stored in the
							// history.
							recentBeacons.add(currBeacon);
							
							//更新RSSI历史记录
							updateRssiHistory(this, currBeacon);
							
							//更新多id信标到multiIdBeacons
							if (currBeaconMultiIDs.isEvvilorBeacon() == 1)
							{
								// Only the value 1 takes this path; any other value, including -1,
								// goes to the single-ID pool.
								updateMultiIdBeacon(currBeaconMultiIDs, currBeacon);
							}
							//更新单id信标到singleBeacons
							else
							{
								updateSingleBeacon(this, currBeacon);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			//本轮处理中的异常
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取未过期的所有单id
	 * @return 未过期的所有单id
	 */
	public final List getBeaconList()
	{
		// A new list is built on each call, so the caller may clear or change it without touching
		// the cache, though the PriviLin objects inside are the cached ones.
		List beaconList = new ArrayList();	
		long currTimestampMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
		
		synchronized (lock)
		{
			for (Iterator iter = singleBeacons.entrySet().iterator(); iter.hasNext(); )
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String deviceAddress = (String) entry.getKey();
				PriviLin beacon = (PriviLin) entry.getValue();
				
				if (deviceAddress != null)
				{
					// Keeps only beacons younger than cacheTimeMillisecond: with 5000, ages 0 to
					// 4999 pass and 5000 is skipped.
					if (!(((currTimestampMillisecond - beacon.getTimestampMillisecond()) < cacheTimeMillisecond)))
					{
						continue;
					}
					
					beaconList.add(beacon);
				}
			}
		}
		
		return beaconList;
	}
	
	/**
	 * 获取过期前所有多id集合
	 * @return 过期前所有多id集合
	 */
	public final List getMultiIdBeaconList()
	{
		// Age is taken from each set's own timestamp, and a fresh set is returned with all its
		// members; the members are not filtered by age here.
		List beaconList = new ArrayList();	
		long currTimestampMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
		
		synchronized (lock)
		{
			for (Iterator iter = multiIdBeacons.entrySet().iterator(); iter.hasNext(); )
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String deviceAddress = (String) entry.getKey();
				PriviLinMultiIDs beacon = (PriviLinMultiIDs) entry.getValue();
				
				if (deviceAddress != null)
				{
					if (!(((currTimestampMillisecond - beacon.getTimestampMillisecond()) < cacheTimeMillisecond)))
					{
						continue;
					}
					
					beaconList.add(beacon);
				}
			}
		}
		
		return beaconList;
	}
	
	/**
	 * 返回给定region（限定范围）内的所有过期前单id
	 * @param region 信标范围
	 * @return 给定范围内的所有过期前单id
	 */
	public final List getBeaconsInRegion(SKYRegion region)
	{
		List beaconList = new ArrayList();	
		
		synchronized (lock)
		{
			// Here the clock is read inside the lock, and a beacon must pass both the region test
			// and the age test.
			long currTimeMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
			
			for (Iterator iter = singleBeacons.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String deviceAddress = (String) entry.getKey();
				PriviLin beacon = (PriviLin) entry.getValue();
				
				if (deviceAddress != null)
				{
					if (!isOutsideRegion(beacon, region))
					{
						if ((currTimeMillisecond - beacon.getTimestampMillisecond()) < cacheTimeMillisecond)
						{
							beaconList.add(beacon);
						}
					}
				}
			}
		}
		
		return beaconList;
	}
	
	/**
	 * 返回给定region（限定范围）内的所有过期前多id集合
	 * @param region 信标范围
	 * @return 给定范围内的所有过期前多id集合
	 */
	public final List getMultiIdBeaconsInRegion(SKYRegion region)
	{
		List beaconList = new ArrayList();	
		
		synchronized (lock)
		{
			long currTimeMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
			
			for (Iterator iter = multiIdBeacons.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String deviceAddress = (String) entry.getKey();
				PriviLinMultiIDs beacon = (PriviLinMultiIDs) entry.getValue();
				
				if (deviceAddress != null)
				{
					// matched becomes true when the region names a device address that differs
					// from this set's, and such sets are skipped. Only the device address is
					// compared, so the region's UUID, major and minor have no effect on multi-ID
					// sets.
					boolean matched = false;
					
					//用户命令给定了需要获取的信标，匹配deviceAddress即可
					if (region != null && (!region.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS")))
					{
						matched = !region.getDeviceAddress().equals(beacon.getDeviceAddress());
					}
					
					if (!matched)
					{
						if ((currTimeMillisecond - beacon.getTimestampMillisecond()) < cacheTimeMillisecond)
						{	
							beaconList.add(beacon);
						}
					}
				}
			}
		}
		
		return beaconList;
	}
	
	/**
	 * 返回给定region（限定范围）内的所有RSSI历史记录
	 * @param region 信标范围
	 * @return 给定范围内的所有RSSI历史记录
	 */
	final public Map getRssiHistoryInRegion(SKYRegion region)
	{
		// Keyed by the newest entry's device address, which matches the cache key because
		// updateRssiHistory files each beacon under its own address.
		Map historyRecords = new HashMap();
		
		synchronized (lock)
		{
			for (Iterator iter = rssiHistory.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String deviceAddress = (String) entry.getKey();
				LinkedList recordList = (LinkedList) entry.getValue();
				
				if (deviceAddress != null)
				{
					if (recordList.size() > 0)
					{
						// Only the newest entry is tested against the region. A copy of the list is
						// put in the result, so later updates do not reach the caller.
						if (!isOutsideRegion((PriviLin) recordList.get(0), region))
						{
							historyRecords.put(((PriviLin) recordList.get(0)).getDeviceAddress(), new LinkedList(recordList));
						}
					}
				}
			}
		}
		
		return historyRecords;
	}
	
	/**
	 * 获取RSSI历史记录副本
	 * @return RSSI历史记录副本
	 */
	public final Map getRssiHistoryCopy()
	{
		// Only the lists are new. The PriviLin elements are still the cache's objects, so a caller
		// that changes one changes the cached beacon.
		Map historyRecords = new HashMap();
		
		synchronized (lock)
		{
			// Each value is a copy of the cache's LinkedList, which updateRssiHistory and
			// purgeExpired keep changing after the lock is released.
			for (Iterator iter = rssiHistory.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iter.next();
				historyRecords.put(entry.getKey(), new LinkedList((LinkedList) entry.getValue()));
			}
		}
		
		return historyRecords;
	}
	
	/**
	 * 扫描到1条广播包处理入口（待解析）
	 * @param device 蓝牙硬件信息
	 * @param rssi 信号强度
	 * @param scanRecord 广播包数据单元
	 */
	public final void addScanResult(BluetoothDevice device,
			              int rssi, byte[] scanRecord)
	{
		// LeScanResult copies scanRecord, so the caller may reuse its byte array after this
		// returns.
		LeScanResult leScanResult = new LeScanResult(device, scanRecord, rssi);
		synchronized (pendingScanResults)
		{
			// Nothing is parsed here. The packet waits until processScanResults runs, and a newer
			// packet from the same device overwrites it.
			pendingScanResults.put(device, leScanResult);
		}
	}
	
	/**
	 * 清空单id、多id缓存池
	 */
	public final void clearBeacons()
	{
		synchronized (lock)
		{
			// The RSSI history and pending scan results are left in place, so the next processing
			// round can still smooth against the old history.
			singleBeacons.clear();
			multiIdBeacons.clear();
		}
	}
	
	/**
	 * 缓存单例首次访问构造函数
	 */
	private BeaconCache()
	{
		
	}
	
	/**
	 * 更新到多id缓存池
	 * @param currBeaconMultiIDs 多id广播包解析数据单元
	 * @param currBeacon 信标自定义封装
	 */
	private void updateMultiIdBeacon(PriviLinMultiIDs currBeaconMultiIDs,
			                         PriviLin currBeacon)
	{
		if (currBeaconMultiIDs == null)
		{
			return;
		}
		
		if (currBeaconMultiIDs.isEvvilorBeacon() == 1)
		{
			synchronized (lock)
			{
				// An existing set is updated in place. A new set is stored only if its packet
				// carried a hardware version.
				if (multiIdBeacons.containsKey(currBeaconMultiIDs.getDeviceAddress()))
				{	
					PriviLinMultiIDs multiIdsBeacon = null;
					
					multiIdsBeacon = (PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress());
							
					List beaconList = multiIdsBeacon.getBeaconList();
					// The member list is rebuilt into tempList in its old order: a member with the
					// same device address is replaced by currBeacon, and a new address is appended
					// at the end.
					List tempList = new ArrayList();
					boolean hasContains = false;
					
					if (beaconList == null || beaconList.size() == 0)
					{
						tempList.add(currBeacon);
					}
					else
					{
						for (int j = 0; j < beaconList.size(); j++)
						{
							if (((PriviLin) beaconList.get(j)).getDeviceAddress().equals(
									currBeacon.getDeviceAddress()))
							{
								hasContains = true;
								
								long timestampDiff = currBeacon.getTimestampMillisecond()
										- ((PriviLin) beaconList.get(j)).getTimestampMillisecond();
								
								// Packets less than 3000 ms apart are averaged with the stored
								// member, and the distance is then recomputed from the smoothed
								// value; for example, -60 and -70 give -65.
								if (timestampDiff < 3000)
								{
									int smoothedRssi = (currBeacon.getRssi() + ((PriviLin) beaconList.get(j)).getRssi()) / 2;
									currBeacon.setRssi(smoothedRssi);
									double distance = BeaconPacketCodec
									.estimateDistance(currBeacon.getMeasuredPower(), currBeacon.getRssi());
									currBeacon.setDistance(distance);
								}
								
								tempList.add(currBeacon);
							}
							else
							{
								tempList.add((PriviLin) beaconList.get(j));
							}
						}
						
						if (!hasContains)
						{
							tempList.add(currBeacon);
						}
					}
					
					((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setTimestampMillisecond(
							currBeaconMultiIDs.getTimestampMillisecond());
					((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setBeaconList(tempList);
					
					// Each metadata field is copied only when the packet's value is not a marker
					// value: "Unknown", -1, or 100 for the temperature. An older value therefore
					// survives packets that carry the marker.
					if (!currBeaconMultiIDs.getDeviceName().equals("Unknown"))
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setDeviceName(
								currBeaconMultiIDs.getDeviceName());
					}
					if (currBeaconMultiIDs.getHardwareVersion() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setHardwareVersion(
								currBeaconMultiIDs.getHardwareVersion());
					}
					if (currBeaconMultiIDs.getFirmwareVersionMajor() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setFirmwareVersionMajor(
								currBeaconMultiIDs.getFirmwareVersionMajor());
					}
					if (currBeaconMultiIDs.getFirmwareVersionMinor() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setFirmwareVersionMinor(
								currBeaconMultiIDs.getFirmwareVersionMinor());
					}
					if (currBeaconMultiIDs.getIntervalMillisecond() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setIntervalMillisecond(
								currBeaconMultiIDs.getIntervalMillisecond());
					}
					if (currBeaconMultiIDs.getBattery() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setBattery(
								currBeaconMultiIDs.getBattery());
					}
					if (currBeaconMultiIDs.getTemperature() != 100)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setTemperature(
								currBeaconMultiIDs.getTemperature());
					}
					if (currBeaconMultiIDs.getTemperatureUpdateSecond() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setTemperatureUpdateSecond(
								currBeaconMultiIDs.getTemperatureUpdateSecond());
					}
					if (currBeaconMultiIDs.isLocked() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setLocked(
								currBeaconMultiIDs.isLocked());
					}
					if (currBeaconMultiIDs.isEncrypted() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setEncrypted(
								currBeaconMultiIDs.isEncrypted());
					}
					if (currBeaconMultiIDs.isEvvilorBeacon() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setEvvilorBeacon(
								currBeaconMultiIDs.isEvvilorBeacon());
					}
					if (currBeaconMultiIDs.getLedState() != -1)
					{
						((PriviLinMultiIDs) multiIdBeacons.get(currBeaconMultiIDs.getDeviceAddress())).setLedState(
								currBeaconMultiIDs.getLedState());
					}
				}
				//必须含有硬件版本
				else
				{
					// Without a hardware version no set is created, so this beacon reaches neither
					// pool, although it is already in the RSSI history and in recentBeacons.
					if (currBeaconMultiIDs.getHardwareVersion() != -1)
					{
						currBeaconMultiIDs.addBeaconList(currBeacon);
						multiIdBeacons.put(currBeaconMultiIDs.getDeviceAddress(), currBeaconMultiIDs);
					}
				}
			}
		}
	}
	
	/**
	 * 更新单id缓存池
	 * @param context 缓存单例
	 * @param currBeacon 信标自定义封装
	 */
	private void updateSingleBeacon(BeaconCache context, PriviLin currBeacon)
	{
		if (currBeacon == null)
		{
			return;
		}
		
		PriviLin oldBeacon = null;
		
		oldBeacon = (PriviLin) context.singleBeacons.get(currBeacon.getDeviceAddress());
		
		//拷贝历史记录（如有)
		if (oldBeacon != null)
		{	
			// Example: the old reading is -70 at 10000 ms and the new one is -61 at 11500 ms. The
			// difference of 1500 is below 3000, so the RSSI becomes (-61 + -70) / 2 = -65, because
			// integer division rounds toward zero.
			long timestampDiff = currBeacon.getTimestampMillisecond() - oldBeacon.getTimestampMillisecond();

			//扫描间隔3s以内对信号值平滑处理
			if (timestampDiff < 3000)
			{
				currBeacon.setRssi((currBeacon.getRssi() + oldBeacon.getRssi()) / 2);
				
				double distance = BeaconPacketCodec.estimateDistance(currBeacon.getMeasuredPower(),
						                                        currBeacon.getRssi());
				currBeacon.setDistance(distance);
			}
			
			// A decrypted address learned from an earlier packet is carried over when this packet
			// lacks one, so it persists across packets.
			if (currBeacon.getDeviceAddressDecrypt().equals("FALSE_DEVICE_ADDRESS") &&
					(!oldBeacon.getDeviceAddressDecrypt().equals("FALSE_DEVICE_ADDRESS")))
			{
				currBeacon.setDeviceAddressDecrypt(oldBeacon.getDeviceAddressDecrypt());
			}
			
			synchronized (context.lock)
			{
				// The new object replaces the old one, so the next packet is smoothed against this
				// reading.
				context.singleBeacons.put(currBeacon.getDeviceAddress(), currBeacon);
			}
		}
		else
		{
			synchronized (context.lock)
			{
				context.singleBeacons.put(currBeacon.getDeviceAddress(), currBeacon);
			}
		}
	}
	
	/**
	 * 添加RSSI历史记录
	 * @param context 缓存单例
	 * @param currBeacon 信标自定义封装
	 */
	private void updateRssiHistory(BeaconCache context, PriviLin currBeacon)
	{
		if (currBeacon == null)
		{
			return;
		}

		synchronized (context.lock)
		{
			if (context.rssiHistory.containsKey(currBeacon.getDeviceAddress()))
			{
				LinkedList list = null;
				
				list = (LinkedList) context.rssiHistory.get(currBeacon.getDeviceAddress());
				
				if (list != null)
				{
					long currHistoryExpireMillisecond = 0;
					
					// The comparison is made with the head of the list, which is the newest
					// history entry.
					currHistoryExpireMillisecond = currBeacon.getTimestampMillisecond() - 
							           ((PriviLin) (list.getFirst())).getTimestampMillisecond();

					//用前1次RSSI值平滑
					if (currHistoryExpireMillisecond < 3000)
					{
						// Weighted 60/40 toward the new reading. Example: a new -60 and a previous
						// -70 give -36 + -28 = -64, and the cast truncates toward zero.
						int tempSmoothedRssi = (int) (currBeacon.getRssi() * 0.6 +
								((PriviLin) (list.getFirst())).getRssi() * 0.4);
						
						currBeacon.setRssi(tempSmoothedRssi);
						
						double tempSmoothedDistance = BeaconPacketCodec.estimateDistance(currBeacon.getMeasuredPower(),
                                currBeacon.getRssi());
						
						currBeacon.setDistance(tempSmoothedDistance);
					}
										
					((LinkedList) context.rssiHistory.get(currBeacon.getDeviceAddress())).addFirst(currBeacon);
				}
				else
				{
					// A key mapped to null gets a new one-element list, just as a missing key
					// does.
					list = new LinkedList();			
					list.addFirst(currBeacon);	
					context.rssiHistory.put(currBeacon.getDeviceAddress(), list);
				}
			}
			else
			{
				LinkedList list = new LinkedList();			
				list.addFirst(currBeacon);	
				context.rssiHistory.put(currBeacon.getDeviceAddress(), list);
			}
		}
	}
	
	/**
	 * 判断当前获取的信标是否不在给定范围内
	 * @param beacon 从缓存池获取的信标
	 * @param region 指定的信标范围
	 * @return true代表不在给定范围内，false代表在给定范围内或未给定范围
	 */
	private static boolean isOutsideRegion(PriviLin beacon, SKYRegion region)
	{
		// A region field left at its marker value (FALSE_DEVICE_ADDRESS, FALSE_PROXIMITY_UUID or
		// -1) matches any beacon. Any set field that differs puts the beacon outside, and a null
		// region never does.
		if (region != null)
		{
			if (!region.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS") 
				&& !region.getDeviceAddress().equals(beacon.getDeviceAddress()))
			{
				return true;
			}

			if (!region.getProximityUUID().equals("FALSE_PROXIMITY_UUID") && 
					!region.getProximityUUID().equals(beacon.getProximityUUID()))
			{
				return true;
			}

			if (region.getMajor() != -1 && region.getMajor() != beacon.getMajor())
			{
				return true;
			}

			if (region.getMinor() != -1 && region.getMinor() != beacon.getMinor())
			{
				return true;
			}
		}

		return false;
	}
}
