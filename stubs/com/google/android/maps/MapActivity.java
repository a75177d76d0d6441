package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the map library's activity base: a plain Activity. The map library is not rebuilt.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
