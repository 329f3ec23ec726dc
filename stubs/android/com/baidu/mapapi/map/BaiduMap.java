/*
 * Plain stand-in for the Baidu map SDK (a renderer, not rebuilt here): it keeps what it is given
 * and draws nothing.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    private MapStatus mMapStatus;
    private boolean mMyLocationEnabled;

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.mapStatus;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }
}
