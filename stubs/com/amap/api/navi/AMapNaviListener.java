/*
 * Only the three callbacks the navigation screen uses; AMap's listener declares many more.
 */
package com.amap.api.navi;

/** Stand-in for the AMap navigation SDK's listener (see README). */
public interface AMapNaviListener {
    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int errorCode);

    void onArriveDestination();
}
