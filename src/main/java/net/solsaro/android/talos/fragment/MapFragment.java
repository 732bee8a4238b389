/*
 * Shows a construction-progress map. Once the view is created, it centres the map on a configured
 * point and sends three independent HTTP requests. Their callbacks add project labels, station
 * polygons with hidden name labels, and section lines coloured by progress and communication
 * status. The section callback also stores the midpoint of one line of each section, with that
 * section's line data, in pointsSectionMap. A map-status listener reads this shared state: it
 * shows or hides station labels by zoom and, once zooming stops at 16 or more, places one popup
 * marker on the stored midpoint nearest the map centre. Station and section coordinates are
 * shifted by offsets from resources before drawing.
 */
package net.solsaro.android.talos.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.custom.GeoCoordinate;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;
import net.solsaro.android.talos.util.Dialog;
import net.solsaro.android.talos.util.GeoUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns the map view and everything drawn on it. The fields below are shared between the HTTP
 * callbacks that fill them and the map listener that reads them.
 */
public class MapFragment extends Fragment {
    /**
     * Bound in onCreateView before init runs, because init takes the map from it. The resume,
     * pause and destroy callbacks at the end of the class also call into it, so onCreateView must
     * have run first.
     */
    private TextureMapView mapView = null;
    /**
     * Taken from mapView in init. Every overlay, including those added later by the asynchronous
     * HTTP callbacks, goes through this object.
     */
    private BaiduMap baiduMap = null;
    /**
     * Per-user preferences file whose name is the login name stored under "CurrentUser".
     * loadSectionsNew and loadSections read the user id from it.
     */
    private SharedPreferences user;

    //经度
    private double LNG_OFFSET = 0.0;
    //纬度
    private double LAT_OFFSET = 0.0;

    /**
     * Colour for a progress line or popup status text whose PropelStatus equals "贯通". It is
     * applied after the communication-status colour, so it overrides okColor and erColor.
     */
    private String finishColor = "#00FF00";
    /**
     * Progress-line colour used when CommunicationStatus equals "正常" and the line is deployed.
     */
    private String okColor = "#FFFF00";
    /**
     * Progress-line colour for any other communication status. onCreateView replaces this initial
     * value with the erColor string resource.
     */
    private String erColor = "#FF0000";

    // 站名称标签图层
    private List<Overlay> textOverlays = new ArrayList<Overlay>();
    private List<Overlay> markerOverlays = new ArrayList<Overlay>();

    /**
     * Receives hidden marker options built by drawInfoWindow: one per station whose lines qualify,
     * placed at a line midpoint.
     */
    private List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
    /**
     * Maps a section's anchor point to that section's whole "Lines" array. The anchor is the
     * midpoint of its first line, or of its second line when the first has no points.
     * loadSectionsNew fills it asynchronously; the zoom-finish listener reads it to pick the
     * nearest section and hands the array to createBitmapDescriptor.
     */
    private Map<LatLng, JSONArray> pointsSectionMap = new HashMap<LatLng, JSONArray>();

    // 地图放大后离地图中心最近的施工节标识点
    private LatLng nearestLatLng = null;
    /**
     * The single popup marker currently on the map. The zoom-finish listener removes it before
     * adding a new one, so at most one popup is shown at a time.
     */
    private Overlay currentOverlay = null;
    /**
     * Icon of currentOverlay. It is recycled before each replacement and when zooming out, so the
     * previous rendered bitmap is released.
     */
    private BitmapDescriptor currentBitmapDescriptor = null;


    /**
     * Inflates the layout and reads the configured offsets and error colour before init. The
     * offsets have to be set before any HTTP callback converts coordinates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        // Must come before init, which calls mapView.getMap().
        mapView = (TextureMapView) rootView.findViewById(R.id.bmapView);

        // Both offsets come from string resources and are parsed as doubles; a non-numeric
        // resource throws here. LNG_OFFSET is added to every x and LAT_OFFSET to every y of
        // station and section coordinates. For example, a server point y=31.2, x=121.4 with
        // offsets 0.005 and 0.011 is drawn at 31.205, 121.411.
        LNG_OFFSET = Double.parseDouble(getString(R.string.LNG_OFFSET));
        LAT_OFFSET = Double.parseDouble(getString(R.string.LAT_OFFSET));
        // Replaces the default error colour with the resource value; the string must be a format
        // Color.parseColor accepts, or drawing throws later.
        erColor = getString(R.string.erColor);
        // Runs last because it needs mapView, the offsets and erColor already set.
        this.init();

        return rootView;
    }

    /**
     * Resolves the current user's preferences, centres the map, starts the three data loads and
     * installs the map listeners. The listeners are installed after the loads start, but the load
     * callbacks arrive asynchronously and the listener copes with pointsSectionMap still being
     * empty.
     */
    private void init() {
        // The login name is null when "CurrentUser" has no "loginName" entry; it is then passed on
        // as the preferences file name.
        String loginName = getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null);
        user = getActivity().getSharedPreferences(loginName, Context.MODE_PRIVATE);

        // From here on the map object is used both directly and by every callback.
        baiduMap = mapView.getMap();
        //工程中心坐标
        LatLng cenpt = new LatLng(
                Double.parseDouble(getString(R.string.Latitude)),
                Double.parseDouble(getString(R.string.Longitude)));

        // Starting zoom is 12. At that level station labels stay hidden (they need more than 13)
        // and no popup is placed (that needs 16 or more).
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(12)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

        // Each call only starts a request; its overlays appear when its response arrives.
        // Responses may come in any order, and each callback draws independently of the others.
        loadProjects();
        loadStations();
        loadSectionsNew();

        // Reacts to camera changes. During a change it toggles station labels; when a change
        // finishes it manages the single popup marker.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // The three branches amount to: labels visible for any zoom above 13, hidden at 13
                // or below. For example, 13.5 is above 13 and 13.5 % 2 = 1.5, so the first branch
                // applies; 14 takes the second branch; 13.0 and 12 fall to the last branch.
                float zoomLevel = mapStatus.zoom;
                for (int i = 0; i < textOverlays.size(); i++) {
                    if (zoomLevel > 13 && zoomLevel % 2 != 0) {
                        textOverlays.get(i).setVisible(true);
                    } else if (zoomLevel >= 14) {
                        textOverlays.get(i).setVisible(true);
                    } else {
                        textOverlays.get(i).setVisible(false);
                    }

                }

                for (int i = 0; i < markerOverlays.size(); i++) {
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Below 16, the else branch clears the popup. At 16 or more, the popup moves to
                // the stored section anchor closest to the new map centre.
                if (mapStatus.zoom >= 16) {
                    // 地图放大到16后才考虑加载里程碑气泡
                    Iterator<Map.Entry<LatLng, JSONArray>> iter = pointsSectionMap.entrySet().iterator();
                    // Distances are used as keys, so two anchors at exactly the same distance
                    // collapse into one entry, and the one iterated last wins.
                    Map<Double, LatLng> anchorsByDistance = new HashMap<Double, LatLng>();
                    List<Double> distances = new ArrayList<Double>();

                    while (iter.hasNext()) {
                        Map.Entry<LatLng, JSONArray> entry = iter.next();
                        // Straight-line distance in metres between the new map centre and each
                        // stored anchor.
                        Double distance = DistanceUtil.getDistance(mapStatus.target, entry.getKey());
                        distances.add(distance);
                        anchorsByDistance.put(distance, entry.getKey());
                    }

                    // 施工节尚未加载时没有可显示的气泡
                    if (distances.isEmpty()) {
                        return;
                    }

                    // Picks the smallest distance and looks up its anchor. For distances 900.0,
                    // 48.2 and 120.5 it chooses the anchor stored under 48.2.
                    nearestLatLng = anchorsByDistance.get(Collections.min(distances));
                    try {
                        // The section value is the whole Lines array, so a two-line section
                        // renders the two-column popup.
                        JSONArray section = pointsSectionMap.get(nearestLatLng);
                        // On the first zoom-in there is no old icon to release. Afterwards the old
                        // bitmap is recycled before a new one is rendered from the section data.
                        if (currentBitmapDescriptor == null) {
                            currentBitmapDescriptor = createBitmapDescriptor(section);
                        } else {
                            currentBitmapDescriptor.recycle();
                            currentBitmapDescriptor = createBitmapDescriptor(section);
                        }

                        // createBitmapDescriptor returns null if the section is empty or any of
                        // its fields fail to parse; that null becomes this marker's icon. Any
                        // exception in this block is swallowed by the empty catch, leaving the map
                        // as it was.
                        OverlayOptions options = new MarkerOptions().position(nearestLatLng).icon(currentBitmapDescriptor);
                        // The old marker is removed before the new one is added, so zooming around
                        // at 16 or more moves one popup instead of stacking them.
                        if (currentOverlay == null) {
                            currentOverlay = baiduMap.addOverlay(options);
                        } else {
                            currentOverlay.remove();
                            currentOverlay = baiduMap.addOverlay(options);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // 地图缩小时取消气泡显示
                    if (currentOverlay != null) {
                        // Removal does not clear currentOverlay or currentBitmapDescriptor. The
                        // next zoom-in therefore takes the remove-and-replace branches above
                        // rather than the first-time branches.
                        currentOverlay.remove();
                    }
                    if (currentBitmapDescriptor != null) {
                        currentBitmapDescriptor.recycle();
                    }
                }
            }
        });

        // The click handler does nothing and returns false.
        baiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
            @Override
            public boolean onPolylineClick(Polyline polyline) {
                return false;
            }
        });
    }

    /*
     * 加载工程
     * */
    private void loadProjects() {
        // Fetches project points with no request parameters. The response handler receives the
        // parsed JSON object in success.
        Client.getInstance().get(getActivity(), getString(R.string.i_main_loadprojects), null, new ProgressJsonHttpResponseHandler(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                // Any exception while reading the response, such as a missing key or non-numeric
                // coordinate, is swallowed by the empty catch. Projects after the failing one are
                // then not labelled.
                try {
                    // The response counts as successful only when a "success" key exists and is
                    // true. Otherwise a dialog shows the server's "msg", or a fixed fallback text
                    // when there is none.
                    if (response.has("success") && response.getBoolean("success")) {
                        JSONArray projects = response.getJSONArray("Data");
                        for (int i = 0; i < projects.length(); i++) {
                            JSONObject project = projects.getJSONObject(i);
                            // Y is used as latitude and X as longitude. Unlike stations and
                            // sections, no offset is added to project points.
                            double y = project.getDouble("Y");
                            double x = project.getDouble("X");

                            LatLng latLng = new LatLng(y, x);
                            // Project labels are not added to textOverlays, so the zoom listener
                            // never hides them; they stay visible at every zoom.
                            OverlayOptions textOption = new TextOptions().bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF).text(project.getString("Name")).position(latLng);
                            baiduMap.addOverlay(textOption);
                        }
                    } else {
                        // The same failure handling is repeated in each loader below.
                        Dialog.showDialog(getActivity(), response.has("msg") ? response.getString("msg") : "服务器异常", null);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /*
     * 加载车站
     * */
    private void loadStations() {
        // Fetches station outlines, draws each as a filled polygon, and adds a hidden name label
        // at the polygon's centre for the zoom listener to reveal.
        Client.getInstance().get(getActivity(), getString(R.string.i_main_loadstations), null, new ProgressJsonHttpResponseHandler(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.has("success") && response.getBoolean("success")) {
                        JSONArray stations = response.getJSONArray("Data");
                        for (int i = 0; i < stations.length(); i++) {
                            // Each station builds two lists with the same offset points: LatLng
                            // for the polygon overlay and GeoCoordinate for GeoUtil's centre
                            // calculation.
                            List<LatLng> polygons = new ArrayList<LatLng>();
                            List<GeoCoordinate> geopolygons = new ArrayList<GeoCoordinate>();

                            JSONObject station = stations.getJSONObject(i);
                            JSONArray coordinates = station.getJSONArray("Coordinates");
                            for (int j = 0; j < coordinates.length(); j++) {
                                // Each point is y plus LAT_OFFSET as latitude and x plus
                                // LNG_OFFSET as longitude; these are the same values added to
                                // geopolygons on the next line.
                                polygons.add(new LatLng(coordinates.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                                geopolygons.add(new GeoCoordinate(coordinates.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                            }

                            // Reading indices 0 to 3 requires at least four coordinates. A
                            // station with fewer skips these reads and is still drawn.
                            if (coordinates.length() > 3) {
                                double top = coordinates.getJSONObject(0).getDouble("y");
                                double bottom = coordinates.getJSONObject(2).getDouble("y");
                                double left = coordinates.getJSONObject(0).getDouble("x");
                                double right = coordinates.getJSONObject(2).getDouble("x");

                                double tLeft = coordinates.getJSONObject(1).getDouble("y");
                                double tRight = coordinates.getJSONObject(3).getDouble("y");
                                double tTop = coordinates.getJSONObject(1).getDouble("x");
                                double tBottom = coordinates.getJSONObject(3).getDouble("x");
                            }

                            // The label centre is computed from the same offset points as the
                            // polygon below.
                            GeoCoordinate geoCoordinate = GeoUtil.GetCenterFromListOfCoordinates(geopolygons);
                            // Reading element 0 throws when a station has no coordinates. The
                            // catch outside the loop then ends processing, so later stations are
                            // neither labelled nor drawn. The value assigned here is replaced on
                            // the next line.
                            LatLng position = new LatLng(coordinates.getJSONObject(0).getDouble("y"), coordinates.getJSONObject(0).getDouble("x"));

                            // The label sits at the centre GeoUtil computes from the offset
                            // polygon points.
                            position = new LatLng(geoCoordinate.getLatitude(), geoCoordinate.getLongitude());

                            // Created hidden; onMapStatusChange makes it visible once the zoom
                            // exceeds 13.
                            OverlayOptions textOption = new TextOptions().bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF).text(station.getString("StationName"))
                                    .visible(false).position(position);
                            Overlay textOverlay = baiduMap.addOverlay(textOption);
                            // Keeps the overlay handle so the zoom listener can toggle this label
                            // later.
                            textOverlays.add(textOverlay);

                            //多边形
                            OverlayOptions polygonOption = new PolygonOptions()
                                    .points(polygons)
                                    .stroke(new Stroke(5, 0xAAFF9999))
                                    .fillColor(0xAAFF9999);
                            //在地图上添加
                            baiduMap.addOverlay(polygonOption);
                        }
                    } else {
                        // A failed station response draws nothing but the dialog.
                        Dialog.showDialog(getActivity(), response.has("msg") ? response.getString("msg") : "服务器异常", null);
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Fetches the current user's sections. Each section has a "Lines" array, and each line has its
     * own coordinates, ring counter "CurrentLink" in the form current/total, colour and statuses.
     * For every line it draws a base polyline and a progress polyline, then records one anchor per
     * section in pointsSectionMap for the zoom popup.
     */
    private void loadSectionsNew() {
        // The user id comes from the per-user preferences and defaults to "0" when absent.
        Client.getInstance().get(getActivity(), getString(R.string.i_main_loadsections) + "?userId=" + user.getString("id", "0"), null, new ProgressJsonHttpResponseHandler(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.has("success") && response.getBoolean("success")) {
                        JSONArray sections = response.getJSONArray("Data");

                        for (int i = 0; i < sections.length(); i++) {
                            // Lines is first read as a string to skip sections where it is an
                            // empty string; only then is it read as an array.
                            if (sections.getJSONObject(i).getString("Lines").length() > 0) {
                                JSONArray lines = sections.getJSONObject(i).getJSONArray("Lines");

                                //单线
                                for (int k = 0; k < lines.length(); k++) {
                                    // Each line's points are shifted by the same offsets used for
                                    // stations.
                                    List<LatLng> polylines = new ArrayList<LatLng>();
                                    JSONObject line = lines.getJSONObject(k);

                                    JSONArray coordinates = line.getJSONArray("Coordinates");
                                    for (int j = 0; j < coordinates.length(); j++) {
                                        polylines.add(new LatLng(coordinates.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                                    }

                                    // Lines with no coordinates draw nothing, but they are still
                                    // considered below when choosing the section anchor.
                                    if (coordinates.length() > 0) {
                                        // The base line in the line's own colour is drawn only
                                        // when PropelStatus is not "贯通". A finished line is
                                        // represented only by the progress polyline below.
                                        if (!line.getString("PropelStatus").equals("贯通")) {
                                            //创建OverlayOptions属性
                                            OverlayOptions polylineOption = new PolylineOptions().points(polylines).color(Color.parseColor(line.getString("Color"))).width(5);
                                            //创建Overlay
                                            Overlay mPolyline = baiduMap.addOverlay(polylineOption);
                                        }

                                        //获取施工环号数
                                        int currentLink = Integer.parseInt(line.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : line.getString("CurrentLink").split("/")[0]);
                                        // CurrentLink is split on "/": "12/300" gives currentLink
                                        // 12 and totalLink 300, and "/300" gives 0 and 300 because
                                        // the empty first part is replaced by "0". A value without
                                        // "/" has no element 1 and throws. The catch outside the
                                        // section loop then stops processing of all remaining
                                        // sections.
                                        int totalLink = Integer.parseInt(line.getString("CurrentLink").split("/")[1]);

                                        // Starts with the line's own colour; deployed lines have
                                        // this replaced below.
                                        PolylineOptions polylineOption1 = new PolylineOptions().color(Color.parseColor(line.getString("Color"))).width(5);

                                        String info = line.getString("Name") + "\r\n";
                                        // A line counts as deployed when at least one ring is done
                                        // and the total exceeds 1. For example, 12/300 is
                                        // deployed; 0/300 and 5/1 are not.
                                        if (currentLink > 0 && totalLink > 1) {
                                            info += "当前环：" + line.getString("CurrentLink") + "\n数据时间：" + line.getString("time") + "\n推进状态：" + line.getString("PropelStatus") + "\n";
                                            if (line.getString("CommunicationStatus").equals("正常")) {
                                                // Deployed lines are coloured by communication
                                                // status: okColor when it equals "正常", erColor
                                                // otherwise.
                                                polylineOption1.color(Color.parseColor(okColor));
                                                info += "通信状态：" + line.getString("CommunicationStatus") + "\n";

                                            } else {
                                                polylineOption1.color(Color.parseColor(erColor));
                                                info += "通信状态：" + line.getString("CommunicationStatus") + "\n";
                                            }

                                            // Applied after the communication colour, so a
                                            // finished line is always finishColor.
                                            if (line.getString("PropelStatus").equals("贯通")) {
                                                polylineOption1.color(Color.parseColor(finishColor));
                                            }
                                        } else {
                                            info += "总环号：" + line.getString("CurrentLink") + "\n" + "未部署";
                                        }

                                        // Same deployed test as above. It decides how much of the
                                        // line the progress polyline covers.
                                        if (currentLink > 0 && totalLink > 1) {
                                            if (line.getString("PropelStatus").equals("贯通")) {
                                                // A finished line is drawn over its full length.
                                                polylineOption1.points(polylines);
                                            } else {
                                                // Otherwise only the first currentLink points are
                                                // drawn, each point standing for one ring. For
                                                // example, currentLink 3 on a 10-point line draws
                                                // points 0 to 2. When currentLink exceeds the point
                                                // count, the whole line is used.
                                                if (currentLink <= polylines.size()) {
                                                    polylineOption1.points(polylines.subList(0, currentLink));
                                                } else {
                                                    polylineOption1.points(polylines);
                                                }
                                            }

                                            //创建Overlay
                                            Overlay mPolyline1 = baiduMap.addOverlay(polylineOption1);
                                        } else {
                                            // An undeployed line is drawn in full in its own
                                            // colour, on top of the base line drawn above.
                                            polylineOption1.points(polylines);
                                            polylineOption1.color(Color.parseColor(line.getString("Color")));
                                            //创建Overlay
                                            Overlay mPolyline1 = baiduMap.addOverlay(polylineOption1);
                                        }
                                    }
                                }

                                // Chooses the section's anchor point for the zoom popup. Failures
                                // here are logged and do not stop the remaining sections.
                                try {
                                    //双线
                                    if (lines.length() == 2) {
                                        try {
                                            List<LatLng> polylines1 = new ArrayList<LatLng>();
                                            JSONObject line1 = lines.getJSONObject(0);
                                            JSONArray coordinates1 = line1.getJSONArray("Coordinates");
                                            for (int j = 0; j < coordinates1.length(); j++) {
                                                polylines1.add(new LatLng(coordinates1.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates1.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                                            }

                                            List<LatLng> polylines2 = new ArrayList<LatLng>();
                                            JSONObject line2 = lines.getJSONObject(1);
                                            JSONArray coordinates2 = line2.getJSONArray("Coordinates");
                                            for (int j = 0; j < coordinates2.length(); j++) {
                                                polylines2.add(new LatLng(coordinates2.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates2.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                                            }

                                            // 优先取左线中点，左线无坐标时取右线中点
                                            List<LatLng> summitLine = polylines1.size() > 0 ? polylines1 : (polylines2.size() > 0 ? polylines2 : null);
                                            // The midpoint index is size / 2: for 5 points it is
                                            // index 2, and for 4 points it is also index 2. The
                                            // whole Lines array is stored, so the popup can show
                                            // both lines.
                                            pointsSectionMap.put(summitLine.get(summitLine.size() / 2), lines);
                                        } catch (Exception ex) {
                                            Log.e("构造位置点模型", ex.getMessage());
                                        }
                                    } else if (lines.length() > 0) {
                                        // 单线
                                        try {
                                            List<LatLng> polylines = new ArrayList<LatLng>();
                                            JSONArray coordinates = lines.getJSONObject(0).getJSONArray("Coordinates");
                                            for (int j = 0; j < coordinates.length(); j++) {
                                                polylines.add(new LatLng(coordinates.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                                            }
                                            // A first line with no points makes get(0) throw; the
                                            // catch logs it and this section gets no anchor.
                                            pointsSectionMap.put(polylines.get(polylines.size() / 2), lines);
                                        } catch (Exception e) {
                                            Log.e("构造位置点模型", e.getMessage());
                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.e("构造位置点模型", ex.getMessage());
                                }
                            }
                        }
                    } else {
                        // Failure of the whole response only shows the dialog; nothing is added to
                        // pointsSectionMap.
                        Dialog.showDialog(getActivity(), response.has("msg") ? response.getString("msg") : "服务器异常", null);
                    }
                } catch (Exception ex) {
                    // An exception thrown outside the inner try blocks lands here and ends the
                    // loop, so sections after the failing one are not drawn.
                    Log.e("MapFragment", ex.getMessage());
                }
            }
        });
    }

    /*
    * 根据节段信息生成对应的气泡样式
     */
    private BitmapDescriptor createBitmapDescriptor(JSONArray section) {
        // Renders a section's Lines array into a popup bitmap. Two entries use the two-column
        // layout; any other non-empty array uses the single layout with only the first entry. An
        // empty array, or any parse failure, returns null.
        try {
            if (section.length() == 2) {
                JSONObject sectionOne = section.getJSONObject(0);
                JSONObject sectionTwo = section.getJSONObject(1);

                // The view is inflated with the application context and no parent, only so that
                // BitmapDescriptorFactory can render it to a bitmap.
                View view = LayoutInflater.from(TalosApplication.getContext()).inflate(R.layout.map_popup, null);
                TextView txtSection = (TextView) view.findViewById(R.id.txtSection);
                TextView txtLink = (TextView) view.findViewById(R.id.txtLink);
                TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
                TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
                TextView txtCommunicationStatus = (TextView) view.findViewById(R.id.txtCommunicationStatus);

                TextView txtSection1 = (TextView) view.findViewById(R.id.txtSection1);
                TextView txtLink1 = (TextView) view.findViewById(R.id.txtLink1);
                TextView txtTime1 = (TextView) view.findViewById(R.id.txtTime1);
                TextView txtStatus1 = (TextView) view.findViewById(R.id.txtStatus1);
                TextView txtCommunicationStatus1 = (TextView) view.findViewById(R.id.txtCommunicationStatus1);

                // Same current/total parsing as in loadSectionsNew. A missing "/" throws and makes
                // the method return null.
                int currentLink = Integer.parseInt(sectionOne.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : sectionOne.getString("CurrentLink").split("/")[0]);
                int totalLink = Integer.parseInt(sectionOne.getString("CurrentLink").split("/")[1]);

                txtSection.setText(sectionOne.getString("Name"));
                txtLink.setText("当前环：" + sectionOne.getString("CurrentLink"));
                txtTime.setText("数据时间：" + sectionOne.getString("time"));
                txtStatus.setText("推进状态：" + sectionOne.getString("PropelStatus"));
                txtCommunicationStatus.setText("通信状态：" + sectionOne.getString("CommunicationStatus"));

                txtSection1.setText(sectionTwo.getString("Name"));
                txtLink1.setText("当前环：" + sectionTwo.getString("CurrentLink"));
                txtTime1.setText("数据时间：" + sectionTwo.getString("time"));
                txtStatus1.setText("推进状态：" + sectionTwo.getString("PropelStatus"));
                txtCommunicationStatus1.setText("通信状态：" + sectionTwo.getString("CommunicationStatus"));

                // A deployed first line colours its communication-status text. The first column
                // uses the platform red constant for a bad status, while the second column uses
                // erColor.
                if (currentLink > 0 && totalLink > 1) {
                    if (sectionOne.getString("CommunicationStatus").equals("正常")) {
                        txtCommunicationStatus.setTextColor(Color.parseColor("#00FF00"));
                    } else {
                        txtCommunicationStatus.setTextColor(Color.RED);
                    }

                    // Runs after the status colour, so a finished line's text always ends up in
                    // finishColor.
                    if (sectionOne.getString("PropelStatus").equals("贯通")) {
                        txtCommunicationStatus.setTextColor(Color.parseColor(finishColor));
                    }
                } else {
                    // An undeployed line shows its total ring value and the undeployed text, and
                    // hides the status rows.
                    txtSection.setText(sectionOne.getString("Name"));
                    txtLink.setText("总环号：" + sectionOne.getString("CurrentLink"));
                    txtTime.setText("未部署");
                    txtStatus.setVisibility(View.GONE);
                    txtCommunicationStatus.setVisibility(View.GONE);
                }

                // The same variables are reused for the second line, which gets the same deployed
                // test and treatment.
                currentLink = Integer.parseInt(sectionTwo.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : sectionTwo.getString("CurrentLink").split("/")[0]);
                totalLink = Integer.parseInt(sectionTwo.getString("CurrentLink").split("/")[1]);
                if (currentLink > 0 && totalLink > 1) {
                    if (sectionTwo.getString("CommunicationStatus").equals("正常")) {
                        txtCommunicationStatus1.setTextColor(Color.parseColor("#00FF00"));
                    } else {
                        txtCommunicationStatus1.setTextColor(Color.parseColor(erColor));
                    }

                    if (sectionTwo.getString("PropelStatus").equals("贯通")) {
                        txtCommunicationStatus1.setTextColor(Color.parseColor(finishColor));
                    }
                } else {
                    txtSection1.setText(sectionTwo.getString("Name"));
                    txtLink1.setText("总环号：" + sectionTwo.getString("CurrentLink"));
                    txtTime1.setText("未部署");
                    txtStatus1.setVisibility(View.GONE);
                    txtCommunicationStatus1.setVisibility(View.GONE);
                }

                // Renders the inflated view as the marker image.
                return BitmapDescriptorFactory.fromView(view);
            } else if (section.length() > 0) {
                JSONObject sectionOne = section.getJSONObject(0);
                View view = LayoutInflater.from(TalosApplication.getContext()).inflate(R.layout.map_popup_single, null);
                TextView txtSection = (TextView) view.findViewById(R.id.txtSection);
                TextView txtLink = (TextView) view.findViewById(R.id.txtLink);
                TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
                TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
                TextView txtCommunicationStatus = (TextView) view.findViewById(R.id.txtCommunicationStatus);

                txtSection.setText(sectionOne.getString("Name"));
                txtLink.setText("当前环：" + sectionOne.getString("CurrentLink"));
                txtTime.setText("数据时间：" + sectionOne.getString("time"));
                txtStatus.setText("推进状态：" + sectionOne.getString("PropelStatus"));
                txtCommunicationStatus.setText("通信状态：" + sectionOne.getString("CommunicationStatus"));

                int currentLink = Integer.parseInt(sectionOne.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : sectionOne.getString("CurrentLink").split("/")[0]);
                int totalLink = Integer.parseInt(sectionOne.getString("CurrentLink").split("/")[1]);
                if (currentLink > 0 && totalLink > 1) {
                    if (sectionOne.getString("CommunicationStatus").equals("正常")) {
                        txtCommunicationStatus.setTextColor(Color.parseColor("#00FF00"));
                    } else {
                        txtCommunicationStatus.setTextColor(Color.RED);
                    }

                    if (sectionOne.getString("PropelStatus").equals("贯通")) {
                        txtCommunicationStatus.setTextColor(Color.parseColor(finishColor));
                    }
                }

                return BitmapDescriptorFactory.fromView(view);
            }
        } catch (Exception ex) {
        }

        // Reached when the array is empty or any step above threw. The caller then uses null as
        // the marker icon.
        return null;
    }

    /**
     * Builds hidden popup markers for stations, using the same layouts and colouring rules as
     * createBitmapDescriptor, and adds them to overlayOptionses. Errors inside one station are
     * logged and skipped, but a failure reading a station's Lines ends the whole method.
     */
    private void drawInfoWindow(JSONArray stations) {
        for (int i = 0; i < stations.length(); i++) {
            JSONArray lines;
            try {
                if (stations.getJSONObject(i).getString("Lines").length() > 0) {
                    lines = stations.getJSONObject(i).getJSONArray("Lines");
                } else {
                    continue;
                }
            } catch (Exception ex) {
                Log.e("画infowindow", ex.getMessage());
                // Returns rather than continuing, so stations after the failing one are not
                // processed.
                return;
            }

            try {
                //双线
                if (lines.length() == 2) {
                    List<LatLng> polylines1 = new ArrayList<LatLng>();
                    JSONObject line1 = lines.getJSONObject(0);
                    JSONArray coordinates1 = line1.getJSONArray("Coordinates");
                    for (int j = 0; j < coordinates1.length(); j++) {
                        double y = coordinates1.getJSONObject(j).getDouble("y") + LAT_OFFSET;
                        double x = coordinates1.getJSONObject(j).getDouble("x") + LNG_OFFSET;
                        polylines1.add(new LatLng(y, x));
                    }

                    List<LatLng> polylines2 = new ArrayList<LatLng>();
                    JSONObject line2 = lines.getJSONObject(1);
                    JSONArray coordinates2 = line2.getJSONArray("Coordinates");
                    for (int j = 0; j < coordinates2.length(); j++) {
                        double y = coordinates2.getJSONObject(j).getDouble("y") + LAT_OFFSET;
                        double x = coordinates2.getJSONObject(j).getDouble("x") + LNG_OFFSET;
                        polylines2.add(new LatLng(y, x));
                    }

                    //获取施工环号数
                    int currentLink1 = Integer.parseInt(line1.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : line1.getString("CurrentLink").split("/")[0]);
                    // Same current/total parsing as elsewhere. Here a failure is caught per
                    // station.
                    int totalLink1 = Integer.parseInt(line1.getString("CurrentLink").split("/")[1]);

                    View view = LayoutInflater.from(TalosApplication.getContext()).inflate(R.layout.map_popup, null);
                    TextView txtSection = (TextView) view.findViewById(R.id.txtSection);
                    TextView txtLink = (TextView) view.findViewById(R.id.txtLink);
                    TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
                    TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
                    TextView txtCommunicationStatus = (TextView) view.findViewById(R.id.txtCommunicationStatus);

                    TextView txtSection1 = (TextView) view.findViewById(R.id.txtSection1);
                    TextView txtLink1 = (TextView) view.findViewById(R.id.txtLink1);
                    TextView txtTime1 = (TextView) view.findViewById(R.id.txtTime1);
                    TextView txtStatus1 = (TextView) view.findViewById(R.id.txtStatus1);
                    TextView txtCommunicationStatus1 = (TextView) view.findViewById(R.id.txtCommunicationStatus1);

                    txtSection.setText(line1.getString("Name"));
                    txtLink.setText("当前环：" + line1.getString("CurrentLink"));
                    txtTime.setText("数据时间：" + line1.getString("time"));
                    txtStatus.setText("推进状态：" + line1.getString("PropelStatus"));
                    txtCommunicationStatus.setText("通信状态：" + line1.getString("CommunicationStatus"));

                    txtSection1.setText(line2.getString("Name"));
                    txtLink1.setText("当前环：" + line2.getString("CurrentLink"));
                    txtTime1.setText("数据时间：" + line2.getString("time"));
                    txtStatus1.setText("推进状态：" + line2.getString("PropelStatus"));
                    txtCommunicationStatus1.setText("通信状态：" + line2.getString("CommunicationStatus"));

                    // First column: coloured when deployed; otherwise it shows the total and the
                    // undeployed text and hides the status rows.
                    if (currentLink1 > 0 && totalLink1 > 1) {
                        if (line1.getString("CommunicationStatus").equals("正常")) {
                            txtCommunicationStatus.setTextColor(Color.parseColor("#00FF00"));
                        } else {
                            txtCommunicationStatus.setTextColor(Color.RED);
                        }

                        if (line1.getString("PropelStatus").equals("贯通")) {
                            txtCommunicationStatus.setTextColor(Color.parseColor(finishColor));
                        }
                    } else {
                        txtSection.setText(line1.getString("Name"));
                        txtLink.setText("总环号：" + line1.getString("CurrentLink"));
                        txtTime.setText("未部署");
                        txtStatus.setVisibility(View.GONE);
                        txtCommunicationStatus.setVisibility(View.GONE);
                    }

                    //获取施工环号数
                    int currentLink2 = Integer.parseInt(line2.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : line2.getString("CurrentLink").split("/")[0]);
                    int totalLink2 = Integer.parseInt(line2.getString("CurrentLink").split("/")[1]);
                    // Second column, same rules; a bad status uses erColor.
                    if (currentLink2 > 0 && totalLink2 > 1) {
                        if (line2.getString("CommunicationStatus").equals("正常")) {
                            txtCommunicationStatus1.setTextColor(Color.parseColor("#00FF00"));
                        } else {
                            txtCommunicationStatus1.setTextColor(Color.parseColor(erColor));
                        }

                        if (line2.getString("PropelStatus").equals("贯通")) {
                            txtCommunicationStatus1.setTextColor(Color.parseColor(finishColor));
                        }
                    } else {
                        txtSection1.setText(line2.getString("Name"));
                        txtLink1.setText("总环号：" + line2.getString("CurrentLink"));
                        txtTime1.setText("未部署");
                        txtStatus1.setVisibility(View.GONE);
                        txtCommunicationStatus1.setVisibility(View.GONE);
                    }

                    // 优先取左线中点，左线无坐标时取右线中点
                    List<LatLng> summitLine = polylines1.size() > 0 ? polylines1 : (polylines2.size() > 0 ? polylines2 : null);
                    // A marker is added only when one of the two lines has points and at least one
                    // line has a ring count above zero.
                    if (summitLine != null && (currentLink1 > 0 || currentLink2 > 0)) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                        // Placed at the anchor line's midpoint (index size / 2) and created
                        // invisible.
                        MarkerOptions markerOptions = new MarkerOptions().position(summitLine.get(summitLine.size() / 2)).visible(false).icon(bitmapDescriptor);
                        overlayOptionses.add(markerOptions);
                    }
                } else if (lines.length() > 0) {
                    // 单线
                    List<LatLng> polylines1 = new ArrayList<LatLng>();
                    JSONObject line1 = lines.getJSONObject(0);
                    JSONArray coordinates1 = line1.getJSONArray("Coordinates");
                    for (int j = 0; j < coordinates1.length(); j++) {
                        double y = coordinates1.getJSONObject(j).getDouble("y") + LAT_OFFSET;
                        double x = coordinates1.getJSONObject(j).getDouble("x") + LNG_OFFSET;
                        polylines1.add(new LatLng(y, x));
                    }

                    View view = LayoutInflater.from(TalosApplication.getContext()).inflate(R.layout.map_popup_single, null);
                    TextView txtSection = (TextView) view.findViewById(R.id.txtSection);
                    TextView txtLink = (TextView) view.findViewById(R.id.txtLink);
                    TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
                    TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
                    TextView txtCommunicationStatus = (TextView) view.findViewById(R.id.txtCommunicationStatus);

                    txtSection.setText(line1.getString("Name"));
                    txtLink.setText("当前环：" + line1.getString("CurrentLink"));
                    txtTime.setText("数据时间：" + line1.getString("time"));
                    txtStatus.setText("推进状态：" + line1.getString("PropelStatus"));
                    txtCommunicationStatus.setText("通信状态：" + line1.getString("CommunicationStatus"));

                    //获取施工环号数
                    int currentLink1 = Integer.parseInt(line1.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : line1.getString("CurrentLink").split("/")[0]);
                    int totalLink1 = Integer.parseInt(line1.getString("CurrentLink").split("/")[1]);
                    // 未部署的线路不生成气泡
                    if (currentLink1 > 0 && totalLink1 > 1) {
                        if (line1.getString("CommunicationStatus").equals("正常")) {
                            txtCommunicationStatus.setTextColor(Color.parseColor("#00FF00"));
                        } else {
                            txtCommunicationStatus.setTextColor(Color.RED);
                        }

                        if (line1.getString("PropelStatus").equals("贯通")) {
                            txtCommunicationStatus.setTextColor(Color.parseColor(finishColor));
                        }

                        // A deployed line with no points gets no marker, since it has no midpoint.
                        if (polylines1.size() > 0) {
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                            MarkerOptions markerOptions = new MarkerOptions().position(polylines1.get(polylines1.size() / 2)).visible(false).icon(bitmapDescriptor);
                            overlayOptionses.add(markerOptions);
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("百度地图", ex.getMessage());
            }
        }
    }

    /**
     * Draws sections from a response where each entry has its own coordinates, with no nested
     * Lines. It draws the full line and then the completed part, and shows info windows for pairs
     * of consecutive deployed sections.
     */
    private void loadSections() {
        Client.getInstance().get(getActivity(), getString(R.string.i_main_loadsections) + "?userId=" + user.getString("id", "0"), null, new ProgressJsonHttpResponseHandler(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.has("success") && response.getBoolean("success")) {
                        JSONArray sections = response.getJSONArray("Data");

                        JSONArray currentSections = new JSONArray();
                        for (int i = 0; i < sections.length(); i++) {
                            List<LatLng> polylines = new ArrayList<LatLng>();
                            JSONObject section = sections.getJSONObject(i);

                            JSONArray coordinates = section.getJSONArray("Coordinates");
                            for (int j = 0; j < coordinates.length(); j++) {
                                polylines.add(new LatLng(coordinates.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                            }

                            // The full line is always drawn in the section's colour first, and the
                            // progress line is drawn over it.
                            if (coordinates.length() > 0) {
                                //创建OverlayOptions属性
                                OverlayOptions polylineOption = new PolylineOptions().points(polylines).color(Color.parseColor(section.getString("Color"))).width(5);

                                //创建Overlay
                                Overlay mPolyline = baiduMap.addOverlay(polylineOption);

                                //获取施工环号数
                                int currentLink = Integer.parseInt(section.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : section.getString("CurrentLink").split("/")[0]);
                                // "12/300" yields 12 and 300, and "/300" yields 0; a value without
                                // "/" throws into the silent catch below and stops all further
                                // drawing.
                                int totalLink = Integer.parseInt(section.getString("CurrentLink").split("/")[1]);

                                // Only sections with a non-zero ring count are collected into
                                // currentSections and get a progress line.
                                if (currentLink != 0) {
                                    currentSections.put(section);

                                    PolylineOptions polylineOption1 = new PolylineOptions().color(Color.parseColor(section.getString("Color"))).width(5);

                                    String info = section.getString("Name") + "\r\n";
                                    if (currentLink > 0 && totalLink > 1) {
                                        info += "当前环：" + section.getString("CurrentLink") + "\n数据时间：" + section.getString("time") + "\n推进状态：" + section.getString("PropelStatus") + "\n";
                                        if (section.getString("CommunicationStatus").equals("正常")) {
                                            polylineOption1.color(Color.parseColor(okColor));
                                            info += "通信状态：" + section.getString("CommunicationStatus") + "\n";

                                        } else {
                                            polylineOption1.color(Color.parseColor(erColor));
                                            info += "通信状态：" + section.getString("CommunicationStatus") + "\n";
                                        }

                                        if (section.getString("PropelStatus").equals("贯通")) {
                                            polylineOption1.color(Color.parseColor(finishColor));
                                        }
                                    } else {
                                        info += "总环号：" + section.getString("CurrentLink") + "\n" + "未部署";
                                    }

                                    // Draws the first currentLink points: currentLink 3 draws
                                    // points 0 to 2.
                                    polylineOption1.points(polylines.subList(0, currentLink));
                                    //创建Overlay
                                    Overlay mPolyline1 = baiduMap.addOverlay(polylineOption1);


                                }
                            }
                        }

                        // Pairs consecutive collected sections (0 with 1, 2 with 3, and so on) by
                        // visiting only even indexes and stopping before the last. With 5 sections
                        // it forms pairs (0,1) and (2,3), and section 4 gets no window.
                        for (int i = 0; i < currentSections.length() - 1; i++) {
                            if (i % 2 == 0) {
                                List<LatLng> polylines1 = new ArrayList<LatLng>();
                                JSONObject section1 = currentSections.getJSONObject(i);
                                JSONArray coordinates1 = section1.getJSONArray("Coordinates");
                                for (int j = 0; j < coordinates1.length(); j++) {
                                    polylines1.add(new LatLng(coordinates1.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates1.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                                }

                                List<LatLng> polylines2 = new ArrayList<LatLng>();
                                JSONObject section2 = currentSections.getJSONObject(i + 1);
                                JSONArray coordinates2 = section2.getJSONArray("Coordinates");
                                for (int j = 0; j < coordinates2.length(); j++) {
                                    polylines2.add(new LatLng(coordinates2.getJSONObject(j).getDouble("y") + LAT_OFFSET, coordinates2.getJSONObject(j).getDouble("x") + LNG_OFFSET));
                                }

                                //获取施工环号数
                                int currentLink1 = Integer.parseInt(section1.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : section1.getString("CurrentLink").split("/")[0]);
                                int totalLink1 = Integer.parseInt(section1.getString("CurrentLink").split("/")[1]);
                                // The window is built only when the first section of the pair has
                                // a non-zero ring count; the second is shown whatever its count.
                                if (currentLink1 != 0) {
                                    View view = LayoutInflater.from(TalosApplication.getContext()).inflate(R.layout.map_popup, null);
                                    TextView txtSection = (TextView) view.findViewById(R.id.txtSection);
                                    TextView txtLink = (TextView) view.findViewById(R.id.txtLink);
                                    TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
                                    TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
                                    TextView txtCommunicationStatus = (TextView) view.findViewById(R.id.txtCommunicationStatus);

                                    TextView txtSection1 = (TextView) view.findViewById(R.id.txtSection1);
                                    TextView txtLink1 = (TextView) view.findViewById(R.id.txtLink1);
                                    TextView txtTime1 = (TextView) view.findViewById(R.id.txtTime1);
                                    TextView txtStatus1 = (TextView) view.findViewById(R.id.txtStatus1);
                                    TextView txtCommunicationStatus1 = (TextView) view.findViewById(R.id.txtCommunicationStatus1);

                                    txtSection.setText(section1.getString("Name"));
                                    txtLink.setText("当前环：" + section1.getString("CurrentLink"));
                                    txtTime.setText("数据时间：" + section1.getString("time"));
                                    txtStatus.setText("推进状态：" + section1.getString("PropelStatus"));
                                    txtCommunicationStatus.setText("通信状态：" + section1.getString("CommunicationStatus"));

                                    txtSection1.setText(section2.getString("Name"));
                                    txtLink1.setText("当前环：" + section2.getString("CurrentLink"));
                                    txtTime1.setText("数据时间：" + section2.getString("time"));
                                    txtStatus1.setText("推进状态：" + section2.getString("PropelStatus"));
                                    txtCommunicationStatus1.setText("通信状态：" + section2.getString("CommunicationStatus"));

                                    if (currentLink1 > 0 && totalLink1 > 1) {
                                        if (section1.getString("CommunicationStatus").equals("正常")) {
                                            txtCommunicationStatus.setTextColor(Color.parseColor("#00FF00"));
                                        } else {
                                            txtCommunicationStatus.setTextColor(Color.RED);
                                        }

                                        if (section1.getString("PropelStatus").equals("贯通")) {
                                            txtCommunicationStatus.setTextColor(Color.parseColor(finishColor));
                                        }
                                    }

                                    //获取施工环号数
                                    int currentLink2 = Integer.parseInt(section2.getString("CurrentLink").split("/")[0].length() == 0 ? "0" : section2.getString("CurrentLink").split("/")[0]);
                                    int totalLink2 = Integer.parseInt(section2.getString("CurrentLink").split("/")[1]);
                                    if (currentLink2 > 0 && totalLink2 > 1) {
                                        if (section2.getString("CommunicationStatus").equals("正常")) {
                                            txtCommunicationStatus1.setTextColor(Color.parseColor("#00FF00"));
                                        } else {
                                            txtCommunicationStatus1.setTextColor(Color.parseColor(erColor));
                                        }

                                        if (section2.getString("PropelStatus").equals("贯通")) {
                                            txtCommunicationStatus1.setTextColor(Color.parseColor(finishColor));
                                        }
                                    }

                                    // The window is anchored at the first section's midpoint
                                    // (index size / 2) with a vertical offset of -47.
                                    InfoWindow infoWindow = new InfoWindow(view, polylines1.get(polylines1.size() / 2), -47);
                                    baiduMap.showInfoWindow(infoWindow);
                                }
                            }
                        }
                    } else {
                        Dialog.showDialog(getActivity(), response.has("msg") ? response.getString("msg") : "服务器异常", null);
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * These three callbacks rely on mapView, which onCreateView sets.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //在fragment执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在fragment执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
    }

}
