/*
 * Robolectric tests for the POI list screen's two tabs, all POIs and favourites, over the app's
 * database. Rows are built straight from each list's adapter. The favourite state is read back
 * from the database through DataBaseHelper, and the screen's static cursors are read by reflection
 * to check which are closed. Expectations rely on the database starting with three POIs, of which
 * only the first is a favourite.
 */
package it.rewind.rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PoiListActivityTest {

    private static RewindRCPoiListActivity start() {
        return Robolectric.buildActivity(RewindRCPoiListActivity.class).setup().get();
    }

    /**
     * Reads a private static Cursor field of the activity by its name.
     */
    private static boolean closed(String cursor) {
        return ((Cursor) ReflectionHelpers.getStaticField(RewindRCPoiListActivity.class, cursor)).isClosed();
    }

    private static View row(RewindRCPoiListActivity list, int listId, int position) {
        ListView view = list.findViewById(listId);
        // Builds a fresh row from the adapter with no view to recycle, so each call shows the
        // current data.
        return view.getAdapter().getView(position, null, view);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textLine)).getText().toString();
    }

    private static int thumbnail(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iconLine)).getDrawable()).getCreatedFromResId();
    }

    private static int star(View row) {
        // The star is the button's background, so its resource id tells a favourite (star_s) from
        // a non-favourite (star).
        return shadowOf(row.findViewById(R.id.buttonLine).getBackground()).getCreatedFromResId();
    }

    /**
     * Opens a separate helper on the same database and joins the favourite names, each followed by
     * ';', so no favourites gives an empty string. The cursor and helper are closed before
     * returning.
     */
    private static String favourites() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.OpenDatabase();
        Cursor c = db.getCursorPOIPreferiti();
        StringBuilder names = new StringBuilder();
        while (c.moveToNext()) {
            names.append(db.getNomePoi(c)).append(';');
        }
        c.close();
        db.close();
        return names.toString();
    }

    @Test
    public void bothTabsListRowsWithNameThumbnailAndStar() {
        RewindRCPoiListActivity list = start();
        ListView all = list.findViewById(R.id.poiTuttiList);
        assertEquals(3, all.getAdapter().getCount());
        View first = row(list, R.id.poiTuttiList, 0);
        assertEquals("Castello Aragonese", name(first));
        assertEquals(R.drawable.castello_miniatura, thumbnail(first));
        assertEquals(R.drawable.star_s, star(first));
        View second = row(list, R.id.poiTuttiList, 1);
        assertEquals("Duomo", name(second));
        assertEquals(R.drawable.duomo_miniatura, thumbnail(second));
        assertEquals(R.drawable.star, star(second));

        assertEquals(1, ((ListView) list.findViewById(R.id.poiPreferitiList)).getAdapter().getCount());
        View favourite = row(list, R.id.poiPreferitiList, 0);
        assertEquals("Castello Aragonese", name(favourite));
        assertEquals(R.drawable.castello_miniatura, thumbnail(favourite));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.NoFavoritesLinearLayout).getVisibility());
    }

    @Test
    public void starTogglesFavouriteInDatabaseAndListsAndPanelFollow() {
        RewindRCPoiListActivity list = start();
        ListView favouritesList = list.findViewById(R.id.poiPreferitiList);
        View duomo = row(list, R.id.poiTuttiList, 1);
        // Starring Duomo writes to the database at once, and the favourites tab grows to two rows
        // with Castello first.
        duomo.findViewById(R.id.buttonLine).performClick();
        assertEquals(R.drawable.star_s, star(duomo));
        assertEquals("Castello Aragonese;Duomo;", favourites());
        assertEquals(2, favouritesList.getAdapter().getCount());

        // clearing both from the favourites tab empties it and shows the panel
        row(list, R.id.poiPreferitiList, 1).findViewById(R.id.buttonLine).performClick();
        row(list, R.id.poiPreferitiList, 0).findViewById(R.id.buttonLine).performClick();
        assertEquals("", favourites());
        assertEquals(0, favouritesList.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.NoFavoritesLinearLayout).getVisibility());
        assertEquals(R.drawable.star, star(row(list, R.id.poiTuttiList, 0)));

        // a favourite set here is still there when the screen starts again
        row(list, R.id.poiTuttiList, 2).findViewById(R.id.buttonLine).performClick();
        // A new screen reads the database again, so the favourite set before the restart is still
        // there.
        list = start();
        assertEquals("Villa Comunale", name(row(list, R.id.poiPreferitiList, 0)));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.NoFavoritesLinearLayout).getVisibility());
    }

    @Test
    public void rowTapOpensTimeTravelForThatPoi() {
        RewindRCPoiListActivity list = start();
        row(list, R.id.poiTuttiList, 1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RewindRCTimeTravelActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is not the row position: Duomo at row 1 sends "1", while Castello, first in
        // favourites, sends "2".
        assertEquals("1", intent.getStringExtra("it.rewind.rc.selectedPOI"));
        row(list, R.id.poiPreferitiList, 0).performClick();
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("it.rewind.rc.selectedPOI"));
    }

    @Test
    public void rowsCloseTheirPhotoCursorAndTheScreenItsListCursors() {
        ActivityController<RewindRCPoiListActivity> controller = Robolectric.buildActivity(RewindRCPoiListActivity.class).setup();
        // Building a row leaves that list's photo cursor closed. The list cursors stay open until
        // the screen is destroyed.
        row(controller.get(), R.id.poiTuttiList, 0);
        assertTrue(closed("fotoCursor"));
        row(controller.get(), R.id.poiPreferitiList, 0);
        assertTrue(closed("fotoFavoritesCursor"));
        controller.destroy();
        assertTrue(closed("poiCursor"));
        assertTrue(closed("poiFavoritesCursor"));
    }
}
