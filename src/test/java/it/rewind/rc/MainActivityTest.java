/*
 * Robolectric tests for the start screen: a normal start with its intro and analytics log, a start
 * where the database cannot be set up, and the exit path from the home menu back to this screen.
 * The exit test shows that the start screen is also the exit point, since it finishes itself when
 * started with the exit flag.
 */
package it.rewind.rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshStartCopiesDatabaseAndShowsIntroThatOpensHome() {
        ActivityController<RewindRCMainActivity> controller = Robolectric.buildActivity(RewindRCMainActivity.class).setup();
        RewindRCMainActivity main = controller.get();
        // A normal start shows no dialog; the install dialog appears only when the database cannot
        // be set up.
        assertNull(ShadowDialog.getLatestDialog());
        TextView developers = main.findViewById(R.id.developersTextView);
        assertEquals(main.getString(R.string.app_developers), developers.getText().toString());
        assertEquals(main.getString(R.string.index_message), ShadowToast.getTextOfLatestToast());
        ((ViewFlipper) main.findViewById(R.id.mainFlipper)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RewindRCHomeActivity.class.getName(), next.getComponent().getClassName());

        // analytics: the screen's session start, page view and stop reach the tracker
        controller.destroy();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            log.append(item.msg).append('\n');
        }
        // With (?s) the dot also matches newlines. The log must start with a session start,
        // contain the exact line trackPageView /MainActivity after it, and end with stopSession,
        // which comes from the destroy. The full log is used as the failure message.
        assertTrue(log.toString(), log.toString().matches(
                "(?s)startNewSession .*\ntrackPageView /MainActivity\n.*stopSession\n"));
    }

    @Test
    public void unreadableDatabaseGivesInstallDialogWhoseOkClosesMain() {
        // a folder where the database file belongs: it can be neither copied nor opened
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("rewind.db").mkdirs());
        RewindRCMainActivity main = Robolectric.buildActivity(RewindRCMainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back cannot dismiss the dialog and the intro click is never set up, so OK, which
        // finishes the screen, is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(main.findViewById(R.id.mainFlipper).hasOnClickListeners());
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitDialogConfirmRestartsMainWithExitFlagAndCancelOnlyCloses() {
        RewindRCHomeActivity home = Robolectric.buildActivity(RewindRCHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_item4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog and starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(home).clickMenuItem(R.id.menu_item4);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_button).performClick();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(RewindRCMainActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("true", exit.getStringExtra("it.rewind.rc.exitFlag"));
        // The exit intent carries the flag as the string "true" together with CLEAR_TOP, which
        // removes the screens stacked above an existing start screen.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        RewindRCMainActivity main = Robolectric.buildActivity(RewindRCMainActivity.class, exit).setup().get();
        // Started this way, the screen finishes at once and skips the intro toast.
        assertTrue(main.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
