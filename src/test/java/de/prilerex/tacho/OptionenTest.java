/*
 * Robolectric tests of Optionen, opened from Tacho's menu with Tacho then paused and stopped as if
 * behind a new screen. Each test works the preference list through Screens' click() and choose()
 * and reads back the stored values in the "Tacho" preferences and the summaries. One test also
 * draws the colour picker and a HUDView, and one times the about dialog's page turns.
 */
package de.prilerex.tacho;

import static de.prilerex.tacho.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionenTest {

	private ActivityController<Tacho> tacho;
	private Optionen optionen;
	private SharedPreferences prefs;

	@Before
	public void openOptions() {
		tacho = start();
		menu(tacho.get(), R.id.menu_optionen);
		optionen = next(tacho.get(), Optionen.class).get();
		// Stopped here so a test can restart it as a return from the options.
		tacho.pause().stop();
		prefs = optionen.getSharedPreferences("Tacho", 0);
	}

	private CharSequence summary(String key) {
		return optionen.findPreference(key).getSummary();
	}

	@Test
	public void themeIsStoredAndShownOnReturn() {
		assertEquals("Theme 1", summary("theme"));
		choose(optionen, "theme", 2);
		// The list index is one below the stored value: index 2 stores theme 3, and in the unit
		// test index 1 stores 2.
		assertEquals(3, prefs.getInt("theme", 1));
		assertEquals("Theme 3 (HUD)", summary("theme"));
		choose(optionen, "theme", 1);
		assertEquals("Theme 2", summary("theme"));

		// After the last choice, theme 2, the restarted Tacho shows a layout that has
		// tvSpeedMiles.
		tacho.restart().resume();
		assertNotNull(tacho.get().findViewById(R.id.tvSpeedMiles));
	}

	@Test
	public void unitIsStoredAndShown() {
		assertEquals("km/h", summary("einheit"));
		choose(optionen, "einheit", 1);
		assertEquals(2, prefs.getInt("einheit", 1));
		assertEquals("mph", summary("einheit"));
		choose(optionen, "einheit", 0);
		assertEquals(1, prefs.getInt("einheit", 1));
		assertEquals("km/h", summary("einheit"));
	}

	@Test
	public void addressCheckboxIsStored() {
		click(optionen, "adresse");
		assertFalse(prefs.getBoolean("adresse", true));
		click(optionen, "adresse");
		assertTrue(prefs.getBoolean("adresse", false));
	}

	@Test
	public void pickedHudColourIsStoredAndPaintsTheHud() {
		click(optionen, "hudcolor");
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		// The dialog's only content view, the colour fields.
		View fields = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		Canvas shown = new Canvas(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
		fields.draw(shown);
		// The last rectangle drawn is the bar in the initial colour, green here because nothing is
		// stored yet.
		assertEquals(Color.GREEN, shadowOf(shown).getLastDrawnRect().paint.getColor());

		// The fifth of eight fields is blue.
		float x = fields.getWidth() * 5.5f / 8, y = fields.getHeight() / 4f;
		long now = SystemClock.uptimeMillis();
		// DOWN and then UP at the same point; only the UP picks. x lies in the middle of the field
		// at index 5, and y is a quarter of the height, inside the upper half.
		fields.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		fields.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// The picked colour is stored as a long under hudcolor, and the dialog is gone.
		assertEquals(Color.BLUE, prefs.getLong("hudcolor", Color.GREEN));
		assertFalse(picker.isShowing());

		Canvas hud = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		new HUDView(optionen).draw(hud);
		// A new HUDView draws its first text in the stored colour.
		assertEquals(Color.BLUE, shadowOf(hud).getDrawnTextEvent(0).paint.getColor());
	}

	@Test
	public void versionOpensTheAboutDialogWhosePagesAdvance() throws InterruptedException {
		click(optionen, "preferenceversion");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertTrue(about.isShowing());
		ViewFlipper flipper = about.findViewById(R.id.flipper);
		assertEquals(0, flipper.getDisplayedChild());

		// 2.7 s of real time and then idle(): the flipper has moved on exactly one page.
		Thread.sleep(2700);
		idle();
		assertEquals(1, flipper.getDisplayedChild());

		// Once closed, the dialog turns no more pages.
		about.dismiss();
		Thread.sleep(2700);
		idle();
		// Still page 1 after the same wait, so dismiss() stopped the page turns.
		assertEquals(1, flipper.getDisplayedChild());
	}
}
