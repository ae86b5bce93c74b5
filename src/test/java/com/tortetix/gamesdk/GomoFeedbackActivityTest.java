/*
 * Robolectric tests of the feedback screen. Each test waits for the local server, initialises the
 * SDK, builds the activity, fills the two text fields and calls the submit handler directly. It
 * then checks the latest toast and whether the activity is finishing. For valid input it also
 * finds the posted request in the server's log.
 */
package com.tortetix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GomoFeedbackActivityTest {

    private GomoFeedbackActivity activity;

    @Before
    public void setUp() {
        StandIn.awaitServer();
        GameSdkApi.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        activity = Robolectric.buildActivity(GomoFeedbackActivity.class).setup().get();
    }

    private void submit(String details, String contact) {
        ((EditText) activity.findViewById(com.gogame.hexa.block.puzzle.brain.R.id.container_setting_feedback)).setText(details);
        ((EditText) activity.findViewById(com.gogame.hexa.block.puzzle.brain.R.id.contact_setting_feedback)).setText(contact);
        activity.onSubmit(null);
    }

    @Test
    public void validFeedbackIsPostedAndTheScreenClosesWithThanks() {
        // The mark is taken before submitting because the request log lasts across tests; only
        // lines after the mark count.
        int mark = StandIn.mark();
        submit("Level 12 crashes when I tap hint", "player@example.com");
        StandIn.awaitRequest(mark, "POST api.gameservice.example /feedback", "Level 12 crashes when I tap hint");
        StandIn.await("the screen to close", () -> activity.isFinishing());
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyInputIsRefused() {
        // The details are whitespace only and the contact is empty. The toast is read at once, so
        // the refusal is expected before onSubmit returns.
        submit("  ", "");
        assertEquals("Hi,say something?", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void overlongContactNamesTheContactLimit() {
        StringBuilder contact = new StringBuilder();
        // Twelve ten-digit blocks give 120 characters, above the 100 shown in the toast.
        for (int i = 0; i < 12; i++) {
            contact.append("0123456789");
        }
        submit("Level 12 crashes when I tap hint", contact.toString());
        assertEquals("Contact 10-100", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
