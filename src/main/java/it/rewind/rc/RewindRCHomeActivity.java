/*
 * Home menu screen: six image buttons each open another screen, and an options menu offers
 * vibrate, share, support mail and exit. Every button click first shows the shared static progress
 * dialog and then starts the target activity; the target is expected to dismiss it, as
 * RewindRCInfoActivity does in its onCreate. Exit goes through a custom dialog that restarts
 * RewindRCMainActivity with FLAG_ACTIVITY_CLEAR_TOP and an exit extra, and that activity then
 * finishes itself. An analytics session is opened in onCreate, records the page view and each
 * button click, and is stopped in onDestroy.
 */
package it.rewind.rc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class RewindRCHomeActivity extends Activity {
	
	/**
	 * Sent as the exit extra; RewindRCMainActivity reads it with Boolean.valueOf, so only a value
	 * equal to "true" (ignoring case) makes it quit.
	 */
	private static final String EXIT_FLAG = "true";
	/**
	 * Public and static so the next activity can dismiss it; it holds only the most recently shown
	 * dialog, and each showProgressDialog call overwrites it.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Static, assigned in onCreate and read only by the first options menu item, so onCreate must
	 * have run before the menu is used.
	 */
	private static Vibrator vibrator;
	
	// UA Tracker
	GoogleAnalyticsTracker tracker;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set the layout file as content view
		setContentView(R.layout.home);
		
		// The tracker is a shared singleton; every activity in this document starts a new session
		// on it in onCreate and stops it in onDestroy.
		tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		tracker.trackPageView("/HomeActivity");
		
		// vibrator watcher
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// set fonts new at run-time
		AssetManager am = this.getResources().getAssets();
		// Loaded once and applied to all six button labels.
		Typeface font1 = Typeface.createFromAsset(am, "fonts/command_font.ttf");
		
		TextView bt1_tv = (TextView) findViewById (R.id.button1TextView);
		TextView bt2_tv = (TextView) findViewById (R.id.button2TextView);
		TextView bt3_tv = (TextView) findViewById (R.id.button3TextView);
		TextView bt4_tv = (TextView) findViewById (R.id.button4TextView);
		TextView bt5_tv = (TextView) findViewById (R.id.button5TextView);
		TextView bt6_tv = (TextView) findViewById (R.id.button6TextView);
		bt1_tv.setTypeface(font1);
		bt2_tv.setTypeface(font1);
		bt3_tv.setTypeface(font1);
		bt4_tv.setTypeface(font1);
		bt5_tv.setTypeface(font1);
		bt6_tv.setTypeface(font1);
		
        // listen to the events from the menu buttons @ home.xml
		// and based on the id of the button launches the next activity
		ImageButton ib1 = (ImageButton) findViewById(R.id.ImageButton01);
		ImageButton ib2 = (ImageButton) findViewById(R.id.ImageButton02);
		ImageButton ib3 = (ImageButton) findViewById(R.id.ImageButton03);
		ImageButton ib4 = (ImageButton) findViewById(R.id.ImageButton04);
		ImageButton ib5 = (ImageButton) findViewById(R.id.ImageButton05);
		ImageButton ib6 = (ImageButton) findViewById(R.id.ImageButton06);
     
		// map activity
	    ib1.setOnClickListener(new OnClickListener() {        
	    	@Override
	        public void onClick(View v) {
	        	// Steps run in the same order in all six listeners: the dialog goes up first so it
	        	// is visible while the next activity is being created, then the activity starts,
	        	// then the click is logged with a value equal to the button position (1 for this
	        	// one, 6 for the last).
	        	showProgressDialog();
	            Intent intent = new Intent(RewindRCHomeActivity.this, RewindRCMapActivity.class);
	            startActivity(intent);
	            tracker.trackEvent("Clicks",  // Category
                        "MenuButton",  // Action
                        "Mappa Antica", // Label
                        1);           // Value
	        	}
	    	});
	    
	    // poi list activity
	    ib2.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	showProgressDialog();
		        Intent intent = new Intent(RewindRCHomeActivity.this, RewindRCPoiListActivity.class);
		        startActivity(intent);
		        tracker.trackEvent("Clicks",  // Category
                        "MenuButton",  // Action
                        "Luoghi", // Label
                        2);           // Value
		        }
	    	});
	    
	    // info city activity
	    ib3.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	showProgressDialog();
		        Intent intent = new Intent(RewindRCHomeActivity.this, RewindRCInfoActivity.class);
		        startActivity(intent);
		        tracker.trackEvent("Clicks",  // Category
                        "MenuButton",  // Action
                        "Info Città", // Label
                        3);           // Value
		        }
	    	});
	    
	    // position activity
	    ib4.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	showProgressDialog();
		        Intent intent = new Intent(RewindRCHomeActivity.this, RewindRCPositionActivity.class);
		        startActivity(intent);
		        tracker.trackEvent("Clicks",  // Category
                        "MenuButton",  // Action
                        "Posizione", // Label
                        4);           // Value
		        }
	    	});
	    
		
	    // archive activity
	    ib5.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	showProgressDialog();
		        Intent intent = new Intent(RewindRCHomeActivity.this, RewindRCArchiveActivity.class);
		        startActivity(intent);
		        tracker.trackEvent("Clicks",  // Category
                        "MenuButton",  // Action
                        "Diapositive", // Label
                        5);           // Value
		        }
	    	});
	    
	    // guide activity
	    ib6.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	showProgressDialog();
		        Intent intent = new Intent(RewindRCHomeActivity.this, RewindRCGuideActivity.class);
		        startActivity(intent);
		        tracker.trackEvent("Clicks",  // Category
                        "MenuButton",  // Action
                        "Guida", // Label
                        6);
		        }
	    	});
	    }
	

	// Create the menu based on the XML defintion
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The same menu resource is inflated by the info screen, so item ids mean the same items
        // there, though item 1 acts differently.
        MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu, menu);
    	return true;
    }
    
	// Reaction to the menu selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// email strings
		String alertMail = this.getString(R.string.alert_mail);
		String alertMailText = this.getString(R.string.alert_mail_text);
		String alertMailConfirmButtonText = this.getString(R.string.alert_mail_confirm_button_text);
		String mailSupportTitle = this.getString(R.string.mail_support_title);
		String dialogSupportTitle = this.getString(R.string.dialog_support_mail_title);
		String supportMail = this.getString(R.string.app_developers_email);
		
		// sharing strings
	    String shareTitle = this.getString(R.string.share_title);
		String shareBody = this.getString(R.string.share_body);
		String dialogShareTitle = this.getString(R.string.dialog_share_title);
		
	    // Every branch falls through to return true, so any item, including ids not listed, counts
	    // as handled.
	    switch (item.getItemId()) {
	    case R.id.menu_item1:
	    	// On this screen item 1 only gives a 50 millisecond vibration, since the user is
	    	// already at home; the info screen uses the same item to return here.
	    	vibrator.vibrate(50);
	    	break;
	    case R.id.menu_item2:
	    	// rendi disponibile la condivisione dell'applicazione
	    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    	sharingIntent.setType("text/plain");
	    	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
	    	sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    	// createChooser wraps the plain-text send intent in a picker titled dialogShareTitle,
	    	// so the user chooses which app shares the subject and body.
	    	startActivity(Intent.createChooser(sharingIntent, dialogShareTitle));
	    	break;
	    case R.id.menu_item3:
	    	// send mail
      	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    	emailIntent.setType("text/plain");
	    	// EXTRA_EMAIL expects an array of addresses, hence the one-element String array.
	    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
	    			new String[]{supportMail});
	    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,     
	    			mailSupportTitle);
	    	Intent emailIntentChooser = Intent.createChooser(emailIntent, dialogSupportTitle);
	    	if (emailIntentChooser != null) startActivity(emailIntentChooser);
	    	else {
	    		// create an alert dialog
	    		new AlertDialog.Builder(this)
	    		.setIcon(android.R.drawable.ic_dialog_alert)
	    		.setTitle(alertMail)
	    		.setMessage(alertMailText)
	    		.setPositiveButton(alertMailConfirmButtonText, new DialogInterface.OnClickListener()
	    		{
	    			@Override
					public void onClick(DialogInterface dialog, int whichButton)
	    			{
	    				dialog.dismiss();   
	    			}

	    		}).show();
	    	}
	    	break;
	    case R.id.menu_item4:
	    	showExitDialog();
	        break;
	    	}
	    return true;    
	  }
	
	public void showExitDialog() {
		// Final so the two button listeners below can dismiss it.
		final Dialog exitDialog = new Dialog(this);
		// custom dialog
		// apply the layout and the style for the custom dialog
		exitDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		exitDialog.setTitle(R.string.exit_dialog_title);
		LayoutInflater inflater =(LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.exit_dialog,null);
		exitDialog.setContentView(layout);
		
		exitDialog.show();
		// The left icon can be drawn only because FEATURE_LEFT_ICON was requested first; here the
		// drawable is set once the dialog is already showing.
		exitDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.menu_icon4);

		// Looked up on the inflated layout, not the activity, because the buttons live in the
		// dialog's own view tree.
		Button addButton = (Button) layout.findViewById(R.id.add_button);
		Button cancelButton = (Button) layout.findViewById(R.id.cancel_button);

			
			addButton.setOnClickListener(new OnClickListener() {
				   
			public void onClick(View v) {
			    // RewindRCMainActivity is normally still below this screen in the stack, so
			    // CLEAR_TOP finishes everything above it and recreates it with this intent, whose
			    // exit extra makes it finish at once.
			    Intent exit_intent = new Intent(RewindRCHomeActivity.this, RewindRCMainActivity.class);
			    String pkg = getPackageName(); 
			    exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    // The key is the package name plus ".exitFlag", for example
			    // "it.rewind.rc.exitFlag", and must match the key RewindRCMainActivity builds.
			    exit_intent.putExtra(pkg+".exitFlag", EXIT_FLAG);
			    // Dismissed before starting the activity because CLEAR_TOP finishes this screen,
			    // and a dialog still showing on a finished activity would leak its window.
			    exitDialog.dismiss();
			    startActivity(exit_intent);
			}
		});
			
			cancelButton.setOnClickListener(new OnClickListener() {
				   
				public void onClick(View v) {
				exitDialog.dismiss();
				}
			});
}
	
	public void showProgressDialog() {
		// Indeterminate and cancelable (the last two true arguments), so the user can close it
		// with back if the next screen never dismisses it.
		progressDialog = ProgressDialog.show(this, this.getString(R.string.progress_dialog_title),
				this.getString(R.string.progress_dialog_message),true,true);
	}

	@Override
	protected void onDestroy() {
	 super.onDestroy();
	// Closes the analytics session opened in onCreate.
	tracker.stopSession();
	}
	
}
