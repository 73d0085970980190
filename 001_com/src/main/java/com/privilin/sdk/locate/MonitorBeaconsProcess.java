/*
 * Turns per-cycle lists of detected beacons into enter and exit events for a set of registered
 * regions. For each region and each detected device, isFilter decides whether the device belongs
 * to the region. When it does, a state kept per device and region in beaconsStates is advanced,
 * and a final pass moves states that were not matched toward exit. getBeaconsStates returns the
 * codes STATE_ENTERED_INIT and STATE_EXITED_INIT and pairs each with a region it appends to the
 * caller's list. Because states carry over between calls, a device must be matched in consecutive
 * calls before its entry is reported.
 */
package com.privilin.sdk.locate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorBeaconsProcess 
{
	private ArrayList<SKYRegion> priviLinRegions;
    /**
     * Keyed by device address and region identifier. Entries are never removed, so a device's
     * state persists from one call to the next.
     */
    private Map<String, BeaconStates> beaconsStates; 

    /**
     * Only codes 1 and 2 are ever returned to callers; 0, 11 and 22 stay inside beaconsStates.
     */
    private static int STATE_READY = 0;
    public static int STATE_EXITED_INIT = 1;
    public static int STATE_ENTERED_INIT = 2;
    private static int STATE_EXITED = 11;
    private static int STATE_ENTERED = 22;

    /**
     * Holds the state for one device and region. isScan marks a match during the current call and
     * is cleared at the end of every call. skyRegion holds a copy of the region taken at the last
     * match, and the exit report compares against it. A new record starts in READY with no region
     * copy.
     */
    class BeaconStates
    {
        public int state;
        public boolean isScan;
        public SKYRegion skyRegion;
        public BeaconStates()
        {
            this.state = STATE_READY;
            this.isScan = false;
        }
    }

    public MonitorBeaconsProcess() 
    {
        priviLinRegions = new ArrayList<SKYRegion>();
        beaconsStates = new HashMap<String, BeaconStates>();
    }

    public void addPriviLinRegion(SKYRegion priviLinRegion)
    {
        // Adding and removing lock on the list itself.
        synchronized (priviLinRegions)
        {
        	priviLinRegions.add(priviLinRegion);
        }
    }

    public void removePriviLinRegion(SKYRegion priviLinRegion)
    {
        synchronized (priviLinRegions)
        {
        	priviLinRegions.remove(priviLinRegion);
        }
    }
    
    public int getPriviLinRegionCount()
    {
        return priviLinRegions.size();
    }
    

    /**
     * Call once per scan cycle. Each event code is paired by index with the region appended to
     * skyRegions. skyRegions is appended to, not cleared first.
     */
    public List<Integer> getBeaconsStates(List<PriviLin> singleID,
    		List<PriviLinMultiIDs> multiID, List<SKYRegion> skyRegions)
    {
    	List<Integer> result = new ArrayList<Integer>();
        // Regions form the outer loop, so entry events come grouped by region in list order,
        // single-ID before multi-ID, and exit events follow them all.
        for (int j = 0; j < priviLinRegions.size(); j++) {
            for (int i = 0; i < singleID.size(); i++) {
                if (!isFilter(singleID.get(i), priviLinRegions.get(j)))
                {
                    // The state is kept per device and region, so a device in two regions enters
                    // each of them.
                    String key = singleID.get(i).getDeviceAddress() + "/" + priviLinRegions.get(j).getIdentifier();
                    // For a single-ID device that stays in range, the first matching call creates
                    // a READY record with no event. The second call moves READY to ENTERED_INIT
                    // and reports entry. The third moves it to ENTERED, which later matches leave
                    // unchanged.
                    if (beaconsStates.containsKey(key))
                    {
                    	BeaconStates stateTmp = beaconsStates.get(key);
                        stateTmp.isScan = true;
                        try {
							// The region is copied on every match so that the exit pass can find
							// which region this record belongs to; if cloning throws, the earlier
							// copy stays.
							stateTmp.skyRegion = (SKYRegion) priviLinRegions.get(j).clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
                        if (stateTmp.state == STATE_READY)
                        {
                            stateTmp.state = STATE_ENTERED_INIT;
                            beaconsStates.put(key, stateTmp);
                            result.add(STATE_ENTERED_INIT);
                            skyRegions.add(priviLinRegions.get(j));
                        }
                        else if (stateTmp.state == STATE_ENTERED_INIT)
                        {
                            stateTmp.state = STATE_ENTERED;
                            beaconsStates.put(key, stateTmp);
                        }
                        else if (stateTmp.state == STATE_EXITED_INIT)
                        {
                            // A device seen again while its exit is under way, or after it,
                            // restarts at READY, so it must be matched once more before a new
                            // entry is reported.
                            stateTmp.state = STATE_READY;
                            beaconsStates.put(key, stateTmp);
                        }
                        else if (stateTmp.state == STATE_EXITED)
                        {
                            stateTmp.state = STATE_READY;
                            beaconsStates.put(key, stateTmp);
                        }
                    }
                    else
                    {
                    	BeaconStates stateTmp = new BeaconStates();
                        stateTmp.isScan = true;
                        beaconsStates.put(key, stateTmp);
                    }
                }
            }
            
            // Multi-ID devices go through the same states, but their entry is reported when
            // ENTERED_INIT becomes ENTERED. There is no event on creation and none on READY to
            // ENTERED_INIT; the event comes on the third consecutive match, one call later than
            // for single-ID devices.
            for (int i = 0; i < multiID.size(); i++)
            {
                if (!isFilter(multiID.get(i), priviLinRegions.get(j)))
                {
                    String key = multiID.get(i).getDeviceAddress() + "/" + priviLinRegions.get(j).getIdentifier();
                    if (beaconsStates.containsKey(key))
                    {
                    	BeaconStates stateTmp = beaconsStates.get(key);
                        stateTmp.isScan = true;
                        try {
							stateTmp.skyRegion = (SKYRegion) priviLinRegions.get(j).clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
                        if (stateTmp.state == STATE_READY)
                        {
                            stateTmp.state = STATE_ENTERED_INIT;
                            beaconsStates.put(key, stateTmp);
                        }
                        else if (stateTmp.state == STATE_ENTERED_INIT)
                        {
                            stateTmp.state = STATE_ENTERED;
                            beaconsStates.put(key, stateTmp);
                            result.add(STATE_ENTERED_INIT);
                            skyRegions.add(priviLinRegions.get(j));
                        }
                        else if (stateTmp.state == STATE_EXITED_INIT)
                        {
                            stateTmp.state = STATE_READY;
                            beaconsStates.put(key, stateTmp);
                        }else if (stateTmp.state == STATE_EXITED)
                        {
                            stateTmp.state = STATE_READY;
                            beaconsStates.put(key, stateTmp);
                        }
                        else if (stateTmp.state == STATE_ENTERED)
                        {
                            stateTmp.state = STATE_ENTERED;
                            beaconsStates.put(key, stateTmp);
                        }
                    }
                    else
                    {
                    	BeaconStates stateTmp = new BeaconStates();
                        stateTmp.isScan = true;
                        beaconsStates.put(key, stateTmp);
                    }
                }
            }
        }

        // Devices not matched in this call move toward exit. ENTERED_INIT and ENTERED become
        // EXITED_INIT, and EXITED_INIT becomes EXITED on the next unmatched call. READY was never
        // reported as entered, so it becomes EXITED with no exit event.
        for (Map.Entry<String, BeaconStates> entry: beaconsStates.entrySet()) 
        {
        	BeaconStates content = entry.getValue();
            // A record created during this call has isScan set, so it is not moved toward exit in
            // the same call.
            if (!content.isScan)
            {
                if (content.state == STATE_READY)
                {
                    content.state = STATE_EXITED;
                }
                else if (content.state == STATE_ENTERED_INIT)
                {
                    content.state = STATE_EXITED_INIT;
                }
                else if (content.state == STATE_ENTERED)
                {
                    content.state = STATE_EXITED_INIT;
                }
                else if (content.state == STATE_EXITED)
                {
                    content.state = STATE_EXITED;
                }
                else if (content.state == STATE_EXITED_INIT)
                {
                    content.state = STATE_EXITED;
                }

                if (content.state == STATE_EXITED_INIT)
                {
                    // The exit is reported once for each registered region equal to the stored
                    // copy. If that region was removed since the last match, no exit event is
                    // produced.
                    for (int i = 0; i < priviLinRegions.size(); i++)
                    {
                        if (priviLinRegions.get(i).equals(content.skyRegion))
                        {
                        	result.add(STATE_EXITED_INIT);
                            skyRegions.add(priviLinRegions.get(i));
                        }
                    }
                }
            }
            // Cleared for every record, matched or not, so the next call starts with no device
            // marked as seen.
            content.isScan = false;
        }

        return result;
    }
    

    /**
     * Returns true when the region excludes the beacon. A region field that still holds its
     * placeholder ("FALSE_DEVICE_ADDRESS", "FALSE_PROXIMITY_UUID" or -1) is a wildcard; every
     * other field must equal the beacon's value. For example, a region with major 10 and minor -1
     * matches beacons with major 10 and any minor, and excludes major 11. A null region excludes
     * nothing.
     */
    private boolean isFilter(PriviLin priviLin, SKYRegion priviLinRegion)
    {
        boolean result = false;

        if (priviLinRegion != null)
        {
            if (!priviLinRegion.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS"))
            {
                if (!priviLinRegion.getDeviceAddress().equals(priviLin.getDeviceAddress()))
                {
                    return true;
                }
            }

            if (!priviLinRegion.getProximityUUID().equals("FALSE_PROXIMITY_UUID"))
            {
                if (!priviLinRegion.getProximityUUID().equals(priviLin.getProximityUUID()))
                {
                    return true;
                }
            }

            if (priviLinRegion.getMajor() != -1)
            {
                if (priviLinRegion.getMajor() != priviLin.getMajor())
                {
                    return true;
                }
            }


            if (priviLinRegion.getMinor() != -1)
            {
                if (priviLinRegion.getMinor() != priviLin.getMinor())
                {
                    return true;
                }
            }
        }

        return result;
    }

    
    /**
     * Keeps the group when any beacon in its list passes the single-beacon check. An empty list or
     * a null region excludes it, unlike the single-beacon version, where a null region excludes
     * nothing.
     */
    private boolean isFilter(PriviLinMultiIDs priviLinMultiIDs, SKYRegion priviLinRegion)
    {
        boolean result = true;

        if (priviLinRegion != null)
        {
            for (int i = 0; i < priviLinMultiIDs.getBeaconList().size(); i++)
            {
                if (!isFilter((PriviLin) priviLinMultiIDs.getBeaconList().get(i), priviLinRegion))
                {
                    return false;
                }
            }

            return result;
        }

        return result;
    }

    private boolean isFilter(String deviceAddress, SKYRegion priviLinRegion)
    {
        boolean result = true;

        if (priviLinRegion != null)
        {
            if (!priviLinRegion.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS"))
            {
                if (!priviLinRegion.getDeviceAddress().equals(deviceAddress))
                {
                    return true;
                }
            }
        }

        return result;
    }

}
