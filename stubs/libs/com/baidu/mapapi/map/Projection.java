// Stand-in for the Baidu Map SDK's Projection (screen point -> LatLng).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /**
     * Linear in degrees, unlike the SDK's Mercator projection.
     */
    public LatLng fromScreenLocation(Point point) {
        MapStatus s = map.getMapStatus();
        double dpp = map.degreesPerPixel();
        return new LatLng(s.target.latitude - (point.y - s.targetScreen.y) * dpp,
                s.target.longitude + (point.x - s.targetScreen.x) * dpp);
    }
}
