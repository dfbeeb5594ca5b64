// Stand-in for the Baidu map SDK's Overlay (a renderer's layer): what MapView draws and offers
// taps to.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);

	/** Returns true when the tap at view pixel (x, y) was handled. */
	abstract boolean onTap(float x, float y, MapView mapView);
}
