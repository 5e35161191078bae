// Stands in for the Bearing location library (net.atomcode.bearing).
package net.atomcode.bearing;

import android.content.Context;

import net.atomcode.bearing.location.LocationTask;

public class Bearing {
    private final Context context;

    private Bearing(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Bearing with(Context context) {
        return new Bearing(context);
    }

    /** One current location, from the cache or a single fix. */
    public LocationTask locate() {
        return new LocationTask(context, false);
    }

    /** Continuous updates until stopped. */
    public LocationTask track() {
        return new LocationTask(context, true);
    }
}
