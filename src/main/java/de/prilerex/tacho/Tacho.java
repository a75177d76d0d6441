/*
 * Runs a GPS speedometer screen that shows the current speed, the distance covered, the driving
 * time, the average speed and, optionally, a street address. onResume reads the preferences, picks
 * one of three layouts and the km or miles unit, keeps the screen on, and registers a GNSS
 * first-fix callback and a location listener. The first fix dismisses the waiting dialog, sets the
 * start time and starts a once-per-second timer for time and average. Each later fix adds one
 * haversine segment to the distance held in the shared AppVar and updates the speed display.
 * Address lookups run on a worker thread and return their text through handlerEvent.
 */
package de.prilerex.tacho;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.madvertise.android.sdk.MadvertiseView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class Tacho extends Activity {

	/**
	 * geschwindigkeit is the speed shown, in the chosen unit. startTime is the number of seconds
	 * between the last two fixes, and startTime1 is the timestamp of the previous fix. startLat
	 * and startLng hold the previous fix in microdegrees, as degrees times 1E6.
	 */
	private int geschwindigkeit, startTime = 0, startTime1 = 0,
			startTime2 = 0, startLat, startLng;
	private long timestamp;
	private double dist, distanz, dLat, dLng, earthRadius, haversineA, haversineC;
	private int lng = 0, lat = 0, meterConversion, tmpGeschwindigkeit;
	/**
	 * firstFix stays false until the GNSS first-fix message reaches handler. Until then, location
	 * updates only show zeros.
	 */
	private boolean firstFix = false, adressON;
	private TextView tvZurückgelegteStrecke, tvFahrzeit, tvDurchschnitt,
			tvEinheit, tvSpeed, tvSpeedMiles, tvEinheitMiles, tvAdresse, tvLocation;
	private ImageView ivEiner, ivZehner, ivHunderter, ivEinheit;
	private DecimalFormat df = new DecimalFormat("0.000"), dfTime = new DecimalFormat("00"), dfGeschwindigkeit = new DecimalFormat("0");
	private ProgressDialog mProgressDialog;
	private Intent intent;
	private AppVar appVar;
	private SharedPreferences sharedPreferences;
	private String sDurchschnitt = " 0", einheit = " km", einheitProStunde = " km/h";
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private AdView adView;
	private MadvertiseView madvertiseView;
	private GeoUpdateHandler geoUpdateHandler = null; 
	private LocationManager locationManager;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private GnssStatus.Callback gnssStatusCallback;
	private Message msg;
	/**
	 * vergangeneZeit is the number of seconds since appVar.startzeit. The timer task splits it
	 * into hours, minutes and seconds.
	 */
	private int sekunden = 0, minuten = 0, stunden = 0, vergangeneZeit, zaehlerZuSchnell;
	private String sVergangeneZeit = "00:00:00";
	private float accuracy = 0;
	private boolean getLocationTaskRunning = false;
	private List<Address> listAddress;
	private Geocoder geocoder;
	private Address address;
	/**
	 * The last fix's coordinates. They are written on the listener's thread and read by
	 * getLocation on the worker thread.
	 */
	private double aktLat, aktLng;
	private String[] locationText = null;
	
	public static final int VERSIONSNUMMER = 10;

	/**
	 * These are the message codes that handlerEvent switches on. One refreshes the time and
	 * average fields, the other sets the address text.
	 */
	private static final int UPDATE_STUFF_ON_DIALOG = 999,
			UPDATE_LOCATION = 75;
	private static final int PROGRESS_DIALOG = 0;
	private Handler handlerTimer = new Handler(); // Handler für die timertask
	
	
    /**
     * Receives the message that the GNSS first-fix callback sends. Because the timer task is
     * removed before it is posted again, a repeated first fix after a later resume still leaves
     * only one timer chain running.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          removeDialog(Tacho.PROGRESS_DIALOG);
	      // Start Fahrzeit auf aktuelle Systemzeit setzen, wenn start = 0
	      if (appVar.startzeit == 0) {
	    	  // The start time is kept across resumes and is only set when it is still zero. The
	    	  // Reset menu item also sets it to the current time.
	    	  appVar.startzeit = (int) (System.currentTimeMillis()/1000);
	      }
          firstFix = true;
          handlerTimer.removeCallbacks(taskUpdateStuffOnDialog);
          handlerTimer.postDelayed(taskUpdateStuffOnDialog, 100);
        }
    };
    
    
    private Bundle data;
    
  // Looks up the address and passes it to handlerEvent
    private Runnable getLocationTask = new Runnable(){
    	public void run(){
    		Log.d("TACHO", "running");
        	getLocation();
        	// getLocation leaves locationText null when there is no network, no fix or no geocoder
        	// result. In those cases no message is sent and the address shown stays unchanged.
        	if (locationText != null && locationText.length >= 3){
        		try {
	        		data = new Bundle();
					data.putString("adresse1", locationText[0]);
					data.putString("adresse2", locationText[1]);
					data.putString("country", locationText[2]);
					
					msg = new Message();
					msg.what = UPDATE_LOCATION;
					msg.setData(data);
					handlerEvent.sendMessage(msg);
				} catch (Exception e) {
				}
        	}
        		
        	// The flag is cleared at the end of each run, so the next location update may start a
        	// new lookup thread.
        	getLocationTaskRunning = false;
        }
    };    
    
    // Updates driving time and average speed every second
    private Runnable taskUpdateStuffOnDialog = new Runnable(){
        public void run(){
            // The time is split with integer arithmetic. For example, 3725 seconds gives 3725 % 60
            // = 5 seconds, 62 % 60 = 2 minutes and 1 hour, which prints as "01:02:05".
            vergangeneZeit = ((int) (System.currentTimeMillis()/1000))-appVar.startzeit;
            sekunden = vergangeneZeit%60;
            minuten = vergangeneZeit/60%60;
            stunden = vergangeneZeit/60/60%60;           
            sVergangeneZeit = dfTime.format(stunden)+":"+dfTime.format(minuten)+":"+dfTime.format(sekunden);
            
            if (vergangeneZeit != 0){
            	// The average is the distance divided by the hours elapsed. For example, 12.5 km
            	// over 3725 s gives 3725 / 3600 = 1.0347 h, which is 12.08 and is formatted as
            	// "12". The zero check avoids dividing by zero time.
            	sDurchschnitt = dfGeschwindigkeit.format(appVar.zurückgelegteStrecke / ((vergangeneZeit / 60f) / 60f));
            } else {
            	sDurchschnitt = "0";
            }
              
            // Senden einer Nachricht an den Handler
            msg = new Message();
            msg.what = UPDATE_STUFF_ON_DIALOG;
            handlerEvent.sendMessage(msg);
            
            // The task posts itself again one second later, so it repeats until onDestroy removes
            // it from handlerTimer.
            handlerTimer.postDelayed(this, 1000);
        }
    };

    
    /**
     * This handler is created on the thread that builds the activity, so it touches the views on
     * that thread. This matters most for the address text, which comes from the worker thread.
     */
    private Handler handlerEvent = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	
            switch(msg.what){
                case UPDATE_STUFF_ON_DIALOG:
                		tvFahrzeit.setText(" "+ sVergangeneZeit);
                		tvDurchschnitt.setText(" " + sDurchschnitt + " "+ einheitProStunde);
                    break;
                case UPDATE_LOCATION:
                		Log.d("TACHO", "setze Text");
                		tvAdresse.setText(msg.getData().getString("adresse1") + ", " + msg.getData().getString("adresse2") + " (" + msg.getData().getString("country") + ")");
                	break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sharedPreferences = getSharedPreferences("Tacho", Context.MODE_PRIVATE);
		
		// The cast works only because the application object is an AppVar. That object holds the
		// start time, the distance and the unit factor, which outlive this activity.
		appVar = (AppVar) getApplicationContext();
		ActivityRegistry.register(this);
	}

	@Override
	protected void onResume() {
		// All layout, unit and listener setup happens here rather than in onCreate. That way
		// preference changes take effect each time the activity returns to the foreground.
		super.onResume();
		
	  // Orientation follows the sensor
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		// Select Theme
		if (sharedPreferences.getInt("theme", 1) == 1){
			// Theme 1 draws the speed as three digit images plus a unit image. Themes 2 and 3 use
			// text views instead.
			setContentView(R.layout.theme1);
			ivEiner = (ImageView) findViewById(R.id.ivEiner);
			ivZehner = (ImageView) findViewById(R.id.ivZehner);
			ivHunderter = (ImageView) findViewById(R.id.ivHunderter);
			ivEinheit = (ImageView) findViewById(R.id.ivEinheit);
			ivEinheit.setBackgroundResource(R.drawable.kmh);
			
		} else if (sharedPreferences.getInt("theme", 1) == 2){
			setContentView(R.layout.theme2);
			tvEinheit = (TextView) findViewById(R.id.tvEinheit);
			tvSpeed = (TextView) findViewById(R.id.tvSpeed);
			tvEinheitMiles = (TextView) findViewById(R.id.tvEinheitMiles);
			tvSpeedMiles = (TextView) findViewById(R.id.tvSpeedMiles);
			
			// The speed in the chosen unit is drawn at 60 px and the other unit at 30 px.
			if (sharedPreferences.getInt("einheit", 1) == 1){
				tvSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60f);
				tvSpeedMiles.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f);
			} else if (sharedPreferences.getInt("einheit", 1) == 2){
				tvSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f);
				tvSpeedMiles.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60f);
			}
		} else if (sharedPreferences.getInt("theme", 1) == 3){
	// Fullscreen
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.theme3);
			tvSpeed = (TextView) findViewById(R.id.tvSpeed);
			// Theme 3 forces landscape, which replaces the sensor orientation set above.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
	// Text fields
		tvZurückgelegteStrecke = (TextView) findViewById(R.id.tvZuruckgelegteStrecke);
		// These views are used without null checks, so each of the three layouts must contain
		// them.
		tvFahrzeit = (TextView) findViewById(R.id.tvFahrzeit);
		tvDurchschnitt = (TextView) findViewById(R.id.tvDurchschnitt);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvAdresse = (TextView) findViewById(R.id.tvAdresse);
		
		tvFahrzeit.setText(" 00:00:00");
		tvDurchschnitt.setText(" 0 " + einheitProStunde);
		
	// Ad Views
		adView = (AdView) this.findViewById(R.id.adView);
		madvertiseView = (MadvertiseView) findViewById(R.id.madView);
		madvertiseView
				.setMadvertiseViewCallbackListener(new MadvertiseView.MadvertiseViewCallbackListener() {

					/**
					 * Will be called if an MadvertiseView finished loading an
					 * ad.
					 * 
					 * @param madView
					 *            an ref to the MadvertiseView loaded the ad.
					 * @param succeed
					 *            True if MadvertiseViews ad was loaded else
					 *            False.
					 */
					public void onLoaded(boolean succeed,
							MadvertiseView madView) {
						// A successful madvertise load hides the AdMob view and shows the
						// madvertise one. A failed load hides the madvertise view, so the AdMob
						// view stays visible.
						if (succeed) {
							// Hide the AdMob view while a madvertise ad is shown
							if (adView.getVisibility() == View.VISIBLE) {
								adView.setVisibility(View.GONE);
							}
							madvertiseView.setVisibility(View.VISIBLE);
						} else {
							madvertiseView.setVisibility(View.GONE);
						}
					}
	
					public void onError(Exception exception) {
					}
	
					public void onIllegalHttpStatusCode(int statusCode,
							String message) {
					}
	
				});
		
	// Adresse Anzeige Ein- Ausschalten
		adressON = sharedPreferences.getBoolean("adresse", true);
		
		// The address is blanked on every resume and stays empty until the next lookup sends new
		// text.
		tvAdresse.setText("");
		if (!adressON){
			tvAdresse.setVisibility(View.GONE);
			tvLocation.setVisibility(View.GONE);
		} else {
			tvAdresse.setVisibility(View.VISIBLE);
			tvLocation.setVisibility(View.VISIBLE);
		}
		

    // Einheit festlegen (Meile/Kilometer)
        if (sharedPreferences.getInt("einheit", 1) == 1){
    		einheit = " km";
    		if (sharedPreferences.getInt("theme", 1) == 1){
    			ivEinheit.setBackgroundResource(R.drawable.kmh);
    		}
    		// meile is the factor from km to the chosen unit: 1.000 for km or 0.621 for miles.
    		// The distance is converted only when the unit has changed since the last resume.
    		if (appVar.meile != 1.000)
    			appVar.zurückgelegteStrecke = appVar.zurückgelegteStrecke * 1.609; // Umrechnung der Strecke in Kilometer
    		appVar.meile = 1.000;
    		einheitProStunde = " km/h";
    	} else if (sharedPreferences.getInt("einheit", 1) == 2) {
    		einheit = " miles";
    		if (sharedPreferences.getInt("theme", 1) == 1){
    			ivEinheit.setBackgroundResource(R.drawable.mph);
    		}
    		// For example, 10 km becomes 6.21 miles here. Switching back multiplies by 1.609 and
    		// gives 9.99189 km, so each round trip shifts the total slightly.
    		if (appVar.meile != 0.621) {
    			appVar.meile = 0.621;
    			appVar.zurückgelegteStrecke = appVar.zurückgelegteStrecke * appVar.meile; // Umrechnung der Strecke in Miles
    		}
    		einheitProStunde = " mph";
    	}
        tvZurückgelegteStrecke.setText(" " + df.format(appVar.zurückgelegteStrecke) + einheit);
    	
	// Requests an ad
		try {
			adView.loadAd(new AdRequest());
		} catch (Exception e) {
		}
	// Netzwerk Verbindung abrufen
		try {
			connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
		}
	// Bildschirm bleibt an
		try {
			pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// A lock still held from an earlier resume is kept, so onStop releases the only one.
			if (wl == null || !wl.isHeld()) {
				// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the lock is held.
				// onStop releases it.
				wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tacho");
				wl.acquire();
			}
		} catch (Exception e) {
		}
	
		tvZurückgelegteStrecke.setText(" " + df.format(appVar.zurückgelegteStrecke) + einheit);
		
		if (sharedPreferences.getInt("theme", 1) == 1){
			// The three digit images start at zero until the first fix after firstFix sends a
			// speed.
			ivEiner.setBackgroundResource(R.drawable.zahl0);
			ivZehner.setBackgroundResource(R.drawable.zahl0);
			ivHunderter.setBackgroundResource(R.drawable.zahl0);
		}
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    
    if (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
    	// The non-cancelable spinner stays up until handler removes it on the first fix.
    	showDialog(PROGRESS_DIALOG);
        
        // Reused across resumes like geoUpdateHandler, and unregistered in onDestroy.
        if (gnssStatusCallback == null) {
        	gnssStatusCallback = new GnssStatus.Callback() {
        		public void onFirstFix(int ttffMillis) {
        			handler.sendEmptyMessage(0);
        		}
        	};
        }
        // The same callback object is registered again on each resume.
        locationManager.registerGnssStatusCallback(gnssStatusCallback);
           
        if (geoUpdateHandler == null) {
        	geoUpdateHandler = new GeoUpdateHandler();
        }
        
        // A minimum time and distance of zero ask for every fix the GPS provider reports. Each fix
        // drives one distance segment and one speed update.
        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, geoUpdateHandler );
    } else {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.gpsEnabledTitle);
		dialog.setMessage(R.string.gpsEnabledMessage);
		dialog.setPositiveButton(R.string.bGPSOn,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();
		                // After the settings screen closes, onResume runs again and checks the GPS
		                // provider once more.
		                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
		            }
		        });
		dialog.setNegativeButton(R.string.bGPSCancel,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();
		                // Declining to turn on GPS closes the app through ActivityRegistry instead
		                // of leaving a screen without data.
		                ActivityRegistry.finishAll();
		            }
		        });
		dialog.show();
    }
    
  }

  
    /**
     * Only PROGRESS_DIALOG builds a dialog. Any other id returns the last spinner created, which
     * is null if none has been built yet.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG:
                mProgressDialog = new ProgressDialog(Tacho.this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(getString(R.string.waitFirstFix));
                mProgressDialog.setCancelable(false);
                return mProgressDialog;

            default:
                return mProgressDialog;
        }
    } 
        
    
    /**
     * Exceptions are swallowed, so releasing a lock that was never acquired does not stop the
     * activity from stopping.
     */
    protected void onStop(){
        super.onStop();
        try {
			wl.release();
		} catch (Exception e){}
        try {
			adView.stopLoading();
		} catch (Exception e){}
    }
    
     @Override
     protected void onDestroy() {
       // This undoes what onResume registered: the location listener, the GNSS callback and the
       // timer chain. Without it they would keep running after the activity is gone.
       super.onDestroy();
       try {
    	   adView.stopLoading();
	} catch (Exception e) {
	}
       if ( geoUpdateHandler != null ) {
         locationManager.removeUpdates(geoUpdateHandler);
       }
       if ( gnssStatusCallback != null ) {
         locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
       }
       handlerTimer.removeCallbacks(taskUpdateStuffOnDialog);
     }


   // Menu einrichten
     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
       MenuInflater mi = getMenuInflater();
       mi.inflate(R.menu.standard_menu, menu);
       return super.onCreateOptionsMenu(menu);
     }
   
   
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
         case R.id.menu_optionen:
         	intent = new Intent(getBaseContext(), de.prilerex.tacho.Optionen.class);
         	startActivity(intent); 
         	break;
         case R.id.menu_reset:
         	// The distance is reset to zero and the start time to now, so the timer shows 00:00:00
         	// and a zero average from the next tick on. startLat is left unchanged, so the next
         	// fix still adds the segment from the previous fix.
         	appVar.zurückgelegteStrecke = 0;
     		appVar.startzeit = (int) (System.currentTimeMillis()/1000);
         	tvZurückgelegteStrecke.setText(" " + "0 " + einheit);
         	tvDurchschnitt.setText(" " + "0 " + einheitProStunde);
         	break;
         case R.id.menu_map:
         	intent = new Intent(this, MyMap.class); 
         	startActivity(intent); 
         	break;
         case R.id.menu_feedback:
         	new FeedbackDialog(this);
         	
         	break;
         default:
          return super.onOptionsItemSelected(item);
         }
         return true;
     }
   
     // Beim drücken der Backtaste
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event)
     {
         // Returning true consumes the back key, so the activity does not finish until the user
         // confirms in closeDialog.
         if (keyCode == KeyEvent.KEYCODE_BACK)
         {
        	 closeDialog();
             return true;
         }
         return super.onKeyDown(keyCode, event);
     }
     
     // Frage, ob die App geschlossen werden soll
     private void closeDialog(){
     	AlertDialog.Builder closeDialog = new AlertDialog.Builder(this);
 		closeDialog.setTitle(R.string.close);
 		closeDialog.setMessage(R.string.closeAppMessage);
 		
 		closeDialog.setPositiveButton(R.string.bJa,
 		        new DialogInterface.OnClickListener() {
 		            public void onClick(DialogInterface dialog, int which) {
 		            	// Yes closes every activity registered with ActivityRegistry, not only
 		            	// this one.
 		            	ActivityRegistry.finishAll();
 		            }
 		        });
 		closeDialog.setNegativeButton(R.string.bNein,
 		        new DialogInterface.OnClickListener() {
 		            public void onClick(DialogInterface dialog, int which) {
 		                // No only closes the dialog, and the speedometer keeps running.
 		                dialog.cancel();
 		            }
 		        });
 		closeDialog.show();
     }

     // Get City Input 
 	private void getLocation(){
 	    // Resetting to null first means a failed or skipped lookup leaves nothing stale for
 	    // getLocationTask to send.
 	    locationText = null;
	    
 		/** Only if connectivity is available and latitude and longitude are not 0**/
 		if (networkInfo != null && networkInfo.isAvailable() && aktLat != 0 && aktLng != 0){
 			// A fix on the equator or on Greenwich shows no address. networkInfo is read once in
 			// onResume, so a connection lost later still passes this check.
 			geocoder = new Geocoder(this, Locale.getDefault());
 			 try { 
 				 // getFromLocation blocks while it does the lookup, which is why it runs on the
 				 // worker thread. At most one result is requested.
 				 listAddress = geocoder.getFromLocation(aktLat, aktLng, 1); 
 				 
 			  if (listAddress != null && listAddress.size() > 0) { 
 				  address = listAddress.get(0);
 				 // The array always has three entries, which meets the length check in
 				 // getLocationTask: two address lines and the country code.
 				 locationText = new String[]{address.getAddressLine(0), address.getAddressLine(1), address.getCountryCode()};
 			  }
 			 } catch (IOException e) { 
 			 }
 		}
}
     
     /**
      * Receives each GPS fix on the thread that registered it. Every step is inside one try block,
      * so an exception skips the rest of that update without stopping later ones.
      */
     public class GeoUpdateHandler implements LocationListener {
         public void onLocationChanged( Location location ) {
                     try {
                     	 aktLat = location.getLatitude();
 						 aktLng = location.getLongitude();
 						 
                     // Activate/Deactivate Adresse
 		    			if (adressON){
 		    				// Only one lookup thread runs at a time. Fixes that arrive while a
 		    				// lookup is running do not start another.
 		    				if (!getLocationTaskRunning){
 		    					getLocationTaskRunning = true;
 		    					
 		        				// The geocoder lookup runs on its own thread, so the display does not
 		        				// wait for the network. The flag is cleared when the lookup ends.
 		        				new Thread(getLocationTask).start();
 		        				
 			        		}

 		    			}
                     	
                     	if (firstFix){
                    		// On the first fix with a start point, the start is set to the current
                    		// position, so that update adds zero distance.
                    		if (startLat == 0){
     	            	    	startLat = (int)(location.getLatitude() * 1E6);
     	            	    	startLng = (int)(location.getLongitude() * 1E6);
     	            	    }
                     	 // Aktuelle Zeit in Sekunden
                     	   timestamp = System.currentTimeMillis()/1000;
						    // startTime1 starts at 0, so the first startTime here is the whole
						    // epoch second count. Its segment is zero, so the speed from it is
						    // zero.
						    startTime2 = (int) timestamp; // speichert Anfangszeit
			   				    startTime = startTime2 - startTime1; // Anfangszeit minus Endzeit = Zeit zwischen 2 gefixten Positionen
			   				    startTime1 = startTime2;	
			   		    
		    				// Distanz berechnen
		    				lat = (int)(location.getLatitude() * 1E6);
		    				lng = (int)(location.getLongitude() * 1E6);
		    				
		    				// Berechnung mit der Haversine Distance Formula
		    				earthRadius = 3958.75;
		    				// This is the haversine formula on microdegree coordinates. For two
		    				// fixes 0.001 degrees of latitude apart, dLat = 1.745e-5 rad and
		    				// haversineC ≈ 1.745e-5, so dist = 3958.75 × 1.745e-5 = 0.0691 miles.
		    				dLat = Math.toRadians(startLat / 1E6 - lat / 1E6);
		    		        dLng = Math.toRadians(startLng / 1E6 - lng / 1E6);
		    		        
		    		        haversineA = Math.sin(dLat/2) * Math.sin(dLat/2) +
		    		                   Math.cos(Math.toRadians(lat / 1E6)) * Math.cos(Math.toRadians(startLat / 1E6)) *
		    		                   Math.sin(dLng/2) * Math.sin(dLng/2);
		    		        haversineC = 2 * Math.atan2(Math.sqrt(haversineA), Math.sqrt(1-haversineA));
		    		        dist = earthRadius * haversineC;
		    		        meterConversion = 1609;
		    		 
		    		        // earthRadius is in miles, so dist is in miles. Multiplying by 1609
		    		        // gives meters; the example above gives about 111.2 m.
		    		        distanz = dist * meterConversion;
		    		        
		    			    // Genauigkeit
		    		        accuracy = location.getAccuracy();
		    			// End Distanz berechnen
	    			    
                    	    appVar.zurückgelegteStrecke = appVar.zurückgelegteStrecke + ((distanz / 1000) * appVar.meile);
                    	    
                    	    // Before being added, the segment was divided by 1000 and scaled by
                    	    // meile, so the total stays in the chosen unit. In miles, 111.2 m adds
                    	    // 0.1112 × 0.621 = 0.069.
                    	    tvZurückgelegteStrecke.setText(" " + df.format(appVar.zurückgelegteStrecke) + einheit);
                    	    
                    	    if( location.hasSpeed() ) {
                    	    	if (sharedPreferences.getInt("theme", 1) == 1) {
                    	    		// getSpeed is in meters per second, and 3.6 converts it to
                    	    		// km/h. For example, 25 m/s gives 90 km/h, or 90 × 0.621 =
                    	    		// 55.89, which rounds to 56 mph.
                    	    		geschwindigkeit = (int) Math.round(3.6*location.getSpeed()*appVar.meile);
                    	    	}
                    	    } else {
                    	    	tmpGeschwindigkeit = geschwindigkeit;
                    	    	if (sharedPreferences.getInt("theme", 1) == 1) {
                    	    		// Without a reported speed, the speed is the segment divided
                    	    		// by the seconds between fixes. For example, 30 m in 1 s gives
                    	    		// 0.03 / (1 / 3600) = 108 km/h.
                    	    		geschwindigkeit = (int) ((distanz / 1000) *appVar.meile /(startTime / 3600f)); 
                    	    	}
                    	    	// A rise of more than 100 over the previous value keeps the old
                    	    	// speed and counts one reject. Four rejects in a row set the
                    	    	// counter to 4, so the fifth jump is accepted and the counter
                    	    	// resets to 0.
                    	    	if ((geschwindigkeit > (tmpGeschwindigkeit + 100)) && (zaehlerZuSchnell < 4)) {
                    	    		geschwindigkeit = tmpGeschwindigkeit;
                    	    		zaehlerZuSchnell++;
                        	    } else {
                        	    	zaehlerZuSchnell = 0;
                        	    }
                    	    }
                    	    
                    	    if (sharedPreferences.getInt("theme", 1) == 1){
    	        		    	// The three switches pick the ones, tens and hundreds digits. For
    	        		    	// example, 123 gives 3, 2 and 1. Values of 1000 or more show only
    	        		    	// their last three digits.
    	        		    	switch (geschwindigkeit % 10) {
    		        			case 0:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl0);
    		        				break;
    		        			case 1:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl1);
    		        				break;
    		        			case 2:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl2);
    		        				break;
    		        			case 3:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl3);
    		        				break;
    		        			case 4:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl4);
    		        				break;
    		        			case 5:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl5);
    		        				break;
    		        			case 6:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl6);
    		        				break;
    		        			case 7:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl7);
    		        				break;
    		        			case 8:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl8);
    		        				break;
    		        			case 9:
    		        				ivEiner.setBackgroundResource(R.drawable.zahl9);
    		        				break;
    		        			default:
    		        				break;
    		    	        	}
    		        		    	switch ((geschwindigkeit / 10) % 10) {
    		        			case 0:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl0);
    		        				break;
    		        			case 1:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl1);
    		        				break;
    		        			case 2:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl2);
    		        				break;
    		        			case 3:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl3);
    		        				break;
    		        			case 4:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl4);
    		        				break;
    		        			case 5:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl5);
    		        				break;
    		        			case 6:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl6);
    		        				break;
    		        			case 7:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl7);
    		        				break;
    		        			case 8:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl8);
    		        				break;
    		        			case 9:
    		        				ivZehner.setBackgroundResource(R.drawable.zahl9);
    		        				break;
    		        			default:
    		        				break;
    		    	        	}
    		        		    	switch ((geschwindigkeit / 100) % 10) {
    		        			case 0:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl0);
    		        				break;
    		        			case 1:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl1);
    		        				break;
    		        			case 2:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl2);
    		        				break;
    		        			case 3:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl3);
    		        				break;
    		        			case 4:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl4);
    		        				break;
    		        			case 5:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl5);
    		        				break;
    		        			case 6:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl6);
    		        				break;
    		        			case 7:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl7);
    		        				break;
    		        			case 8:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl8);
    		        				break;
    		        			case 9:
    		        				ivHunderter.setBackgroundResource(R.drawable.zahl9);
    		        				break;
    		        			default:
    		        				break;
    		    	        	}
                    	    } else if (sharedPreferences.getInt("theme", 1) == 2){
                    	    	// tvSpeed shows km/h and tvSpeedMiles mph, whatever the chosen unit.
                    	    	// geschwindigkeit is what the next fix without speed compares against
                    	    	// in the jump check.
                    	    	geschwindigkeit = (int) Math.round(3.6*location.getSpeed()*appVar.meile);
                    	    	tvSpeed.setText("" + Math.round(3.6*location.getSpeed()));
                    	    	tvSpeedMiles.setText("" + Math.round(3.6*location.getSpeed()*0.621));
                    	    } else if (sharedPreferences.getInt("theme", 1) == 3){
                    	    	geschwindigkeit = (int) Math.round(3.6*location.getSpeed()*appVar.meile);
                    	    	tvSpeed.setText("" + geschwindigkeit);
                    	    }
                    		// The current fix becomes the start of the next segment, so each
                    		// update adds only the distance since the previous fix.
                    		startLat = (int) (location.getLatitude() * 1e6);
                    		startLng = (int) (location.getLongitude() * 1e6);

                    	} else {
                    		// Before the first fix, each theme shows zero instead of any speed
                    		// from the incoming locations.
                    		if (sharedPreferences.getInt("theme", 1) == 1){
	                    		ivEiner.setBackgroundResource(R.drawable.zahl0);
	                    	    ivZehner.setBackgroundResource(R.drawable.zahl0);
	                    	    ivHunderter.setBackgroundResource(R.drawable.zahl0);
                    		} else if (sharedPreferences.getInt("theme", 1) == 2){
                    			tvSpeed.setText("0");
	                    		tvSpeedMiles.setText("0");
                    		} else if (sharedPreferences.getInt("theme", 1) == 3){
                    			tvSpeed.setText("0");
                    		}
                    	}
                    		
                    } catch ( Exception e ) {
                    }
         }
         /**
          * Provider and status changes are ignored. A disabled provider is only detected on the
          * next onResume.
          */
         public void onProviderDisabled( String provider ) {
         }
         public void onProviderEnabled( String provider ) {
         }
        public void onStatusChanged( String provider, int status, Bundle extras ) {
        }
   }
  
}
