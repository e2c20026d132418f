/*
 * Robolectric tests for the archive screen's slide projector and the guide screen's pager. The
 * archive test fixes the length of the projector sound, then drives the main looper's clock. It
 * checks that the buttons lock while the sound plays and unlock after it, and that pressing past
 * the first or last slide only vibrates. The guide test checks that a marker selects its page and
 * is the only one highlighted, and that touching a page shows the marker bar.
 */
package it.rewind.rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ArchiveGuideActivityTest {

    /**
     * Returns the resource id the view's drawable was created from, so assertions can compare it
     * with R.drawable constants.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void projectorMovesOneSlidePerSoundAndVibratesAtTheEnds() {
        // the host's part: the projector sound lasts 400 ms
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(400, 0));
        RewindRCArchiveActivity archive = Robolectric.buildActivity(RewindRCArchiveActivity.class).setup().get();
        TextView text = archive.findViewById(R.id.archiveTextView);
        ImageView photo = archive.findViewById(R.id.ArchiveImageView);
        ImageView projector = archive.findViewById(R.id.projectorImageView);
        Vibrator vibrator = (Vibrator) archive.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("Il corso principale prima del terremoto.", text.getText().toString());
        assertEquals(R.drawable.corso_antico, image(photo));

        // Up on the first slide has nowhere to go, so the device vibrates for 50 ms instead.
        archive.findViewById(R.id.projectorUpButton).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());

        archive.findViewById(R.id.projectorDownButton).performClick();
        assertEquals("Il vecchio porto con le barche dei pescatori.", text.getText().toString());
        assertEquals(R.drawable.porto_antico, image(photo));
        assertEquals(R.drawable.projector_2, image(projector));
        // Both buttons stay locked during the 400 ms sound. Idling 500 ms lets the sound end,
        // after which the projector is back on its first frame.
        assertFalse(archive.findViewById(R.id.projectorDownButton).isClickable());
        assertFalse(archive.findViewById(R.id.projectorUpButton).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(archive.findViewById(R.id.projectorDownButton).isClickable());
        assertEquals(R.drawable.projector_1, image(projector));

        archive.findViewById(R.id.projectorDownButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.lido_antico, image(photo));
        // By now 1100 ms have passed, so the 50 ms vibration from the first-slide press is over;
        // the next isVibrating can only be true because of pressing down on the last slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(vibrator).isVibrating());
        archive.findViewById(R.id.projectorDownButton).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        // The photo stays on the third slide, so down at the end of the archive changes nothing
        // but the vibration.
        assertEquals(R.drawable.lido_antico, image(photo));
    }

    @Test
    public void guideMarkerJumpsToItsPageAndIsTheOnlyOneHighlighted() {
        RewindRCGuideActivity guide = Robolectric.buildActivity(RewindRCGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.awesomepager);
        assertEquals(6, pager.getAdapter().getCount());
        // Marker ids are listed in page order, so index i is checked against page i.
        int[] markers = {R.id.marker_0, R.id.marker_1, R.id.marker_2, R.id.marker_3, R.id.marker_4, R.id.marker_5};
        guide.findViewById(R.id.marker_4).performClick();
        assertEquals(4, pager.getCurrentItem());
        for (int i = 0; i < markers.length; i++) {
            assertEquals(i == 4 ? R.drawable.guide_marker_s : R.drawable.guide_marker, image(guide.findViewById(markers[i])));
        }
        // Idling lets the pager settle and lay out its pages. Its children are not in page order,
        // so the page showing guide_4 is found by its drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (image((ImageView) pager.getChildAt(i)) == R.drawable.guide_4) page = (ImageView) pager.getChildAt(i);
        }
        assertNotNull(page);

        // the marker bar shows while a page is touched and fades when the finger lifts
        View bar = guide.findViewById(R.id.markerLayout);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }
}
