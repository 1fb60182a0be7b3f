package com.amap.api.services.route;

/** Stand-in for the AMap route server's bus route (see README); none is searched. */
public class BusRouteResult {
}
