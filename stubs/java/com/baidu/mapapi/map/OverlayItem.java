// Stand-in for the Baidu map SDK's OverlayItem (a renderer's marker): a point to mark; the title
// and snippet are not shown by this stand-in.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
