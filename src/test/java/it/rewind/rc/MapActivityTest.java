/*
 * Robolectric tests for the static map screen built on ImageViewTouch: the zoom buttons, the POI
 * layer toggle, dragging and the landscape turn. Assertions read the view's scale or the nine
 * values of its image matrix, where index 0 is the x scale, 2 the x translation and 3 the y skew.
 */
package it.rewind.rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Vibrator;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import it.rewind.rc.library.imagezoom.ImageViewTouch;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Reads the id from the bitmap, the form in which ImageViewTouch receives its image.
     */
    private static int shownResource(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static void click(RewindRCMapActivity map, int id) {
        map.findViewById(id).performClick();
        // Lets the main looper run for 200 ms after each click, so a zoom animation started by
        // that click has time to run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void zoomButtonsScaleByOneAndAHalfNeverBelowOneAndPoiButtonSwapsAndResets() {
        RewindRCMapActivity map = Robolectric.buildActivity(RewindRCMapActivity.class).setup().get();
        ImageViewTouch image = map.findViewById(R.id.mapImageView);
        assertEquals(R.drawable.map_h, shownResource(image));
        assertEquals(View.VISIBLE, map.findViewById(R.id.mapDateLinearLayout).getVisibility());
        // Each zoom-in multiplies the scale by 1.5 (1.5, then 2.25) and each zoom-out divides by
        // it. From 1.5, two zoom-outs still end at 1.0, so zoom-out stops at the fitted scale.
        assertEquals(1.0f, image.getScale(), 1e-4);
        click(map, R.id.buttonZoomIn);
        assertEquals(1.5f, image.getScale(), 1e-4);
        click(map, R.id.buttonZoomIn);
        assertEquals(2.25f, image.getScale(), 1e-4);
        click(map, R.id.buttonZoomOut);
        assertEquals(1.5f, image.getScale(), 1e-4);
        click(map, R.id.buttonZoomOut);
        click(map, R.id.buttonZoomOut);
        assertEquals(1.0f, image.getScale(), 1e-4);

        click(map, R.id.buttonZoomIn);
        // The POI toggle swaps the bitmap: a zoomed map comes back at 1.0, the button shows its
        // selected image and the device vibrates for 100 ms.
        click(map, R.id.poiMapButton);
        assertEquals(1.0f, image.getScale(), 1e-4);
        assertEquals(R.drawable.map_h_poi, shownResource(image));
        assertEquals(R.drawable.button_map_poi_s, shownResource(map.findViewById(R.id.poiMapButton)));
        assertEquals(100, shadowOf((Vibrator) map.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        click(map, R.id.poiMapButton);
        assertEquals(R.drawable.map_h, shownResource(image));
        assertEquals(R.drawable.button_map_poi, shownResource(map.findViewById(R.id.poiMapButton)));
    }

    private static float[] dragBy(ImageViewTouch image, float dx) {
        long now = SystemClock.uptimeMillis();
        // One down, one move by dx and one up, all with the same time stamp; only the move changes
        // the pan.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        return m;
    }

    @Test
    public void dragMovesOnlyAZoomedMapAndNeverPastItsEdges() {
        RewindRCMapActivity map = Robolectric.buildActivity(RewindRCMapActivity.class).setup().get();
        ImageViewTouch image = map.findViewById(R.id.mapImageView);
        // At scale 1.0 the scaled bitmap never exceeds the view, so the pan limit is 0 and a 40 px
        // drag leaves the x translation unchanged.
        float fittedX = dragBy(image, 0)[2];
        assertEquals(fittedX, dragBy(image, 40)[2], 1e-3);
        click(map, R.id.buttonZoomIn);
        click(map, R.id.buttonZoomIn);
        float[] m = dragBy(image, 30);
        // The centred offset is (W − w)/2 for a displayed width w = intrinsic width × scale; a 30
        // px drag inside the limit adds exactly 30.
        float centredX = (image.getWidth() - image.getDrawable().getIntrinsicWidth() * m[0]) / 2;
        assertEquals(centredX + 30, m[2], 1e-3);
        // The pan stops at half the overflow, (w − W)/2, so x = (W − w)/2 + (w − W)/2 = 0 and the
        // left edge meets the view's. Dragging the other way ends at W − w, where the right edges
        // meet.
        m = dragBy(image, 5000);
        assertEquals(0, m[2], 1e-3);
        m = dragBy(image, -10000);
        assertEquals(image.getWidth() - image.getDrawable().getIntrinsicWidth() * m[0], m[2], 1e-3);
    }

    @Test
    public void landscapeTurnsTheMapAndUsesItsOwnPoiImage() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The display rotation is set before the activity is built, so the screen starts in
        // landscape.
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        RewindRCMapActivity map = Robolectric.buildActivity(RewindRCMapActivity.class).setup().get();
        ImageViewTouch image = map.findViewById(R.id.mapImageView);
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        // turned by -90 degrees: the x axis of the bitmap runs upwards on screen
        assertTrue(m[3] < 0 && Math.abs(m[0]) < 1e-4);
        click(map, R.id.poiMapButton);
        // In landscape the POI layer uses its own bitmap.
        assertEquals(R.drawable.map_h_poi_l, shownResource(image));
    }
}
