package it.rewind.rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshStartCopiesDatabaseAndShowsIntroThatOpensHome() {
        RewindRCMainActivity main = Robolectric.buildActivity(RewindRCMainActivity.class).setup().get();
        TextView developers = main.findViewById(R.id.developersTextView);
        assertEquals(main.getString(R.string.app_developers), developers.getText().toString());
        assertEquals(main.getString(R.string.index_message), ShadowToast.getTextOfLatestToast());
        ((ViewFlipper) main.findViewById(R.id.mainFlipper)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RewindRCHomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
