/*
 * Robolectric tests of Tacho, the launcher activity. Preferences are written to "Tacho" before
 * start() so the activity starts in a chosen theme and unit, and GPS is driven through Screens'
 * firstFix() and fix(). The tests read back the digit images by resource id, the text fields, the
 * dialogs and the wake lock. Distances come from fixes 0.001° of latitude apart, about 0.1112 km,
 * at 10 m/s, which is 36 km/h.
 */
package de.prilerex.tacho;

import static de.prilerex.tacho.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class TachoTest {

	/** A geocoder that knows one address, wherever the fix is. */
	@Implements(Geocoder.class)
	public static class OneAddressGeocoder {
		/**
		 * Static, so it keeps the last caller's thread from one test to the next; only the address
		 * test reads it.
		 */
		static Thread lookupThread;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Records the calling thread so the test can show that the lookup ran off the main
			// thread.
			lookupThread = Thread.currentThread();
			Address address = new Address(Locale.GERMANY);
			address.setAddressLine(0, "Unter den Linden 1");
			address.setAddressLine(1, "10117 Berlin");
			address.setCountryCode("DE");
			List<Address> addresses = new ArrayList<Address>();
			addresses.add(address);
			return addresses;
		}
	}

	private static SharedPreferences.Editor prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Tacho", 0).edit();
	}

	private static int image(Tacho tacho, int id) {
		// Compares the resource id the background drawable was made from, e.g. R.drawable.zahl3.
		return shadowOf(((ImageView) tacho.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	/** The first-fix event, then two fixes 0.111 km apart at 10 m/s. */
	private static void driveTheSampleSegment(Tacho tacho) {
		firstFix(tacho);
		fix(tacho, 52.5, 13.4, 10f);
		fix(tacho, 52.501, 13.4, 10f);
	}

	@Test
	public void startShowsTheme1AtZero() {
		Tacho tacho = start().get();

		// The hundreds, tens and units digit images all show zahl0 at start.
		assertEquals(R.drawable.zahl0, image(tacho, R.id.ivHunderter));
		assertEquals(R.drawable.zahl0, image(tacho, R.id.ivZehner));
		assertEquals(R.drawable.zahl0, image(tacho, R.id.ivEiner));
		assertEquals(R.drawable.kmh, image(tacho, R.id.ivEinheit));
		assertEquals(" 0.000 km", text(tacho, R.id.tvZuruckgelegteStrecke));
		assertEquals(" 00:00:00", text(tacho, R.id.tvFahrzeit));
		assertEquals(" 0  km/h", text(tacho, R.id.tvDurchschnitt));
		assertEquals(View.VISIBLE, tacho.findViewById(R.id.tvAdresse).getVisibility());
	}

	@Test
	public void theme2EnlargesTheChosenUnit() {
		// Written before start(), so the starting Tacho reads them.
		prefs().putInt("theme", 2).putInt("einheit", 2).commit();
		Tacho tacho = start().get();

		// With unit 2 the mph field is the large one at 60 and km/h shrinks to 30.
		assertEquals(30f, ((TextView) tacho.findViewById(R.id.tvSpeed)).getTextSize(), 0);
		assertEquals(60f, ((TextView) tacho.findViewById(R.id.tvSpeedMiles)).getTextSize(), 0);
		assertEquals(" 0.000 miles", text(tacho, R.id.tvZuruckgelegteStrecke));
	}

	@Test
	public void theme3IsAFullScreenLandscapeHudAndTheAddressCanBeHidden() {
		prefs().putInt("theme", 3).putBoolean("adresse", false).commit();
		Tacho tacho = start().get();

		assertTrue(tacho.findViewById(R.id.tvSpeed) instanceof HUDView);
		// Theme 3 sets the full-screen window flag and asks for landscape.
		assertTrue((tacho.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tacho.getRequestedOrientation());
		assertEquals(" 00:00:00", text(tacho, R.id.tvFahrzeit));
		assertEquals(View.GONE, tacho.findViewById(R.id.tvAdresse).getVisibility());
		assertEquals(View.GONE, tacho.findViewById(R.id.tvLocation).getVisibility());
	}

	@Test
	public void gpsOffOffersTheLocationSettings() {
		gpsOff();
		Tacho tacho = start().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Shown at start because GPS is off.
		assertEquals(tacho.getString(R.string.gpsEnabledMessage), shadowOf(dialog).getMessage().toString());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(tacho).getNextStartedActivityForResult().intent.getAction());
		assertFalse(tacho.isFinishing());
	}

	@Test
	public void gpsOffCancelFinishesEveryActivity() {
		gpsOff();
		Tacho tacho = start().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		menu(tacho, R.id.menu_map);
		MyMap map = next(tacho, MyMap.class).get();

		// The dialog was shown by Tacho before the map opened, yet cancelling it still finishes
		// the map as well.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(tacho.isFinishing());
		assertTrue(map.isFinishing());
	}

	@Test
	public void firstFixClosesTheWaitDialogAndStartsTheClock() {
		ActivityController<Tacho> controller = start();
		Tacho tacho = controller.get();
		// Dialog id 0 is the managed dialog open at start, before any first fix.
		assertTrue(shadowOf(tacho).getDialogById(0).isShowing());

		firstFix(tacho);
		// Robolectric's removeDialog forgets the managed dialog without dismissing it.
		assertNull(shadowOf(tacho).getDialogById(0));
		fix(tacho, 52.5, 13.4, 10f);
		fix(tacho, 52.501, 13.4, 10f);
		elapse(10);
		// The timer ticks 0.1 s after the first fix, then every second: the last tick saw 9 s.
		assertEquals(" 00:00:09", text(tacho, R.id.tvFahrzeit));
		// 0.1112 km in 9 s
		assertEquals(" 44  km/h", text(tacho, R.id.tvDurchschnitt));

		// Closing Tacho stops the clock.
		controller.pause().stop().destroy();
		elapse(5);
		assertEquals(" 00:00:09", text(tacho, R.id.tvFahrzeit));
	}

	@Test
	public void fixesAddDistanceAndShowTheirSpeedAsDigits() {
		Tacho tacho = start().get();
		fix(tacho, 52.4, 13.4, 30f);
		// Before the first-fix event a fix, even at 30 m/s, changes neither the digits nor the
		// distance.
		assertEquals(R.drawable.zahl0, image(tacho, R.id.ivZehner));
		assertEquals(" 0.000 km", text(tacho, R.id.tvZuruckgelegteStrecke));

		driveTheSampleSegment(tacho);
		// Only the two fixes after firstFix count: 52.5 to 52.501 is 0.111 km, and the earlier fix
		// at 52.4, about 11 km off, is not added.
		assertEquals(" 0.111 km", text(tacho, R.id.tvZuruckgelegteStrecke));
		assertEquals(R.drawable.zahl0, image(tacho, R.id.ivHunderter));
		// 10 m/s is 36 km/h, shown as the digits 0, 3 and 6.
		assertEquals(R.drawable.zahl3, image(tacho, R.id.ivZehner));
		assertEquals(R.drawable.zahl6, image(tacho, R.id.ivEiner));
	}

	@Test
	public void aFixWithoutSpeedShowsDistanceOverTimeAndHoldsBackJumps() {
		Tacho tacho = start().get();
		firstFix(tacho);
		fix(tacho, 52.5, 13.4, null);
		elapse(5);
		// 0.1112 km in 5 s: 80 km/h
		fix(tacho, 52.501, 13.4, null);
		assertEquals(R.drawable.zahl8, image(tacho, R.id.ivZehner));
		assertEquals(R.drawable.zahl0, image(tacho, R.id.ivEiner));
		elapse(5);
		// 1.1 km in 5 s would be 800 km/h: more than 100 over the last speed, so 80 stays.
		fix(tacho, 52.511, 13.4, null);
		assertEquals(R.drawable.zahl0, image(tacho, R.id.ivHunderter));
		assertEquals(R.drawable.zahl8, image(tacho, R.id.ivZehner));
	}

	@Test
	public void theme2ShowsTheFixSpeedInKmhAndMph() {
		prefs().putInt("theme", 2).commit();
		Tacho tacho = start().get();
		firstFix(tacho);
		fix(tacho, 52.5, 13.4, 10f);

		// 10 m/s is 36 km/h and 22.37 mph, shown truncated as 22.
		assertEquals("36", text(tacho, R.id.tvSpeed));
		assertEquals("22", text(tacho, R.id.tvSpeedMiles));
	}

	@Test
	public void theme3ShowsTheFixSpeedInTheChosenUnit() {
		prefs().putInt("theme", 3).putInt("einheit", 2).commit();
		Tacho tacho = start().get();
		firstFix(tacho);
		fix(tacho, 52.5, 13.4, 10f);

		// Unit 2 makes the HUD show mph only: 22.
		assertEquals("22", text(tacho, R.id.tvSpeed));
	}

	@Test
	public void distanceIsKeptAcrossScreensAndConvertedOnceOnAUnitChange() {
		ActivityController<Tacho> controller = start();
		Tacho tacho = controller.get();
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		driveTheSampleSegment(tacho);

		menu(tacho, R.id.menu_optionen);
		ActivityController<Optionen> options = next(tacho, Optionen.class);
		controller.pause().stop();
		// Behind another screen Tacho lets the screen go off, and keeps it on again on return.
		assertFalse(screenOn.isHeld());
		options.pause().stop().destroy();
		controller.restart().resume();
		// Checked through the latest wake lock, since the one held again after resume may be a new
		// object.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(" 0.111 km", text(tacho, R.id.tvZuruckgelegteStrecke));

		menu(tacho, R.id.menu_optionen);
		options = next(tacho, Optionen.class);
		controller.pause().stop();
		choose(options.get(), "einheit", 1);
		options.pause().stop().destroy();
		controller.restart().resume();
		// 0.1112 km / 1.609 = 0.069 miles; converting a second time would give 0.043, so the
		// conversion happened once.
		assertEquals(" 0.069 miles", text(tacho, R.id.tvZuruckgelegteStrecke));
	}

	@Test
	@Config(shadows = OneAddressGeocoder.class)
	public void fixesShowTheAddressLookedUpOffTheMainThread() throws InterruptedException {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A connected Wi-Fi network is set before Tacho starts, for the address lookup.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Tacho tacho = start().get();

		// West of Greenwich
		fix(tacho, 51.5, -0.1, 10f);
		await(() -> !text(tacho, R.id.tvAdresse).isEmpty());
		// Address lines are joined with a comma and the country code is added in brackets.
		assertEquals("Unter den Linden 1, 10117 Berlin (DE)", text(tacho, R.id.tvAdresse));
		// The shadow's recorded thread is not the main looper's thread.
		assertNotSame(Looper.getMainLooper().getThread(), OneAddressGeocoder.lookupThread);
	}

	@Test
	public void resetStartsDistanceAndTimeAgain() {
		Tacho tacho = start().get();
		driveTheSampleSegment(tacho);
		elapse(10);

		menu(tacho, R.id.menu_reset);
		// After the reset the distance shows as " 0  km", a format other than the " 0.000 km"
		// shown at start.
		assertEquals(" 0  km", text(tacho, R.id.tvZuruckgelegteStrecke));
		assertEquals(" 0  km/h", text(tacho, R.id.tvDurchschnitt));
		elapse(3);
		// Ticks fall 0.1 s past each whole second, so within 3 s of the reset the last tick saw
		// 2.1 s.
		assertEquals(" 00:00:02", text(tacho, R.id.tvFahrzeit));
		assertEquals(" 0  km/h", text(tacho, R.id.tvDurchschnitt));
		// Distance counts from the last fix before the reset, 52.501, so one more 0.001° gives
		// 0.111 km again.
		fix(tacho, 52.502, 13.4, 10f);
		assertEquals(" 0.111 km", text(tacho, R.id.tvZuruckgelegteStrecke));
	}

	@Test
	public void menuOpensOptionsMapAndFeedback() {
		Tacho tacho = start().get();

		menu(tacho, R.id.menu_optionen);
		next(tacho, Optionen.class);
		menu(tacho, R.id.menu_map);
		next(tacho, MyMap.class);
		menu(tacho, R.id.menu_feedback);
		Dialog feedback = ShadowDialog.getLatestDialog();
		assertTrue(feedback instanceof FeedbackDialog);
		assertTrue(feedback.isShowing());
	}

	@Test
	public void backKeyAsksBeforeClosingEveryActivity() {
		Tacho tacho = start().get();
		menu(tacho, R.id.menu_map);
		MyMap map = next(tacho, MyMap.class).get();

		tacho.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Negative keeps both activities open; positive then finishes Tacho and the map it
		// started.
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertFalse(tacho.isFinishing());
		assertFalse(map.isFinishing());

		tacho.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(tacho.isFinishing());
		assertTrue(map.isFinishing());
	}

	@Test
	public void adMobIsAskedForAnAdAndTheEmptyMadvertiseViewHides() {
		Tacho tacho = start().get();

		// The AdView stub sets this text in loadAd, so Tacho asked it for an ad.
		assertEquals("Anzeige", text(tacho, R.id.adView));
		assertEquals(View.VISIBLE, tacho.findViewById(R.id.adView).getVisibility());
		// The madView is hidden while the AdView stays visible.
		assertEquals(View.GONE, tacho.findViewById(R.id.madView).getVisibility());
	}
}
