/*
 * Checks the map tab: once the main screen shows the map, the test reads the Baidu map's overlays
 * back through their options. It expects project polygons, section polylines with a yellow
 * progress line, and name labels of which some show only after zooming in. At a closer zoom it
 * expects a single marker bubble naming a section. The map field is set in the test before the
 * helpers read it.
 */
package net.solsaro.android.talos;

import android.graphics.Color;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import net.solsaro.android.talos.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends TalosTestBase {

    private BaiduMap map;

    /**
     * Keeps overlays whose options are instances of the given class, so polygons, polylines and
     * markers can be counted apart.
     */
    private <T> List<T> drawn(Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Overlay overlay : map.getOverlays()) {
            if (kind.isInstance(overlay.getOptions())) found.add(kind.cast(overlay.getOptions()));
        }
        return found;
    }

    /**
     * Collects label texts by their current visibility, so the same call counts either the shown
     * or the hidden names.
     */
    private List<String> labels(boolean visible) {
        List<String> texts = new ArrayList<String>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay.getOptions() instanceof TextOptions && overlay.isVisible() == visible) {
                texts.add(((TextOptions) overlay.getOptions()).getText());
            }
        }
        return texts;
    }

    private void zoom(double lat, double lng, float level) {
        // Sets target and zoom in one status update, so the label and marker checks run at a known
        // level.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(level).build()));
    }

    @Test
    public void mapDrawsProjectsStationsSectionsAndZoomDetails() throws Exception {
        MainActivity main = startMain("admin", "123456");
        main.findViewById(R.id.main_map).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        map = ((TextureMapView) main.findViewById(R.id.bmapView)).getMap();
        // Waits until three polygons, three visible labels and at least one polyline exist, since
        // the map fills in from fetched data.
        waitFor(() -> drawn(PolygonOptions.class).size() == 3 && labels(true).size() == 3 && !drawn(PolylineOptions.class).isEmpty());
        assertTrue(labels(true).contains("沈阳地铁九号线"));
        // Three more labels already exist but are hidden at the starting zoom.
        assertEquals(3, labels(false).size());
        boolean progress = false;
        // Any polyline in #FFFF00 counts as the drawn progress line.
        for (PolylineOptions line : drawn(PolylineOptions.class)) progress |= line.getColor() == Color.parseColor("#FFFF00");
        assertTrue(progress);

        zoom(41.7784, 123.3812, 14);
        // At zoom 14 the three hidden labels are shown too, giving six.
        assertEquals(6, labels(true).size());
        zoom(41.7784, 123.3812, 16);
        List<MarkerOptions> bubbles = drawn(MarkerOptions.class);
        // At zoom 16 exactly one marker is drawn, and its icon view's txtSection names the
        // section.
        assertEquals(1, bubbles.size());
        assertEquals("1号线左线", ((TextView) bubbles.get(0).getIcon().getView().findViewById(R.id.txtSection)).getText().toString());
    }
}
