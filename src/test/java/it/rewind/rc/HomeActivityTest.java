/*
 * Robolectric tests for the home screen's six buttons, the options menu shared by the home and
 * info screens, and the info screen's tabs. Each started activity is taken with
 * getNextStartedActivity, which removes it from the shadow's queue. Every call therefore sees the
 * next started activity, and a null means nothing was started. Screens are then built from the
 * captured intent to check what they do on start.
 */
package it.rewind.rc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void eachButtonShowsProgressAndOpensItsScreenWhichDismissesIt() {
        RewindRCHomeActivity home = Robolectric.buildActivity(RewindRCHomeActivity.class).setup().get();
        // Buttons and target screens are paired by index.
        int[] buttons = {R.id.ImageButton01, R.id.ImageButton02, R.id.ImageButton03,
                R.id.ImageButton04, R.id.ImageButton05, R.id.ImageButton06};
        Class<?>[] screens = {RewindRCMapActivity.class, RewindRCPoiListActivity.class, RewindRCInfoActivity.class,
                RewindRCPositionActivity.class, RewindRCArchiveActivity.class, RewindRCGuideActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // The progress dialog is a static field of the home activity, so the test reads it
            // directly. It must show on every click and be dismissed when the target screen starts
            // up.
            assertTrue(RewindRCHomeActivity.progressDialog.isShowing());
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
            // The screen's simple name is the failure message, which tells which of the six
            // screens leaves the dialog up.
            assertFalse(screens[i].getSimpleName(), RewindRCHomeActivity.progressDialog.isShowing());
        }
    }

    @Test
    public void optionsMenuVibratesOnHomeGoesHomeElsewhereAndSharesAndMails() {
        RewindRCHomeActivity home = Robolectric.buildActivity(RewindRCHomeActivity.class).setup().get();
        // On the home screen the home item only vibrates for 50 ms and starts nothing; the same
        // item on another screen starts the home screen.
        shadowOf(home).clickMenuItem(R.id.menu_item1);
        assertEquals(50, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(shadowOf(home).getNextStartedActivity());

        RewindRCInfoActivity info = Robolectric.buildActivity(RewindRCInfoActivity.class).setup().get();
        shadowOf(info).clickMenuItem(R.id.menu_item1);
        assertEquals(RewindRCHomeActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // Share wraps its intent in a chooser. The real intent is the chooser's EXTRA_INTENT,
        // which carries the subject and body from string resources.
        shadowOf(info).clickMenuItem(R.id.menu_item2);
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(info.getString(R.string.dialog_share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(info.getString(R.string.share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(info.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));

        // The support item likewise wraps a mail intent whose single recipient is the
        // app_developers_email string.
        shadowOf(info).clickMenuItem(R.id.menu_item3);
        chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(info.getString(R.string.dialog_support_mail_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {info.getString(R.string.app_developers_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(info.getString(R.string.mail_support_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void infoShowsThreeTabsWithTheirTexts() {
        RewindRCInfoActivity info = Robolectric.buildActivity(RewindRCInfoActivity.class).setup().get();
        TabHost tabs = info.findViewById(android.R.id.tabhost);
        int[] contents = {R.id.tab1, R.id.tab2, R.id.tab3};
        int[] texts = {R.string.info_cyty, R.string.info_story, R.string.info_art};
        int[] labels = {R.string.info_tab_1, R.string.info_tab_2, R.string.info_tab_3};
        // Labels, content ids and texts are paired by index with tabs 0 to 2.
        for (int i = 0; i < 3; i++) {
            tabs.setCurrentTab(i);
            ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(tabs).getCurrentTabSpec());
            assertEquals(info.getString(labels[i]), ((TextView) tab.getIndicatorAsView().findViewById(R.id.tabsText)).getText().toString());
            assertEquals(contents[i], tab.getContentViewId());
            // The tab text is the first child of the first child of each tab's content view, so a
            // layout change there breaks this lookup. The text must also use the gray_1 color.
            TextView text = (TextView) ((ViewGroup) ((ViewGroup) info.findViewById(contents[i])).getChildAt(0)).getChildAt(0);
            assertEquals(info.getString(texts[i]), text.getText().toString());
            assertEquals(info.getResources().getColor(R.color.gray_1), text.getCurrentTextColor());
        }
    }
}
