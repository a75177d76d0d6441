/*
 * Keeps OverlayItems in its own list, which ItemizedOverlay reads back through size() and
 * createItem(); every item is drawn with the marker passed to the constructor.
 */
package de.prilerex.tacho;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * MyMap's markers: the OverlayItems added here, all drawn with the same marker.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {
	
	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	
	public MapOverlay(Drawable marker, Context context)
	{
		super(marker);
	}
	
	public void addOverlay(OverlayItem overlay)
	{
		overlays.add(overlay);
		// populate() runs after each add so the overlay takes up the new size() and items.
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i)
	{
		return overlays.get(i);
	}
	
	@Override
	public int size()
	{
		return overlays.size();
	}
}
