package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map library's view: a map renderer is not rebuilt here. It keeps the state
 * that the calls set (zoom, centre, street or satellite, overlays) and draws no map.
 */
public class MapView extends View {

	int zoomLevel = 1;
	GeoPoint mapCenter = new GeoPoint(0, 0);
	private boolean streetView;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here, where the real view shows or hides its zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setStreetView(boolean on) {
		streetView = on;
	}

	public boolean isStreetView() {
		return streetView;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public GeoPoint getMapCenter() {
		return mapCenter;
	}
}
