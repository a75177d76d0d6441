/*
 * Robolectric tests of MyMap, reached through Tacho's map menu item by openMap(), which keeps both
 * Tacho and the map's controller for lifecycle steps. They cover the start zoom with and without a
 * known position, fixes moving the one marker and, while autofocus is on, the centre, the menu
 * toggles, the release of the wake lock and GPS listener, and the GPS-off dialog.
 */
package de.prilerex.tacho;

import static de.prilerex.tacho.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.MenuItem;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MyMapTest {

	private Tacho tacho;
	private ActivityController<MyMap> controller;

	private MyMap openMap() {
		tacho = start().get();
		menu(tacho, R.id.menu_map);
		controller = next(tacho, MyMap.class);
		return controller.get();
	}

	private static void assertAt(GeoPoint point, int latitudeE6, int longitudeE6) {
		assertEquals(latitudeE6, point.getLatitudeE6());
		assertEquals(longitudeE6, point.getLongitudeE6());
	}

	private static MapView mapView(MyMap map) {
		return map.findViewById(R.id.mapview);
	}

	@Test
	public void opensZoomedOutWithoutPositionAndEachFixMovesTheOneMarker() {
		MyMap map = openMap();
		MapView mapView = mapView(map);
		// No last known position: zoom 1 until a fix arrives.
		assertEquals(1, mapView.getZoomLevel());

		fix(map, 52.5, 13.4, 10f);
		fix(map, 52.501, 13.4, 10f);
		// Two fixes still give one overlay with one item at the newest point, in microdegrees:
		// 52.501 becomes 52501000.
		assertEquals(17, mapView.getZoomLevel());
		assertEquals(1, mapView.getOverlays().size());
		assertAt(((MapOverlay) mapView.getOverlays().get(0)).getItem(0).getPoint(), 52501000, 13400000);
		assertAt(mapView.getMapCenter(), 52501000, 13400000);
	}

	@Test
	public void opensAtZoom17WithALastKnownPosition() {
		Location last = new Location(LocationManager.GPS_PROVIDER);
		last.setLatitude(48.1);
		last.setLongitude(11.5);
		// Set before openMap(), so the map finds the position when it is created.
		shadowOf(locationManager(RuntimeEnvironment.getApplication())).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

		assertEquals(17, mapView(openMap()).getZoomLevel());
	}

	@Test
	public void menuTogglesAutofocusAndMapModeAndCentresOnTheOwnPosition() {
		MyMap map = openMap();
		MapView mapView = mapView(map);
		fix(map, 52.5, 13.4, 10f);

		MenuItem autofocus = menu(map, R.id.autofocus);
		assertEquals(map.getString(R.string.autofocusTrue), autofocus.getTitle());
		fix(map, 52.6, 13.4, 10f);
		// After this toggle a new fix no longer moves the centre, which stays at the first fix.
		assertAt(mapView.getMapCenter(), 52500000, 13400000);
		menu(map, R.id.menu_animateOwnPosition);
		// The own-position item centres on the newest fix, 52.6.
		assertAt(mapView.getMapCenter(), 52600000, 13400000);
		// A second toggle shows the other title.
		assertEquals(map.getString(R.string.autofocusFalse), menu(map, R.id.autofocus).getTitle());

		// Each changeMap switches between satellite and street view.
		menu(map, R.id.changeMap);
		assertTrue(mapView.isSatellite());
		assertFalse(mapView.isStreetView());
		menu(map, R.id.changeMap);
		assertTrue(mapView.isStreetView());
		assertFalse(mapView.isSatellite());

		menu(map, R.id.menu_optionen);
		// Only checks that the options item starts Optionen.
		next(map, Optionen.class);
	}

	@Test
	public void stoppingTheMapReleasesItsScreenLockAndClosingItItsGpsListener() {
		MyMap map = openMap();
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		// Resumed twice, as after a dialog in front of it
		controller.pause().resume();
		controller.pause().stop();
		assertFalse(screenOn.isHeld());

		controller.destroy();
		// After destroy, a fix sent through Tacho's location manager leaves the zoom at 1, so it
		// no longer reaches the map.
		fix(tacho, 52.5, 13.4, 10f);
		assertEquals(1, mapView(map).getZoomLevel());
	}

	@Test
	public void gpsOffShowsTheSameDialogAndCancelFinishesEveryActivity() {
		gpsOff();
		MyMap map = openMap();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.gpsEnabledTitle), shadowOf(dialog).getTitle().toString());
		// Cancel on the map's GPS dialog finishes the map and the Tacho beneath it.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(map.isFinishing());
		assertTrue(tacho.isFinishing());
	}
}
