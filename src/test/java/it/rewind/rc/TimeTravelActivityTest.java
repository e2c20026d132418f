/*
 * Drives the time-travel activity under Robolectric for a point of interest passed in the
 * "it.rewind.rc.selectedPOI" extra. It checks the screen through its views, through shadows of the
 * vibrator and sensor manager, and through the drawable resource ids behind images. The portrait
 * test steps an overlay through the years with the arrow buttons. The landscape tests crossfade
 * stacked images with a seek bar, hand the bar to the accelerometer on a two-finger touch, and
 * split the bar into equal segments when there is no accelerometer.
 */
package it.rewind.rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class TimeTravelActivityTest {

    /**
     * Returns the controller rather than the activity so that a test can later drive it to
     * destroy; setup() has already brought it to resumed and visible.
     */
    private static ActivityController<RewindRCTimeTravelActivity> controller(String poi) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewindRCTimeTravelActivity.class);
        intent.putExtra("it.rewind.rc.selectedPOI", poi);
        return Robolectric.buildActivity(RewindRCTimeTravelActivity.class, intent).setup();
    }

    private static RewindRCTimeTravelActivity start(String poi) {
        return controller(poi).get();
    }

    /**
     * Rotates the shared default display; the landscape tests call this before building the
     * activity, so it is created already turned.
     */
    private static void landscape() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
    }

    private static int image(View view) {
        // Gives the resource id the shown drawable was loaded from, for comparison with R.drawable
        // values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Pointer i has id i and sits at (100 + 50i, 100), so two fingers land at (100, 100) and (150,
     * 100). The action is used as given, so a two-finger ACTION_MOVE arrives without any
     * pointer-down event before it.
     */
    private static MotionEvent touch(int action, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 50 * i;
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void portraitArrowsStepTheOverlayThroughTheYearsAndVibrateAtTheEnds() {
        RewindRCTimeTravelActivity travel = start("1");
        Vibrator vibrator = (Vibrator) travel.getSystemService(Context.VIBRATOR_SERVICE);
        TextView label = travel.findViewById(R.id.timePTextView);
        View left = travel.findViewById(R.id.arrowLeftImageButton);
        View right = travel.findViewById(R.id.arrowRightImageButton);
        TextView info = (TextView) ((ViewGroup) travel.findViewById(R.id.linearLayout3)).getChildAt(0);
        assertTrue(info.getText().toString().startsWith("La cattedrale"));
        assertEquals(R.drawable.duomo_oggi, image(travel.findViewById(R.id.timePImageView1)));
        assertEquals(R.drawable.duomo_1981, image(travel.findViewById(R.id.timePImageView2)));
        assertEquals("Epoca - 1981", label.getText().toString());

        // Pressing left at the newest epoch hits an end: the overlay stays at 1981 and a 50 ms
        // vibration is recorded.
        left.performClick();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertEquals(R.drawable.duomo_1981, image(travel.findViewById(R.id.timePImageView2)));

        right.performClick();
        assertEquals(R.drawable.duomo_1950, image(travel.findViewById(R.id.timePImageView2)));
        assertEquals("Epoca - 1950", label.getText().toString());
        left.performClick();
        assertEquals("Epoca - 1981", label.getText().toString());
        assertEquals(R.drawable.duomo_1981, image(travel.findViewById(R.id.timePImageView2)));
        // From 1981, the right arrow walks back through these four years and ends at the oldest,
        // 1908.
        String[] years = {"1950", "1930", "1920", "1908"};
        for (String year : years) {
            right.performClick();
            assertEquals("Epoca - " + year, label.getText().toString());
        }
        assertEquals(R.drawable.duomo_1908, image(travel.findViewById(R.id.timePImageView2)));
        // Letting 100 ms pass ends the earlier 50 ms vibration, so any vibration checked below can
        // come only from pressing right at 1908.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(vibrator).isVibrating());
        right.performClick();
        assertEquals(R.drawable.duomo_1908, image(travel.findViewById(R.id.timePImageView2)));
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void landscapeSeekBarCrossfadesAndTwoFingersHandItToTheAccelerometer() {
        landscape();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity is built; the last test leaves it out to
        // get the behaviour without a sensor.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<RewindRCTimeTravelActivity> controller = controller("3");
        RewindRCTimeTravelActivity travel = controller.get();
        // In landscape the stacked images are looked up by ids 0, 1 and so on, in photo order with
        // today first.
        ImageView today = travel.findViewById(0);
        ImageView past = travel.findViewById(1);
        assertEquals(R.drawable.villa_oggi, image(today));
        assertEquals(R.drawable.villa_1880, image(past));
        assertEquals(255, today.getImageAlpha());
        assertEquals(0, past.getImageAlpha());
        ViewGroup labels = travel.findViewById(R.id.labelLinearLayout);
        assertEquals("1880", ((TextView) labels.getChildAt(1)).getText().toString());
        assertEquals(View.INVISIBLE, labels.getVisibility());

        SeekBar bar = travel.findViewById(R.id.timeSeekBar);
        // A one-finger press on the bar shows the year labels, and lifting the finger hides them
        // again.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        assertEquals(View.VISIBLE, labels.getVisibility());
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        assertEquals(View.INVISIBLE, labels.getVisibility());
        bar.setProgress(50);
        // The past image's alpha is progress × 2.55 and today's is 255 minus that, both truncated,
        // so 50 gives 127.5 and both read 127.
        assertEquals(127, today.getImageAlpha());
        assertEquals(127, past.getImageAlpha());
        bar.setProgress(100);
        assertEquals(0, today.getImageAlpha());
        assertEquals(255, past.getImageAlpha());

        View background = travel.findViewById(R.id.backgroundLinearLayout);
        background.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
        // A two-finger move on the background hides the bar and shows the accelerometer icon in
        // its place.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, travel.findViewById(R.id.accIconaLayout).getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {-2, 0, 9}).build());
        // 12 * |x| plus the filtered |x| (0.2 * 2)
        assertEquals(24, bar.getProgress());
        // 24 × 2.55 = 61.2, which truncates to 61.
        assertEquals((int) (24 * 2.55), past.getImageAlpha());

        background.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {5, 0, 9}).build());
        // After a one-finger lift the bar is back, and x = 5 would push progress above 60, so an
        // unchanged 24 shows the sensor no longer moves it.
        assertEquals(24, bar.getProgress());

        controller.destroy();
        // Destroying the activity must leave no sensor listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void landscapeWithoutAccelerometerCrossfadesEachLaterSegmentFromItsStart() {
        landscape();
        // five photos, four segments of 25: progress 30 is a fifth into the second one
        RewindRCTimeTravelActivity travel = start("2");
        ((SeekBar) travel.findViewById(R.id.timeSeekBar)).setProgress(30);
        // The fraction 5 / 25 = 20 % gives the later image 51 and the earlier one 255 − 51 = 204,
        // while image 0 lies before this segment and is fully transparent.
        assertEquals((int) (255 - 20 * 2.55), ((ImageView) travel.findViewById(1)).getImageAlpha());
        assertEquals((int) (20 * 2.55), ((ImageView) travel.findViewById(2)).getImageAlpha());
        assertEquals(0, ((ImageView) travel.findViewById(0)).getImageAlpha());
        // six photos, five segments of 20: progress 70 is half way through the fourth one
        travel = start("1");
        ((SeekBar) travel.findViewById(R.id.timeSeekBar)).setProgress(70);
        // Progress 70 is 10 into the segment from 60 to 80, so images 3 and 4 each get 127.5,
        // truncated to 127.
        assertEquals(127, ((ImageView) travel.findViewById(3)).getImageAlpha());
        assertEquals(127, ((ImageView) travel.findViewById(4)).getImageAlpha());
    }
}
