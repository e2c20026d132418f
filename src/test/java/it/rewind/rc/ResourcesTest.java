/*
 * Checks under Robolectric that the packaged resource table agrees with both R classes and with
 * the bundled database. The first test reflects over every nested class of each R class and
 * requires any id the table knows to map back to the field's own name. The second opens the
 * database and requires a drawable for each photo name, for its thumbnail and for each archive
 * picture.
 */
package it.rewind.rc;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.database.Cursor;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** A resource left out of public.xml takes another's id: each defined one must resolve to its own name. */
    @Test
    public void everyDefinedResourceHasTheIdTheCommittedRClassesGiveIt() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int defined = 0;
        for (Class<?> r : new Class<?>[] {R.class, com.readystatesoftware.mapviewballoons.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    String name;
                    try {
                        name = res.getResourceEntryName(field.getInt(null));
                    } catch (Resources.NotFoundException notDefined) {
                        // Ids the table lacks are skipped rather than failed, and the count
                        // checked after the loops stops the test from passing when almost nothing
                        // resolves.
                        continue;
                    }
                    assertEquals(type.getSimpleName() + " " + field.getName(), field.getName(), name);
                    defined++;
                }
            }
        }
        assertTrue(defined > 200);
    }

    @Test
    public void everyPictureTheDatabaseNamesIsADrawable() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.createDatabase();
        db.OpenDatabase();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Cursor photos = db.getCursorFOTO();
        assertTrue(photos.getCount() > 0);
        while (photos.moveToNext()) {
            String name = db.getNomeFoto(photos);
            assertNotEquals(name, 0, res.getIdentifier(name, "drawable", "it.rewind.rc"));
            // The thumbnail name is the text before the first underscore plus "_miniatura", so
            // duomo_1981 gives duomo_miniatura; a name with no underscore makes substring throw.
            String thumbnail = name.substring(0, name.indexOf('_')) + "_miniatura";
            assertNotEquals(thumbnail, 0, res.getIdentifier(thumbnail, "drawable", "it.rewind.rc"));
        }
        Cursor slides = db.getCursorARCHIVIO();
        while (slides.moveToNext()) {
            assertNotEquals(0, res.getIdentifier(db.getNomeFotoAR(slides), "drawable", "it.rewind.rc"));
        }
        db.close();
    }
}
