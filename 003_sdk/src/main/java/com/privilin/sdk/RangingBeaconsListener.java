/*
 * Callback pair that delivers the beacons ranged in a region as raw, untyped lists, one of them
 * for multi-ID results.
 */
package com.privilin.sdk;

import com.privilin.sdk.locate.SKYRegion;

import java.util.List;

/**
 * 搜索扫描的监听器，接收周围广播的信息
 * 
 */
public abstract interface RangingBeaconsListener {
    public abstract void onRangedBeacons(SKYRegion region, List beacons);

    public abstract void onRangedBeaconsMultiIDs(SKYRegion region, List beacons);
}
