// A plain stand-in of the Baidu location SDK's LocationClient, written for this project: each start or request
// reports the device's last known location from Android's LocationManager (GPS, then network) as a GPS result,
// or TypeCriteriaException when there is none, to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports Android's last known fix once per start or request, posting it to the main thread, where
 * it is dropped unless the client is still started; the option is never read, so nothing repeats
 * every scanSpan as it does in the SDK.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        report();
        return 0;
    }

    public int requestOfflineLocation() {
        report();
        return 0;
    }

    private void report() {
        final BDLocation location = new BDLocation();
        Location last = lastKnown(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = lastKnown(LocationManager.NETWORK_PROVIDER);
        }
        if (last != null) {
            // Network fixes are marked as GPS results too, and coordinates stay in Android's WGS84
            // rather than the SDK's chosen coordinate type.
            location.locType = BDLocation.TypeGpsLocation;
            location.latitude = last.getLatitude();
            location.longitude = last.getLongitude();
            location.radius = last.getAccuracy();
            location.direction = last.getBearing();
            location.speed = last.getSpeed() * 3.6f;
        } else {
            location.locType = BDLocation.TypeCriteriaException;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    private Location lastKnown(String provider) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
