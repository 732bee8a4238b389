// Stand-in for the Baidu map SDK (not served by any registry): makes a MapStatusUpdate that sets a
// whole MapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
