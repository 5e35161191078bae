// Stands in for the Bearing location library's location listener.
package net.atomcode.bearing.location;

import android.location.Location;

public abstract class LocationListener {
    public abstract void onUpdate(Location location);

    public void onTimeout() {
    }

    public void onFailure() {
    }
}
