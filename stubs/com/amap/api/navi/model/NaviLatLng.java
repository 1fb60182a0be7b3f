/*
 * A navigation point, latitude first.
 */
package com.amap.api.navi.model;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for the AMap navigation SDK's point (see README). */
public class NaviLatLng extends LatLonPoint {
    public NaviLatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
