/*
 * Static helpers shared by the tests. Each one does what a user would do, from launch through
 * menus, preferences, dialogs and GPS fixes, and then runs the main looper with idle() so the
 * effects can be seen before the test checks them. next() follows the intent the previous activity
 * started, so a test checks each navigation rather than assuming it. Time moves only through
 * elapse() or, for other threads, through await()'s real sleeps.
 */
package de.prilerex.tacho;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app's screens the way a user reaches them, starting from the launcher activity. */
class Screens {

	/** Starts the manifest's launcher activity, Tacho. */
	static ActivityController<Tacho> start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails unless the manifest's launch intent names Tacho; setup() then takes the activity
		// through the whole start-up until it is visible.
		assertEquals(Tacho.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Tacho.class, launch).setup();
	}

	/** Chooses an item of the activity's own options menu and returns it. */
	static MenuItem menu(Activity activity, int id) {
		// The activity inflates its own menu into a PopupMenu's menu, which needs only a view to
		// anchor to; the item is then passed to onOptionsItemSelected just as a tap would pass it.
		PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
		activity.onCreateOptionsMenu(popup.getMenu());
		MenuItem item = popup.getMenu().findItem(id);
		activity.onOptionsItemSelected(item);
		idle();
		return item;
	}

	/** Taps the preference with that key in the options list. */
	static void click(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compared by identity with the Preference object, the adapter's item for that row.
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
			}
		}
		idle();
	}

	/** Taps the list preference with that key and picks the entry at that index. */
	static void choose(PreferenceActivity activity, String key, int index) {
		click(activity, key);
		// Picks from the list dialog that the click has just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}

	/** Opens the activity that the given one has just started. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Takes the next started intent off the queue, so each start is checked once and in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Taps a button of the dialog. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static void firstFix(Activity activity) {
		// Reports the first GNSS fix, with 1000 ms as the time to fix.
		shadowOf(locationManager(activity)).simulateGnssStatusFirstFix(1000);
		idle();
	}

	/** A GPS fix; a speed of null leaves the fix without speed. */
	static void fix(Activity activity, double latitude, double longitude, Float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		if (speed != null) {
			// Without setSpeed the Location carries no speed at all, which differs from a speed of
			// 0.
			location.setSpeed(speed);
		}
		shadowOf(locationManager(activity)).simulateLocation(location);
		idle();
	}

	static void gpsOff() {
		shadowOf(locationManager(RuntimeEnvironment.getApplication())).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	static LocationManager locationManager(Context context) {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		// Runs only the tasks already due; unlike elapse(), it does not move the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds, for work that another thread hands back; at most 5 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of a 10 ms sleep followed by idle(); when time runs out it returns
		// quietly and leaves the failure to the caller's assertion.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	static void elapse(int seconds) {
		// Moves the main looper's clock forward and runs the tasks that fall due on the way, such
		// as timer ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
