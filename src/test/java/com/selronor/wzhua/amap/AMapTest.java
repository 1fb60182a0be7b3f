/*
 * Runs the whole app under Robolectric and drives the AMap plugin as JavaScript would, through
 * execute with string arguments and a recording callback. GPS fixes are fed through Robolectric's
 * location manager, so each test decides when a fix arrives and which requests still listen.
 * Main-thread work runs by idling the looper after each call. Work the plugin hands to Cordova's
 * thread pool is waited for by polling.
 */
package com.selronor.wzhua.amap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.selronor.driver.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AMapTest {
    private MainActivity activity;
    private CordovaPlugin amap;

    /** The plug-in that Cordova created from config.xml. */
    public static CordovaPlugin plugin(MainActivity activity, String name) {
        // The view with id 100 must be the engine's EngineView, or the cast fails; its plugin
        // manager then returns the plugin registered under name.
        return ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView().getPluginManager().getPlugin(name);
    }

    @Before
    public void startApp() {
        // setup() runs create, start and resume, so Cordova has loaded its plugins before any
        // test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        amap = plugin(activity, "AMap");
    }

    @Test
    public void startCreatesAMapAndUnknownActionIsRefused() throws Exception {
        assertTrue(amap instanceof AMap);
        assertFalse(amap.execute("noSuchAction", new JSONArray(), new Results()));
    }

    @Test
    public void onDestroyReleasesClientThenOneFixReachesCallerOfNewClient() throws Exception {
        grantLocation();
        Results first = exec("startLocation", "5");
        // Destroying the plugin releases the first client, so the fix below reaches nobody and
        // first ends with no OK result.
        amap.onDestroy();
        fix(30.0, 120.0);
        // With "0" the new client takes a single fix: of the two fixes below, only the first,
        // 39.98, 116.31, arrives.
        Results results = exec("startLocation", "0");
        fix(39.98, 116.31);
        fix(39.99, 116.32);

        assertEquals(0, first.ok().size());
        assertEquals(1, results.ok().size());
        JSONObject found = new JSONObject(results.ok().get(0));
        assertEquals(39.98, found.getDouble("latitude"), 0);
        assertEquals(116.31, found.getDouble("longitude"), 0);
        assertTrue(found.has("address") && found.has("speed") && found.getLong("time") > 0);
    }

    @Test
    public void failedFixReachesCallerAsErrorWithItsCode() throws Exception {
        // Without grantLocation the start fails at once, so the first result is an error.
        PluginResult failed = exec("startLocation", "0").sent.get(0);

        assertEquals(PluginResult.Status.ERROR.ordinal(), failed.getStatus());
        assertNotEquals("0", failed.getMessage());
    }

    @Test
    public void tripDistanceIsSentOnEveryFixWhileRecordingAndFixesEndWithStopLocation() throws Exception {
        grantLocation();
        // Trace with fixes A to E below: A comes before getDistance, so only B and C send
        // distances, ab and then ab + bc. D follows stopRecord and sends only a location. E
        // follows stopLocation and sends nothing, which leaves four locations.
        Results locations = exec("startLocation", "5");
        exec("startRecord");
        fix(30.0, 120.0);
        Results distances = exec("getDistance");
        fix(30.01, 120.0);
        fix(30.01, 120.01);
        exec("stopRecord");
        fix(30.02, 120.01);
        exec("stopLocation");
        fix(30.03, 120.01);

        // These are straight-line metres: about 1,110 for the step north and about 960 for the
        // step east at latitude 30.
        float ab = AMapUtils.calculateLineDistance(new LatLng(30.0, 120.0), new LatLng(30.01, 120.0));
        float bc = AMapUtils.calculateLineDistance(new LatLng(30.01, 120.0), new LatLng(30.01, 120.01));
        assertEquals(Arrays.asList(String.valueOf(ab), String.valueOf(ab + bc)), distances.ok());
        assertEquals(4, locations.ok().size());
    }

    @Test
    public void calcNavInfoAnswersDistanceAndDurationOrNoPath() throws Exception {
        // The arguments run start longitude, start latitude, end longitude, end latitude, then
        // strategy, so longitude comes first.
        JSONObject info = new JSONObject(exec("calcNavInfo", "116.31", "39.98", "116.40", "39.90", "0").ok().get(0));
        Results outOfRange = exec("calcNavInfo", "200", "39.98", "116.40", "39.90", "0");
        Results notANumber = exec("calcNavInfo", "east", "39.98", "116.40", "39.90", "0");

        // The answered distance is the straight line, cut to whole metres.
        assertEquals((int) AMapUtils.calculateLineDistance(new LatLng(39.98, 116.31), new LatLng(39.90, 116.40)), info.getInt("distance"));
        assertTrue(info.getInt("duration") > 0);
        // Longitude 200 is out of range; its error, the second result sent, is the quoted text for
        // no driving path found.
        assertEquals(JSONObject.quote("找不到行驶路径"), outOfRange.sent.get(1).getMessage());
        assertFalse(notANumber.sent.get(0).getKeepCallback());
    }

    @Test
    public void startNavigationOpensNavigationScreenThatNavigatesTheRoute() throws Exception {
        exec("startNavigation", "116.31", "39.98", "116.40", "39.90", "2");
        // The plugin starts the screen from Cordova's thread pool, so the test polls for it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMapActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the start, so the test builds the screen from the recorded
        // intent.
        ActivityController<AMapActivity> screen = Robolectric.buildActivity(AMapActivity.class, started).setup();
        AMapNavi navi = AMapNavi.getInstance(activity);
        NaviLatLng start = navi.getRoute().get(0), end = navi.getRoute().get(1);
        // The screen turns the extras back into latitude-first points and passes strategy 2 on.
        assertArrayEquals(new double[] {39.98, 116.31, 39.90, 116.40, 2},
                new double[] {start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), navi.getStrategy()}, 0);
        assertEquals(NaviType.GPS, navi.getNaviType());
        screen.destroy();
        // Destroying the screen stops guidance, which the navigator reports as 0.
        assertEquals(0, navi.getNaviType());
    }

    @Test
    public void startSpeakSpeaksTheTextWithOneSynthesizer() throws Exception {
        Results first = exec("startSpeak", "前方路口右转");
        await(() -> !first.sent.isEmpty());
        Results second = exec("startSpeak", "到达目的地");
        await(() -> !second.sent.isEmpty());

        // Both texts went to the last TextToSpeech made, so one synthesizer served both calls.
        assertEquals(Arrays.asList("前方路口右转", "到达目的地"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        assertTrue(first.sent.get(0).getKeepCallback());
    }

    /**
     * Every action must be accepted; idling the main looper then runs what the plugin posted
     * there, so main-thread results are in before this returns.
     */
    private Results exec(String action, String... args) throws Exception {
        Results results = new Results();
        assertTrue(amap.execute(action, new JSONArray(Arrays.asList(args)), results));
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    /** Waits for what the plug-in does on Cordova's thread pool. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, and returns quietly on timeout,
        // leaving the assertion after it to fail.
        for (int i = 0; !done.getAsBoolean() && i < 500; i++) {
            Thread.sleep(10);
        }
    }

    private void grantLocation() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The GPS gives a fix, five seconds after the last. */
    private void fix(double latitude, double longitude) {
        // Advancing the clock five seconds first runs any delayed work and spaces successive fixes
        // apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what the JavaScript callback gets. */
    public static class Results extends CallbackContext {
        /**
         * Copy-on-write, because the thread pool may add results while the test thread reads them
         * in await.
         */
        public final List<PluginResult> sent = new CopyOnWriteArrayList<>();

        public Results() {
            // With callback id "test" and no web view, results are only recorded and never sent to
            // JavaScript.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            sent.add(result);
        }

        public List<String> ok() {
            return sent.stream().filter(r -> r.getStatus() == PluginResult.Status.OK.ordinal()).map(PluginResult::getMessage).collect(Collectors.toList());
        }
    }
}
