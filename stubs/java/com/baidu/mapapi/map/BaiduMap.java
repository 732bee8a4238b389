// Stand-in for the Baidu map SDK (not served by any registry): the map model. It keeps the overlays
// added and the map status set, and tells the status listener when the status is set. Nothing is
// rendered, so polyline clicks and info windows never happen.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus;
    private OnMapStatusChangeListener statusListener;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** For the host and tests: the overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.mapStatus;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(mapStatus);
            statusListener.onMapStatusChange(mapStatus);
            statusListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }
}
