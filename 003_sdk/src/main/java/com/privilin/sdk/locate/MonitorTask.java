/*
 * Timer job that, while monitoring is active, compares cached beacons against the monitored
 * regions and calls the manager's monitoring listener for each region entered or exited. Plain
 * beacons decide the states, while listeners receive the plain beacons together with every
 * multi-ID group member.
 */
package com.privilin.sdk.locate;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

final class MonitorTask extends TimerTask
{
    private PriviLinManager manager;
    
    MonitorTask(PriviLinManager manager)
    {
        super();
    	this.manager = manager;
    }

    public final void run()
    {
        if (this.manager.monitoringActive)
        {
        	// While ranging is active, RangingTask prunes expired entries, so pruning happens here
        	// only when ranging is off.
        	if (!this.manager.rangingActive) 
        	{
        		BeaconScanCache.getInstance().removeExpired();
        	}
        	List<PriviLin> beaconListCopy = new ArrayList<PriviLin>();
        	List<SKYRegion> regionList = new ArrayList<SKYRegion>();
            List<PriviLin> beaconList = BeaconScanCache.getInstance().getBeaconList();
            List<PriviLinMultiIDs> multiIdsList = BeaconScanCache.getInstance().getMultiIdsList();
            beaconListCopy.addAll(beaconList);
            // regionList starts empty and is read afterwards as the regions the returned states
            // belong to, matched by index.
            List<Integer> difference = this.manager.regionMonitor.getBeaconsStates(beaconList, multiIdsList, regionList);
        	for (int j = 0; j < multiIdsList.size(); j++) 
        	{
        		for (int k = 0; k < multiIdsList.get(j).getBeaconList().size(); k++) 
        		{
        			beaconListCopy.add(multiIdsList.get(j).getBeaconList().get(k));
        		}
        	}
			// Nothing is reported unless each region has exactly one state.
			if (difference == null || difference.size() == 0
					|| regionList.size() == 0
					|| regionList.size() != difference.size())
				return;
			for (int i = 0; i < regionList.size(); i++)
			{
				// State values other than these two produce no callback.
				if (difference.get(i) == MonitorBeaconsProcess.STATE_ENTERED_INIT)
				{
					this.manager.monitoringBeaconsListener.onEnteredRegion(regionList.get(i), beaconListCopy);
				}
				else if (difference.get(i) == MonitorBeaconsProcess.STATE_EXITED_INIT) 
				{
					this.manager.monitoringBeaconsListener.onExitedRegion(regionList.get(i),beaconListCopy);
				}
			}
		}

    }
}
