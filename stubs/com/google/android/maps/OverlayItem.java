package com.google.android.maps;

/**
 * Stand-in for the map library's overlay item: a marker's point. Title and text
 * are not shown, as the stand-in draws no map.
 */
public class OverlayItem {

	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
