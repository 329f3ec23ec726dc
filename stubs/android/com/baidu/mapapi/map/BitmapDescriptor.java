/*
 * Plain stand-in for the Baidu map SDK (a renderer, not rebuilt here): it keeps what it is given
 * and draws nothing.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
