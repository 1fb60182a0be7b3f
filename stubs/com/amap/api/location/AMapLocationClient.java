/*
 * startLocation drops any earlier request, then either fails at once through the listener or asks
 * only Android's GPS provider for one fix or repeated fixes, where AMap's client also uses network
 * positioning.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's client (a device, see README): takes fixes from Android's
 * GPS provider, at the option's interval or once, and fills their address through Geocoder.
 */
public class AMapLocationClient implements LocationListener {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_GPS = 13;

    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        manager.removeUpdates(this);
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(ERROR_NO_PERMISSION);
        } else if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            fail(ERROR_NO_GPS);
        } else if (option.onceLocation) {
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
        } else {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, this, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        manager.removeUpdates(this);
    }

    public void onDestroy() {
        stopLocation();
    }

    private void fail(int errorCode) {
        listener.onLocationChanged(new AMapLocation(new Location(LocationManager.GPS_PROVIDER), errorCode));
    }

    @Override
    public void onLocationChanged(Location location) {
        AMapLocation fix = new AMapLocation(location, 0);
        try {
            List<Address> found = option.needAddress ? new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                fix.district = address.getSubLocality();
                fix.street = address.getThoroughfare();
                fix.streetNum = address.getSubThoroughfare();
                fix.poiName = address.getFeatureName();
                fix.city = address.getLocality();
                // Geocoder knows no city code: the postal code names the city's area.
                fix.cityCode = address.getPostalCode();
            }
        } catch (IOException e) {
            // No geocoding service: the fix goes on without its address.
        }
        listener.onLocationChanged(fix);
    }
}
