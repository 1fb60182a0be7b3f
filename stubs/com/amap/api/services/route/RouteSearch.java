/*
 * Invalid coordinates give code 1901; otherwise one path whose seconds are metres over 40 km/h, so
 * 1,000 m takes 90 s.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AMap route server (see README): a drive route is the straight line between its
 * points at one fixed speed. The answer comes on the main thread, as the server's does.
 */
public class RouteSearch {
    private static final int CODE_OK = 1000;
    private static final int CODE_INVALID_POINT = 1901;
    private static final float SPEED = 40 / 3.6f; // metres a second

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final LatLonPoint from = query.fromAndTo.from;
        final LatLonPoint to = query.fromAndTo.to;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!valid(from) || !valid(to)) {
                    listener.onDriveRouteSearched(null, CODE_INVALID_POINT);
                    return;
                }
                float distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                        new LatLng(to.getLatitude(), to.getLongitude()));
                DrivePath path = new DrivePath(distance, Math.round(distance / SPEED));
                listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(path)), CODE_OK);
            }
        });
    }

    private static boolean valid(LatLonPoint point) {
        return Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180;
    }

    public interface OnRouteSearchListener {
        void onDriveRouteSearched(DriveRouteResult result, int code);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Mode, pass-by points, avoided areas and road are ignored, so every strategy gives the
         * same path, unlike AMap's search.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }
}
