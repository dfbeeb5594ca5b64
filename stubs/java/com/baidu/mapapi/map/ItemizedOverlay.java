// Stand-in for the Baidu map SDK's ItemizedOverlay (a renderer's marker layer): draws one marker
// per item, its bottom centre on the item's point, and reports taps on markers by index.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	private static final int DEFAULT_MARKER_SIZE = 48;

	private final Drawable mark;
	private final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable mark, MapView mapView) {
		this.mark = mark;
	}

	public void addItem(T item) {
		items.add(item);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	private Rect markerBounds(T item, MapView mapView) {
		Point p = mapView.toPixels(item.getPoint());
		int w = mark.getIntrinsicWidth() > 0 ? mark.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
		int h = mark.getIntrinsicHeight() > 0 ? mark.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (T item : items) {
			mark.setBounds(markerBounds(item, mapView));
			mark.draw(canvas);
		}
	}

	@Override
	boolean onTap(float x, float y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (markerBounds(items.get(i), mapView).contains((int) x, (int) y)) {
				return onTap(i);
			}
		}
		return onTap(mapView.fromPixels(x, y), mapView);
	}
}
