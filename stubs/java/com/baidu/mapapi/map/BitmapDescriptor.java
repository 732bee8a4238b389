// Stand-in for the Baidu map SDK (not served by any registry): a marker picture. It keeps the view
// it was made from instead of a bitmap; recycle() lets go of it.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    private View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    /** For the host and tests: the view the picture was made from, or null once recycled. */
    public View getView() {
        return view;
    }

    public void recycle() {
        view = null;
    }
}
