// Stand-in for the Baidu map SDK's MapView (a renderer): a plain view with no map tiles that keeps
// centre, zoom and overlays, draws the overlays with a Web-Mercator scale and hands taps to them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final double TILE_SIZE = 256;

	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	boolean clickEnabled = false;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE9E5DC);
	}

	/** No zoom buttons are drawn by this stand-in. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Empty in this stub; the SDK's MapView resumes its map rendering here.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	private double worldSize() {
		return TILE_SIZE * Math.pow(2, zoom);
	}

	private static double worldX(double lon) {
		return (lon + 180) / 360;
	}

	private static double worldY(double lat) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}

	Point toPixels(GeoPoint p) {
		double s = worldSize();
		double dx = (worldX(p.getLongitudeE6() / 1E6) - worldX(center.getLongitudeE6() / 1E6)) * s;
		double dy = (worldY(p.getLatitudeE6() / 1E6) - worldY(center.getLatitudeE6() / 1E6)) * s;
		return new Point((int) Math.round(getWidth() / 2 + dx), (int) Math.round(getHeight() / 2 + dy));
	}

	GeoPoint fromPixels(float x, float y) {
		double s = worldSize();
		double wx = worldX(center.getLongitudeE6() / 1E6) + (x - getWidth() / 2) / s;
		double wy = worldY(center.getLatitudeE6() / 1E6) + (y - getHeight() / 2) / s;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
		return new GeoPoint((int) (lat * 1E6), (int) ((wx * 360 - 180) * 1E6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
	}

	/**
	 * Only taps reach the overlays. The SDK's MapView also pans and zooms the map on drags and
	 * pinches, which this stub never does.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clickEnabled) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(event.getX(), event.getY(), this)) {
					break;
				}
			}
		}
		return true;
	}
}
