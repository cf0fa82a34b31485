/*
 * Keeps one shared latest position, converted into a TencentLocation from Android framework fixes.
 * locate checks permission and then goes through each enabled provider. For each one it reads the
 * cached fix and asks for a single new one, delivered on the main looper. Every fix passes through
 * one listener, which replaces the stored position and forwards the raw fix to the caller's
 * listener. getLocation returns the last stored value, which is null until the first fix.
 */
package com.melvifen.discout.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.tencent.map.geolocation.TencentLocation;

/**
 * Keeps the device's latest position, taken from Android's location service. Without a location
 * permission no fix is asked for and getLocation() stays null.
 */
public class LocationManager {
    private static LocationManager instance;
    /**
     * Written by fixListener, which runs on the calling thread for the cached fix and on the main
     * looper for new fixes.
     */
    private TencentLocation location;

    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Takes the newest last known fix at once, then asks each enabled provider for one new fix.
     * The listener, when given, hears every fix taken.
     */
    public void locate(Context context, final LocationListener listener) {
        // Either fine or coarse permission is enough. Only when both are missing does locate
        // return, and then the caller's listener is never called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        android.location.LocationManager service = (android.location.LocationManager)
                context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // One listener serves every provider. With gps and network enabled, the caller may hear
        // the cached fix and then one fix from each provider.
        LocationListener fixListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                location = new TencentLocation(fix.getLatitude(), fix.getLongitude());
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        Location newest = null;
        for (String provider : service.getProviders(true)) {
            Location last = service.getLastKnownLocation(provider);
            // Keeps the cached fix with the latest timestamp. When two fixes have the same time,
            // the one from the earlier provider wins.
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
            // Asked inside the loop, so every enabled provider is asked for a fix even when it has
            // no cached one.
            service.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
        }
        if (newest != null) {
            // The cached fix is delivered synchronously after the requests are made, so the
            // caller's listener can run before locate returns.
            fixListener.onLocationChanged(newest);
        }
    }

    public TencentLocation getLocation() {
        return location;
    }
}
