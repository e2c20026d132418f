/*
 * Shows two tabbed lists of points of interest: one of all POIs and one of favorites, both read
 * from DataBaseHelper cursors opened in onCreate. The activity keeps the helper, the cursors and
 * the row counts in static fields, which both inner adapters read and move. Each adapter builds a
 * row with a name, a thumbnail and a star button. Tapping a row opens RewindRCTimeTravelActivity
 * for that POI. Tapping the star flips the POI's stored favorite flag, requeries both cursors and
 * refreshes both lists and the empty-favorites notice. The options menu and an exit dialog leave
 * this screen.
 */
package it.rewind.rc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class RewindRCPoiListActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	/**
	 * Shared by the activity and both adapters; set in onCreate and closed in onDestroy when not
	 * null.
	 */
	private static DataBaseHelper databaseHelper = null;

	/**
	 * One cursor per list, positioned by each getView and click handler. A handler must call
	 * moveToPosition itself before reading, because any later getView may have moved the same
	 * cursor to another row.
	 */
	private static Cursor poiCursor = null;
	/**
	 * Short-lived photo cursors, opened and closed inside a single getView call.
	 */
	private static Cursor fotoCursor = null;
	private static Cursor fotoFavoritesCursor = null;
	private static Cursor poiFavoritesCursor = null;

	/**
	 * Cached row counts that the adapters return from getCount. They must match the cursors after
	 * every requery, or a list would ask for rows the cursor does not have.
	 */
	private static int numberPoi, numberFavoritesPoi;

	/**
	 * One intent reused for every row tap; each tap overwrites the selectedPOI extra before
	 * starting it.
	 */
	private static Intent intent;

	/**
	 * Stored values of a POI's favorite flag; anything not equal to "SI" is treated as not a
	 * favorite.
	 */
	private static final String PREFERITO_SI = "SI";
	private static final String PREFERITO_NO = "NO";
	private static final String EXIT_FLAG = "true";

	private static String pkg;

	/**
	 * Read by createTabView and by each getView, so it must be loaded before the tabs and rows are
	 * built.
	 */
	private static Typeface typeface;

	private ListView poiTuttiList, poiPreferitiList;
	private PoiAllAdapter allAdap;
	private PoiFavoritesAdapter favoritesAdap;
	private TabHost mTabHost;
	GoogleAnalyticsTracker tracker;

	private LinearLayout noFavoritesLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.poi_list);

		// google analytics tracker
		tracker = GoogleAnalyticsTracker.getInstance();

		tracker.startNewSession("UA-00000000-0", 20, this);
		tracker.trackPageView("/PoiListActivity");

		// Closes the progress dialog held by the home activity, if one is still showing.
		if (RewindRCHomeActivity.progressDialog != null)
			RewindRCHomeActivity.progressDialog.dismiss();

		pkg = getPackageName();

		intent = new Intent(this, RewindRCTimeTravelActivity.class);

		databaseHelper = new DataBaseHelper(this);

		databaseHelper.createDatabase();

		databaseHelper.OpenDatabase();

		// Cursors are positioned on their first row right after the query. The counts taken here
		// size both lists until a star toggle refreshes the favorites count.
		poiCursor = databaseHelper.getCursorPOI();
		numberPoi = poiCursor.getCount();
		poiCursor.moveToFirst();

		poiFavoritesCursor = databaseHelper.getCursorPOIPreferiti();
		numberFavoritesPoi = poiFavoritesCursor.getCount();
		poiFavoritesCursor.moveToFirst();

		allAdap = new PoiAllAdapter(this);
		poiTuttiList = (ListView) findViewById(R.id.poiTuttiList);
		poiTuttiList.setAdapter(allAdap);

		favoritesAdap = new PoiFavoritesAdapter(this);
		poiPreferitiList = (ListView) findViewById(R.id.poiPreferitiList);
		poiPreferitiList.setAdapter(favoritesAdap);

		noFavoritesLayout = (LinearLayout) findViewById(R.id.NoFavoritesLinearLayout);

		// INVISIBLE hides the notice but keeps its space in the layout.
		if (numberFavoritesPoi == 0)
			noFavoritesLayout.setVisibility(View.VISIBLE);
		else
			noFavoritesLayout.setVisibility(View.INVISIBLE);

		// Created before any tab indicator is built, since createTabView applies this static
		// typeface.
		typeface = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/command_font.ttf");

		setupTabHost();

		TextView noFavoriteText = (TextView) findViewById(R.id.NoFavoritesTextView);
		noFavoriteText.setTypeface(typeface);

		// Each tab's content factory returns a ListView already bound to its adapter, so switching
		// tabs only shows or hides existing views.
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.poi_tab_1))
				.setIndicator(
						createTabView(mTabHost.getContext(),
								getString(R.string.poi_tab_1)))
				.setContent(new TabHost.TabContentFactory() {

					public View createTabContent(String tag) {

						return poiTuttiList;
					}
				}));
		mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.poi_tab_2))
				.setIndicator(
						createTabView(mTabHost.getContext(),
								getString(R.string.poi_tab_2)))
				.setContent(new TabHost.TabContentFactory() {

					public View createTabContent(String tag) {

						return poiPreferitiList;
					}
				}));

	}

	private void setupTabHost() {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById must have setup() called before addTab.
		mTabHost.setup();

	}

	/**
	 * Inflates the tab indicator layout and sets the label in the shared typeface. It reads the
	 * static typeface, so it only styles the label once onCreate has loaded the font.
	 */
	private static View createTabView(final Context context, final String text) {

		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,
				null);

		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		tv.setTypeface(typeface);

		return view;
	}

	public void onTabChanged(String tabName) {

	}

	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu
		getMenuInflater().inflate(R.menu.menu, menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Every string for the share, support-mail and alert actions is loaded up front on each
		// call, whichever item was picked.
		String ALERT_MAIL = getString(R.string.alert_mail), ALERT_MAIL_TEXT = getString(R.string.alert_mail_text), ALERT_MAIL_CONFIRM_BUTTON_TEXT = getString(R.string.alert_mail_confirm_button_text), MAIL_SUPPORT_TITLE = getString(R.string.mail_support_title), DIALOG_SUPPORT_TITLE = getString(
				R.string.dialog_support_mail_title), SUPPORT_MAIL = getString(R.string.app_developers_email),

		SHARE_TITLE = getString(R.string.share_title), SHARE_BODY = getString(R.string.share_body), DIALOG_SHARE_TITLE = getString(R.string.dialog_share_title);

		// Returns true for every item id, including ids not matched below.
		switch (item.getItemId()) {

		// If the user selects the First Menu Item
		case R.id.menu_item1: {
			Intent intent = new Intent(this, RewindRCHomeActivity.class);
			startActivity(intent);
			break;
		}

		// If the user selects the Second Menu Item
		case R.id.menu_item2: {

			// Plain-text share sent through a system chooser with the configured subject and body.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, SHARE_TITLE);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_BODY);
			startActivity(Intent.createChooser(sharingIntent,DIALOG_SHARE_TITLE));

			break;
		}

		// If the user selects the Third Menu Item
		case R.id.menu_item3: {

			// Sends the support address as an EXTRA_EMAIL array, which the SEND action expects. If
			// the chooser intent is null, an alert with a single dismiss button is shown instead.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { SUPPORT_MAIL });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					MAIL_SUPPORT_TITLE);
			Intent emailChooserIntent = Intent.createChooser(emailIntent,
					DIALOG_SUPPORT_TITLE);

			if (emailChooserIntent != null)
				startActivity(emailChooserIntent);
			else
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(ALERT_MAIL)
						.setMessage(ALERT_MAIL_TEXT)
						.setPositiveButton(
								ALERT_MAIL_CONFIRM_BUTTON_TEXT,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();

									}
								}).show();

			break;
		}

		// If the user selects the Fourth Menu Item
		case R.id.menu_item4: {
			showExitDialog();

			break;
		}
		}
		return true;
	}

	/**
	 * Builds a custom dialog with a left icon and a blurred background. The confirm button sends
	 * the user back to RewindRCMainActivity with an exit extra; the cancel button only dismisses.
	 */
	public void showExitDialog() {
		final Dialog exitDialog = new Dialog(this);

		// Must precede setContentView, while the icon drawable itself is set after show.
		exitDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		exitDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		exitDialog.setTitle(R.string.exit_dialog_title);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layoutExitDialog = inflater.inflate(R.layout.exit_dialog,
				null);

		exitDialog.setContentView(layoutExitDialog);

		exitDialog.show();

		exitDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.menu_icon4);

		Button addButton = (Button) layoutExitDialog
				.findViewById(R.id.add_button);
		Button cancelButton = (Button) layoutExitDialog
				.findViewById(R.id.cancel_button);

		addButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent exit_intent = new Intent(RewindRCPoiListActivity.this,
						RewindRCMainActivity.class);
				String pkg = getPackageName();

				// CLEAR_TOP finishes any activities above an existing RewindRCMainActivity in the
				// task. The extra carries EXIT_FLAG under the key packageName + ".exitFlag".
				exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				exit_intent.putExtra(pkg + ".exitFlag", EXIT_FLAG);

				exitDialog.dismiss();
				startActivity(exit_intent);

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				exitDialog.dismiss();

			}
		});

	}

	protected void onDestroy() {

		super.onDestroy();

		// The database helper and its POI cursors are created in onCreate and closed here, when
		// this activity is destroyed.
		if (databaseHelper != null) {
			poiCursor.close();
			poiFavoritesCursor.close();
			databaseHelper.close();
		}

		// Ends the tracker session begun in onCreate.
		tracker.stopSession();

	}

	/**
	 * Lists the rows of poiFavoritesCursor. getCount returns the static numberFavoritesPoi, and
	 * every row view is inflated fresh each time.
	 */
	public class PoiFavoritesAdapter extends BaseAdapter implements Filterable {

		private Context context;
		private LayoutInflater mInflater;

		public PoiFavoritesAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Positions the shared favorites cursor on this row. The photo query uses this row's
			// POI id, and the name below is read from the same position.
			poiFavoritesCursor.moveToPosition(position);

			fotoFavoritesCursor = databaseHelper
					.getCursorFOTOFromPoiId(Integer.valueOf(databaseHelper
							.getIDPoi(poiFavoritesCursor)));
			fotoFavoritesCursor.moveToFirst();

			View view = mInflater.inflate(R.layout.adaptor_content_2, null);

			final ViewHolder holder = new ViewHolder();
			holder.textLine = (TextView) view.findViewById(R.id.textLine);
			holder.iconLine = (ImageView) view.findViewById(R.id.iconLine);
			holder.buttonLine = (Button) view.findViewById(R.id.buttonLine);

			// The star reflects the stored flag: star_s drawn in the focused state for "SI", plain
			// star with no state otherwise.
			if (PREFERITO_SI
					.equals(databaseHelper
							.getPreferitoPoi(poiFavoritesCursor))) {
				holder.buttonLine.setBackgroundResource(R.drawable.star_s);
				holder.buttonLine.getBackground().setState(
						FOCUSED_STATE_SET);
			} else {
				holder.buttonLine.setBackgroundResource(R.drawable.star);
				holder.buttonLine.getBackground().setState(null);
			}

			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Moved again at tap time, because other getView calls may have moved the
					// shared cursor since this row was built.
					poiFavoritesCursor.moveToPosition(position);

					// Passes the POI id under the key packageName + ".selectedPOI" on the shared
					// intent.
					intent.putExtra(pkg + ".selectedPOI", databaseHelper
							.getIDPoi(poiFavoritesCursor));
					startActivity(intent);

					tracker.trackEvent("Clicks", "PoiListButtons - "
							+ databaseHelper.getNomePoi(poiFavoritesCursor),
							"Tap luogo da lista luoghi preferiti", 22);

				}
			});

			holder.buttonLine.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					poiFavoritesCursor.moveToPosition(position);

					// The stored favorite value of this row decides: pressing the button replaces
					// the background's state, so the state cannot tell.
					if (!PREFERITO_SI.equals(databaseHelper.getPreferitoPoi(poiFavoritesCursor))) {
						// aggiunge luogo ai preferiti
						databaseHelper.updatePoiPreferito(
								PREFERITO_SI,
								databaseHelper
										.getIDPoi(poiFavoritesCursor));

						tracker.trackEvent("Clicks",
								"PoiListButtonsPreferiti - "
										+ databaseHelper
												.getNomePoi(poiFavoritesCursor),
								"Aggiuno ai preferiti", 25);

						holder.buttonLine
								.setBackgroundResource(R.drawable.star_s);
						holder.buttonLine.getBackground().setState(
								FOCUSED_STATE_SET);

						// Both cursors are requeried so both tabs read the new flag. The favorites
						// count is refreshed before this adapter is notified, so getCount matches
						// the requeried cursor.
						allAdap.notifyDataSetChanged();
						poiCursor.requery();

						poiFavoritesCursor.requery();
						numberFavoritesPoi = poiFavoritesCursor.getCount();

						notifyDataSetChanged();

						// After an add the favorites cursor has at least one row, but the count is
						// still checked in both branches.
						if (numberFavoritesPoi == 0)
							noFavoritesLayout.setVisibility(View.VISIBLE);
						else
							noFavoritesLayout.setVisibility(View.INVISIBLE);
					} else {
						// elimina luogo dai preferiti
						databaseHelper.updatePoiPreferito(
								PREFERITO_NO,
								databaseHelper
										.getIDPoi(poiFavoritesCursor));

						tracker.trackEvent("Clicks",
								"PoiListButtonsPreferiti - "
										+ databaseHelper
												.getNomePoi(poiFavoritesCursor),
								"Eliminato dai preferiti", 26);

						holder.buttonLine.setBackgroundResource(R.drawable.star);
						holder.buttonLine.getBackground().setState(null);

						allAdap.notifyDataSetChanged();
						poiCursor.requery();

						poiFavoritesCursor.requery();
						numberFavoritesPoi = poiFavoritesCursor.getCount();

						notifyDataSetChanged();

						if (numberFavoritesPoi == 0)
							noFavoritesLayout.setVisibility(View.VISIBLE);
						else
							noFavoritesLayout.setVisibility(View.INVISIBLE);
					}

				}
			});

			view.setTag(holder);

			// The photo name is read before its cursor is closed. The thumbnail resource name is
			// the text before the first underscore plus "_miniatura", so "colosseo_01" gives
			// "colosseo_miniatura". A name with no underscore gives indexOf -1, and substring(0,
			// -1) throws StringIndexOutOfBoundsException.
			String fotoDesc = databaseHelper
					.getNomeFoto(fotoFavoritesCursor);
			fotoFavoritesCursor.close();
			String filename = fotoDesc.substring(0, fotoDesc.indexOf("_"))
					+ "_miniatura";

			// getIdentifier looks the name up as a drawable in the package named by
			// R.string.package_str and returns 0 when no such resource exists.
			int id = context.getResources().getIdentifier(filename,
					"drawable", context.getString(R.string.package_str));

			holder.iconLine.setImageResource(id);
			holder.textLine.setTypeface(typeface);
			// Reads the name from poiFavoritesCursor, still at this row's position because nothing
			// between here and moveToPosition above moved it.
			holder.textLine.setText(databaseHelper
					.getNomePoi(poiFavoritesCursor));

			return view;
		}

		public long getItemId(int position) {
			return 0;
		}

		public Object getItem(int position) {

			// Passes the list position to getCursorPOIFromPoiID as the POI id.
			return databaseHelper.getCursorPOIFromPoiID(position);

		}

		public int getCount() {
			return numberFavoritesPoi;
		}

		public Filter getFilter() {

			return null;
		}

		class ViewHolder {
			TextView textLine;
			ImageView iconLine;
			Button buttonLine;
		}

	}

	/**
	 * Same row layout and star logic as PoiFavoritesAdapter, but over poiCursor with the count
	 * numberPoi. A star toggle here refreshes the favorites cursor and count, so the other tab
	 * picks up the change.
	 */
	public class PoiAllAdapter extends BaseAdapter implements Filterable {

		private Context context;
		private LayoutInflater mInflater;

		public PoiAllAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Positions the shared cursor for this row. The photo lookup, star state and name
			// below all read this position.
			poiCursor.moveToPosition(position);

			fotoCursor = databaseHelper.getCursorFOTOFromPoiId(Integer.valueOf(databaseHelper
					.getIDPoi(poiCursor)));
			fotoCursor.moveToFirst();

			View view = mInflater.inflate(R.layout.adaptor_content, null);

			final ViewHolder holder = new ViewHolder();
			holder.textLine = (TextView) view.findViewById(R.id.textLine);
			holder.iconLine = (ImageView) view.findViewById(R.id.iconLine);
			holder.buttonLine = (Button) view.findViewById(R.id.buttonLine);

			if (PREFERITO_SI.equals(databaseHelper
					.getPreferitoPoi(poiCursor))) {
				holder.buttonLine.setBackgroundResource(R.drawable.star_s);
				holder.buttonLine.getBackground().setState(
						FOCUSED_STATE_SET);
			} else {
				holder.buttonLine.setBackgroundResource(R.drawable.star);
				holder.buttonLine.getBackground().setState(null);
			}

			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Repositioned on tap, since scrolling may have moved poiCursor to another
					// row.
					poiCursor.moveToPosition(position);

					intent.putExtra(pkg + ".selectedPOI", databaseHelper
							.getIDPoi(poiCursor));
					startActivity(intent);

					tracker.trackEvent("Clicks", "PoiListButtons - "
							+ databaseHelper.getNomePoi(poiCursor),
							"Tap luogo da lista luoghi", 21);

				}
			});

			holder.buttonLine.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					poiCursor.moveToPosition(position);

					// Decides from the stored flag of this row, as the favorites adapter does, not
					// from the button's drawable state.
					if (!PREFERITO_SI.equals(databaseHelper.getPreferitoPoi(poiCursor))) {
						// aggiunge luogo ai preferiti
						databaseHelper.updatePoiPreferito(
								PREFERITO_SI,
								databaseHelper
										.getIDPoi(poiCursor));

						tracker.trackEvent("Clicks",
								"PoiListButtonsPreferiti - "
										+ databaseHelper
												.getNomePoi(poiCursor),
								"Aggiuno ai preferiti", 23);

						holder.buttonLine
								.setBackgroundResource(R.drawable.star_s);
						holder.buttonLine.getBackground().setState(
								FOCUSED_STATE_SET);

						// The favorites count is refreshed from the requeried cursor so the
						// favorites tab's getCount and the empty-favorites notice reflect the
						// change. poiCursor is requeried so this list reads the new flag.
						favoritesAdap.notifyDataSetChanged();
						poiFavoritesCursor.requery();
						numberFavoritesPoi = poiFavoritesCursor.getCount();

						poiCursor.requery();

						notifyDataSetChanged();

						// A remove in this tab can take the favorites to zero, which brings back
						// the empty-favorites notice.
						if (numberFavoritesPoi == 0)
							noFavoritesLayout.setVisibility(View.VISIBLE);
						else
							noFavoritesLayout.setVisibility(View.INVISIBLE);
					} else {
						// elimina luogo dai preferiti
						databaseHelper.updatePoiPreferito(
								PREFERITO_NO,
								databaseHelper
										.getIDPoi(poiCursor));

						tracker.trackEvent("Clicks",
								"PoiListButtonsPreferiti - "
										+ databaseHelper
												.getNomePoi(poiCursor),
								"Eliminato dai preferiti", 24);

						holder.buttonLine.setBackgroundResource(R.drawable.star);
						holder.buttonLine.getBackground().setState(null);

						favoritesAdap.notifyDataSetChanged();
						poiFavoritesCursor.requery();
						numberFavoritesPoi = poiFavoritesCursor.getCount();

						poiCursor.requery();

						notifyDataSetChanged();

						if (numberFavoritesPoi == 0)
							noFavoritesLayout.setVisibility(View.VISIBLE);
						else
							noFavoritesLayout.setVisibility(View.INVISIBLE);
					}

				}
			});

			view.setTag(holder);

			// Uses the same thumbnail naming as the favorites adapter: text before the first
			// underscore plus "_miniatura". A photo name without an underscore throws here.
			String fotoDesc = databaseHelper.getNomeFoto(fotoCursor);
			fotoCursor.close();
			String filename = fotoDesc.substring(0, fotoDesc.indexOf("_"))
					+ "_miniatura";

			int id = context.getResources().getIdentifier(filename,
					"drawable", context.getString(R.string.package_str));

			holder.iconLine.setImageResource(id);
			holder.textLine.setTypeface(typeface);
			// poiCursor is still at this row's position; the photo cursor used above is a separate
			// cursor.
			holder.textLine.setText(databaseHelper.getNomePoi(poiCursor));

			return view;
		}

		public long getItemId(int position) {
			return 0;
		}

		public Object getItem(int position) {

			return databaseHelper.getCursorPOIFromPoiID(position);

		}

		public int getCount() {
			return numberPoi;
		}

		public Filter getFilter() {

			return null;
		}

		class ViewHolder {
			TextView textLine;
			ImageView iconLine;
			Button buttonLine;
		}

	}

}
