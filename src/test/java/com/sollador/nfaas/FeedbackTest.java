/*
 * Robolectric tests for the feedback form, reached through drawer entry 3. Each test fills the
 * four fields and presses the Send menu item. It then checks for the validation dialog, for the
 * stored message followed by cleared fields, or for the error dialog when the service is off. The
 * service switch is restored in a finally block.
 */
package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.sollador.nfaas.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void anEmptyFieldGivesTheErrorDialog() {
        MainActivity main = openFeedback();
        // Only the subject is empty, which is enough to stop sending.
        fill(main, "Ann", "ann@example.org", "", "Thanks");
        menu(main, "Send");
        assertTrue(dialogMessage().contains("Please enter information in all the fields."));
    }

    @Test
    public void aMessageIsSentThankedAndTheFieldsClear() {
        MainActivity main = openFeedback();
        fill(main, "Ann", "ann@example.org", "Checklists", "Please add a pet checklist.");
        menu(main, "Send");
        // Sending completes after a round trip, so the thank-you dialog is polled for.
        waitFor(() -> dialogShows("Your message has been received."));
        // Looks up what was stored by the comment text and expects the four fields in the order
        // they were entered.
        List<String[]> sent = stored("SELECT name, email, subject, comments FROM contact_messages WHERE comments = ?", "Please add a pet checklist.");
        assertEquals("[Ann, ann@example.org, Checklists, Please add a pet checklist.]", java.util.Arrays.toString(sent.get(0)));
        assertEquals("", ((EditText) main.findViewById(R.id.name)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.comment)).getText().toString());
        // Because the fields were cleared, pressing Send again fails validation.
        menu(main, "Send");
        assertTrue(dialogMessage().contains("Please enter information in all the fields."));
    }

    @Test
    public void aFailureShowsTheErrorDialog() {
        MainActivity main = openFeedback();
        fill(main, "Ann", "ann@example.org", "Subject", "Comment");
        serviceAvailable(false);
        try {
            menu(main, "Send");
            waitFor(() -> dialogShows("Unable to transmit your feedback."));
        } finally {
            serviceAvailable(true);
        }
    }

    private static MainActivity openFeedback() {
        MainActivity main = startWithConsent();
        drawer(main, 3);
        return main;
    }

    /**
     * The null check lets this be polled before any dialog exists.
     */
    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && dialogMessage().contains(text);
    }

    private static void fill(MainActivity main, String name, String email, String subject, String comment) {
        ((EditText) main.findViewById(R.id.name)).setText(name);
        ((EditText) main.findViewById(R.id.email)).setText(email);
        ((EditText) main.findViewById(R.id.subject)).setText(subject);
        ((EditText) main.findViewById(R.id.comment)).setText(comment);
    }
}
