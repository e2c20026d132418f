/*
 * Entry screen that either quits at once when relaunched with the exit extra, or checks that the
 * local database can be created, opened and queried. If any step of the check throws, a
 * non-cancelable alert lets the user close the app; otherwise it styles the developers text, shows
 * a toast and waits for a tap on the view flipper to open the home menu. It stays in the back
 * stack under the home screen, which is what the other screens' CLEAR_TOP exit relies on.
 */
package it.rewind.rc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class RewindRCMainActivity extends Activity implements OnClickListener {

	ViewFlipper mainFlipper;
	/**
	 * Static; each run of onCreate replaces it with a new helper.
	 */
	private static DataBaseHelper dbh = null;
	/**
	 * Starts true and turns false only when the database check throws.
	 */
	private boolean dbInstalled = true;
	
	// UA Tracker
	GoogleAnalyticsTracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get the content view from the main.xml @layout folder
		setContentView(R.layout.main);
		
		tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		tracker.trackPageView("/MainActivity");
		Intent intent = getIntent();
		String pkg = getPackageName();
		String exitFlag = intent.getStringExtra(pkg+".exitFlag");
		// With a normal launch the extra is absent and Boolean.valueOf(null) is false; only "true"
		// makes the activity finish, skipping the database check.
		if (Boolean.valueOf(exitFlag)){
			// exit requested from an exit dialog, time to quit
			finish();
		}
		else{
			
	    	try {
			dbh = new DataBaseHelper(this);
			
		    	dbh.createDatabase();
				dbh.OpenDatabase();
				
				// Opening and then closing one cursor per table serves only as a check that the
				// four tables can be queried.
				Cursor cLUOGO = dbh.getCursorLUOGO();
				Cursor cPOI = dbh.getCursorPOI();
				Cursor cFOTO = dbh.getCursorFOTO();
				Cursor cARCHIVIO= dbh.getCursorARCHIVIO();
	            
	    	    
				cPOI.close();
				cLUOGO.close();
				cFOTO.close();
				cARCHIVIO.close();
				dbh.close();
			} 
	    		
	    	catch (Exception e) { 
	    	     e.printStackTrace(); 
	    	     // Any exception from creating, opening or querying the database marks it as not
	    	     // installed.
	    	     dbInstalled = false;
		     	 dbh.close();
	    	} 
		  
			if (!dbInstalled){
				// database not installed
				 showInstallAlertDialog();
			}
			else {
				// set the font of the developers text
				AssetManager am = this.getResources().getAssets();
				Typeface font1 = Typeface.createFromAsset(am, "fonts/command_font.ttf");
				
				TextView tv1 = (TextView) findViewById (R.id.developersTextView);
				tv1.setTypeface(font1);
				// Radius 1 with no offset and opaque black gives a thin shadow around the text.
				tv1.setShadowLayer(1, 0, 0, 0xFF000000);
				
			    mainFlipper = (ViewFlipper) findViewById(R.id.mainFlipper);
			    // This activity is the listener, so any tap on the flipper runs onClick below.
			    mainFlipper.setOnClickListener(this);
			    
				Toast.makeText(RewindRCMainActivity.this, R.string.index_message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void showInstallAlertDialog() {
		Dialog alertDialog = new Dialog(this);
		// custom dialog
		// apply the layout and the style for the custom dialog
		alertDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		alertDialog.setTitle(R.string.alert_dialog_title);
		LayoutInflater inflater =(LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_dialog,null);
		alertDialog.setContentView(layout);
		// Not cancelable, so back does not dismiss it; the OK button, which finishes the activity,
		// is the only way out.
		alertDialog.setCancelable(false);
	
		alertDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert);
		alertDialog.show();

		Button okButton = (Button) layout.findViewById(R.id.ok_button);
			
		okButton.setOnClickListener(new OnClickListener() {
				   
			public void onClick(View v) {
			finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// go to home menu on any click
		Intent intent = new Intent(this, RewindRCHomeActivity.class);
		// No finish here, so this activity stays below the home screen for the exit flow to return
		// to.
		startActivity(intent);	
	}

	@Override
	// key pad back event
	public void onBackPressed(){
		// Back finishes this screen instead of using the default handling.
		finish();
	}
	
	@Override
	protected void onDestroy() {
	 super.onDestroy();
	// Ends the analytics session started in onCreate, including when the activity finished at once
	// for an exit.
	tracker.stopSession();
	}
	
}
