/*
 * Its lifecycle methods are empty, where AMap's view drives its map through them.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** Stand-in for the AMap navigation SDK's map view, a renderer (see README): a plain View. */
public class AMapNaviView extends View {
    public AMapNaviView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
