/*
 * A Location plus an error code and address fields, which stay null unless the client finds an
 * address.
 */
package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap location SDK's fix (see README): error code 0 for a fix. */
public class AMapLocation extends Location {
    private final int errorCode;
    String district;
    String street;
    String streetNum;
    String poiName;
    String city;
    String cityCode;

    AMapLocation(Location location, int errorCode) {
        super(location);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
