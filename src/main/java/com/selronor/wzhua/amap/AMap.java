/*
 * Exposes AMap location, distance tracking, driving-route estimates, navigation launch and iFlytek
 * speech to a Cordova web page through string actions dispatched in execute. Location fixes come
 * back through the inner SelroNorLocation listener. It pushes each fix to the callback stored by
 * startLocation and, while recording, adds up straight-line distance and pushes the total to the
 * callback stored by getDistance. Route queries go through SelroNorRoute, whose asynchronous
 * result answers the callback stored by calcNavInfo. Every action but startNavigation replies at
 * once with a kept NO_RESULT, so the JavaScript callback stays open for later results. The
 * location client, its option and the synthesizer are created lazily and released in onDestroy.
 */
package com.selronor.wzhua.amap;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMap extends CordovaPlugin {
    /**
     * Application context set in initialize; the location client, route search and synthesizer are
     * all built from it, so none of them can be created before initialize has run.
     */
    private Context context;

    /**
     * Created on the first startLocation and reused by later ones until onDestroy destroys and
     * clears it.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Built once, on the first startLocation; because it is kept, a different time argument on a
     * later call has no effect until onDestroy clears it.
     */
    private AMapLocationClientOption locationOption = null;
    /**
     * Callback of the most recent startLocation call; every fix and every location error goes
     * here, so a new startLocation call redirects all later fixes to the new caller.
     */
    private CallbackContext locationCallback = null;
    /**
     * Callback of the most recent getDistance call; while it is null, totals are still summed but
     * are not sent anywhere.
     */
    private CallbackContext distanceCallback = null;
    /**
     * Callback of the most recent calcNavInfo call; a second query issued before the first answers
     * overwrites it, so both answers reach the newer caller.
     */
    private CallbackContext routeCallback = null;

    /**
     * Both helpers are inner classes created with the plugin, and they read and write the plugin's
     * fields above.
     */
    private SelroNorLocation location = new SelroNorLocation();
    private SelroNorRoute route = new SelroNorRoute();
    /**
     * Created on the first startSpeak and released in onDestroy.
     */
    private SpeechSynthesizer mTts = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        context = this.cordova.getActivity().getApplicationContext();
        super.initialize(cordova, webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the option as well as the client makes the next startLocation rebuild both,
        // including the listener and the interval.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        if (mTts != null) {
            mTts.destroy();
            mTts = null;
        }
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("startLocation")) {
            // Runs on the UI thread. If reading the argument fails, the caller gets the error.
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String time = args.getString(0);
                        startLocation(time, callbackContext);
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            return true;
        }
        if (action.equals("startRecord")) {
            startRecord(callbackContext);
            return true;
        }
        if (action.equals("stopRecord")) {
            stopRecord(callbackContext);
            return true;
        }
        if (action.equals("getDistance")) {
            getDistance(callbackContext);
            return true;
        }
        if (action.equals("stopLocation")) {
            stopLocation(callbackContext);
            return true;
        }
        // Runs on the thread pool; the caller gets no immediate result here, only an error if
        // reading an argument fails.
        if (action.equals("startNavigation")) {
            this.cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    startNavigation(args, callbackContext);
                }
            });
            return true;
        }
        if (action.equals("calcNavInfo")) {
            calcNavInfo(args, callbackContext);
            return true;
        }
        if (action.equals("startSpeak")) {
            this.cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        String text = args.getString(0);
                        startSpeak(text, callbackContext);
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
            });
            return true;
        }
        return false;
    }

    private void startSpeak(String text, CallbackContext callbackContext) {
        // The first call registers the app with SpeechUtility and configures cloud synthesis with
        // a fixed voice, speed 50 and volume 100; later calls reuse that synthesizer, so changes
        // to these parameters take effect only after onDestroy.
        if (mTts == null) {
            SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
            mTts = SpeechSynthesizer.createSynthesizer(context, null);
            mTts.setParameter("params", null);
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("voice_name", "xiaoyan");
            mTts.setParameter("speed", "50");
            mTts.setParameter("volume", "100");
        }
        // No synthesizer listener is passed, and the only reply is a kept NO_RESULT, so the caller
        // is never told when speech finishes.
        mTts.startSpeaking(text, null);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void startRecord(CallbackContext callbackContext) {
        // Clears the total and the previous point, so a new recording always starts from zero
        // metres.
        location.startRecord();
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void stopRecord(CallbackContext callbackContext) {
        location.stopRecord();
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void getDistance(CallbackContext callbackContext) {
        // Stored before anything else so that the totals pushed later by returnDistance, on each
        // fix while recording, have a target.
        distanceCallback = callbackContext;
        location.getDistance();
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void startLocation(String time, CallbackContext callbackContext) {
        // Stored before the client starts, so the first fix already has a callback to go to.
        locationCallback = callbackContext;
        location.startLocation(time, this.context);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void stopLocation(CallbackContext callbackContext) {
        location.stopLocation();
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void startNavigation(JSONArray args, CallbackContext callbackContext) {
        try {
            Intent intent = new Intent();
            // Extras keep the argument order: start longitude, start latitude, end longitude, end
            // latitude, then the navigation type, all as strings; the activity is started with
            // request code 100.
            intent.setClass(this.cordova.getActivity().getApplicationContext(), AMapActivity.class);
            intent.putExtra("startLng", args.getString(0));
            intent.putExtra("startLat", args.getString(1));
            intent.putExtra("endLng", args.getString(2));
            intent.putExtra("endLat", args.getString(3));
            intent.putExtra("NavType", args.getString(4));
            this.cordova.startActivityForResult(this, intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    private void calcNavInfo(JSONArray args, CallbackContext callbackContext) {
        // Stored before parsing, so the callback is replaced even when the arguments are invalid.
        routeCallback = callbackContext;
        try {
            // Arguments arrive as longitude, latitude pairs, but calc takes latitude first. If
            // parsing fails, no query is issued and the caller gets the error.
            double startLng = Double.valueOf(args.getString(0));
            double startLat = Double.valueOf(args.getString(1));
            double endLng = Double.valueOf(args.getString(2));
            double endLat = Double.valueOf(args.getString(3));
            int navType = Integer.valueOf(args.getString(4));
            route.calc(startLat, startLng, endLat, endLng, navType);
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Location listener holding the recording state: a flag, the previous recorded point and the
     * running distance.
     */
    public class SelroNorLocation implements AMapLocationListener {
        private boolean isRecord = false;
        /**
         * A zero in either coordinate means no previous point exists, so the next recorded fix
         * only seeds the pair and adds nothing.
         */
        double lastLat = 0;
        double lastLng = 0;
        /**
         * Running total in metres, reset by both startRecord and stopRecord.
         */
        double distance = 0;

        public void onLocationChanged(AMapLocation amapLocation) {
            // Only error code 0 counts as a valid fix; any other code goes back as an ERROR result
            // carrying the numeric code, and the callback is kept so later fixes still arrive.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                this.returnLocation(amapLocation);
                this.returnDistance(amapLocation);
            } else {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, amapLocation.getErrorCode());
                pluginResult.setKeepCallback(true);
                locationCallback.sendPluginResult(pluginResult);
            }
        }

        public void startLocation(String time, Context context) {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }
            // Parsed only when the option is built, with time in seconds: "0" asks for one fix,
            // and "5" gives an interval of 5000 ms. A non-numeric value throws, and the error
            // reaches the caller through execute.
            if (locationOption == null) {
                int iTime = Integer.parseInt(time);
                locationOption = new AMapLocationClientOption();
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // The listener is attached only together with a newly built option, so it is set
                // once for each client lifetime.
                locationClient.setLocationListener(this);

                if (iTime == 0) {
                    locationOption.setOnceLocation(true);
                } else {
                    locationOption.setOnceLocation(false);
                    locationOption.setInterval(iTime * 1000);
                }
                locationOption.setNeedAddress(true);
                // A static setting, so it applies to every location client in the process, not
                // just this one.
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
                locationOption.setWifiScan(true);
                locationOption.setLocationCacheEnable(true);
            }
            // Applied on every start, so a restart after stopLocation reuses the same mode and
            // interval.
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }

        public void stopLocation() {
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }

        public void startRecord() {
            this.isRecord = true;
            this.distance = 0;
            this.lastLat = 0;
            this.lastLng = 0;
        }

        public void stopRecord() {
            // Also clears the total, so the distance is lost once recording stops and later fixes
            // push nothing to getDistance.
            this.isRecord = false;
            this.distance = 0;
            this.lastLat = 0;
            this.lastLng = 0;
        }

        public void getDistance() {

        }

        public void returnLocation(AMapLocation amapLocation) {
            Double lat = amapLocation.getLatitude();
            Double lng = amapLocation.getLongitude();
            // District, street, street number and POI name are joined with no separators.
            String address = amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum() + amapLocation.getPoiName();
            String city = amapLocation.getCity();
            String cityCode = amapLocation.getCityCode();
            float speed = amapLocation.getSpeed();
            long time = amapLocation.getTime();
            JSONObject dataObj = new JSONObject();
            try {
                dataObj.put("latitude", lat);
                dataObj.put("longitude", lng);
                dataObj.put("address", address);
                dataObj.put("city", city);
                dataObj.put("cityCode", cityCode);
                dataObj.put("speed", speed);
                dataObj.put("time", time);
            } catch (JSONException e) {
                // If building the object fails, the fix is still reported as OK, with a null
                // payload.
                dataObj = null;
                e.printStackTrace();
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, dataObj);
            pluginResult.setKeepCallback(true);
            locationCallback.sendPluginResult(pluginResult);
        }

        public void returnDistance(AMapLocation amapLocation) {
            // Fixes that arrive while not recording update neither the total nor the previous
            // point.
            if (this.isRecord) {
                Double lat = amapLocation.getLatitude();
                Double lng = amapLocation.getLongitude();
                if (this.lastLat != 0 && this.lastLng != 0) {
                    // Straight-line distance in metres between consecutive fixes: for fixes A, B
                    // and C, A only seeds the pair, B adds the length of AB and C adds the length
                    // of BC.
                    double distance = AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(this.lastLat, this.lastLng));
                    this.distance += distance;
                }
                this.lastLat = lat;
                this.lastLng = lng;
                // The running total in metres goes to any getDistance caller on every fix.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, (float) this.distance);
                pluginResult.setKeepCallback(true);
                if (distanceCallback != null) {
                    distanceCallback.sendPluginResult(pluginResult);
                }
            }
        }
    }

    public class SelroNorRoute implements RouteSearch.OnRouteSearchListener {
        private RouteSearch mRouteSearch = null;

        /**
         * The RouteSearch is not built here because context is set in initialize, after this
         * object has been created with the plugin; calc builds it on first use.
         */
        public SelroNorRoute() {

        }

        public void init() {
            this.mRouteSearch = new RouteSearch(context);
            this.mRouteSearch.setRouteSearchListener(this);
        }

        public void calc(double startLat, double startLng, double endLat, double endLng, int navType) {
            if (this.mRouteSearch == null) {
                this.init();
            }
            LatLonPoint startPoint = new LatLonPoint(startLat, startLng);
            LatLonPoint endPoint = new LatLonPoint(endLat, endLng);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

            // navType goes straight through as the drive strategy mode, with no waypoints, no
            // avoid areas and an empty avoid-road string.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, navType, null,
                    null, "");

            this.mRouteSearch.calculateDriveRouteAsyn(query);
        }

        /**
         * The listener interface requires these callbacks, but calc only issues drive queries.
         */
        public void onBusRouteSearched(BusRouteResult busRouteResult, int code) {

        }

        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
            // Only code 1000 counts as success; a null result, a null path list, an empty path
            // list and any other code all send the same error text.
            if (code == 1000) {
                if (driveRouteResult == null || driveRouteResult.getPaths() == null
                        ) {
                    routeCallback.error("找不到行驶路径");
                    return;
                } else if (driveRouteResult.getPaths()
                        .size() > 0) {
                    // Only the first path is used, and its distance and duration are truncated to
                    // int, so 1234.7 becomes 1234.
                    DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    int distance = (int) drivePath.getDistance();
                    int duration = (int) drivePath.getDuration();
                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("distance", distance);
                        dataObj.put("duration", duration);
                    } catch (JSONException e) {
                        dataObj = null;
                        e.printStackTrace();
                    }
                    routeCallback.success(dataObj);
                } else {
                    routeCallback.error("找不到行驶路径");
                }
            } else {
                routeCallback.error("找不到行驶路径");
            }
        }

        public void onRideRouteSearched(RideRouteResult rideRouteResult, int code) {

        }

        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int code) {

        }
    }
}
