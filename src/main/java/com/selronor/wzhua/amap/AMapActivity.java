/*
 * Shows a navigation view and guides one drive, whose points and strategy arrive as text extras of
 * the starting intent. onCreate sets up the view, registers this screen with the shared navigator
 * and asks for a drive route. The navigator's callbacks then start GPS guidance on success and
 * close the screen on failure or arrival. onDestroy ends guidance before releasing the navigator.
 */
package com.selronor.wzhua.amap;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Collections;

/** Navigation screen of AMap.startNavigation: drives from start to end of its extras by GPS. */
public class AMapActivity extends Activity implements AMapNaviListener {
    private AMapNaviView naviView;
    private AMapNavi aMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        naviView = new AMapNaviView(this);
        naviView.onCreate(savedInstanceState);
        setContentView(naviView);

        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        // NavType holds the route strategy as text, such as "2", and is parsed to the number the
        // planner takes.
        int strategy = Integer.parseInt(getIntent().getStringExtra("NavType"));
        aMapNavi.calculateDriveRoute(Collections.singletonList(point("startLat", "startLng")),
                Collections.singletonList(point("endLat", "endLng")), null, strategy);
    }

    /**
     * Builds one point from two extras that hold latitude and longitude as text, latitude first.
     */
    private NaviLatLng point(String lat, String lng) {
        return new NaviLatLng(Double.parseDouble(getIntent().getStringExtra(lat)),
                Double.parseDouble(getIntent().getStringExtra(lng)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        aMapNavi.stopNavi();
        aMapNavi.destroy();
    }

    public void onCalculateRouteSuccess() {
        aMapNavi.startNavi(NaviType.GPS);
    }

    public void onCalculateRouteFailure(int errorCode) {
        finish();
    }

    public void onArriveDestination() {
        finish();
    }
}
