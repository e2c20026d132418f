/*
 * Shows a map of a place and its points of interest, read from the local database, when a network
 * connection is available, and otherwise a reload screen. onCreate reads the place's coordinates
 * and every POI with its latest photo, then builds the marker overlay and the button handlers.
 * Three image buttons switch between street, satellite and GPS-centred views, sharing the isGPSMap
 * flag and the LUOGO_CENTER_GEO_POINT fallback centre. GPS updates go to locationListener; they
 * are registered in onResume and removed in onPause, alongside the my-location overlay. Button
 * clicks and the session are reported to an analytics tracker, which is stopped in onDestroy.
 */
package it.rewind.rc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import it.rewind.rc.map.ballons.CustomItemizedOverlay;
import it.rewind.rc.map.ballons.CustomOverlayItem;

import java.util.List;

public class RewindRCPositionActivity extends MapActivity {

	/**
	 * True while the map is centred on the device position; the street and satellite handlers
	 * recentre on the place only when it is false.
	 */
	private boolean isGPSMap=false;
	private int luogo_lat;

	private int luogo_long;

	/**
	 * Scale from decimal degrees to the integer microdegrees GeoPoint takes: 45.123456 * POT gives
	 * 45123456, and the int cast truncates toward zero.
	 */
	private static final int POT = 1000000;
	/**
	 * Static, so it is shared by every instance of this activity and is still set by an earlier
	 * instance until onCreate replaces it on the online path.
	 */
	private static GeoPoint LUOGO_CENTER_GEO_POINT=null;
	MapController mapController;
	List<Overlay> mapOverlays;
	Drawable drawable;
	CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay;
	
	/**
	 * The helper and cursors are static, so a relaunched instance overwrites the previous
	 * instance's references rather than holding its own.
	 */
	private static DataBaseHelper databaseHelper = null;
	private static Cursor poiCursor = null;
	private static Cursor luogoCursor = null;
	private static Cursor fotoCursor = null;

	GoogleAnalyticsTracker tracker;
	private static final String EXIT_FLAG="true";

	private static int numberPoi;
	private static Typeface typeface;
	MapView mapView;
	private MyLocationOverlay myLocationOverlay;
	LocationManager locationManager;
	ImageButton mapButton, mapSatButton, mapGpsButton, reloadButton;
	/**
	 * Drawable ids in pairs: the plain image marks an inactive mode and the "Sel" image marks the
	 * active one.
	 */
	private int idImageMapMap, idImageMapMapSel,idImageMapSat,idImageMapSatSel,idImageMapGps, idImageMapGpsSel;
	private String networkProvider;
	private String gpsProvider;	
	private double lastLatitude;
	private double lastLongitude;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The home screen's static progress dialog may still be showing when this activity opens,
		// so it is dismissed here.
		if ( RewindRCHomeActivity.progressDialog!=null)
			RewindRCHomeActivity.progressDialog.dismiss();
		setContentView(R.layout.position);
		tracker = GoogleAnalyticsTracker.getInstance();
		// Starts tracking with a dispatch period of 20; each trackEvent below records into this
		// session until onDestroy stops it.
		tracker.startNewSession("UA-00000000-0", 20, this);
		tracker.trackPageView("/PositionActivity");
		AssetManager am=this.getResources().getAssets();
		typeface=Typeface.createFromAsset(am, "fonts/command_font.ttf");
		TextView positionLabel=(TextView)findViewById(R.id.PositionTextView);
		positionLabel.setTypeface(typeface);
		positionLabel.setTextColor(getResources().getColor(R.color.black));
		positionLabel.setTextSize(15);
		positionLabel.setText(this.getString(R.string.position_label));

		TextView noConnectionText=(TextView)findViewById(R.id.NoConnectionTextView);
		noConnectionText.setTypeface(typeface);

		TextView reloadText=(TextView)findViewById(R.id.ReloadText);
		reloadText.setTypeface(typeface);

		LinearLayout mapLayout=(LinearLayout)findViewById(R.id.MapLinearLayout);
		LinearLayout noConnectionLayout=(LinearLayout)findViewById(R.id.NoConnectionLinearLayout);
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		mapButton=(ImageButton)findViewById(R.id.MapButton);
		mapSatButton=(ImageButton)findViewById(R.id.MapSatButton);
		mapGpsButton=(ImageButton)findViewById(R.id.MapGpsButton);
		reloadButton=(ImageButton)findViewById(R.id.ReloadPositionButton);
		idImageMapMap=R.drawable.map_map_bg;
		idImageMapMapSel=R.drawable.map_map_s;
		idImageMapSat=R.drawable.map_sat_bg;
		idImageMapSatSel=R.drawable.map_sat_s;
		idImageMapGps=R.drawable.map_gps_bg;
		idImageMapGpsSel=R.drawable.map_gps_s;
		// Every database and map step below runs only when checkConn finds a connected, available
		// network; otherwise the no-connection layout and reload button take over.
		boolean isOnline=checkConn(this);
		if(isOnline)
		{
			noConnectionLayout.setVisibility(View.INVISIBLE);

			databaseHelper = new DataBaseHelper(this);
			databaseHelper.createDatabase();
			databaseHelper.OpenDatabase();
			poiCursor = databaseHelper.getCursorPOI();
			numberPoi = poiCursor.getCount();
			// The POI cursor is positioned on the first row here and moved by hand at the end of
			// each pass of the loop below, so the loop runs numberPoi times over consecutive rows.
			poiCursor.moveToFirst();

			luogoCursor=databaseHelper.getCursorLUOGO();
			luogoCursor.moveToFirst();

			// Only the first row of the place cursor is read; its string coordinates are parsed
			// and scaled to microdegrees before the cursor is closed.
			luogo_lat = (int)(Double.valueOf(databaseHelper.getLatitudineLuogo(luogoCursor))*POT);
			luogo_long = (int)(Double.valueOf(databaseHelper.getLongitudineLuogo(luogoCursor))*POT);
			luogoCursor.close();

			LUOGO_CENTER_GEO_POINT = new GeoPoint(luogo_lat, luogo_long);

			/* Utilizzo della Mappa */
			mapView = (MapView) findViewById(R.id.map_location_viewer);
			mapView.setBuiltInZoomControls(true);
			mapView.setClickable(true);
			// Zoom 16 is set before centring, so the first view of the place is already zoomed in.
			mapView.getController().setZoom(16);
			mapView.setSatellite(false);
			mapView.setTraffic(false);
			mapView.setEnabled(true);
			mapOverlays = mapView.getOverlays();
			// The my-location overlay is added before the POI overlay, so it is drawn underneath
			// the markers.
			myLocationOverlay = new MyLocationOverlay(this, mapView);
			mapOverlays.add(myLocationOverlay);
			myLocationOverlay.enableMyLocation();
			mapController = mapView.getController();
			mapView.getController().setCenter(LUOGO_CENTER_GEO_POINT);

			/* Utilizzo del marker poi_1_44 per disegnare l'itemized Overlay */
			drawable = this.getResources().getDrawable(R.drawable.poi_1_44); 
			// Every POI marker uses the same drawable; the custom overlay also gets mapView.
			itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(drawable,mapView);

			for (int i = 0; i < numberPoi; i++) {

				// For each POI the photos are looked up by the POI's id, and moveToLast takes the
				// name from the final photo row.
				fotoCursor=databaseHelper.getCursorFOTOFromPoiId(Integer.valueOf(databaseHelper.getIDPoi(poiCursor)));
				fotoCursor.moveToLast();

				String photoName = databaseHelper.getNomeFoto(fotoCursor);
				fotoCursor.close();
				// Expects the photo name to contain an underscore, or indexOf returns -1 and
				// substring throws. For "abc_1950" the thumbnail name is "abc_miniatura" and the
				// snippet is the label string followed by "-1950".
				String thumbnailName = photoName.substring(0,photoName.indexOf("_")) + "_miniatura";
				String snippet =  this.getResources().getString(R.string.time_first_epoch_label) + "-" + photoName.substring(photoName.indexOf("_")+1);
				int lat = (int) (Double.parseDouble(databaseHelper.getLatitudinePoi(poiCursor)) * POT);
				int longit = (int) (Double.parseDouble(databaseHelper.getLongitudinePoi(poiCursor)) * POT);
				GeoPoint point = new GeoPoint(lat, longit);
				CustomOverlayItem overlayitem = new CustomOverlayItem(point,
				databaseHelper.getNomePoi(poiCursor), snippet, thumbnailName);

				itemizedOverlay.addOverlay(overlayitem);
				poiCursor.moveToNext(); 
			}
			// The POI cursor is closed only after the loop, because every pass reads from it.
			poiCursor.close();

			// The marker overlay is added once, after all items are in it.
			mapOverlays.add(itemizedOverlay);
			// Controllo stato iniziale degli 'ImageButton' per il cambio di mappa.

			if(!mapView.isSatellite() && !mapView.isTraffic()) {
				mapButton.setImageResource(idImageMapMapSel);
			}

			else {
				mapButton.setImageResource(idImageMapMap);
			}

			if(mapView.isSatellite()) {
				mapSatButton.setImageResource(idImageMapSatSel);
			}
			else {
				mapSatButton.setImageResource(idImageMapSat);
			}

			if(isGPSMap) {
				mapGpsButton.setImageResource(idImageMapGpsSel);
			}
			else { mapGpsButton.setImageResource(idImageMapGps); }

			mapButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

						// Switches to plain street view and swaps the button images; the GPS image
						// and the place centre are reset only when GPS mode is off, so an active
						// GPS view keeps its centre.
						mapView.setSatellite(false);
						mapView.setTraffic(false);
						mapButton.setImageResource(idImageMapMapSel);
						mapSatButton.setImageResource(idImageMapSat);
						if(!isGPSMap) { 
							mapGpsButton.setImageResource(idImageMapGps); 
							mapController.setCenter(LUOGO_CENTER_GEO_POINT); 
						}

					tracker.trackEvent(
							"Clicks",  // Category
							"PositionButtons",  // Action
							"Attivazione Mappa Semplice", // Label
							42);  // Value
				}
			});

			mapSatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Same as the street button but with satellite imagery on; the same isGPSMap
					// rule decides whether to recentre on the place.
					mapView.setSatellite(true);
					mapView.setTraffic(false);
					mapSatButton.setImageResource(idImageMapSatSel);
					mapButton.setImageResource(idImageMapMap);
					if(!isGPSMap) { 
						mapGpsButton.setImageResource(idImageMapGps); 
						mapController.setCenter(LUOGO_CENTER_GEO_POINT); 
					}

					tracker.trackEvent(
							"Clicks",  // Category
							"PositionButtons",  // Action
							"Attivazione Mappa Satellite", // Label
							43);  // Value
				}
			});

			mapGpsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					tracker.trackEvent(
							"Clicks",  // Category
							"PositionButtons",  // Action
							"Attivazione Mappa GPS", // Label
							44);  // Value
					// With the GPS provider off, the button only leaves GPS mode: it shows a
					// toast, clears the flag, recentres on the place and restores the plain image.
					if(!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {

						Toast.makeText(RewindRCPositionActivity.this,"Il GPS è attualmente disabilitato. E' possibile abilitarlo dal menu impostazioni.", Toast.LENGTH_SHORT).show();
						isGPSMap=false;
						mapController.setCenter(LUOGO_CENTER_GEO_POINT);
						mapGpsButton.setImageResource(idImageMapGps);

					} else {

						// Updates are requested on every click while GPS is enabled, including the
						// click that turns GPS mode off.
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 0, 0,
								locationListener);
						// A second click toggles GPS mode off and returns the map to the place.
						if(isGPSMap) {
							isGPSMap=false;
							mapController.setCenter(LUOGO_CENTER_GEO_POINT);
							mapGpsButton.setImageResource(idImageMapGps);

						} else {
							isGPSMap=true;
							//GPS centrieren
							GeoPoint point;
							// Whether any satellite is reported decides the source of the centre:
							// the GPS provider's last fix if satellites are listed, otherwise the
							// network provider's; either falls back to the place when no last
							// location exists.
							GpsStatus gpsStatus=locationManager.getGpsStatus(null);
							Iterable<GpsSatellite> satellites=gpsStatus.getSatellites();
 							if(satellites!=null) {
								if(satellites.iterator().hasNext()) {		
									gpsProvider=LocationManager.GPS_PROVIDER;
								if (locationManager!=null && gpsProvider!=null
										&& locationManager.getLastKnownLocation(gpsProvider)!=null)
								{
									lastLatitude=locationManager.getLastKnownLocation(gpsProvider).getLatitude();
									lastLongitude=locationManager.getLastKnownLocation(gpsProvider).getLongitude();
									// Same microdegree scaling as the place: a latitude of 45.5
									// becomes 45500000.
									point = new GeoPoint( (int)(lastLatitude*POT), (int)(lastLongitude*POT));
								}
								else
									point= LUOGO_CENTER_GEO_POINT;
								}
								else {
									networkProvider=LocationManager.NETWORK_PROVIDER;
									if (locationManager!=null && networkProvider!=null
											&& locationManager.getLastKnownLocation(networkProvider)!=null)
									{
										lastLatitude=locationManager.getLastKnownLocation(networkProvider).getLatitude();
										lastLongitude=locationManager.getLastKnownLocation(networkProvider).getLongitude();
										point = new GeoPoint( (int)(lastLatitude*POT), (int)(lastLongitude*POT));
									}
									else
									point= LUOGO_CENTER_GEO_POINT;
								}		
								// Only inside the non-null satellites branch are the centre and
								// the selected GPS image applied.
								mapController.setCenter(point);
								mapGpsButton.setImageResource(idImageMapGpsSel);

								tracker.trackEvent(
										"Clicks",  // Category
										"PositionButtons",  // Action
										"Attivazione GPS", // Label
										44);  // Value

							}

						}		

					}
				}
			});
		}

		else {

			// Offline, the map is hidden and all three mode buttons show their selected image and
			// stop taking clicks, so only the reload button acts.
			mapLayout.setVisibility(View.INVISIBLE);
			noConnectionLayout.setVisibility(View.VISIBLE);

			mapButton.setClickable(false);
			mapSatButton.setClickable(false);
			mapGpsButton.setClickable(false);

			mapButton.setImageResource(idImageMapMapSel);
			mapSatButton.setImageResource(idImageMapSatSel);
			mapGpsButton.setImageResource(idImageMapGpsSel);

			reloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Restarts this activity with its own intent, so onCreate checks the
					// connection again from scratch.
					Intent position_activity_intent=getIntent();
					finish();
					startActivity(position_activity_intent);

					tracker.trackEvent(
							"Clicks",  // Category
							"PositionButtons",  // Action
							"Attivazione tasto Rirpova", // Label
							41);  // Value

				}
			});   
		}
	}
	
	/* Definizione del locationListener */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location loc) {
			// The listener never moves the map; a new fix only triggers a redraw, and only once
			// the map exists on the online path.
			if(mapView!=null)
			{
				if(loc!=null)
				  	mapView.invalidate();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			// The provider name is appended to the fixed message shown when location is turned
			// off.
			Toast.makeText(
					RewindRCPositionActivity.this,
					"Il GPS è attualmente disabilitato. E' possibile abilitarlo dal menu impostazioni. " +
					provider, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText(
					RewindRCPositionActivity.this,
					"Il GPS è stato abilitato." +
					provider, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	 /* Disabilitiamo l'update delle locazioni */  
	@Override
	public void onPause() {
		super.onPause();
		// Stops GPS updates and the overlay's location tracking while the activity is not in the
		// foreground.
		if(locationManager!=null){
			locationManager.removeUpdates(locationListener);	
			if(myLocationOverlay!=null)
					myLocationOverlay.disableMyLocation();	
	}}
	/* Riabilitazione del locationManager */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate too, so GPS updates are requested on every resume whether or not GPS
		// mode is on; locationManager is always set by then because onCreate assigns it before
		// either branch.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		// The overlay exists only on the online path, hence the null check.
		if(myLocationOverlay!=null)
		myLocationOverlay.enableMyLocation();
	}
/* Arrotondamento */
	public static double getRound(double value, int precision) {
		// Rounds to the given number of decimals: getRound(3.14159, 2) scales by 100 to 314.159,
		// rounds to 314 and divides back to 3.14.
		double scale = Math.pow(10, precision);
		return Math.round(value * scale) / scale;
	}
	
	@Override
	/* Definizione Percorso Attuale */
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}
	/* Funzione utilizzata per controllare lo stato della connessione */
	public static boolean checkConn(Context context){ 
		// Reports a connection only when there is an active network that is both connected and
		// available; no active network gives false.
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork == null) return false; 
		if (!activeNetwork.isConnected()) return false;
		if (!activeNetwork.isAvailable())	return false; 
		return true;
	} 
	
	/* Implementazione del menu' delle opzioni */
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
 	    inflater.inflate(R.menu.menu, menu);
        return true;
    } 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// All strings are loaded before the switch, whichever item was chosen.
		String alertmail = getString(R.string.alert_mail);
    	String alertmailtext = getString(R.string.alert_mail_text);
    	String mailconfirmbuttontext = getString(R.string.alert_mail_confirm_button_text);
    	String mailtitle = getString(R.string.mail_support_title);
    	String maildialogtitle = getString(R.string.dialog_support_mail_title);
    	String mailaddress = getString(R.string.app_developers_email);
    	String sharetitle = getString(R.string.share_title);
    	String sharebody = getString(R.string.share_body);
    	String sharedialogtitle = getString(R.string.dialog_share_title);
    	
    	  // Every item, including one not listed, returns true, so the selection is always treated
    	  // as handled here.
    	  switch (item.getItemId()) {
    	       case R.id.menu_item1:
    	        // Opens the home activity on top of the current task.
    	        Intent intent=new Intent(this,RewindRCHomeActivity.class);
    	        startActivity(intent);
    	    	break;
    	       case R.id.menu_item2:
    	    	// Offers the share text to any app that accepts plain text, through a chooser.
    	    	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	        sharingIntent.setType("text/plain");
    	        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharetitle);
    	        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharebody);
    	        startActivity(Intent.createChooser(sharingIntent, sharedialogtitle));
    	    	break;
    	       case R.id.menu_item3:
    	    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	    	emailIntent.setType("text/plain");
    	    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailaddress});
    	    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailtitle);
    	    	Intent emailChooserIntent=Intent.createChooser(emailIntent, maildialogtitle);
    	    	// When no chooser intent is returned, an alert dialog with a single dismiss button
    	    	// is shown in its place.
    	    	if (emailChooserIntent!=null)
    	    		startActivity(emailChooserIntent);
    	    	else
    	    	{
    	    		new AlertDialog.Builder(this)
    	    		.setIcon(android.R.drawable.ic_dialog_alert)
    	    		.setTitle(alertmail)
    	    		.setMessage(alertmailtext)
    	    		.setPositiveButton(mailconfirmbuttontext, new DialogInterface.OnClickListener() {
    	    			public void onClick(DialogInterface dialog, int which) {
    	    				dialog.dismiss();
    	    			}})
    	    			.show();
    	    	}
    	    	break;
    	       case R.id.menu_item4:
    	    	showExitDialog();
    	        break;
    	}
    	return true;
    }
    
    public void showExitDialog() {  
    	
        final Dialog exitDialog = new Dialog(this);  
        // The left-icon feature has to be requested before setContentView, while the icon itself
        // is set only after show.
        exitDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);  
        exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,   
                                       WindowManager.LayoutParams.FLAG_DITHER);  
 
        String title = getResources().getString(R.string.exit_dialog_title);  
        exitDialog.setTitle(title);  
        LayoutInflater mInflater= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
          
        View mView = mInflater.inflate(R.layout.exit_dialog, null);  
            
        exitDialog.setContentView(mView);   
        exitDialog.show();  
               
        exitDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,   
                R.drawable.menu_icon4);  
        Button addButton = (Button) mView.findViewById(R.id.add_button);  
        Button cancelButton = (Button) mView.findViewById(R.id.cancel_button);  
          
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {   
            	// Confirming exit returns to the main activity with CLEAR_TOP, which removes any
            	// activities above it in the task, and passes "true" under "<package>.exitFlag"
            	// for the main activity to read.
            	Intent exit_intent = new Intent(RewindRCPositionActivity.this,RewindRCMainActivity.class);  
                String packageName = RewindRCPositionActivity.this.getPackageName();                     // Pacchetto attuale dell'applicazione.  
                exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                exit_intent.putExtra(packageName + ".exitFlag", EXIT_FLAG);                              // Prepara il ritorno all'interno della 'mainActivity'.  
                // The dialog is dismissed before the new activity starts.
                exitDialog.dismiss();
                RewindRCPositionActivity.this.startActivity(exit_intent);  
            }  
        });    
          
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                
                exitDialog.dismiss();  
            }  
        });                  
    }	
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is static and set only on the online path, so it may still be null here, or
		// may have been replaced by a newer instance.
		if(databaseHelper != null) {
			databaseHelper.close();
		}
		// Ends the session that onCreate started, on both the online and offline paths.
		tracker.stopSession();
		
	}
}
