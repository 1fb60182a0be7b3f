/*
 * Paths only, without AMap's start and target points.
 */
package com.amap.api.services.route;

import java.util.List;

/** Stand-in for the AMap route server's drive route (see README). */
public class DriveRouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
