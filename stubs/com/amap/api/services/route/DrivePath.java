/*
 * Only distance and duration here; AMap's path also has steps.
 */
package com.amap.api.services.route;

/** Stand-in for the AMap route server's drive path (see README): metres and seconds. */
public class DrivePath {
    private final float distance;
    private final long duration;

    DrivePath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
