/*
 * Map screen that marks the phone's GPS position with a single overlay item. onCreate builds the
 * map at zoom 17 with the marker at (lat, lng), which are still 0 at that point. onResume keeps
 * the screen on with a wake lock and registers geoUpdateHandler for GPS fixes. If GPS is off, it
 * offers the location settings instead, or closes every registered activity. On each fix,
 * geoUpdateHandler replaces the marker and re-centres the map when the app-wide AppVar.autofocus
 * flag is set. The options menu toggles that flag, switches between street and satellite view, and
 * opens Optionen.
 */
package de.prilerex.tacho;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class MyMap extends MapActivity {

	private MapView mapView;
	private MapController mapController;
	private Drawable drawable;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private AppVar appVar;
	private Context context = this;
	/**
	 * Latitude and longitude are kept in microdegrees (degrees × 1E6), the integer form GeoPoint
	 * takes.
	 */
	private int lat;
	private int lng;
	private GeoPoint point;
	private LocationManager locationManager;
	private List<Overlay> mapOverlays;
	private MapOverlay itemizedOverlay;
	private OverlayItem overlayitem;
	private Intent intent;
	private boolean noPosition = false;
	private GeoUpdateHandler geoUpdateHandler = new GeoUpdateHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mymap);

		ActivityRegistry.register(this);
		
		appVar = (AppVar) getApplicationContext();

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setStreetView(true);

		mapController = mapView.getController();
		mapController.setZoom(17);

		// für GPS
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// lat and lng still have their default value 0 here, so the first marker sits at 0,0 until
		// a fix arrives.
		point = new GeoPoint(lat, lng);

		mapOverlays = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.ic_maps_indicator_current_position_anim1);
		itemizedOverlay = new MapOverlay(drawable, MyMap.this);
		overlayitem = new OverlayItem(point,getString(R.string.aktPositionTitle), getString(R.string.aktPositionMessage));
		itemizedOverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedOverlay);

	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		
		try
		{
			// Wakelock erzeugen, um zu ermöglichen,
			// dass das Handy wach bleibt und das GPS im Hintergrund mitläuft
			pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
			// Keeps the screen on, dimmed, while the map is in front. It is released in onStop and
			// onDestroy, and failures are ignored. A lock still held from an earlier resume is kept.
			if (wl == null || !wl.isHeld()) {
				wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
				wl.acquire();
			}
		
		}catch (Exception e)
		{
			
		}
		
		// onResume runs again after returning from the location settings screen, so the GPS check
		// is repeated then.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
		{
			// Hole GPS Daten
			try {
				// Zuerst GeoUpdateHandler aufrufen
				// The same listener on each resume, so onDestroy removes the one registered.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, geoUpdateHandler);

				//Standorte zum ersten Mal
				lat = (int) (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
								.getLatitude() * 1E6);
				// If there is no last known fix, the call chain throws and the catch sets both
				// values to 0. These values set the zoom decision below; the marker point is not
				// moved from them.
				lng = (int) (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
						.getLongitude() * 1E6);
			} catch (Exception ex) 
			{
				// Wir konnten noch nicht loslegen
				// jetzt warten wir auf irgendwann
				lat = 0;
				lng = 0;
			}

			// 0,0 is treated as "no position". The map zooms out to the world view, and noPosition
			// makes the first fix in onLocationChanged zoom back to 17.
			if (lat == 0 && lng == 0) 
			{
				mapController.setZoom(1);
				noPosition = true;
			} 
		} 
		else 
		{
			// Alertdialog öffnen, um dafür zu sorgen, dass die Applikation nur
			// läuft, wenn GPS eingeschaltet ist
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(R.string.gpsEnabledTitle);
			dialog.setMessage(R.string.gpsEnabledMessage);
			
			dialog.setPositiveButton(R.string.bGPSOn, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Zurück ins Hauptfenster
					dialog.cancel();
					// GPS anmachen
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 0);
				}
			});
			
			dialog.setNegativeButton(R.string.bGPSCancel, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
					// alle Activities werden gekillt
					ActivityRegistry.finishAll();
					
				}
			});
			dialog.show();
		}
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		
		try
		{
			// Wakelock entfernen
			wl.release();
		}catch (Exception e)
		{
			
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// geoUpdateHandler is one instance for the activity's whole life, so this removes the
		// listener that onResume registered.
		locationManager.removeUpdates(geoUpdateHandler);
		
		try
		{
			// Wakelock entfernen
			wl.release();
		}catch (Exception e)
		{
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater blowup = getMenuInflater();
		blowup.inflate(R.menu.map_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{

			// point is the last fix received, or 0,0 if none has arrived yet.
			case R.id.menu_animateOwnPosition:
				mapController.animateTo(point);
			return true;

			case R.id.autofocus:
				// The flag lives in AppVar, the Application object, so the choice is shared with
				// the rest of the app. The item title is switched to the other string each time.
				if (appVar.autofocus) 
				{
					appVar.autofocus = false;
					item.setTitle(R.string.autofocusTrue);
				} else {
					appVar.autofocus = true;
					item.setTitle(R.string.autofocusFalse);
				}
			return true;

			case R.id.changeMap:
			
				// Toggles between street and satellite view; if neither mode is on, nothing
				// changes.
				if(mapView.isStreetView())
				{
					mapView.setStreetView(false);
					mapView.setSatellite(true);
				}
				else if(mapView.isSatellite())
				{
					mapView.setStreetView(true);
					mapView.setSatellite(false);
				}
			
			return true;

			case R.id.menu_optionen:

				// Intent auf die OptionsActivity absetzen
				intent = new Intent(getBaseContext(), Optionen.class);
				startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) 
		{
			// For example, a latitude of 48.137154 becomes 48137154.
			lat = (int) (location.getLatitude() * 1E6);
			lng = (int) (location.getLongitude() * 1E6);

			point = new GeoPoint(lat, lng);

			// MapController hoch, wenn am start GPS nicht empfangen werden konnte
			if (noPosition == true) {
				mapController.setZoom(17);
				noPosition = false;
			}

			drawable = MyMap.this.getResources().getDrawable(R.drawable.ic_maps_indicator_current_position_anim1);
			// The old overlay is removed before a new one with the new point is added, so the map
			// always holds one position marker from this activity.
			mapOverlays.remove(itemizedOverlay);
			itemizedOverlay = new MapOverlay(drawable, context);

			overlayitem = new OverlayItem(point,getString(R.string.aktPositionTitle), getString(R.string.aktPositionMessage));
			itemizedOverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlay);

			// invalidate makes the MapView redraw with the new marker.
			mapView.invalidate();

			// Autofocus
			if (appVar.autofocus)
				mapController.animateTo(point);
		}

		@Override
		public void onProviderDisabled(String provider) 
		{

		}

		@Override
		public void onProviderEnabled(String provider) 
		{

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
			
		}
	}

	@Override
	protected boolean isRouteDisplayed() 
	{
		return false;
	}
}
