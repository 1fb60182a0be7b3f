/*
 * Keeps the three settings the client reads; the other setters are empty here, while AMap's
 * options apply them.
 */
package com.amap.api.location;

/** Stand-in for the AMap location SDK's options (see README); GPS has no mode, protocol, scan or cache. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }

    boolean onceLocation;
    long interval;
    boolean needAddress;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
