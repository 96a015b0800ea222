package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): the listener LocationClient reports to.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
