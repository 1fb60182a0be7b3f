package com.amap.api.services.route;

/** Stand-in for the AMap route server's walk route (see README); none is searched. */
public class WalkRouteResult {
}
