/*
 * Plain stand-in for the Baidu map SDK (a renderer, not rebuilt here): it keeps what it is given
 * and draws nothing.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
