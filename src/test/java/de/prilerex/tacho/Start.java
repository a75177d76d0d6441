/*
 * Uses the Screens helpers as the tests do but asserts nothing; NATIVE graphics mode makes the
 * final draw produce real pixels.
 */
package de.prilerex.tacho;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: Tacho from the manifest with GPS on, the first-fix
 * event, then one GPS fix a second from a route file (latitude, longitude, speed in m/s, a line
 * each). Prints the screen's text fields after each fix and saves the screen as target/tacho.png.
 * Not part of the test run: mvn test -Dtest=Start [-Droute=file]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Read after every fix; a field missing from the current theme's layout gives null and is
	 * skipped by the instanceof check.
	 */
	private static final int[] FIELDS = { R.id.tvZuruckgelegteStrecke, R.id.tvFahrzeit, R.id.tvDurchschnitt,
			R.id.tvSpeed, R.id.tvSpeedMiles };

	@Test
	public void run() throws IOException {
		Tacho tacho = Screens.start().get();
		Screens.firstFix(tacho);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("route", "src/test/resources/route.txt")))) {
			// Split on commas without trimming; a line with fewer than three parts throws.
			String[] fix = line.split(",");
			// The clock moves one second before each fix, so the timer ticks between fixes as it
			// would during a drive.
			Screens.elapse(1);
			Screens.fix(tacho, Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), Float.parseFloat(fix[2]));
			StringBuilder fields = new StringBuilder(line);
			for (int id : FIELDS) {
				View field = tacho.findViewById(id);
				if (field instanceof TextView) {
					fields.append(" |").append(((TextView) field).getText());
				}
			}
			System.out.println(fields);
		}

		View screen = tacho.getWindow().getDecorView();
		// Sized from the laid-out decor view; FileOutputStream throws if the target folder does
		// not exist.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream png = new FileOutputStream("target/tacho.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
