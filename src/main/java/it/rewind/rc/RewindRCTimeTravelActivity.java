/*
 * Shows how one point of interest looked over time, using the photo rows that the database helper
 * returns for a POI id passed in the launching intent. onCreate checks the screen rotation once
 * and builds one of two screens. In portrait there are two tabs: the POI description, and a fixed
 * first photo with a second photo that left and right arrows step through, under a year label. In
 * landscape every photo is stacked in a FrameLayout, and seek bar progress cross-fades
 * neighbouring photos through updateBackground; holding two fingers hides the bar and lets the
 * accelerometer drive its progress. The listeners depend on the cursor, count and views that
 * onCreate sets up, and onDestroy releases the cursor, database, sensor listener and analytics
 * session.
 */
package it.rewind.rc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.List;

/**
 * Which fields matter depends on the rotation at creation. Portrait uses imageIndex,
 * timeSecondImage, timeTextView and the tab host. Landscape uses the seek bar, the stacked image
 * views, the side labels and the sensor state. The other group of fields stays unset.
 */
public class RewindRCTimeTravelActivity extends Activity
{
    // default values
    private DataBaseHelper databaseHelper = null;
    /**
     * Cursor row of the photo shown in timeSecondImage in portrait. It starts at 1 because row 0
     * is the fixed base photo, and the arrow handlers keep it between 1 and numberPhoto - 1.
     */
    private int imageIndex = 1;
    /**
     * Photo rows of the selected POI. It stays open after onCreate so the arrow handlers can
     * reposition it, and onDestroy closes it.
     */
    private Cursor fotoCursor = null;
    /**
     * Used only in onCreate to read the POI description, then closed there.
     */
    private Cursor poiCursor = null;
    /**
     * Parsed from a string extra, so a missing or non-numeric value makes Integer.valueOf throw in
     * onCreate.
     */
    private Integer selectedPOI;
    /**
     * Portrait year label, rewritten by both arrow handlers.
     */
    private TextView timeTextView;
    /**
     * Row count of fotoCursor. It divides the screen width for label spacing, bounds the right
     * arrow, and picks the branch in updateBackground, which handles only counts 2 to 6.
     */
    private int numberPhoto;
    /**
     * text1 to text6 hold the years of cursor rows 1 to 6, so textN is the label for row N; row 0
     * always shows the first-epoch string instead.
     */
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    /**
     * Description text of the POI, shown in the first portrait tab.
     */
    private String poiText = "";
    /**
     * Landscape only; its progress is the single input to updateBackground, whether a finger or
     * the sensor listener sets it.
     */
    private SeekBar timeTravelSeekBar;
    /**
     * Shared by the seek bar listener to show and hide the year labels while the bar is being
     * dragged.
     */
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Row of year labels; onCreate fills it and the seek bar listener fades it.
     */
    private LinearLayout textLayout;
    /**
     * Holds one ImageView per photo stacked in the same place, so only their alpha values decide
     * which photo shows.
     */
    private FrameLayout imagesLinearLayout;
    /**
     * Backdrop behind the year labels, faded together with textLayout.
     */
    private View backView;
    /**
     * imageView1 to imageView6 cache the stacked photos, found by view ids 0 to 5.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    /**
     * textAcc1 to textAcc6 cache the side year labels, found by view ids 6 to 11, whose alpha
     * follows the photos only in tilt mode.
     */
    private TextView textAcc1;
    private TextView textAcc2;
    private TextView textAcc3;
    private TextView textAcc4;
    private TextView textAcc5;
    private TextView textAcc6;
    /**
     * Scratch views reused by each pass of the landscape loop in onCreate; after the loop they
     * point at the last photo and labels.
     */
    private ImageView imageViewTemp;
    private TextView textTemp;
    private TextView textAccTemp;
    /**
     * Last progress read by updateBackground; the fade formulas map 100 to 255 through the factor
     * 2.55.
     */
    private int seek;
    /**
     * alphaImageView1 to alphaImageView6 keep the last computed alpha of each photo, so the
     * matching side label can get the same value.
     */
    private int alphaImageView1;
    private int alphaImageView2;
    private int alphaImageView3;
    private int alphaImageView4;
    private int alphaImageView5;
    private int alphaImageView6;
    /**
     * Portrait photo that the arrows replace; the first photo stays fixed beneath it.
     */
    private ImageView timeSecondImage;
    /**
     * Static so that the static createTabView can read typeface; onCreate sets both before
     * anything uses them.
     */
    private static Vibrator vibrator;
    private static Typeface typeface;
    /**
     * Rotation constant read once in onCreate; 90 and 270 degrees pick the landscape layout.
     */
    private int orientation;
    /**
     * Set only in landscape, so onDestroy uses a non-null value to know a listener was registered.
     */
    private SensorManager manager;
    /**
     * One listener instance shared by every accelerometer, so a single unregister call in
     * onDestroy removes it from all of them.
     */
    private final MySensorListener sensorListener = new MySensorListener();
    /**
     * True while more than one finger touches the landscape background. The sensor listener and
     * updateBackground both read it to enter tilt mode.
     */
    private boolean multiTouch = false;
    /**
     * Side layout that receives a copy of every year label, stacked 40 pixels apart.
     */
    private RelativeLayout accTextLayout;
    /**
     * Accelerometer indicator, visible only while tilt mode is on.
     */
    private RelativeLayout accIcona;
    /**
     * Becomes true only in landscape when at least one accelerometer is listed; without it a
     * multi-finger touch never turns on tilt mode.
     */
    private boolean accelerometerEnable = false;
    /**
     * Absolute x reading of the latest sensor event, written even when tilt mode is off.
     */
    private Float sensorXValue;
    /**
     * Filter state carried from one sensor event to the next; it starts at 0 and is never reset.
     */
    private float gravity = 0.0f;
    private TabHost mTabHost;
    /**
     * Session opened in onCreate and stopped in onDestroy; the listeners post events through it.
     */
    GoogleAnalyticsTracker tracker;
    /**
     * Value sent under the package-prefixed exitFlag extra when the exit dialog is confirmed.
     */
    private static final String EXIT_FLAG = "true";
    
    // Class for sensor used in landscape timetravel
    private class MySensorListener implements SensorEventListener 
    { 
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}  
          
        /**
         * Runs for every accelerometer event, but only changes progress while multiTouch is set,
         * so tilting does nothing until two fingers are down.
         */
        public void onSensorChanged(SensorEvent event) 
        { 
        	 float [] values = event.values;
        	 sensorXValue = Math.abs(values[0]);
        	 
        	 if (multiTouch) // multi touch -> attivare sensore
        	 {    		 
           	    // Low-pass filter on the absolute x reading: 80% of the previous value plus the
           	    // rest of the new one. Starting from gravity 0, a reading of 5 makes gravity about
           	    // 1.0.
           	    gravity = 0.8f * gravity + (1 - 0.8f) * sensorXValue;
        		// Turns the filtered reading into progress. With a reading of 5 and gravity 1.0
        		// this gives 61; a reading of 9 gives more than 108, which ProgressBar clamps to
        		// the bar's maximum.
        		float linear_acceleration = 12 * sensorXValue + gravity;
        		
        		// setProgress triggers onProgressChanged, so tilting redraws the fade exactly as
        		// dragging the bar would.
        		timeTravelSeekBar.setProgress((int) linear_acceleration);
        		// Sent on every sensor event processed in tilt mode, not once per activation.
        		tracker.trackEvent("Clicks", "TimeTravel", "Attivazione MultiTouch Explorer", 211);
        	}
        }  
    };
    
    // OnTouch listener for timetravel activity (to set on linearlayout for background)
    private OnTouchListener backgroundTouchListener = new OnTouchListener() 
    {   
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Counts the fingers in this event; lifting one of two fingers still reports two, so
			// tilt mode lasts until only one finger remains.
			int pointCnt = event.getPointerCount();
			 
			//if multitouch gesture is used -> seekbar is hidden and the accelerometer icon is visible
			if(pointCnt > 1 && accelerometerEnable) //multi-touch rilevato
			{ 
				// Any event with fewer than two pointers, or on a device without an accelerometer,
				// takes the else branch and restores the bar.
				multiTouch = true;
				timeTravelSeekBar.setVisibility(View.INVISIBLE);
				accIcona.setVisibility(View.VISIBLE);
			}
			
			else
			{
				multiTouch = false;
				timeTravelSeekBar.setVisibility(View.VISIBLE);
				accIcona.setVisibility(View.INVISIBLE);
			}
			
			// Consuming the event keeps MOVE and UP events coming to this layout, which the
			// pointer count check needs.
			return true;
		}
	};
	
	// OnClickListener for the timetravel portait left arrow 
	private OnClickListener arrowLeftEvent = new OnClickListener() 
    {
		// Steps back one photo. The label written first describes the row being moved to: from
		// imageIndex 3 it shows text2 and loads row 2.
		public void onClick(View v) 
		{	
			 // At index 1 the previous row is the fixed base photo, so the handler only vibrates
			 // there.
			 if (imageIndex > 1 ) // Verifico di non essere all'inizio
			 {				
			 
			 // cambio il testo visualizzato
			 if (imageIndex == 1) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text1);}
			 if (imageIndex == 2) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text1);}
			 if (imageIndex == 3) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text2);}
			 if (imageIndex == 4) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text3);}
			 if (imageIndex == 5) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text4);}
			 if (imageIndex == 6) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text5);}
			 
			 // cambio l'immagine
			 int newIndex = imageIndex - 1;
			 // moveToPosition is absolute, so the cursor position left over by onCreate or by
			 // earlier clicks does not matter.
			 fotoCursor.moveToPosition(newIndex);
			 String imageNameTemp = databaseHelper.getNomeFoto(fotoCursor);
			 // Photo rows store a drawable name, which is turned into a resource id in this
			 // package at run time.
			 int id = getResources().getIdentifier(imageNameTemp, "drawable", getPackageName());  
			 timeSecondImage.setImageResource(id);
			 // The index changes only after the image is set, and stays in step with the cursor
			 // row that is now shown.
			 imageIndex = imageIndex - 1;
			 } 
			 
			// altrimenti vibro
			 else 
			 {
			    // Short vibration as feedback that no earlier photo exists.
			    vibrator.vibrate(50);
			 }				
		}		
	};
	
	// OnClickListener for the timetravel portait right arrow
    private OnClickListener arrowRightEvent = new OnClickListener() 
    {
		// Steps forward one photo, with the label again taken from the target row: from index 1 it
		// shows text2 and loads row 2.
		public void onClick(View v) 
		{	
			 // Stops at the last row: with four photos, clicks from index 1 and 2 advance to 3,
			 // and the next click only vibrates.
			 if (imageIndex < numberPhoto - 1) // Verifico di non essere alla fine
			 {		
			// cambio il testo in fase di visualizzazione
			if (imageIndex == 1) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text2);}
			if (imageIndex == 2) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text3);}
			if (imageIndex == 3) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text4);}
			if (imageIndex == 4) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text5);}
			if (imageIndex == 5) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text6);}
			if (imageIndex == 6) {timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - " + text6);}
			
			// cambio l'immagine
			int newIndex = imageIndex + 1;
			fotoCursor.moveToPosition(newIndex);
			String imageNameTemp = databaseHelper.getNomeFoto(fotoCursor);
			int id = getResources().getIdentifier(imageNameTemp, "drawable", getPackageName());  
			timeSecondImage.setImageResource(id);
			imageIndex = imageIndex + 1 ;
			 } 
			// altrimenti vibro
			else 
			 {
			    vibrator.vibrate(50);
			 }		
		}		
	};
	
	 // SeekBar Listener
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() 
    {
		// Called for both user drags and sensor-driven setProgress, so fromUser is not consulted.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Passes the field count; updateBackground reads progress itself.
			updateBackground(numberPhoto);
		}
		
		// Shows the year labels only while a finger is on the bar; the views are looked up again
		// by id before each fade.
		public void onStartTrackingTouch(SeekBar seekBar) 
		{	
			textLayout = (LinearLayout) findViewById(R.id.labelLinearLayout);
			backView = findViewById(R.id.backLabelView);
			textLayout.startAnimation(fadeInAnimation);
			backView.startAnimation(fadeInAnimation);
			textLayout.setVisibility(View.VISIBLE);
			backView.setVisibility(View.VISIBLE);
			
			// Analytics event for each start of a drag.
			tracker.trackEvent("Touch", "TimeTravel", "Attivazione SeekBar", 212);
		}
		
		// Hides the labels again when the drag ends, the reverse of onStartTrackingTouch.
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			textLayout = (LinearLayout) findViewById(R.id.labelLinearLayout);
			backView = findViewById(R.id.backLabelView);
			textLayout.startAnimation(fadeOutAnimation);
			backView.startAnimation(fadeOutAnimation);
			textLayout.setVisibility(View.INVISIBLE);	
			backView.setVisibility(View.INVISIBLE);	
			
			tracker.trackEvent("Touch", "TimeTravel", "Disattivazione SeekBar", 213);
		}
	};
	
    /**
     * Reads the POI data, then builds either the portrait or the landscape screen. Every listener
     * above depends on the fields set here.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);	
        
        final Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        
        // getOrientation returns the rotation constant, so only 90 and 270 degrees count as
        // landscape.
        orientation = display.getOrientation();
        
        if(orientation != Surface.ROTATION_90 && orientation != Surface.ROTATION_270) 
        {
        	// This layout is set again further down, and the views looked up afterwards come from
        	// that later inflation.
        	setContentView(R.layout.timetravel_p);
        }
        else 
        {
        	setContentView(R.layout.timetravel_l);
        	// Full screen only for the landscape time travel view.
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Initialize Analytics app monitoring
        tracker = GoogleAnalyticsTracker.getInstance();
        // Opens the analytics session that onDestroy stops.
        tracker.startNewSession("UA-00000000-0", 20, this);
        tracker.trackPageView("/TimeTravelActivity");
		
        // Ottengo le animation dei testi
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
		// Both animations are loaded before the listeners that start them can fire.
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		// Ottengo il POI ID
		Intent intent = getIntent();
		// The extra key is the package name plus .selectedPOI, and its value must parse as an
		// integer.
		selectedPOI = Integer.valueOf(intent.getStringExtra(getPackageName() + ".selectedPOI"));

	    // Definisco e apro il database
        databaseHelper = new DataBaseHelper(this);
        // The helper is created and opened before any cursor query below.
        databaseHelper.createDatabase();
        databaseHelper.OpenDatabase();
        
        // Ottengo la foto corrispondente al POI selezionato
        fotoCursor = databaseHelper.getCursorFOTOFromPoiId(selectedPOI);
        // With zero rows the width division below throws, because it is integer division.
        numberPhoto = fotoCursor.getCount();
        // Row 0 must be current, because the portrait year loop and the landscape image loop both
        // start reading from here.
        fotoCursor.moveToFirst();
        
        // Ottengo le informazioni sul POI
        poiCursor = databaseHelper.getCursorPOIFromPoiID(selectedPOI);
        poiCursor.moveToFirst();
        poiText = databaseHelper.getInfoPoi(poiCursor);
        // Only the description string is kept, so the cursor is closed right away.
        poiCursor.close();
        
        //recupero vibratore
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        
        // Integer division happens before the float conversion: a width of 480 with 4 photos gives
        // 120.
        float textMargin = display.getWidth()/numberPhoto;  // Calcolo il margine della prima tabrow dei testi in modo dianmico
        
        TableRow.LayoutParams paramsTextTemp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams paramsAccTextTemp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
              
        // The right margin of each year label is the width share minus a correction by photo
        // count, smaller on small screens. On a normal screen with 4 photos and width 480: 120 -
        // 15 = 105.
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			int differenceDist = 0;
			// Counts outside 2 to 6 subtract 1.
			switch(numberPhoto) 
        	{
        	case 2: differenceDist = 0; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	case 3: differenceDist = 8; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	case 4: differenceDist = 10; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	case 5: differenceDist = 15; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	case 6: differenceDist = 25; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	default: differenceDist = 1; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	}
		}
		
		else // larg or normal
		{
			int differenceDist = 0;
			// Same scheme with larger corrections for normal and large screens; 6 photos subtract
			// 40.
			switch(numberPhoto) 
        	{
        	case 2: differenceDist = 0; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	case 3: differenceDist = 10; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	case 4: differenceDist = 15; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	case 5: differenceDist = 20; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	case 6: differenceDist = 40; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	default: differenceDist = 1; paramsTextTemp.setMargins(0, 0, ((int)textMargin)-differenceDist, 0); break;
        	}	
		}
        
        // Top margin so the side labels stack down their layout.
        paramsAccTextTemp.setMargins(0, 40, 0, 0);
        
        // Font (appfont)
        AssetManager asset = this.getResources().getAssets();
        // Loaded once into the static field before createTabView and the label setup use it.
        typeface = Typeface.createFromAsset(asset, "fonts/command_font.ttf");
        
        if(orientation != Surface.ROTATION_90 && orientation != Surface.ROTATION_270) 
        {	
        	// From here on, view lookups refer to this freshly inflated portrait layout.
        	setContentView(R.layout.timetravel_p);
        	
        	// Second page view that records the orientation.
        	tracker.trackPageView("/TimeTravelActivity PORTRAIT");
        	
        	// Get Photo Name and year
            for (int i = 0; i < numberPhoto; i++) 
            {
                // Row 0 has no year field; text1 to text6 hold the years of rows 1 to 6.
                if(i != 0) // salto la prima foto (row index 0)
                {
                	// Ottengo gli anni delle foto
                	if (i==1){text1 = databaseHelper.getAnnoFoto(fotoCursor);}
                	if (i==2){text2 = databaseHelper.getAnnoFoto(fotoCursor);}
                	if (i==3){text3 = databaseHelper.getAnnoFoto(fotoCursor);}
                	if (i==4){text4 = databaseHelper.getAnnoFoto(fotoCursor);}
                	if (i==5){text5 = databaseHelper.getAnnoFoto(fotoCursor);} 
                	if (i==6){text6 = databaseHelper.getAnnoFoto(fotoCursor);}
                }   
                // Advancing at the end of each pass keeps row i current while index i is read.
                // After the loop the cursor is past the last row, so it is reset before the images
                // are loaded.
                fotoCursor.moveToNext();
            }
          
            //creo i tabs
            setupTabHost();
            // tab1: info POI
            // Ottengo la TextView per la didascalia
            ViewGroup infoPoiScrollLinearLayout = (ViewGroup) findViewById(R.id.linearLayout3);
            // The description becomes a new TextView inside the scrolling layout of the first tab.
            TextView infoPoiTextView = new TextView(this);
            infoPoiTextView.setTextColor(getResources().getColor(R.color.gray_1));
            infoPoiTextView.setTextSize(16);
            infoPoiTextView.setText(poiText);
            infoPoiTextView.setTypeface(typeface);
            infoPoiScrollLinearLayout.addView(infoPoiTextView);
            // setupTabHost must have run first, since setupTab adds to mTabHost; tab id 1 binds
            // the info content.
            setupTab(new TextView(this), getString(R.string.time_tab_1), 1);
            // tab2: slider foto
            setupTab(new TextView(this), getString(R.string.time_tab_2), 2);
            
            // Prima e seconda immagine
            ImageView timeBaseImage = (ImageView) findViewById(R.id.timePImageView1);
            timeSecondImage = (ImageView) findViewById(R.id.timePImageView2);
            
            // Row 0 is the fixed base photo and row 1 the starting second photo, which matches
            // imageIndex starting at 1.
            fotoCursor.moveToFirst();
            int baseImageId = getResources().getIdentifier(databaseHelper.getNomeFoto(fotoCursor), "drawable", getPackageName());  
            timeBaseImage.setImageResource(baseImageId);
            fotoCursor.moveToNext();
            int secondImageId = getResources().getIdentifier(databaseHelper.getNomeFoto(fotoCursor), "drawable", getPackageName());  

            timeSecondImage.setImageResource(secondImageId);
 
            // Testo
            timeTextView = (TextView) findViewById(R.id.timePTextView);
            // The starting label uses text1, the year of row 1 shown in timeSecondImage.
            timeTextView.setText(getResources().getString(R.string.time_first_epoch_label) + " - "+ text1 );
            timeTextView.setTextSize(15);
            timeTextView.setTypeface(typeface);
            
            ImageButton arrowLeftImageButton = (ImageButton) findViewById(R.id.arrowLeftImageButton);
            ImageButton arrowRightImageButton = (ImageButton) findViewById(R.id.arrowRightImageButton);
            
            // Both arrow listeners share imageIndex and fotoCursor with this setup.
            arrowLeftImageButton.setOnClickListener(arrowLeftEvent);
            arrowRightImageButton.setOnClickListener(arrowRightEvent);
            
        } 
        
        else //landscape 
        { 
			// From here on, view lookups refer to this freshly inflated landscape layout.
			setContentView(R.layout.timetravel_l);
			
			// Second page view that records the orientation.
			tracker.trackPageView("/TimeTravelActivity LANDSCAPE");
			
			// accelerometer service and sensor
			manager = (SensorManager)this.getSystemService(SENSOR_SERVICE);
					
			// If there are sensors?
			List<Sensor> list = manager.getSensorList(Sensor.TYPE_ACCELEROMETER); 
			
        	// The side-label layouts are filled and touched on every device; only devices that
        	// report an accelerometer get the tilt mode.
        	accIcona = (RelativeLayout) findViewById(R.id.accIconaLayout);
        	// Both side layouts are needed on every device, because the loop below adds labels to
        	// accTextLayout.
        	accTextLayout = (RelativeLayout) findViewById(R.id.accTextLayout);
        	// Without any accelerometer, accelerometerEnable stays false and the touch listener
        	// never hides the bar.
        	if(list.size()>0) // installed listener
        	{
        		accelerometerEnable = true;
        		for (final Sensor s : list) 
        		{ 
        			// Every sensor shares the one listener, which onDestroy unregisters.
        			installListenerSensor(s);        			
        		}
        	}
          
        	// Touches on the whole background decide tilt mode through backgroundTouchListener.
        	LinearLayout mainLayout = (LinearLayout) findViewById(R.id.backgroundLinearLayout); 
        	mainLayout.setOnTouchListener(backgroundTouchListener) ;
			
			// The three containers must be found before the loop adds views to them.
			imagesLinearLayout = (FrameLayout) findViewById(R.id.imagesLinearLayout);
			textLayout = (LinearLayout) findViewById(R.id.labelLinearLayout);
			backView = findViewById(R.id.backLabelView);
			  
            // recupero le immagini				
			for (int i = 0; i < numberPhoto; i++) 
	        {
				// Photos get view ids 0 to numberPhoto - 1 and side labels get i + 6. With up to
				// six photos the two ranges never meet, and the lookups below and in
				// updateBackground depend on these ids.
				imageViewTemp = new ImageView(this); // Instanzio
				imageViewTemp.setId(i); // imposto l'id
				String resourceNameTemp = databaseHelper.getNomeFoto(fotoCursor);  // recupero il nome della risorsa
				int id = getResources().getIdentifier(resourceNameTemp, "drawable", getPackageName());  
				// The name in the current row resolves to a drawable in this package.
				imageViewTemp.setImageResource(id);
				
				textTemp = new TextView(this); // stessa cosa per gli anni
				// Every label first gets the computed right margin; the last one has it replaced
				// below.
				textTemp.setLayoutParams(paramsTextTemp);
				textTemp.setTypeface(typeface);
				textTemp.setTextColor(getResources().getColor(R.color.white));
				// Shadow so the white year stays readable over the photo.
				textTemp.setShadowLayer(1, 0, 0, Color.BLACK);
				
				// Replico i testi nei due layout laterali
				textAccTemp = new TextView(this);
				textAccTemp.setLayoutParams(paramsAccTextTemp);
				// The third photo (i = 2) gets label id 8, which updateBackground reads as
				// textAcc3.
				textAccTemp.setId(i+6);
				textAccTemp.setTypeface(typeface);
				textAccTemp.setTextColor(getResources().getColor(R.color.white));
				
	            if (i==0)
	            {          
	            	// Only the first photo starts opaque, which matches progress 0.
	            	imageViewTemp.setAlpha(255); // prima foto massima opacità
	            	// testo prima posizione
	            	textTemp.setText(getResources().getString(R.string.time_first_epoch_label));
	            	textAccTemp.setText(getResources().getString(R.string.time_first_epoch_label));
	            } 
	            else
	            {
	            	imageViewTemp.setAlpha(0); // le successive sono a trasparenza totale
	            	
	            	// Removing the margin from the last label keeps it from being pushed off the
	            	// row.
	            	if (i == numberPhoto-1) // l'ultimo testo non deve avere margini
	            	{
	            		TableRow.LayoutParams paramsTextTempLast = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            		paramsTextTempLast.setMargins(0, 0, 0, 0);  
	            		textTemp.setLayoutParams(paramsTextTempLast);
	            	}
	            	// The year is stored in the shared textN field and written to both the bottom
	            	// label and the side label.
	            	if (i == 1) {text1 = databaseHelper.getAnnoFoto(fotoCursor); textTemp.setText(text1);textAccTemp.setText(text1);} 
	            	
	            	if (i == 2) {text2 = databaseHelper.getAnnoFoto(fotoCursor); textTemp.setText(text2);textAccTemp.setText(text2);}
	            	if (i == 3) {text3 = databaseHelper.getAnnoFoto(fotoCursor); textTemp.setText(text3);textAccTemp.setText(text3);}
	            	if (i == 4) {text4 = databaseHelper.getAnnoFoto(fotoCursor); textTemp.setText(text4);textAccTemp.setText(text4);}
	            	if (i == 5) {text5 = databaseHelper.getAnnoFoto(fotoCursor); textTemp.setText(text5);textAccTemp.setText(text5);}
	            }                       
                // Adding in cursor order puts later photos on top of earlier ones in the
                // FrameLayout.
                imagesLinearLayout.addView(imageViewTemp);
                textLayout.addView(textTemp); 
                accTextLayout.addView(textAccTemp);
                
	            // Moves to the row for the next pass; the loop runs once per row.
	            fotoCursor.moveToNext();
	        }

            // SEEBAR + BARS
            timeTravelSeekBar = (SeekBar)findViewById(R.id.timeSeekBar);
            // Starts at the first photo, in line with the alphas set in the loop.
            timeTravelSeekBar.setProgress(0);
            // From now on every progress change goes through updateBackground.
            timeTravelSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            
            // Caches each photo and side label by id and sets their starting alpha. A missing id
            // yields null, which skips the block when there are fewer photos.
            if (findViewById(0) != null) {
        	imageView1 = (ImageView) findViewById(0);
        	imageView1.setAlpha(255);
            textAcc1 = (TextView) findViewById(6); // testi laterali periferici
            // withAlpha returns a colour list with the new alpha, which is then applied to the
            // label text.
            textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(255));
        	}
			
            // Ids 1 and 7 exist only when there is a second photo.
            if (findViewById(1) != null) {
            	imageView2 = (ImageView) findViewById(1);
            	imageView2.setAlpha(0);
                textAcc2 = (TextView) findViewById(7);
                textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
            }

            if (findViewById(2) != null) {
            	imageView3 = (ImageView) findViewById(2);
            	imageView3.setAlpha(0);
                textAcc3 = (TextView) findViewById(8);
                textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
            }
            
            if (findViewById(3) != null) {
            	imageView4 = (ImageView) findViewById(3);
            	imageView4.setAlpha(0);
                textAcc4 = (TextView) findViewById(9);
                textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
            }
            
            if (findViewById(4) != null) {
            	imageView5 = (ImageView) findViewById(4);
            	imageView5.setAlpha(0);
                textAcc5 = (TextView) findViewById(10);
                textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
            }
            
            if (findViewById(5) != null) {
            	imageView6 = (ImageView) findViewById(5);
            	imageView6.setAlpha(0);
                textAcc6 = (TextView) findViewById(11);
                textAcc6.setTextColor(textAcc6.getTextColors().withAlpha(0));
            }
			
            // hide label
            textLayout.startAnimation(fadeOutAnimation);
            backView.startAnimation(fadeOutAnimation);
            textLayout.setVisibility(View.INVISIBLE);	
            backView.setVisibility(View.INVISIBLE);	
        }       
             
    }
    
    // register a sensor listener for the given sensor (timetravel landscape)
    private void installListenerSensor(Sensor s) 
    { 
    	// Registers the shared listener at normal delay; onDestroy removes it through manager.
    	manager.registerListener(sensorListener, s,SensorManager.SENSOR_DELAY_NORMAL); 
    }
    
    /**
     * setup() must run before tabs are added, because this TabHost is found by id and not hosted
     * by a TabActivity.
     */
    private void setupTabHost()
    { 
    	mTabHost = (TabHost) findViewById(android.R.id.tabhost); 
    	mTabHost.setup(); 
    }
    

    /**
     * Builds the tab header from createTabView and picks the content panel by tabId; the tag
     * doubles as the header text.
     */
    private void setupTab(final View view, final String tag, int tabId)
    { 
    	View tabview = createTabView(mTabHost.getContext(), tag); 
    	TabHost.TabSpec tabSpec = null;
    	// Only tabId 1 and 2 map to content; any other value leaves tabSpec null.
    	if(tabId == 1) tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(R.id.tab1Time);
    	if(tabId == 2) tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(R.id.tab2Time);
    	mTabHost.addTab(tabSpec);
    }
    
    /**
     * Inflates a tab header with no parent and styles it with the static typeface, so onCreate
     * must have loaded the font first.
     */
    private static View createTabView(final Context context, final String text) 
    { 
    	View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null); 
    	TextView tv = (TextView) view.findViewById(R.id.tabsText); 
    	tv.setText(text); 
    	tv.setTypeface(typeface);
    	return view; 
    }
    
    // Method for manage the alpha transparency of the images
	private void updateBackground(int numberPhoto)
	{		
			// ottengo la nuova posizione del seekbar
			 seek = timeTravelSeekBar.getProgress();		
			// Due Foto
			if (numberPhoto == 2)
			{ 					
				// Progress 0 to 100 is split into numberPhoto - 1 equal segments. Within segment
				// k, photo k fades out while photo k + 1 fades in, and all others are set to 0.
				// Counts outside 2 to 6 match no branch and change nothing. Views are looked up by
				// id on every call.
				imageView1 = (ImageView) findViewById(0); 
				imageView2 = (ImageView) findViewById(1);
				
				 // One segment covers the whole bar: at progress 40, photo 1 gets 255 - 102 = 153
				 // and photo 2 gets 102.
				 alphaImageView1 = (int) (255 - seek *2.55); // da 255 a 0
				 alphaImageView2 = (int) (seek *2.55); //da 0 a 255
				
				imageView1.setAlpha(alphaImageView1);
	            imageView2.setAlpha(alphaImageView2);
	            
	            // se si usa multitouch -> applico transparenza ai testi
	            if (multiTouch && accelerometerEnable)
	            {
	            	textAcc1 = (TextView) findViewById(6);
		            textAcc2 = (TextView) findViewById(7);
		            textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(alphaImageView1));
		            textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
	            }
				
	            // 2.55 is not exact in binary, so products can truncate one short of 255. The two
	            // ends are forced to exact values here, after the general formula.
	            if (seek == 0) 
	            {
	            	imageView1.setAlpha(255);
	            	imageView2.setAlpha(0);
	            	
	            	if (multiTouch && accelerometerEnable)
	            	{
	            		textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(255));
			            textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
	            	}
	            }
	            
	            if (seek == 100) 
	            {
	            	imageView1.setAlpha(0);
	            	imageView2.setAlpha(255);
	            	
	            	if (multiTouch && accelerometerEnable)
	            	{
	            		textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
			            textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(255));
	            	}
	            }	       
			}
			
			// Tre Foto!
			if (numberPhoto == 3)
			{ 	            
		        // Three photos: two segments of 50 progress each.
		        imageView1 = (ImageView) findViewById(0); 
				imageView2 = (ImageView) findViewById(1);
				imageView3 = (ImageView) findViewById(2);
				
	            if (multiTouch && accelerometerEnable)
	            {
	            	textAcc1 = (TextView) findViewById(6);
		            textAcc2 = (TextView) findViewById(7);
		            textAcc3 = (TextView) findViewById(8);
	            }
				
	            // Progress 25 gives 25 * 2 * 2.55 = 127.5, truncated to 127 for photo 2, and 127
	            // for photo 1.
	            if (seek < 50) 
				{ 					
	            	 alphaImageView1 = (int) (255 - seek *2 * 2.55); // da 255 a 0
					 alphaImageView2 = (int) (seek *2 * 2.55); //da 0 a 255				
					
					imageView1.setAlpha(alphaImageView1);
		            imageView2.setAlpha(alphaImageView2);
		            imageView3.setAlpha(0);  
		            
		            if (multiTouch && accelerometerEnable)
		            {
		            	textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(alphaImageView1));
			            textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
			            textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
		            }
	                		            

				}
				
	            // Progress 75 gives (150 - 100) * 2.55 = 127.5. At exactly 50 neither branch runs,
	            // so the alphas from the previous call remain.
	            if (seek > 50) 
				{ 
					alphaImageView2 = (int) (255 - (seek * 2 - 100) * 2.55); //da 255 a 0
					alphaImageView3 = (int) ((seek * 2 - 100) * 2.55); //da 0 a 255
					
					imageView2.setAlpha(alphaImageView2);
					imageView3.setAlpha(alphaImageView3);
					imageView1.setAlpha(0);
					
					if (multiTouch && accelerometerEnable)
					{
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(alphaImageView3));
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
					}
	           
				}
	            
	            if (seek == 0) 
	            {
	            	imageView1.setAlpha(255);
	            	imageView2.setAlpha(0);
	            	imageView3.setAlpha(0);
	            	
	            	if (multiTouch && accelerometerEnable)
	            	{
	            		textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(255));
			            textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
			            textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
	            	}
	            }
	            
	            if (seek == 100) 
	            {
	            	imageView1.setAlpha(0);
	            	imageView2.setAlpha(0);
	            	imageView3.setAlpha(255);
	            	
	            	if (multiTouch && accelerometerEnable)
	            	{
	            		textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
			            textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
			            textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(255));
	            	}
	            }		
			}
			
			// Quattro Foto!				
			if (numberPhoto == 4)
			{
				// Four photos: three segments of a third of the bar each.
				imageView1 = (ImageView) findViewById(0); 
				imageView2 = (ImageView) findViewById(1);
				imageView3 = (ImageView) findViewById(2);
				imageView4 = (ImageView) findViewById(3);
				
				if (multiTouch && accelerometerEnable)
				{
					textAcc1 = (TextView) findViewById(6);
		            textAcc2 = (TextView) findViewById(7);
		            textAcc3 = (TextView) findViewById(8);
		            textAcc4 = (TextView) findViewById(9);
				}
	            
				// Progress is an int, so 33 is the last value of this segment (99 * 2.55 = 252.45,
				// truncated to 252) and 34 opens the next one. No int equals either threshold, so
				// every value falls in some branch.
				if (seek < 33.333333) 
				{ 					
					 alphaImageView1 = (int) (255 - seek *3 * 2.55);  // da 255 a 0
					 alphaImageView2 = (int) (seek *3 * 2.55);  //da 0 a 255				
					
					imageView1.setAlpha(alphaImageView1);
		            imageView2.setAlpha(alphaImageView2);
		            imageView3.setAlpha(0);
		            imageView4.setAlpha(0);   
		            
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(alphaImageView1));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
					}
				}
				
	            // Progress 50 gives (150 - 100) * 2.55 = 127.5, so photos 2 and 3 each get 127.
	            if (seek > 33.333333 && seek < 66.666666)
				{ 
					alphaImageView2 = (int) (255 -(seek * 3 - 100) * 2.55);  //da 255 a 0 
					alphaImageView3 = (int) ((seek * 3 - 100) * 2.55);  //da 0 a 255
					
					imageView1.setAlpha(0);
					imageView2.setAlpha(alphaImageView2);
					imageView3.setAlpha(alphaImageView3);
					imageView4.setAlpha(0);
					
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(alphaImageView3));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
					}
				}
	            
	            // Progress 90 gives (270 - 200) * 2.55 = 178.5, so photo 4 gets 178 and photo 3
	            // gets 76.
	            if (seek > 66.666666)
				{ 
					alphaImageView3 = (int) (255 - (seek * 3 - 200) * 2.55);  //da 255 a 0 
					alphaImageView4 = (int) ((seek * 3 - 200) *  2.55);   //da 0 a 255
					
					imageView1.setAlpha(0);
					imageView2.setAlpha(0);
					imageView3.setAlpha(alphaImageView3);
					imageView4.setAlpha(alphaImageView4);
					
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(alphaImageView3));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(alphaImageView4));
					}
				}
	            
	            if (seek == 0) 
	            {
	            	imageView1.setAlpha(255);
	            	imageView2.setAlpha(0);
	            	imageView3.setAlpha(0);
	            	imageView4.setAlpha(0);
	            	
	            	if (multiTouch && accelerometerEnable)
	            	{
	            		textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(255));
			            textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
			            textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
			            textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
	            	}
	            }
	            
	            if (seek == 100) 
	            {
	            	imageView1.setAlpha(0);
	            	imageView2.setAlpha(0);
	            	imageView3.setAlpha(0);
	            	imageView4.setAlpha(255);
	            	
	            	if (multiTouch && accelerometerEnable)
	            	{
	            		textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
			            textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
			            textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
			            textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(255));
	            	}
	            }		
			}
			
			// Cinque Foto!
			
			if (numberPhoto == 5)
			{	            
		        // Five photos: four segments of 25 each.
		        imageView1 = (ImageView) findViewById(0); 
				imageView2 = (ImageView) findViewById(1);
				imageView3 = (ImageView) findViewById(2);
				imageView4 = (ImageView) findViewById(3);
				imageView5 = (ImageView) findViewById(4);
				
				if (multiTouch && accelerometerEnable)
				{
					textAcc1 = (TextView) findViewById(6);
		            textAcc2 = (TextView) findViewById(7);
		            textAcc3 = (TextView) findViewById(8);
		            textAcc4 = (TextView) findViewById(9);
		            textAcc5 = (TextView) findViewById(10);
				}
				
	            // Progress 10 gives 10 * 4 * 2.55 = 102 for photo 2 and 153 for photo 1.
	            if (seek < 25) 
				{ 					
					alphaImageView1 = (int) (255 - seek * 4 * 2.55);  // da 255 a 0
					alphaImageView2 = (int) (seek * 4 * 2.55);   //da 0 a 255
					
					imageView1.setAlpha(alphaImageView1);
		            imageView2.setAlpha(alphaImageView2);
		            imageView3.setAlpha(0);
		            imageView4.setAlpha(0);
		            imageView5.setAlpha(0);
		            
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(alphaImageView1));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
					}	                

				}
				
	            // Exact boundaries 25, 50 and 75 match no branch, so those values leave the
	            // previous alphas in place.
	            if (seek > 25 && seek < 50)
				{ 
					alphaImageView2 = (int) (255 - (seek * 4 - 100) * 2.55); //da 255 a 0 
					alphaImageView3 = (int) ((seek * 4 - 100) * 2.55); //da 0 a 255
					
					imageView1.setAlpha(0);
					imageView2.setAlpha(alphaImageView2);
					imageView3.setAlpha(alphaImageView3);
					imageView4.setAlpha(0);
					imageView5.setAlpha(0);
					
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(alphaImageView3));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
					}		
				}
	            
	            // Progress 60 gives (240 - 200) * 2.55 = 102 for photo 4 and 153 for photo 3.
	            if (seek > 50 && seek < 75)
				{ 
					alphaImageView3 = (int) (255 - (seek * 4 - 200) * 2.55); //da 255 a 0
					alphaImageView4 = (int) ((seek * 4 - 200) * 2.55); //da 0 a 255
					
					imageView1.setAlpha(0);
					imageView2.setAlpha(0);
					imageView3.setAlpha(alphaImageView3);
					imageView4.setAlpha(alphaImageView4);
					imageView5.setAlpha(0);
					
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(alphaImageView3));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(alphaImageView4));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
					}	                        
				}
	            
	            if (seek > 75)
				{ 
					alphaImageView4 = (int) (255 - (seek * 4 - 300) * 2.55);  //da 255 a 0
					alphaImageView5 = (int) ((seek * 4 - 300) * 2.55);   //da 0 a 255
					
					imageView1.setAlpha(0);
					imageView2.setAlpha(0);
					imageView3.setAlpha(0);
					imageView4.setAlpha(alphaImageView4);
					imageView5.setAlpha(alphaImageView5);
					
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(alphaImageView4));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(alphaImageView5));
					}	               
				}
	            
	            if (seek == 0) 
	            {
	            	imageView1.setAlpha(255);
	            	imageView2.setAlpha(0);
	            	imageView3.setAlpha(0);
	            	imageView4.setAlpha(0);
	            	imageView5.setAlpha(0);
	            	
	            	if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(255));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
					}	 
	            }
	            
	            if (seek == 100) 
	            {
	            	imageView1.setAlpha(0);
	            	imageView2.setAlpha(0);
	            	imageView3.setAlpha(0);
	            	imageView4.setAlpha(0);
	            	imageView5.setAlpha(255);	
	            	
	            	if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(255));
					}	 
	            }		
			}
			
			// SEI FOTO - Sei fotoooooo!
			if (numberPhoto == 6)
			{				
		        // Six photos: five segments of 20 each; boundaries 20, 40, 60 and 80 match no
		        // branch.
		        imageView1 = (ImageView) findViewById(0); 
				imageView2 = (ImageView) findViewById(1);
				imageView3 = (ImageView) findViewById(2);
				imageView4 = (ImageView) findViewById(3);
				imageView5 = (ImageView) findViewById(4);
				imageView6 = (ImageView) findViewById(5);
				
				if (multiTouch && accelerometerEnable)
				{
					textAcc1 = (TextView) findViewById(6);
		            textAcc2 = (TextView) findViewById(7);
		            textAcc3 = (TextView) findViewById(8);
		            textAcc4 = (TextView) findViewById(9);
		            textAcc5 = (TextView) findViewById(10);
		            textAcc6 = (TextView) findViewById(11);
				}
				
	            // Progress 10 gives 10 * 5 * 2.55 = 127.5, so photos 1 and 2 each get 127.
	            if (seek < 20)
				{ 			
					alphaImageView1 = (int) (255 - seek * 5 * 2.55); // da 255 a 0
					alphaImageView2 = (int) (seek * 5 * 2.55); //da 0 a 255
					
					imageView1.setAlpha(alphaImageView1);
		            imageView2.setAlpha(alphaImageView2);
		            imageView3.setAlpha(0);
		            imageView4.setAlpha(0);		
		            imageView5.setAlpha(0);	
		            imageView6.setAlpha(0);	
		            
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(alphaImageView1));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
						textAcc6.setTextColor(textAcc6.getTextColors().withAlpha(0));
					}	                	                
				}
	            
	            // Progress 30 gives (150 - 100) * 2.55 = 127.5, shared between photos 2 and 3.
	            if (seek > 20 && seek < 40)
				{ 				
					alphaImageView2 = (int) (255 - (seek * 5 - 100) * 2.55); //da 255 a 0
					alphaImageView3 = (int) ((seek * 5 - 100) * 2.55); //da 0 a 255
					
					imageView2.setAlpha(alphaImageView2);
					imageView3.setAlpha(alphaImageView3);
					imageView1.setAlpha(0);
					imageView4.setAlpha(0);		
		            imageView5.setAlpha(0);	
		            imageView6.setAlpha(0);	
					
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(alphaImageView2));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(alphaImageView3));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
						textAcc6.setTextColor(textAcc6.getTextColors().withAlpha(0));
					}	                	                
				}
	            
	            if (seek > 40 && seek < 60)
				{ 					
					alphaImageView3 = (int) (255 - (seek * 5 - 200) * 2.55); //da 255 a 0
					alphaImageView4 = (int) ((seek * 5 - 200) * 2.55);  //da 0 a 255
					
					imageView3.setAlpha(alphaImageView3);
					imageView4.setAlpha(alphaImageView4);
					imageView1.setAlpha(0);
					imageView2.setAlpha(0);
					imageView5.setAlpha(0);		
		            imageView6.setAlpha(0);	
					
					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(alphaImageView3));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(alphaImageView4));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
						textAcc6.setTextColor(textAcc6.getTextColors().withAlpha(0));
					}	

				}
	            
	            if (seek > 60 && seek < 80)
				{ 					
					alphaImageView4 = (int) (255 - (seek * 5 - 300) * 2.55); //da 255 a 0
					alphaImageView5 = (int) ((seek * 5 - 300) * 2.55); //da 0 a 255
					
					imageView4.setAlpha(alphaImageView4);
					imageView5.setAlpha(alphaImageView5);
					imageView1.setAlpha(0);
					imageView2.setAlpha(0);
					imageView3.setAlpha(0);
					imageView6.setAlpha(0);		

					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(alphaImageView4));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(alphaImageView5));
						textAcc6.setTextColor(textAcc6.getTextColors().withAlpha(0));
					}	
				}	
	            
	            // Progress 90 gives (450 - 400) * 2.55 = 127.5, shared between photos 5 and 6.
	            if (seek > 80)
				{ 
					alphaImageView5 = (int) (255 - (seek * 5 - 400) * 2.55); //da 255 a 0
					alphaImageView6 = (int) ((seek * 5 - 400) * 2.55); //da 0 a 255
					
					imageView5.setAlpha(alphaImageView5);
					imageView6.setAlpha(alphaImageView6);
					imageView1.setAlpha(0);
					imageView2.setAlpha(0);
					imageView3.setAlpha(0);
					imageView4.setAlpha(0);		

					if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(alphaImageView5));
						textAcc6.setTextColor(textAcc6.getTextColors().withAlpha(alphaImageView6));
					}	  
				}		
	            
	            if (seek == 0) 
	            {
	            	imageView1.setAlpha(255);
	            	imageView2.setAlpha(0);
	            	imageView3.setAlpha(0);
	            	imageView4.setAlpha(0);
	            	imageView5.setAlpha(0);
	            	imageView6.setAlpha(0);	
	            	
	            	if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(255));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
						textAcc6.setTextColor(textAcc6.getTextColors().withAlpha(0));
					}	 
	            }
	            
	            if (seek == 100) 
	            {
	            	imageView1.setAlpha(0);
	            	imageView2.setAlpha(0);
	            	imageView3.setAlpha(0);
	            	imageView4.setAlpha(0);
	            	imageView5.setAlpha(0);	
	            	imageView6.setAlpha(255);
	            	
	            	if (multiTouch && accelerometerEnable)
					{
						textAcc1.setTextColor(textAcc1.getTextColors().withAlpha(0));
						textAcc2.setTextColor(textAcc2.getTextColors().withAlpha(0));
						textAcc3.setTextColor(textAcc3.getTextColors().withAlpha(0));
						textAcc4.setTextColor(textAcc4.getTextColors().withAlpha(0));
						textAcc5.setTextColor(textAcc5.getTextColors().withAlpha(0));
						textAcc6.setTextColor(textAcc6.getTextColors().withAlpha(255));
					}	
	            }		
			}	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The same options menu resource serves both orientations.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	/**
	 * All dialog and intent strings are read up front, before the item is known. Every path
	 * returns true, so no item is passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// strings
		final String alertMail = getString(R.string.alert_mail);
		final String alertMailText = getString(R.string.alert_mail_text);
		final String alertMailConfirmButtonText = getString(R.string.alert_mail_confirm_button_text);
		final String mailSupportTitle = getString(R.string.mail_support_title);
	    final String dialogSupportTitle = getString(R.string.dialog_support_mail_title);
	    final String supportMail = getString(R.string.app_developers_email);
	    final String shareTitle = getString(R.string.share_title);
	    final String shareBody = getString(R.string.share_body);
	    final String dialogShareTitle = getString(R.string.dialog_share_title);
	    
		// handle item selection
		switch (item.getItemId()) {
		case R.id.menu_item1:
			//Home
			Intent intent = new Intent(this, RewindRCHomeActivity.class);
		    // Starts the home activity on top of this one without finishing it.
		    startActivity(intent);
			return true;
		case R.id.menu_item2: 
			  //Share
		      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND); 
		      // Plain text share with a fixed subject and body, offered through a chooser.
		      sharingIntent.setType("text/plain"); 
		      sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle); 
		      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody); 
		      startActivity(Intent.createChooser(sharingIntent,dialogShareTitle)); 
			return true;
		case R.id.menu_item3:
			  //Mail Support
		      Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		      emailIntent.setType("text/plain"); 
		      // EXTRA_EMAIL takes an array of addresses, here just the support address.
		      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {supportMail}); 
		      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSupportTitle);
		      
				// Avoid error if no alternative mail App is present
				Intent chooseIntent = Intent.createChooser(emailIntent,dialogSupportTitle);
				// The alert dialog is shown only when no chooser intent is returned.
				if ( chooseIntent!= null ) 
				{
				    startActivity(chooseIntent);
				}
				else 
				{
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(alertMail)
					.setMessage(alertMailText)
					.setPositiveButton(alertMailConfirmButtonText, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					})
					.show();
				}
			return true;

		case R.id.menu_item4:
			// Exit
			showExitDialog();
			return true;
		// Unknown items fall through to the final return true.
		default:
			break;   
		}	
		
		 return true;    
	}   
	
	/**
	 * Builds a custom exit confirmation dialog. Confirming returns to the main activity with an
	 * exit flag, and cancelling only closes the dialog.
	 */
	public void showExitDialog()
	{
		final Dialog exitDialog = new Dialog(this);
	    // Window features must be requested before content is set, so this call comes first.
	    exitDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
	    exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		exitDialog.setTitle(R.string.exit_dialog_title);
		
		final LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.exit_dialog, null);
		exitDialog.setContentView(dialogView);
		exitDialog.show();
		// The left icon is set after show, once the requested feature exists on the shown window.
		exitDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.menu_icon4);
		
		// bottoni
		final Button addButton = (Button) dialogView.findViewById(R.id.add_button);
		final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
		
		addButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Intent exit_intent = new Intent(RewindRCTimeTravelActivity.this, RewindRCMainActivity.class);
				String pkg = getPackageName();
				// CLEAR_TOP finishes the activities above an existing main activity, this one
				// included, so the main activity receives the exit extra.
				exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				exit_intent.putExtra(pkg + ".exitFlag", EXIT_FLAG);
				// The dialog is dismissed before leaving, so it is not left attached to a
				// finishing activity.
				exitDialog.dismiss();
				startActivity(exit_intent);
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitDialog.dismiss();
			}
		});
	}
	
	/**
	 * Releases what onCreate acquired: the photo cursor, then the database, the sensor listener
	 * when landscape registered one, and the analytics session.
	 */
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// A non-null helper means onCreate reached the database step, so the cursor is closed
		// before the database it came from.
		if(databaseHelper != null) 
		{
			fotoCursor.close();
			databaseHelper.close();
		}
		if(manager != null)
		{
			// Removes the shared listener from every accelerometer it was registered on; portrait
			// never sets manager, so this is skipped there.
			manager.unregisterListener(sensorListener);
		}
		// Stop the tracker when it is no longer needed.
    	tracker.stopSession();
	}
}
