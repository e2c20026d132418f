package it.rewind.rc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.rewind.rc.library.imagezoom.ImageViewTouch;

public class RewindRCMapActivity extends Activity {
	
	/**
	 * The value is sent as a String extra, so the receiver has to read a string rather than a
	 * boolean.
	 */
	private static final String EXIT_FLAG = "true";
	
	/**
	 * These static fields are shared by every instance, and the most recent onCreate overwrites
	 * them.
	 */
	private static Vibrator vibrator;
	
	private static Typeface typeface;
	
	private Bitmap bitmap;
	
	private int orientation;
	
	private Animation fadeInAnimation;
	
	private ImageViewTouch map;
	
	private LinearLayout mapDateLayout;
    
	private boolean poiActivated = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // setContentView triggers onContentChanged, which assigns map, so this call must come
	    // before any use of map below.
	    setContentView(R.layout.map);
	    
		/* -------------------------- RECUPERA TRACKER -------------------------- */
	    tracker = GoogleAnalyticsTracker.getInstance();
	 
		/* -------------------------- START TRACKER -------------------------- */
	    tracker.startNewSession("UA-00000000-0", 20, this);
	    
	    tracker.trackPageView("/MapActivity");
	    
	    /* -------------------------- TYPEFACE -------------------------- */
	    typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/command_font.ttf");
	   
	    /* -------------------------- FULLSCREEN -------------------------- */
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    // Chiudo il progress dialog della mainhome
	    if (RewindRCHomeActivity.progressDialog != null) {
	    	// This closes the home screen's progress dialog, which stays visible until this
	    	// activity has been created.
	    	RewindRCHomeActivity.progressDialog.dismiss();
	    }
	    
	    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    
	    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_h);
	    
	    fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
	    
	    // Gestisco l'orientamento per evitare di avere la mappa al contrario
	    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    // The rotation is read once here. The POI button handler reuses this stored value, so it
	    // chooses images for the rotation seen when the activity was created.
	    orientation = display.getOrientation();
	    if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270){
	    	// At ROTATION_90 or ROTATION_270 the map bitmap is turned by -90 degrees so it stays
	    	// upright on the rotated display.
	    	map.setImageBitmapReset(bitmap, -90, true);
	    } else {
	    	map.setImageBitmapReset(bitmap, 0, true);
	    }
	        
		// Parametri dello ZOOM
	    map.zoomTo(1.0f, 50.0f);
	        
		// Attivo il tasto zoom in
		ImageButton zoomInButton = (ImageButton) findViewById(R.id.buttonZoomIn);
		zoomInButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Each tap multiplies the scale by 1.5, giving 1.0, then 1.5, then 2.25. No upper
				// limit is applied here.
				map.zoomTo(map.getScale() * 1.5f, 50.0f);
			}
		});
		
		// Attivo il tasto zoom out
		ImageButton zoomOutButton = (ImageButton) findViewById(R.id.buttonZoomOut);
		zoomOutButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The scale is divided by 1.5 and never stays below 1.0. For example, 1.2 / 1.5 =
				// 0.8, so the scale is then reset to 1.0.
				float tempScale = map.getScale() / 1.5f;
				map.zoomTo(tempScale, 50.0f);
				if (tempScale < 1.0f) {
					map.zoomTo(1.0f, 50.0f);
				}
			}
		});

		// Attivo il tasto POI
		final ImageButton poiMapButton = (ImageButton) findViewById(R.id.poiMapButton);
		poiMapButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// risorse per il POI attivato
				if (!poiActivated) {
					// Gestisco l'orientamento per evitare di avere la mappa al contrario
				    if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270){
				    	// In landscape the POI map has its own resource, map_h_poi_l. Switching
				    	// POI off goes back to map_h in both rotations.
				    	bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_h_poi_l);
				    } else {
				    	bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_h_poi);
				    }
					// Setto un altro bottone
					Bitmap bmButtonMap = BitmapFactory.decodeResource(getResources(), R.drawable.button_map_poi_s);
					poiMapButton.setImageBitmap(bmButtonMap);
					poiActivated = true;	
				} 				
				// risorse per il POI spento (risorse di default)
				else {
					// risorse per immagine di default
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_h);
					// Modifico l'immagine del bottone
					Bitmap bmButtonMap = BitmapFactory.decodeResource(getResources(), R.drawable.button_map_poi);
					poiMapButton.setImageBitmap(bmButtonMap);
					poiActivated = false;
				}
				// Gestisco l'orientamento per evitare di avere la mappa al contrario
			    if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270){
			    	map.setImageBitmapReset(bitmap, -90, true);
			    } else {
			    	map.setImageBitmapReset(bitmap, 0, true);
			    }
			    
				// After a bitmap swap the zoom is set back to 1.0, so toggling POI never keeps the
				// previous zoom level.
				map.zoomTo(1.0f, 100.0f);
				
				// Invoco il vibratore
				startVibrator(100);
				
				/*--------------ANALYTICS--------------*/
				tracker.trackEvent("Clicks", "MapButtons", "Attivazione POI", 11);
			}
		});
		
		/*-------------------------- DATA PER LA MAPPA -------------------------- */
		TextView mapDate = (TextView) findViewById(R.id.mapDateTextView);
		mapDate.setText(getResources().getString(R.string.date_map));
		mapDate.setTypeface(typeface);
		mapDate.setTextColor(getResources().getColor(R.color.white));				
		// A radius of 1 with zero offset draws a black outline around the white date text.
		mapDate.setShadowLayer(1, 0, 0, Color.BLACK);		
		
		mapDateLayout = (LinearLayout) findViewById(R.id.mapDateLinearLayout);
		// The fade-in starts first, and then the layout is made visible.
		mapDateLayout.startAnimation(fadeInAnimation);
		mapDateLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// This runs inside setContentView, so map is set before onCreate reaches the orientation
		// and zoom code.
		map = (ImageViewTouch) findViewById(R.id.mapImageView);
	}
	
	/**
	 * This relies on the static vibrator set in onCreate. A call before any onCreate has run
	 * throws a NullPointerException.
	 */
	public static void startVibrator(long milliseconds) {
		vibrator.vibrate(milliseconds);
	}
	
	/* *****************************************************
	 *                    MENU TEST
	 ***************************************************** */

	@Override
	/**
	 * Creo il menu delle opzioni
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}	
	
	@Override
	/**
	 * Scateno un'azione al click del menu
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Testi dell'avviso mostrato quando non si riesce ad inviare la mail
		final String ALERT_MAIL = getString(R.string.alert_mail);
		final String ALERT_MAIL_TEXT = getString(R.string.alert_mail_text);
		final String ALERT_MAIL_BUTTON_TEXT = getString(R.string.alert_mail_confirm_button_text);
		// Titolo della mail di supporto
		final String MAIL_SUPPORT_TITLE = getString(R.string.mail_support_title);
		// Assegno il testo per l'intent del supporto
		final String DIALOG_SUPPORT_MAIL_TITLE = getString(R.string.dialog_support_mail_title);
		// Assegno la mail per assistenza
		final String SUPPORT_MAIL_TO = getString(R.string.app_developers_email);
		// Assegno il testo per l'intent della share
		final String SHARE_MAIL_TITLE = getString(R.string.share_title);
		// Assegno il corpo del testo per l'intent della share
		final String SHARE_MAIL_BODY = getString(R.string.share_body);
		// Assegno il testo per l'intent della share
		final String DIALOG_SHARE_TITLE = getString(R.string.dialog_share_title);
	    
		switch (item.getItemId()) {
	    	case R.id.menu_item1:
	    		Intent intent = new Intent(this, RewindRCHomeActivity.class);
				startActivity(intent);
	    		break;
	    	case R.id.menu_item2: 
	        	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	        	// texto plano
	        	sharingIntent.setType("text/plain");
	        	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, SHARE_MAIL_TITLE);
	        	sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_MAIL_BODY);
	        	startActivity(Intent.createChooser(sharingIntent, DIALOG_SHARE_TITLE));
	        	break;
	    	// Setto l'intent di supporto
		    case R.id.menu_item3 :
		    	// Mi preparo il messaggio per la mail
		    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);	
		    	emailIntent.setType("text/plain");		    	
		    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { SUPPORT_MAIL_TO });
		    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, MAIL_SUPPORT_TITLE);
		    	// Faccio il check per verificare se il telefono riesce ad usare l'intent del supporto
		    	final Intent mailMessage = Intent.createChooser(emailIntent,DIALOG_SUPPORT_MAIL_TITLE);
		    	// Se riesco ad usare l'intent del supporto allora vado
		    	if (mailMessage != null){
		    		startActivity(mailMessage);	    		
		    	}
		    	// altrimenti mostro un avviso
		    	else {
		    		new AlertDialog.Builder(this)
			        .setIcon(android.R.drawable.ic_dialog_alert)
			        .setTitle(ALERT_MAIL)
			        .setMessage(ALERT_MAIL_TEXT)
			        .setPositiveButton(ALERT_MAIL_BUTTON_TEXT, new DialogInterface.OnClickListener() {
		
		        	public void onClick(DialogInterface dialog, int which) {
		            		dialog.dismiss();
		        		}
		    		})
		    		.show();
		    	}
		    	break;
		    case R.id.menu_item4:
		    	showExitDialog();		    	
		    	break;
	    	default:
	    		break;
		}
		// Returns true for every item, unknown ones included, so the selection always counts as
		// handled.
		return true;
	}
	
	/* *****************************************************
	 *                 DIALOG ESCI
	 ***************************************************** */
	
	public void showExitDialog() {
		// Definisco un dialog non formattato
		final Dialog exitDialog = new Dialog(this);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		exitDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		exitDialog.setTitle(R.string.exit_dialog_title);
		
		// Assegno al layout esterno il dialog personalizzato
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.exit_dialog,null);
		
		// Setto l'aspect del dialog
		exitDialog.setContentView(layout);	
		exitDialog.show();
		// The left icon is set after show, once the requested feature is active on the shown
		// window.
		exitDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.menu_icon4);
		
		//Exit
		Button exit_button = (Button) layout.findViewById(R.id.add_button);
		//Cancel
		Button cancel_button = (Button) layout.findViewById(R.id.cancel_button);
		
		// Torna nella MainActivity
		exit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					Intent exit_intent = new Intent(RewindRCMapActivity.this, RewindRCMainActivity.class);
					String pkg = getPackageName();
					// CLEAR_TOP brings an existing RewindRCMainActivity to the front and finishes
					// the activities above it, this one included.
					exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The extra key is the package name followed by ".exitFlag".
					exit_intent.putExtra(pkg+".exitFlag",EXIT_FLAG);
					exitDialog.dismiss();
					startActivity(exit_intent);
			}
		});
		
		// cancel_button
		cancel_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
	}
	
	@Override
	/**
	 * Su onDestroy chiudo il tracker di analytics
	 */
	protected void onDestroy() {
		// stopSession ends the session that onCreate started with startNewSession.
		super.onDestroy();
		
		/*--------------ANALYTICS--------------*/
		// Stop the tracker when it is no longer needed.
		tracker.stopSession();
	}
	
	// ---------------AGGIUNTE PER GOOGLE ANALYTICS---------------
	GoogleAnalyticsTracker tracker;
}
