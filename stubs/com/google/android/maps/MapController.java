package com.google.android.maps;

/**
 * Stand-in for the map library's controller: sets the zoom and centre that its MapView keeps.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		mapView.zoomLevel = zoomLevel;
	}

	/**
	 * Jumps to the point at once, where the real controller animates the pan.
	 */
	public void animateTo(GeoPoint point) {
		mapView.mapCenter = point;
	}
}
