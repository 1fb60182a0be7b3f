/*
 * Fixes and failures share one callback; a nonzero getErrorCode marks a failure.
 */
package com.amap.api.location;

/** Stand-in for the AMap location SDK's listener (see README): gets each fix or failure. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
