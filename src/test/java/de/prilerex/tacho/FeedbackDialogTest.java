/*
 * Robolectric tests of the feedback dialog, opened fresh through Tacho's menu before each test. A
 * valid form is posted to a local FeedbackServer and its reply comes back as a toast from another
 * thread; empty feedback is refused with the dialog left open; with no server the not-sent toast
 * appears; cancel closes.
 */
package de.prilerex.tacho;

import static de.prilerex.tacho.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import feedbackserver.FeedbackServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

	private Tacho tacho;
	private Dialog dialog;

	@Before
	public void openFeedback() {
		tacho = start().get();
		menu(tacho, R.id.menu_feedback);
		dialog = ShadowDialog.getLatestDialog();
	}

	private void send(String email, String feedback) {
		((EditText) dialog.findViewById(R.id.etEmail)).setText(email);
		((EditText) dialog.findViewById(R.id.etFeedback)).setText(feedback);
		dialog.findViewById(R.id.bSenden).performClick();
	}

	/** The toast that the sending thread hands back. */
	private static String answer() throws InterruptedException {
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendPostsTheFormAndShowsTheServersAnswer() throws Exception {
		// Started with 80 before sending and stopped in finally, so a failing assertion still
		// stops it.
		FeedbackServer server = new FeedbackServer(80);
		try {
			send("fahrer@example.org", "Schöne App");
			// The tap does not wait for the network: the dialog is closed before any answer.
			assertFalse(dialog.isShowing());
			assertNull(ShadowToast.getLatestToast());
			assertEquals("Feedback Nr. 1 zu de.prilerex.tacho (Version 10) erhalten: Schöne App", answer());
		} finally {
			server.stop();
		}
		// Read after stop(): exactly one form, with package name, email, text and version 10, the
		// same values the reply names.
		assertEquals(1, server.received().size());
		Map<String, String> form = server.received().get(0);
		assertEquals("de.prilerex.tacho", form.get("packagename"));
		assertEquals("fahrer@example.org", form.get("email"));
		assertEquals("Schöne App", form.get("feedback"));
		assertEquals("10", form.get("versionsnummer"));
	}

	@Test
	public void emptyFeedbackAsksForTextAndStaysOpen() {
		send("fahrer@example.org", "");
		// Checked without answer(): the refusal toast is already there once the click returns.
		assertEquals(tacho.getString(R.string.bittefeedbackeingeben), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void unreachableServerShowsNotSent() throws InterruptedException {
		// No FeedbackServer runs here, so sending fails and answer() waits for the not-sent toast;
		// the empty email does not stop the send.
		send("", "Hallo");
		assertEquals(tacho.getString(R.string.noFeedbackSend), answer());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelCloses() {
		dialog.findViewById(R.id.bAbbrechen).performClick();
		// idle() runs pending main-looper work so the close has taken effect before the check.
		idle();
		assertFalse(dialog.isShowing());
	}
}
