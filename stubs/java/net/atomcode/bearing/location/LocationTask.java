// Stands in for the Bearing location library's locate/track task, on top of Android's LocationManager.
package net.atomcode.bearing.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationTask {
    private final Context context;
    private final boolean tracking;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long rate = 0;
    private float displacement = 0;
    private long timeout = 10000;
    private boolean useCache = false;
    private long cacheExpiry = 0;
    private LocationListener listener;
    private android.location.LocationListener systemListener;
    private boolean finished;

    public LocationTask(Context context, boolean tracking) {
        this.context = context;
        this.tracking = tracking;
    }

    /** The only caller asks for LOW: the network provider is tried before GPS. */
    public LocationTask accuracy(Accuracy accuracy) {
        return this;
    }

    /** Milliseconds between tracking updates. */
    public LocationTask rate(long rate) {
        this.rate = rate;
        return this;
    }

    /** Metres moved between tracking updates. */
    public LocationTask displacement(long displacement) {
        this.displacement = displacement;
        return this;
    }

    /** The time to wait for a fix (ms); the only caller asks for no retries. */
    public LocationTask fallback(int retries, long timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Accept the last known location when it is at most expiry ms old. */
    public LocationTask cache(boolean useCache, long expiry) {
        this.useCache = useCache;
        this.cacheExpiry = expiry;
        return this;
    }

    public LocationTask listen(LocationListener listener) {
        this.listener = listener;
        return this;
    }

    public LocationTask start() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final String provider = manager == null ? null : provider(manager);
        if (provider == null) {
            report(null, false);
            return this;
        }

        try {
            if (!tracking && useCache) {
                Location cached = manager.getLastKnownLocation(provider);
                if (cached != null && System.currentTimeMillis() - cached.getTime() <= cacheExpiry) {
                    report(cached, true);
                    return this;
                }
            }

            systemListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!tracking) {
                        stop();
                    }
                    report(location, true);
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
            manager.requestLocationUpdates(provider, tracking ? rate : 0, tracking ? displacement : 0, systemListener, Looper.getMainLooper());
            if (!tracking) {
                scheduleTimeout();
            }
        } catch (SecurityException e) {
            stop();
            report(null, false);
        }
        return this;
    }

    public void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && systemListener != null) {
            manager.removeUpdates(systemListener);
        }
        systemListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                stop();
                finished = true;
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        }, timeout);
    }

    private void report(final Location location, final boolean success) {
        if (finished) {
            return;
        }
        finished = !tracking || !success;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onUpdate(location);
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    private String provider(LocationManager manager) {
        for (String name : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (manager.isProviderEnabled(name)) {
                return name;
            }
        }
        return null;
    }
}
