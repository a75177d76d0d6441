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
		idle();
	}

	@Test
	public void sendPostsTheFormAndShowsTheServersAnswer() throws Exception {
		FeedbackServer server = new FeedbackServer(80);
		try {
			send("fahrer@example.org", "Schöne App");
		} finally {
			server.stop();
		}
		assertEquals(1, server.received().size());
		Map<String, String> form = server.received().get(0);
		assertEquals("de.prilerex.tacho", form.get("packagename"));
		assertEquals("fahrer@example.org", form.get("email"));
		assertEquals("Schöne App", form.get("feedback"));
		assertEquals("10", form.get("versionsnummer"));
		assertEquals("Feedback Nr. 1 zu de.prilerex.tacho (Version 10) erhalten: Schöne App",
				ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void emptyFeedbackAsksForTextAndStaysOpen() {
		send("fahrer@example.org", "");
		assertEquals(tacho.getString(R.string.bittefeedbackeingeben), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void unreachableServerShowsNotSent() {
		send("", "Hallo");
		assertEquals(tacho.getString(R.string.noFeedbackSend), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelCloses() {
		dialog.findViewById(R.id.bAbbrechen).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}
}
