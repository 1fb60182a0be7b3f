/*
 * One shared navigator that records route, strategy and navigation type for checks.
 */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap navigation SDK (route server and GPS guidance, see README): plans the route
 * between the given points, tells the listener, and starts and stops navigation on it.
 */
public class AMapNavi {
    private static AMapNavi instance;

    private AMapNaviListener listener;
    private final List<NaviLatLng> route = new ArrayList<>();
    private int strategy;
    private int naviType;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears the outcome before this returns, where AMap plans the route in the
     * background.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        route.clear();
        if (from.isEmpty() || to.isEmpty()) {
            listener.onCalculateRouteFailure(2);
            return false;
        }
        route.add(from.get(0));
        route.add(to.get(0));
        this.strategy = strategy;
        listener.onCalculateRouteSuccess();
        return true;
    }

    public boolean startNavi(int naviType) {
        this.naviType = route.isEmpty() ? 0 : naviType;
        return this.naviType != 0;
    }

    public void stopNavi() {
        naviType = 0;
    }

    public void destroy() {
        instance = null;
    }

    public List<NaviLatLng> getRoute() {
        return route;
    }

    public int getStrategy() {
        return strategy;
    }

    /** 0 when no navigation goes on. */
    public int getNaviType() {
        return naviType;
    }
}
