/*
 * Stand-in for com.baidu.location.LocationClient (Baidu location SDK), written from what the
 * project's location service needs: after start() it takes the device's position from Android's
 * LocationManager (the newest last-known fix at once, then fresh fixes), looks up its address and
 * the places around it with Android's Geocoder on a worker thread, and hands a BDLocation to every
 * registered listener on the main thread. Nothing leaves the device except what Geocoder itself
 * does. With no provider, no permission or no address the listeners get a TypeServerError fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * start() asks GPS (only when openGps is set), then the network and passive providers, keeps the
 * newest last-known fix of those, and listens on each enabled one, so the first fix delivered may
 * be an old cached one. If no last-known fix exists and no provider is listening, an error fix is
 * delivered at once. If a provider is listening but has no fix yet, nothing arrives until one
 * comes. Each fix is geocoded on its own new thread, so with a scanSpan of 1000 ms or more,
 * results can reach the listeners out of order.
 */
public class LocationClient {

    private static final int MAX_POIS = 10;

    private final Context context;
    /** One Geocoder for the client's life (a test reaches it to give the device's addresses). */
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean delivered;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        delivered = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        if (manager != null) {
            if (option.openGps) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            providers.add(LocationManager.NETWORK_PROVIDER);
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        Location newest = null;
        boolean listening = false;
        for (String provider : providers) {
            try {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates,
                            Looper.getMainLooper());
                    listening = true;
                }
            } catch (SecurityException e) {
                // No location permission: this provider gives nothing.
            } catch (IllegalArgumentException e) {
                // The device lacks this provider.
            }
        }
        if (newest != null) {
            onFix(newest);
        } else if (!listening) {
            deliver(new BDLocation());
        }
    }

    public void stop() {
        started = false;
        removeUpdates();
    }

    private void removeUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private void onFix(final Location location) {
        if (!started) {
            return;
        }
        if (option.scanSpan < 1000) {
            // One fix per start().
            if (delivered) {
                return;
            }
            delivered = true;
            removeUpdates();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(describe(location));
            }
        }).start();
    }

    /** The fix with its address and nearby places, or a TypeServerError fix when none are found. */
    private BDLocation describe(Location location) {
        BDLocation result = new BDLocation();
        List<Address> addresses = null;
        try {
            if (Geocoder.isPresent()) {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), MAX_POIS);
            }
        } catch (Exception e) {
            addresses = null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return result;
        }
        Address first = addresses.get(0);
        result.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.province = first.getAdminArea();
        result.city = first.getLocality();
        result.district = first.getSubLocality();
        result.street = first.getThoroughfare();
        result.addrStr = first.getMaxAddressLineIndex() >= 0 ? first.getAddressLine(0)
                : join(first.getCountryName(), first.getAdminArea(), first.getLocality(),
                        first.getSubLocality(), first.getThoroughfare(), first.getSubThoroughfare());
        for (Address address : addresses) {
            String name = address.getFeatureName();
            if (name == null && address.getMaxAddressLineIndex() >= 0) {
                name = address.getAddressLine(0);
            }
            if (name != null) {
                result.poiList.add(new Poi(name));
            }
        }
        return result;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private void deliver(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
