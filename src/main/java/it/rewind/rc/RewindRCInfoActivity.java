/*
 * Info screen with three tabs whose content is long styled text from string resources, plus the
 * same options menu and exit dialog as the home screen. onCreate dismisses the home screen's
 * shared progress dialog, loads a static typeface, prepares the TabHost, fills each tab's scroll
 * layout with one TextView, and then adds the three tabs. setupTabHost must run before setupTab,
 * and the typeface must be loaded before createTabView, which reads the static field. Adding each
 * tab also records a page view, so all three are logged while onCreate runs.
 */
package it.rewind.rc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class RewindRCInfoActivity extends Activity {

	/**
	 * Set by setupTabHost and read by setupTab, which therefore must run afterwards.
	 */
	private TabHost mTabHost;
	private static final String EXIT_FLAG = "true";
	/**
	 * Static so the static createTabView can reach it; it is assigned in onCreate before any tab
	 * view is built.
	 */
	private static Typeface typeface;
	
	// UA Tracker
	GoogleAnalyticsTracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set the layout file as content view
		setContentView(R.layout.info);
		
		tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		tracker.trackPageView("/InfoActivity");
		
    	// dismiss the progressDialog
    	if (RewindRCHomeActivity.progressDialog != null) {
			RewindRCHomeActivity.progressDialog.dismiss();	
    	}
		
		typeface = Typeface.createFromAsset(this.getResources().getAssets(), "fonts/command_font.ttf");
		
		// Must come before the setupTab calls: a TabHost found by id needs setup() before tabs can
		// be added.
		setupTabHost();
		
		// tab 1 "citta"
        ViewGroup infoCityScrollLinearLayout = (ViewGroup) findViewById(R.id.scrollCityLinearLayout);
		// Built in code and added to the tab's scroll layout; the text size of 16 is in scaled
		// pixels, the TextView default unit.
		TextView infoTextView1 = new TextView(this);
		// style
		infoTextView1.setTextColor(getResources().getColor(R.color.gray_1));
		infoTextView1.setTextSize(16);
		infoTextView1.setText(getString(R.string.info_cyty));
		// set typeface
		infoTextView1.setTypeface(typeface);
		infoCityScrollLinearLayout.addView(infoTextView1);
		
		// tab 2 "storia"
        ViewGroup infoStoryScrollLinearLayout = (ViewGroup) findViewById(R.id.scrollStoryLinearLayout);
		TextView infoTextView2 = new TextView(this);
		// style
		infoTextView2.setTextColor(getResources().getColor(R.color.gray_1));
		infoTextView2.setTextSize(16);
		infoTextView2.setText(getString(R.string.info_story));
		// set typeface
		infoTextView2.setTypeface(typeface);
		infoStoryScrollLinearLayout.addView(infoTextView2);
		
		// tab 3 "arte"
        ViewGroup infoArtScrollLinearLayout = (ViewGroup) findViewById(R.id.scrollArtLinearLayout);
		TextView infoTextView3 = new TextView(this);
		// style
		infoTextView3.setTextColor(getResources().getColor(R.color.gray_1));
		infoTextView3.setTextSize(16);
		infoTextView3.setText(getString(R.string.info_art));
		// set typeface
		infoTextView3.setTypeface(typeface);
		infoArtScrollLinearLayout.addView(infoTextView3);
		
		// Tabs are added in order 1, 2, 3; each string serves as both the tab tag and the
		// indicator text.
		setupTab(new TextView(this), getString(R.string.info_tab_1), 1);
		setupTab(new TextView(this), getString(R.string.info_tab_2), 2);
		setupTab(new TextView(this), getString(R.string.info_tab_3), 3);
		
    }   
    
    /**
     * Looks up the TabHost by the framework id android.R.id.tabhost, so the layout has to use that
     * id.
     */
    private void setupTabHost() {
         mTabHost = (TabHost) findViewById(android.R.id.tabhost);
         mTabHost.setup();
    }  
    /**
     * Setup specific tab
     *
     * @param view
     * @param user_tag tag and indicator text of the tab
     * @param number position of the tab (1 to 3)
     */
    private void setupTab(View view, String user_tag, int number) {
	// The indicator is a custom inflated view rather than plain text, so it can carry the shared
	// typeface.
	View tabview = createTabView(mTabHost.getContext(), user_tag);
    	
	TabHost.TabSpec tabSpec = null;	
	
	// Separate if tests, not else-if; at most one matches, and only 1, 2 and 3 build a spec, each
	// tied to content id tab1, tab2 or tab3.
	if (number == 1) {
    	tabSpec = mTabHost.newTabSpec(user_tag)
    			.setIndicator(tabview)
    		    .setContent(R.id.tab1);
		
		// The page view is logged when the tab is created, not when the user selects it.
		tracker.trackPageView("/InfoActivity - " + "Città");
	}
	
	if (number == 2) {
		tabSpec = mTabHost.newTabSpec(user_tag)
		.setIndicator(tabview)
		.setContent(R.id.tab2);
		
		tracker.trackPageView("/InfoActivity - " + "Storia");
	}
	
	if (number == 3) {
		tabSpec = mTabHost.newTabSpec(user_tag)
		.setIndicator(tabview)
		.setContent(R.id.tab3);
		
		tracker.trackPageView("/InfoActivity - " + "Arte");
	}
		
     
    mTabHost.addTab(tabSpec);
    }
    
    private static View createTabView(final Context context, final String text) {
        // Inflated with a null parent, so the view is not attached here; addTab places it in the
        // tab bar.
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        // Reads the static typeface, which is null if onCreate has not loaded it yet.
        tv.setTypeface(typeface);
        return view;
    }
    
	// Create the menu based on the XML definition
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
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
		
		// Same menu items as the home screen, except item 1 returns home instead of vibrating.
		switch (item.getItemId()) {
		 case R.id.menu_item1:
			 // go to homepage
			 Intent intent = new Intent(this, RewindRCHomeActivity.class);
			 startActivity(intent);
		     break;
	    	
	    case R.id.menu_item2:
	    	// rendi disponibile la condivisione dell'applicazione
	    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    	sharingIntent.setType("text/plain");
	    	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
	    	sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    	// Same share chooser as on the home screen: plain text with the shared subject and
	    	// body.
	    	startActivity(Intent.createChooser(sharingIntent, dialogShareTitle));
	    	break;
	    case R.id.menu_item3:
	    	// send mail
      	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    	emailIntent.setType("text/plain");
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
	    // Returns true for every item, so the selection is always treated as handled.
	    return true;    
	  }
	
	public void showExitDialog() {
		// Final so the listeners can dismiss it; the setup order matches the home screen's exit
		// dialog.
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
		exitDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.menu_icon4);

		Button addButton = (Button) layout.findViewById(R.id.add_button);
		Button cancelButton = (Button) layout.findViewById(R.id.cancel_button);

			
			addButton.setOnClickListener(new OnClickListener() {
				   
			public void onClick(View v) {
			    // CLEAR_TOP plus the exit extra brings RewindRCMainActivity back and makes it
			    // finish, closing the screens above it.
			    Intent exit_intent = new Intent(RewindRCInfoActivity.this, RewindRCMainActivity.class);
			    String pkg = getPackageName(); 
			    exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    exit_intent.putExtra(pkg+".exitFlag", EXIT_FLAG);
			    // Dismissed before leaving so the dialog window does not outlive this activity
			    // once CLEAR_TOP finishes it.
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
	
	@Override
	protected void onDestroy() {
	 super.onDestroy();
	// Ends the analytics session begun in this activity's onCreate.
	tracker.stopSession();
	}
	
}
