/*
 * Buffers raw BLE advertisements per device and, on each processRawResults pass, turns them into
 * beacons kept in two address-keyed maps: plain beacons, and multi-ID groups whose member lists
 * are merged by member address. onScanResult fills the raw buffer from the scan callback thread.
 * processRawResults drains it, removeExpired drops entries older than expiryMillis, and readers
 * receive copied or region-filtered lists. The two maps share the lock monitor, while the raw
 * buffer and pendingBeacons each use their own monitor, so scan callbacks do not wait on map
 * readers.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import com.privilin.sdk.config.BeaconCommandCodec;
import com.privilin.sdk.utils.DataConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BeaconScanCache {

	/**
	 * Plain beacons keyed by device address; a newer reading replaces the older one under the same
	 * key.
	 */
	private Map<String, PriviLin>   beaconsByAddress;
	/**
	 * Multi-ID groups keyed by the group's own address; each group holds a list of member beacons.
	 */
	private Map<String, PriviLinMultiIDs>   multiIdsByAddress;
	/**
	 * Keyed by device, so a later advertisement from a device overwrites an earlier one that has
	 * not yet been processed.
	 */
	private Map<BluetoothDevice, RawScanResult>   rawResults;
	private List<PriviLin>  pendingBeacons;
	/**
	 * Age limit in milliseconds (5000) used by removeExpired; it is static, so it is shared by the
	 * single instance.
	 */
	private static long expiryMillis  = 5 * 1000;
	private static BeaconScanCache instance = null;
	private Object        lock             = null;

	/**
	 * Creates the cache on first use; the method is synchronized so two first callers cannot each
	 * create one.
	 */
	public synchronized static BeaconScanCache getInstance()
	{		
		if (instance == null)
		{
			instance = new BeaconScanCache();
		}
		return instance;
	}
	
	private BeaconScanCache()
	{		
		this.beaconsByAddress = new HashMap<String, PriviLin>();
		this.multiIdsByAddress = new HashMap<String, PriviLinMultiIDs>();
		this.rawResults = new HashMap<BluetoothDevice, RawScanResult>();
		this.pendingBeacons = new ArrayList<PriviLin>();
		this.lock = new Object();
	}
	
	/**
	 * Runs under lock so readers never see a half-pruned map. The age test is strict: with now
	 * 20000, a timestamp of 14999 (age 5001) is removed and one of 15000 (age 5000) is kept.
	 */
	public final void removeExpired() {
		long now = DataConvertUtils.getCurrentTimestampMillisecond();
		synchronized (lock) {
			Iterator<Map.Entry<String, PriviLin>> beaconIterator = beaconsByAddress.entrySet().iterator();
			while (beaconIterator.hasNext()) {
				Map.Entry<String, PriviLin> entry = beaconIterator.next();
				if (now - entry.getValue().getTimestampMillisecond() > expiryMillis)
					beaconIterator.remove();
			}
			Iterator<Map.Entry<String, PriviLinMultiIDs>> multiIdsIterator = multiIdsByAddress.entrySet().iterator();
			while (multiIdsIterator.hasNext()) {
				Map.Entry<String, PriviLinMultiIDs> entry = multiIdsIterator.next();
				PriviLinMultiIDs multiIds = entry.getValue();
				// An expired group is removed whole, and the continue skips checking its members.
				if (now - multiIds.getTimestampMillisecond() > expiryMillis) {
					multiIdsIterator.remove();
					continue;
				}
				// A surviving group's members are checked against the same cutoff, so a kept group
				// can end up with an empty member list.
				Iterator<PriviLin> beaconIterator2 = multiIds.getBeaconList().iterator();
				while (beaconIterator2.hasNext())
					if (now
							- beaconIterator2.next().getTimestampMillisecond() > expiryMillis)
						beaconIterator2.remove();
			}

		}
	}

	/**
	 * Takes and empties the buffer in one step, then parses what it took. Results that arrive
	 * meanwhile wait for the next pass. Every parsed beacon is queued in pendingBeacons, whatever
	 * its kind.
	 */
	public final void processRawResults() {
		try {
			Map<BluetoothDevice, RawScanResult> pass;
			// The copy and the clear share one rawResults monitor, so an onScanResult cannot land
			// between them and be lost; clearRawResults re-enters this monitor, which Java allows.
			synchronized (rawResults) {
				pass = new HashMap<BluetoothDevice, RawScanResult>(rawResults);
				clearRawResults();
			}
			Iterator<Map.Entry<BluetoothDevice, RawScanResult>> iterator = pass.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<BluetoothDevice, RawScanResult> entry = iterator.next();
				BluetoothDevice bluetoothdevice = entry
						.getKey();
				RawScanResult rawScanResult = entry
						.getValue();
				if (bluetoothdevice != null) {
					// A fresh group object is filled by parseAdvertisement alongside the returned
					// beacon. Its isEvvilorBeacon flag chooses which map the beacon goes to.
					PriviLinMultiIDs multiIDs = new PriviLinMultiIDs();
					PriviLin privilin = BeaconCommandCodec
							.parseAdvertisement(rawScanResult, multiIDs);
					// A null result means the advertisement did not parse as a beacon; it is
					// neither queued nor cached.
					if (privilin != null) {
						synchronized (pendingBeacons) {
							pendingBeacons.add(privilin);
						}
						if (multiIDs.isEvvilorBeacon() == 1)
						{
							if ((multiIDs != null) && (multiIDs.isEvvilorBeacon() == 1)) 
							{
								synchronized (lock) {
									if (multiIdsByAddress.containsKey(multiIDs.getDeviceAddress())) 
									{
										PriviLinMultiIDs cachedMultiIDs = multiIdsByAddress
												.get(multiIDs.getDeviceAddress());
																			
										List<PriviLin> cachedBeacons = cachedMultiIDs.getBeaconList();
									
										// replace the entry with the same address, or append the new beacon
										List<PriviLin> newBeacons = new ArrayList<PriviLin>();
										// Example: cached [A, B] with new B' gives [A, B']; with
										// new C it gives [A, B, C]. A null or empty cached list
										// gives just [new].
										if (cachedBeacons != null
												&& cachedBeacons.size() != 0) {
											boolean addressDuplicated = false;
											for (int i = 0; i < cachedBeacons.size(); i++) {
												if (cachedBeacons
														.get(i)
														.getDeviceAddress()
														.equals(privilin
																.getDeviceAddress())) 
												{
													addressDuplicated = true;

													newBeacons.add(privilin);
												}
												else
												{
													newBeacons.add(cachedBeacons.get(i));
												}
											}
											if (!addressDuplicated) {
												newBeacons.add(privilin);
											}
										} else
										{
											newBeacons.add(privilin);
										}	
									
									
										// The cached group keeps its other fields; only its
										// timestamp and member list are refreshed from this
										// advertisement.
										multiIdsByAddress.get(multiIDs.getDeviceAddress()).setTimestampMillisecond(multiIDs.getTimestampMillisecond());
										multiIdsByAddress.get(multiIDs.getDeviceAddress()).setBeaconList(newBeacons);
									} 
									else 
									{
										// An unknown group is cached only when its hardware
										// version was set (not -1); otherwise the beacon stays
										// only in pendingBeacons.
										if (multiIDs.getHardwareVersion() != -1)
										{
											multiIDs.addBeaconList(privilin);
											multiIdsByAddress
													.put(multiIDs.getDeviceAddress(),
															multiIDs);
										}
									}
								}
							}
						}
						else
						{
							if (privilin != null) {
								PriviLin preBeacon = beaconsByAddress
									.get(privilin.getDeviceAddress());
							
								if (preBeacon != null ) {
									// Example: previous RSSI -70 read 1000 ms earlier and new RSSI
									// -80 gives a stored value of (-80 + -70) / 2 = -75. At 3000
									// ms or more, the raw value is kept.
									long elapsed = privilin.getTimestampMillisecond()
											- preBeacon
													.getTimestampMillisecond();
									// smooth the RSSI with the previous reading if it is recent
									if (elapsed < 3000L)
										privilin
												.setRssi((privilin
													.getRssi() + preBeacon
													.getRssi()) / 2);
									synchronized (lock) {
									beaconsByAddress.put(
											privilin.getDeviceAddress(),
											privilin);
									}
								} else {
									synchronized (lock) {
										beaconsByAddress.put(
											privilin.getDeviceAddress(),
											privilin);
									}
								}
							}
						}

					}
				}
			}
		} catch (Exception exception) {
			// Any exception ends the pass. Results this pass already took from the buffer are not
			// retried.
			exception.printStackTrace();
		}
	}

	/**
	 * The list is a new copy, so later cache changes do not alter it, though the beacon objects
	 * are shared.
	 */
	public final List<PriviLin> getBeaconList() {
		synchronized (lock) {
			return new ArrayList<PriviLin>(beaconsByAddress.values());
		}
	}

	public final List<PriviLinMultiIDs> getMultiIdsList() {
		synchronized (lock) {
			return new ArrayList<PriviLinMultiIDs>(multiIdsByAddress.values());
		}
	}

	/**
	 * A beacon passes when each field the region sets matches; "FALSE_DEVICE_ADDRESS",
	 * "FALSE_PROXIMITY_UUID" and -1 mean the field is not set, and a null region passes every
	 * beacon. Example: a region with only major 5 set keeps every major-5 beacon, whatever its
	 * minor.
	 */
	public final List<PriviLin> getBeaconsInRegion(SKYRegion region) {
		List<PriviLin> beaconsInRegion = new ArrayList<PriviLin>();
		boolean flag;
		synchronized (lock) {
			Iterator<Map.Entry<String, PriviLin>> iterator = beaconsByAddress.entrySet().iterator();
			
			while (iterator.hasNext()) {
				Map.Entry<String, PriviLin> entry = iterator.next();

				String address = entry.getKey();
				PriviLin beacon = entry.getValue();
				if (address != null) {					
					flag = true;
					if (region != null) {
						if (!region.getDeviceAddress() .equals("FALSE_DEVICE_ADDRESS")
								 && !region.getDeviceAddress() .equals(beacon.getDeviceAddress()) )
						{
							flag = false;
						}
						else if (!region.getProximityUUID().equals("FALSE_PROXIMITY_UUID")
								  && !region.getProximityUUID().equals( beacon.getProximityUUID()) ) 
						{
							flag = false;
						}
						else if (region.getMajor() != -1
								 && region.getMajor() != beacon.getMajor() )
						{
							flag = false;
						}
						else if (region.getMinor() != -1
								&& region.getMinor() != beacon.getMinor()) 
						{
							flag = false;
						}
					}
					if (flag)
						beaconsInRegion.add(beacon);
				}
			}
		}
		return beaconsInRegion;
	}

	/**
	 * Groups are filtered on device address only; the region's UUID, major and minor are ignored
	 * here.
	 */
	public final List<PriviLinMultiIDs> getMultiIdsInRegion(SKYRegion skyregion) {
		List<PriviLinMultiIDs> multiIdsInRegion = new ArrayList<PriviLinMultiIDs>();
		boolean flag;
		synchronized (lock) {
			Iterator<Map.Entry<String, PriviLinMultiIDs>> iterator = multiIdsByAddress.entrySet().iterator();
			while (iterator.hasNext()) {
				flag = true;
				Map.Entry<String, PriviLinMultiIDs> entry = iterator.next();
				String address = entry.getKey();
				PriviLinMultiIDs multiIds = entry.getValue();
				if (address != null) {
					if (skyregion != null)
						if (!skyregion.getDeviceAddress().equals(
								"FALSE_DEVICE_ADDRESS")
								&& !skyregion.getDeviceAddress().equals(
										multiIds.getDeviceAddress())) {
							flag = false;
						}
					if (flag) {
						multiIdsInRegion.add(multiIds);
					}
				}
			}
		}
		return multiIdsInRegion;
	}

	public final List<PriviLin> drainPendingBeacons() {
		ArrayList<PriviLin> pendingBeaconsCopy = new ArrayList<PriviLin>();
		// Copy and clear happen under one monitor, so each pending beacon is returned by exactly
		// one call.
		synchronized (pendingBeacons) {
			pendingBeaconsCopy.addAll(pendingBeacons);
			pendingBeacons.clear();
		}
		return pendingBeaconsCopy;
	}

	/**
	 * Only buffers the result; parsing is deferred to processRawResults. RawScanResult copies
	 * rawData, so rawData must not be null.
	 */
	public final void onScanResult(BluetoothDevice device, int rssi, byte[] rawData) 
	{
		RawScanResult rawScanResult = new RawScanResult(device, rawData, rssi);
		synchronized (rawResults) {
			rawResults.put(device, rawScanResult);
		}
	}

	public final void clear()
	{
		synchronized (lock) {
			beaconsByAddress.clear();
			multiIdsByAddress.clear();
		}
		synchronized (pendingBeacons) {
			pendingBeacons.clear();
		}
		clearRawResults();
	}

	private void clearRawResults() {
		synchronized (rawResults) {
			rawResults.clear();
		}
	}
}
