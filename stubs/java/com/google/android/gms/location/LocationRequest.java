/*
 * Stand-in for Google Play services' LocationRequest (not served by any registry).
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** The stand-in asks Android for updates at most this often. */
    long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Android's providers are asked as they are; the priority picks none. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Updates come as Android's providers give them, no slower than the fastest interval. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }
}
