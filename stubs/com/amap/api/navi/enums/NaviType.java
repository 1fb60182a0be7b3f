/*
 * Only GPS is defined here; AMap also has an emulated type.
 */
package com.amap.api.navi.enums;

/** Stand-in for the AMap navigation SDK's kinds of navigation (see README). */
public class NaviType {
    public static final int GPS = 1;
}
