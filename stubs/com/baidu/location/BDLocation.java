package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): one result of LocationClient, with its type
 * (the SDK's codes) and address.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final String mAddrStr;

    BDLocation(int locType, String addrStr) {
        mLocType = locType;
        mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
