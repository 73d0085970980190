/*
 * Timer job that, while ranging is active, reads beacons and multi-ID groups from BeaconScanCache
 * and passes non-empty results to the ranging listener. It narrows them to manager.rangingRegion
 * when that region sets a filter, and prunes expired entries every few runs.
 */
package com.privilin.sdk.locate;

import java.util.List;
import java.util.TimerTask;

final class RangingTask extends TimerTask
{
    private PriviLinManager manager;
    private int count = 0;
    private int maxCount = 3;
    
	 RangingTask(PriviLinManager manager)
	 {
		 super();
		 this.manager = manager;
	 }

	 public final void run()
	 {
	 	// The region is read once, so a stop on another thread cannot null it part way.
	 	SKYRegion rangingRegion = manager.rangingRegion;
	 	if (manager.rangingActive)
	 	{
	 		// count starts at 0 and rises to 4 over four runs; the fifth run sees 4 > 3, prunes
	 		// and resets. Pruning therefore happens every fifth run.
	 		if (count > maxCount) 
	 		{
	 			count = 0;
	 			BeaconScanCache.getInstance().removeExpired();
	 		} else 
	 		{
	 			count++;
	 		}
	 		List<PriviLin> beacons = null;
	 		List<PriviLinMultiIDs> multiIds = null;
	 		// A null region, or the default region whose identifier is "com.privilin.sdk.monitor"
	 		// and whose fields are all sentinels, takes every cached entry unfiltered.
	 		if (rangingRegion == null)
	 		{
	 			beacons = BeaconScanCache.getInstance().getBeaconList();
	 			multiIds = BeaconScanCache.getInstance().getMultiIdsList();
	 		} 
	 		else if (rangingRegion.getIdentifier().equals("com.privilin.sdk.monitor")
	 				  && rangingRegion.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS")
	 				  && rangingRegion.getProximityUUID().equals("FALSE_PROXIMITY_UUID")
	 				  && rangingRegion.getMajor() == -1
	 				  && rangingRegion.getMinor() == -1) 
	 		{
	 			beacons = BeaconScanCache.getInstance().getBeaconList();
	 			multiIds = BeaconScanCache.getInstance().getMultiIdsList();
	 		} else {
	 			beacons = BeaconScanCache.getInstance().getBeaconsInRegion(
	 					rangingRegion);
	 			multiIds = BeaconScanCache.getInstance().getMultiIdsInRegion(
	 					rangingRegion);
	 		}
	 		// Each list is reported separately, and an empty list produces no callback.
	 		if (beacons != null && beacons.size() != 0)
	 		{
	 			manager.rangingBeaconsListener.onRangedBeacons(rangingRegion, beacons);
	 		}
	 		if (multiIds != null && multiIds.size() != 0)
	 		{
	 			manager.rangingBeaconsListener.onRangedBeaconsMultiIDs(rangingRegion, multiIds);
	 		}
	 	}

	 }
}
