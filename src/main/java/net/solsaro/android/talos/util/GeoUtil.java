package net.solsaro.android.talos.util;

import net.solsaro.android.talos.custom.GeoCoordinate;

import java.util.List;

/**
 * Geographic helpers for the map.
 */
public class GeoUtil {

    /**
     * The centre of the given points: the mean of their unit vectors on the sphere, turned back
     * into latitude and longitude.
     */
    public static GeoCoordinate GetCenterFromListOfCoordinates(List<GeoCoordinate> coordinates) {
        double x = 0, y = 0, z = 0;
        for (GeoCoordinate coordinate : coordinates) {
            double lat = Math.toRadians(coordinate.getLatitude());
            double lng = Math.toRadians(coordinate.getLongitude());
            x += Math.cos(lat) * Math.cos(lng);
            y += Math.cos(lat) * Math.sin(lng);
            z += Math.sin(lat);
        }
        double lng = Math.atan2(y, x);
        double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
        return new GeoCoordinate(Math.toDegrees(lat), Math.toDegrees(lng));
    }
}
