/*
 * Robolectric tests for the online map screen: its start position and markers, the balloon shown
 * on a marker tap, the GPS button and the offline panel. Each test sets up location or network
 * state, starts the activity, then reads the MapView's centre, overlays and children. The marker
 * layer is a CustomItemizedOverlay at overlay index 1, after the my-location overlay at index 0.
 */
package it.rewind.rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import it.rewind.rc.map.ballons.CustomItemizedOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PositionActivityTest {

    /**
     * GeoPoint takes microdegrees. The screen centres here on start, after a layer change and when
     * the GPS button is turned off.
     */
    private static final GeoPoint PLACE = new GeoPoint(38104500, 15647000);

    private static RewindRCPositionActivity start() {
        return Robolectric.buildActivity(RewindRCPositionActivity.class).setup().get();
    }

    /**
     * Returns the resource id the button's image was created from; the selected and unselected
     * states use different drawables.
     */
    private static int image(View button) {
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onlineMapIsCentredOnThePlaceWithAMarkerPerPoiAndLayerButtons() {
        RewindRCPositionActivity position = start();
        MapView map = position.findViewById(R.id.map_location_viewer);
        // Start state: centred on PLACE at zoom 16, with the my-location overlay enabled.
        assertEquals(PLACE, map.getMapCenter());
        assertEquals(16, map.getZoomLevel());
        assertEquals(View.INVISIBLE, position.findViewById(R.id.NoConnectionLinearLayout).getVisibility());
        assertTrue(((MyLocationOverlay) map.getOverlays().get(0)).isMyLocationEnabled());
        // Three markers, one per POI, each with the POI's name as its title and a snippet such as
        // Epoca-1903.
        CustomItemizedOverlay<?> markers = (CustomItemizedOverlay<?>) map.getOverlays().get(1);
        assertEquals(3, markers.size());
        OverlayItem castello = markers.getItem(0);
        assertEquals("Castello Aragonese", castello.getTitle());
        assertEquals("Epoca-1903", castello.getSnippet());
        assertEquals(new GeoPoint(38105300, 15648500), castello.getPoint());
        assertEquals(R.drawable.map_map_s, image(position.findViewById(R.id.MapButton)));
        // The photo cursor used to build the markers is closed once setup ends.
        assertTrue(((Cursor) ReflectionHelpers.getStaticField(RewindRCPositionActivity.class, "fotoCursor")).isClosed());

        // Moving the centre away first proves that switching to satellite recentres on PLACE.
        map.getController().setCenter(new GeoPoint(0, 0));
        position.findViewById(R.id.MapSatButton).performClick();
        assertTrue(map.isSatellite());
        assertEquals(PLACE, map.getMapCenter());
        assertEquals(R.drawable.map_sat_s, image(position.findViewById(R.id.MapSatButton)));
        assertEquals(R.drawable.map_map_bg, image(position.findViewById(R.id.MapButton)));
        // Each layer button shows its selected image while the other shows its background image.
        position.findViewById(R.id.MapButton).performClick();
        assertFalse(map.isSatellite());
        assertEquals(R.drawable.map_sat_bg, image(position.findViewById(R.id.MapSatButton)));
    }

    @Test
    public void markerTapShowsThatPoisBalloonAndCloseHidesIt() {
        RewindRCPositionActivity position = start();
        MapView map = position.findViewById(R.id.map_location_viewer);
        CustomItemizedOverlay<?> markers = (CustomItemizedOverlay<?>) map.getOverlays().get(1);
        // Taps 5 pixels above each item's screen point, first for item 1 and then for item 2.
        for (int i : new int[] {1, 2}) {
            Point p = map.getProjection().toPixels(markers.getItem(i).getPoint(), null);
            long now = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        }
        // Only one child after two taps: the balloon is reused and removed before it is added
        // again. It shows the last tapped item and is placed at that item's point.
        assertEquals(1, map.getChildCount());
        View balloon = map.getChildAt(0);
        assertEquals("Villa Comunale", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
        assertEquals("Epoca-1880", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
        assertEquals(R.drawable.villa_miniatura, image(balloon.findViewById(R.id.balloon_item_image)));
        assertEquals(markers.getItem(2).getPoint(), ((MapView.LayoutParams) balloon.getLayoutParams()).point);
        // Close removes the balloon from the map.
        balloon.findViewById(R.id.balloon_close).performClick();
        assertEquals(0, map.getChildCount());
    }

    @Test
    public void gpsButtonCentresOnTheLastFixAndBackOnThePlace() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled, the button recentres on PLACE, shows a toast and stays unselected.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RewindRCPositionActivity position = start();
        MapView map = position.findViewById(R.id.map_location_viewer);
        View gps = position.findViewById(R.id.MapGpsButton);
        map.getController().setCenter(new GeoPoint(0, 0));
        gps.performClick();
        assertEquals(PLACE, map.getMapCenter());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.map_gps_bg, image(gps));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(38.12);
        fix.setLongitude(15.65);
        // The fix is set for the network provider; 38.12 × 10^6 gives the expected 38120000
        // microdegrees.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // the host's part: a device honours this app's target SDK, so getGpsStatus is not blocked
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                // Every change id except this one is reported as enabled.
                return changeId != 144027538L;
            }
        });
        try {
            gps.performClick();
            assertEquals(new GeoPoint(38120000, 15650000), map.getMapCenter());
            assertEquals(R.drawable.map_gps_s, image(gps));
            // A second press toggles back: the map centres on PLACE and the button shows its
            // unselected image.
            gps.performClick();
            assertEquals(PLACE, map.getMapCenter());
            assertEquals(R.drawable.map_gps_bg, image(gps));
        } finally {
            // Cleared in finally so the delegate cannot leak into other tests, even when an
            // assertion fails.
            Compatibility.clearBehaviorChangeDelegate();
        }
    }

    @Test
    public void offlineShowsNoConnectionPanelAndReloadRestartsTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the screen start offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        RewindRCPositionActivity position = start();
        assertEquals(View.VISIBLE, position.findViewById(R.id.NoConnectionLinearLayout).getVisibility());
        assertEquals(View.INVISIBLE, position.findViewById(R.id.MapLinearLayout).getVisibility());
        for (int id : new int[] {R.id.MapButton, R.id.MapSatButton, R.id.MapGpsButton}) {
            // Offline, the three map buttons cannot be pressed, and the GPS button shows its
            // selected image.
            assertFalse(position.findViewById(id).isClickable());
        }
        assertEquals(R.drawable.map_gps_s, image(position.findViewById(R.id.MapGpsButton)));
        position.findViewById(R.id.ReloadPositionButton).performClick();
        // Reload finishes this screen and starts a new instance of it, which checks the connection
        // again on start.
        assertTrue(position.isFinishing());
        Intent again = shadowOf(position).getNextStartedActivity();
        assertEquals(RewindRCPositionActivity.class.getName(), again.getComponent().getClassName());
    }
}
