/*
 * Shows a six-page image guide in a ViewPager, with a row of six marker images that highlight the
 * current page and jump to a page when tapped. The adapter builds each page as a full-size
 * ImageView from drawables named by position, and the page listener and adapter both hide the
 * marker row with a shared fade-out animation, while touching a page shows it again. An analytics
 * tracker session opens in onCreate, records page views and marker clicks, and is stopped in
 * onDestroy. The options menu offers going back home, sharing the app, emailing support and a
 * custom exit dialog.
 */
package it.rewind.rc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class RewindRCGuideActivity extends Activity {

    /**
     * Holds the activity itself so the inner adapter can build ImageViews without an outer-class
     * reference.
     */
    private Context cxt;

    /**
     * Value put in the exit extra when the user confirms leaving through the exit dialog.
     */
    private static final String EXIT_FLAG = "true";

    GoogleAnalyticsTracker tracker;

    /**
     * Page count reported by the adapter; it must match the six marker views and the drawables
     * guide_0 to guide_5.
     */
    private static int NUM_GUIDE_PAGES = 6;

    /**
     * Drawable ids for the highlighted and plain marker, resolved by name in onCreate;
     * getIdentifier returns 0 if a name is not found.
     */
    private int idMarkerSelected;
    private int idMarkerNormal;

    /**
     * One animation instance shared by onCreate, the page listener, the adapter and the touch
     * handler, so each call restarts the same fade.
     */
    private Animation fadeOutAnimation;

    /**
     * One marker per page, indexed like the pager positions 0 to 5.
     */
    private ImageView marker_0;
    private ImageView marker_1;
    private ImageView marker_2;
    private ImageView marker_3;
    private ImageView marker_4;
    private ImageView marker_5;

    private GuidePagerAdapter guideAdapter;
    private ViewPager guidePager;

    /**
     * Container of the markers that is hidden after each page change and shown while a page is
     * pressed.
     */
    private LinearLayout markerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);


        // The session opens before any tracking call, and onDestroy stops it, so page views and
        // marker events fall inside one session per activity instance.
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("UA-00000000-0", 20, this);
        tracker.trackPageView("/GuideActivity");

        // Closes the progress dialog held in a static field of RewindRCHomeActivity, if one was
        // left showing when this screen opened.
        if (RewindRCHomeActivity.progressDialog!=null) {
            RewindRCHomeActivity.progressDialog.dismiss();
        }

        cxt = this;
        fadeOutAnimation = AnimationUtils.loadAnimation (this, R.anim.fade_out_slow);

        // The marker drawables are looked up by resource name at runtime instead of through the R
        // constants.
        idMarkerSelected = getResources().getIdentifier("guide_marker_s", "drawable", getPackageName());
        idMarkerNormal = getResources().getIdentifier("guide_marker", "drawable", getPackageName());

        guideAdapter = new GuidePagerAdapter();
        guidePager = (ViewPager) findViewById(R.id.awesomepager);
        guidePager.setAdapter(guideAdapter);
        // The listener updates the marker highlight whenever the pager settles on a new page.
        guidePager.setOnPageChangeListener(new PageChangeListener());

        markerLayout = (LinearLayout) findViewById(R.id.markerLayout);
        // The layout is made visible, the fade-out is started, then it is set invisible; a view
        // with a running animation is still drawn, so the markers fade out once and then stay
        // hidden.
        markerLayout.setAnimation(fadeOutAnimation);
        markerLayout.setVisibility(View.VISIBLE);
        markerLayout.startAnimation(fadeOutAnimation);
        markerLayout.setVisibility(View.INVISIBLE);

        /* Recupero i vari marker */
        marker_0 = (ImageView) findViewById(R.id.marker_0);
        marker_1 = (ImageView) findViewById(R.id.marker_1);
        marker_2 = (ImageView) findViewById(R.id.marker_2);
        marker_3 = (ImageView) findViewById(R.id.marker_3);
        marker_4 = (ImageView) findViewById(R.id.marker_4);
        marker_5 = (ImageView) findViewById(R.id.marker_5);

        // Each marker moves the pager to its own index and logs a click event; setCurrentItem in
        // turn fires onPageSelected, which updates the highlight.
        marker_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                guidePager.setCurrentItem(0);
                // Label and value differ per marker: marker 0 sends "Pagina Guida 1" with 61,
                // marker 5 sends "Pagina Guida 6" with 66.
                tracker.trackEvent("Clicks",
                        "Marker Guida",
                        "Pagina Guida 1",
                        61);
            }
        });

        marker_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                guidePager.setCurrentItem(1);
                tracker.trackEvent("Clicks",
                        "Marker Guida",
                        "Pagina Guida 2",
                        62);
            }
        });

        marker_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                guidePager.setCurrentItem(2);
                tracker.trackEvent("Clicks",
                        "Marker Guida",
                        "Pagina Guida 3",
                        63);
            }
        });

        marker_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                guidePager.setCurrentItem(3);
                tracker.trackEvent("Clicks",
                        "Marker Guida",
                        "Pagina Guida 4",
                        64);
            }
        });

        marker_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                guidePager.setCurrentItem(4);
                tracker.trackEvent("Clicks",
                        "Marker Guida",
                        "Pagina Guida 5",
                        65);
            }
        });

        marker_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                guidePager.setCurrentItem(5);
                tracker.trackEvent("Clicks",
                        "Marker Guida",
                        "Pagina Guida 6",
                        66);
            }
        });

    }


    /**
     * Inizializzo il menu delle opzioni
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu resource supplies the four items handled in onOptionsItemSelected.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }


    /**
     * Gestisco il comportamento del menu delle opzioni
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        /* Recupero le stringhe */
        String alertMail = getString(R.string.alert_mail);
        // Every string used by any branch is read up front on each selection, whichever item was
        // chosen.
        String alertMailText = getString(R.string.alert_mail_text);
        String alertMailConfirmButtonText = getString(R.string.alert_mail_confirm_button_text);
        String mailSupportTitle = getString(R.string.mail_support_title);
        String dialogSupportTitle = getString(R.string.dialog_support_mail_title);
        String supportMail = getString(R.string.app_developers_email);
        String shareTitle = getString(R.string.share_title);
        String shareBody = getString(R.string.share_body);
        String dialogShareTitle = getString(R.string.dialog_share_title);

        /* Gestisco la selezione dell'opzione selezionata */
        switch(item.getItemId()) {
            /* Indietro */
            case R.id.menu_item1:
                // Starts RewindRCHomeActivity with a plain intent; this activity is not finished,
                // so it stays in the back stack.
                Intent intent = new Intent(this, RewindRCHomeActivity.class);
                startActivity(intent);
                break;
            /* Condividi */
            case R.id.menu_item2:
                /* Intent per la condivisione della applicazione */
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle); // subject of the message
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody); // body of the message
                // Wrapping the intent in a chooser shows the app picker with the given title each
                // time rather than using a default app.
                startActivity(Intent.createChooser(sharingIntent, dialogShareTitle));
                break;
            /* Support */
            case R.id.menu_item3:
                // EXTRA_EMAIL takes an array of addresses, so the single support address is
                // wrapped in a one-element array.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ supportMail });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSupportTitle);

                // The chooser result is checked before use; when it is null, an alert with one
                // dismiss button is shown in its place.
                Intent chooser = Intent.createChooser(emailIntent, dialogSupportTitle);
                if(chooser != null) {
                    startActivity(chooser);
                } else {
                    /* Se non c'e' nessuna applicazione client mail impostata sul dispositivo viene visualizzato un alert dialog */
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(alertMail)
                                .setMessage(alertMailText)
                                .setPositiveButton(alertMailConfirmButtonText, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                            .show();
                }

                break;
            /* Exit */
            case R.id.menu_item4:
                /* Show custom alert dialog */
                showExitDialog();
                break;
        }
        // True is returned for every item, including ids not matched by the switch, so the menu
        // event always counts as handled here.
        return true;
    }


    /**
     * Metodo per la visualizzazione del custom exit dialog
     */
     public void showExitDialog() {
         // The left-icon feature is requested before setContentView, as window features must be;
         // the icon itself is set only after show().
         final Dialog exitDialog = new Dialog(this);
         exitDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
         // Passing the same value as flag and mask turns blur-behind on without touching any other
         // window flags.
         exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
         exitDialog.setTitle(R.string.exit_dialog_title);
         // Inflate the layout
         LayoutInflater inflater = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View layout = inflater.inflate(R.layout.exit_dialog, null);
         exitDialog.setContentView(layout);
         // display dialog
         exitDialog.show();
         /* Dialog icon */
         exitDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.menu_icon4);
         // The buttons are looked up in the inflated dialog layout, not in the activity's content
         // view, since they belong to the dialog.
         Button addButton = (Button) layout.findViewById(R.id.add_button);
         Button cancelButton = (Button) layout.findViewById(R.id.cancel_button);
         addButton.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 // CLEAR_TOP brings RewindRCMainActivity to the front and removes activities above
                 // it if it is already in the task; the extra key is the package name plus
                 // ".exitFlag", so the receiver must read that exact key.
                 Intent exit_intent = new Intent(RewindRCGuideActivity.this, RewindRCMainActivity.class);
                 String pkg = getPackageName();
                 exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 exit_intent.putExtra(pkg + ".exitFlag", EXIT_FLAG);
                 exitDialog.dismiss();
                 startActivity(exit_intent);
             }
         });
         cancelButton.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 // Cancel only closes the dialog and leaves the guide open.
                 exitDialog.dismiss();
             }
         });
     }


    /**
     * Arrestare la sessione di tracking quando l'activity viene distrutta
     */
    @Override
    protected void onDestroy() {
        // Ends the analytics session opened in onCreate.
        super.onDestroy();
        tracker.stopSession();
    }


    /**
     * Keeps exactly one marker highlighted, matching the selected page, and fades the marker row
     * out on each change.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Same fade-then-hide sequence as in onCreate, so the markers vanish after every swipe
            // or marker tap.
            markerLayout.startAnimation(fadeOutAnimation);
            markerLayout.setVisibility(View.INVISIBLE);
            // Each case sets all six markers, so no highlight is left behind; for position 2,
            // marker_2 gets idMarkerSelected and the other five get idMarkerNormal.
            switch (position) {
                case 0:
                    /* Imposto la relativa immagine id per indicare che il marker e' stato selezionato */
                    marker_0.setImageResource(idMarkerSelected);
                    marker_1.setImageResource(idMarkerNormal);
                    marker_2.setImageResource(idMarkerNormal);
                    marker_3.setImageResource(idMarkerNormal);
                    marker_4.setImageResource(idMarkerNormal);
                    marker_5.setImageResource(idMarkerNormal);
                    break;
                case 1:
                    marker_0.setImageResource(idMarkerNormal);
                    marker_1.setImageResource(idMarkerSelected);
                    marker_2.setImageResource(idMarkerNormal);
                    marker_3.setImageResource(idMarkerNormal);
                    marker_4.setImageResource(idMarkerNormal);
                    marker_5.setImageResource(idMarkerNormal);
                    break;
                case 2:
                    marker_0.setImageResource(idMarkerNormal);
                    marker_1.setImageResource(idMarkerNormal);
                    marker_2.setImageResource(idMarkerSelected);
                    marker_3.setImageResource(idMarkerNormal);
                    marker_4.setImageResource(idMarkerNormal);
                    marker_5.setImageResource(idMarkerNormal);
                    break;
                case 3:
                    marker_0.setImageResource(idMarkerNormal);
                    marker_1.setImageResource(idMarkerNormal);
                    marker_2.setImageResource(idMarkerNormal);
                    marker_3.setImageResource(idMarkerSelected);
                    marker_4.setImageResource(idMarkerNormal);
                    marker_5.setImageResource(idMarkerNormal);
                    break;
                case 4:
                    marker_0.setImageResource(idMarkerNormal);
                    marker_1.setImageResource(idMarkerNormal);
                    marker_2.setImageResource(idMarkerNormal);
                    marker_3.setImageResource(idMarkerNormal);
                    marker_4.setImageResource(idMarkerSelected);
                    marker_5.setImageResource(idMarkerNormal);
                    break;
                case 5:
                    marker_0.setImageResource(idMarkerNormal);
                    marker_1.setImageResource(idMarkerNormal);
                    marker_2.setImageResource(idMarkerNormal);
                    marker_3.setImageResource(idMarkerNormal);
                    marker_4.setImageResource(idMarkerNormal);
                    marker_5.setImageResource(idMarkerSelected);
                    break;
                // Any position outside 0 to 5 falls back to highlighting the first marker.
                default:
                    /* Imposto la relativa immagine id per indicare che il marker e' stato selezionato */
                    marker_0.setImageResource(idMarkerSelected);
                    marker_1.setImageResource(idMarkerNormal);
                    marker_2.setImageResource(idMarkerNormal);
                    marker_3.setImageResource(idMarkerNormal);
                    marker_4.setImageResource(idMarkerNormal);
                    marker_5.setImageResource(idMarkerNormal);
                    break;
            }
        }
    }


    /**
     * Builds guide pages on demand from drawables named by position and keeps no cache of its own;
     * the pager adds and removes the views.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return NUM_GUIDE_PAGES;
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            // The drawable name comes from the position, so position 3 loads "guide_3".
            int id = getResources().getIdentifier("guide_" + position, "drawable", getPackageName());

            ImageView image = new ImageView(cxt);
            image.setImageResource(id);
            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Pressing a page shows the markers and lifting the finger fades them out
                    // again; other actions, such as a cancel, leave the visibility as it is.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            markerLayout.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_UP:
                            markerLayout.startAnimation(fadeOutAnimation);
                            markerLayout.setVisibility(View.INVISIBLE);
                            break;
                    }

                    // Consuming every event, ACTION_DOWN included, makes the view keep receiving
                    // the rest of the gesture, so ACTION_UP reaches this listener.
                    return true;
                }

            });

            ((ViewPager) collection).addView(image, 0);

            // The ImageView itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            return image;
        }

        /**
         * No adapter state is kept: nothing is restored here, and saveState returns null.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
          return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        /**
         * Runs after each batch of page changes in the pager, including the first layout, and
         * hides the markers again with the shared fade.
         */
        @Override
        public void finishUpdate(View container) {
            markerLayout.startAnimation(fadeOutAnimation);
            markerLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * The key passed in is the ImageView returned by instantiateItem, so it is cast back and
         * removed from the pager.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ImageView) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem uses the page view as its own key
            // object.
            return view == object;
        }
    }

}
