// Stand-in for the AMap location SDK's fix (com.amap.api.location): error code 0 is a fix, 12 a
// missing location permission, 6 no location known.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(double latitude, double longitude, int errorCode, String errorInfo) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
