/*
 * Shows archive photos one at a time as a slide projector, reading each photo's drawable name and
 * caption from a database cursor. onCreate opens the database, shows the first row and wires two
 * arrow buttons. Each arrow moves the cursor and the one-based counter countStep together. It
 * plays a click sound, and it locks both arrows until that sound finishes. The options menu leads
 * to home, share, a support email or an exit dialog, and onDestroy releases the cursor, database,
 * player and analytics session.
 */
package it.rewind.rc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Activity che mostra le foto d'archivio
 * 
 */
public class RewindRCArchiveActivity extends Activity {
	private ImageView archiveImageView, projectorImageView;
	private TextView archiveLabel;
	private ImageButton arrowLeft, arrowRight;
	private DataBaseHelper databaseHelper = null;
	private Cursor archiveCursor = null;
	/**
	 * Row count read once in onCreate, and the upper bound for countStep.
	 */
	private int numberPhotoAR;
	/**
	 * One-based position of the shown row, kept in step with the cursor: it is 1 after moveToFirst
	 * and stays within 1..numberPhotoAR, so with 3 rows it can only be 1, 2 or 3.
	 */
	private int countStep = 1;
	private MediaPlayer mp;
	private Animation slideOutRight, slideInRight, slideOutLeft, slideInLeft;
	/**
	 * Drawable ids for the projector: idImg1 is shown at rest, idImg2 while the slide sound plays.
	 */
	private int idImg1, idImg2;

	/**
	 * Static, so every instance shares them, and each onCreate reassigns them.
	 */
	private static Typeface typeface;
	private static Vibrator vibrator;
	/** Value put in the exit flag extra */
	private final static String EXIT_FLAG = "true";

	GoogleAnalyticsTracker tracker;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archive);
		tracker = GoogleAnalyticsTracker.getInstance();
		this.tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		this.tracker.trackPageView("/ArchiveActivity");

		// The home screen's progress dialog is closed once this screen has been created.
		if (RewindRCHomeActivity.progressDialog != null) {
	    	RewindRCHomeActivity.progressDialog.dismiss();
	    }
		
		AssetManager assetManager = getResources().getAssets();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Initialize the typeface
		typeface = Typeface.createFromAsset(assetManager, "fonts/command_font.ttf");
		// The database must be created and opened before the cursor is requested; moveToFirst then
		// places the cursor on the row shown first.
		databaseHelper = new DataBaseHelper(this);
		databaseHelper.createDatabase();
		databaseHelper.OpenDatabase();
		archiveCursor = databaseHelper.getCursorARCHIVIO();
		numberPhotoAR = archiveCursor.getCount();
		archiveCursor.moveToFirst();
		archiveLabel = (TextView) findViewById(R.id.archiveTextView);
		archiveLabel.setTypeface(typeface);
		archiveLabel.setText(databaseHelper.getDescrizioneFotoAR(archiveCursor));
		projectorImageView = (ImageView) findViewById(R.id.projectorImageView);
		archiveImageView = (ImageView) findViewById(R.id.ArchiveImageView);
		String resourceNameTemp = databaseHelper.getNomeFotoAR(archiveCursor);
		// The drawable is found at runtime by the name stored in the row, looked up in this
		// package's resources.
		int id = getResources().getIdentifier(resourceNameTemp, "drawable", getPackageName());
		archiveImageView.setImageResource(id);

		mp = MediaPlayer.create(RewindRCArchiveActivity.this, R.raw.diapositiva_1);
		slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		idImg1 = getResources().getIdentifier("projector_1", "drawable", getPackageName());
		idImg2 = getResources().getIdentifier("projector_2", "drawable", getPackageName());

		arrowLeft = (ImageButton) findViewById(R.id.projectorUpButton);
		arrowRight = (ImageButton) findViewById(R.id.projectorDownButton);
		arrowRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Advances only while rows remain: with 3 photos, clicks at countStep 1 and 2 show
				// rows 2 and 3, and at 3 the device vibrates for 50 ms instead.
				if (countStep < numberPhotoAR) {
					mp.start();
					// Both arrows stay disabled until the sound completes, so one transition
					// cannot move the cursor and countStep twice.
					arrowLeft.setClickable(false);
					arrowRight.setClickable(false);
					archiveImageView.startAnimation(slideInRight);
					archiveLabel.startAnimation(slideInRight);
					archiveCursor.moveToNext();
					archiveLabel.setText(databaseHelper.getDescrizioneFotoAR(archiveCursor));
					String resourceNameTemp = databaseHelper.getNomeFotoAR(archiveCursor);
					int id = getResources().getIdentifier(resourceNameTemp, "drawable", getPackageName());
					archiveImageView.setImageResource(id);
					archiveImageView.startAnimation(slideOutLeft);
					archiveLabel.startAnimation(slideOutLeft);
					// Set again on every click, replacing the previous listener; on completion it
					// restores the resting projector image and re-enables both arrows.
					mp.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							projectorImageView.setImageResource(idImg1);
							arrowLeft.setClickable(true);
							arrowRight.setClickable(true);
						}
					});
					// Switched after the sound starts and switched back in onCompletion.
					projectorImageView.setImageResource(idImg2);
					countStep++;
				} else {
					vibrator.vibrate(50);
				}
			}
		});

		arrowLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the right arrow: at countStep 1 the cursor is on the first row, so it
				// vibrates instead of moving.
				if (countStep > 1) {
					mp.start();
					arrowLeft.setClickable(false);
					arrowRight.setClickable(false);
					archiveImageView.startAnimation(slideInLeft);
					archiveLabel.startAnimation(slideInLeft);
					// moveToPrevious is paired with countStep-- below, so that both keep pointing
					// at the same row.
					archiveCursor.moveToPrevious();
					archiveLabel.setText(databaseHelper.getDescrizioneFotoAR(archiveCursor));
					String resourceNameTemp = databaseHelper.getNomeFotoAR(archiveCursor);
					int id = getResources().getIdentifier(resourceNameTemp, "drawable", getPackageName());
					archiveImageView.setImageResource(id);
					archiveImageView.startAnimation(slideOutRight);
					archiveLabel.startAnimation(slideOutRight);

					mp.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							projectorImageView.setImageResource(idImg1);
							arrowLeft.setClickable(true);
							arrowRight.setClickable(true);
						}
					});
					projectorImageView.setImageResource(idImg2);
					countStep--;
				} else {
					vibrator.vibrate(50);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// All the menu strings are loaded on every selection, whichever item was chosen.
		String alertMail = getString(R.string.alert_mail);
		String alertMailText = getString(R.string.alert_mail_text);
		String alertMailConfirmButtonText = getString(R.string.alert_mail_confirm_button_text);
		String mailSupportTitle = getString(R.string.mail_support_title);
		String dialogSupportTitle = getString(R.string.dialog_support_mail_title);
		String supportMail = getString(R.string.app_developers_email);
		String shareTitle = getString(R.string.share_title);
		String shareBody = getString(R.string.share_body);
		String dialogShareTitle = getString(R.string.dialog_share_title);

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_item1:
			// Opens the home activity.
			Intent intent = new Intent(RewindRCArchiveActivity.this, RewindRCHomeActivity.class);
			startActivity(intent);

			break;
		case R.id.menu_item2:
			// Shares a plain-text subject and body through a system chooser.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);

			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, dialogShareTitle));

			break;
		case R.id.menu_item3:

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// EXTRA_EMAIL takes a String array, so the support address is wrapped in a one-element
			// array.
			String[] recipient = { supportMail };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSupportTitle);
			Intent mailer = Intent.createChooser(emailIntent, dialogSupportTitle);

			// With a chooser intent the mail chooser opens; otherwise an alert with a single
			// dismiss button is shown.
			if (mailer != null) {
				startActivity(mailer);
			} else {
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(alertMail)
						.setMessage(alertMailText)
						.setPositiveButton(alertMailConfirmButtonText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}

			break;
		case R.id.menu_item4:
			showExitDialog();
			break;
		default:
			break;
		}
		// Returns true for every item, unknown ids included, so every selection counts as handled
		// here.
		return true;
	}

	/**
	 * Show an exit dialog.
	 */
	public void showExitDialog() {
		final Dialog exitDialog = new Dialog(this);
		// Window features must be requested before content is set, so this call precedes
		// setContentView; the left icon drawable is applied only after show.
		exitDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		exitDialog.setTitle(R.string.exit_dialog_title);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.exit_dialog, null);
		exitDialog.setContentView(layout);
		exitDialog.show();
		exitDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.menu_icon4);

		Button add_button = (Button) layout.findViewById(R.id.add_button);
		Button cancel_button = (Button) layout.findViewById(R.id.cancel_button);

		add_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With FLAG_ACTIVITY_CLEAR_TOP, if the main activity is already in the task, the
				// activities above it are finished and it receives this intent; the extra key is
				// prefixed with the package name.
				Intent exit_intent = new Intent(RewindRCArchiveActivity.this, RewindRCMainActivity.class);
				final String pkg = getPackageName();
				exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				exit_intent.putExtra(pkg + ".exitFlag", EXIT_FLAG);
				// The dialog is dismissed before leaving, so its window does not stay attached to
				// this activity.
				exitDialog.dismiss();
				startActivity(exit_intent);
			}
		});
		cancel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Close the database
		if (databaseHelper != null) {
			// The cursor comes from this helper, so it is closed before the database.
			archiveCursor.close();
			databaseHelper.close();
		}
		// The slide sound player is created in onCreate and released with the screen.
		if (mp != null) {
			mp.release();
		}
		// Ends the analytics session started in onCreate.
		this.tracker.stopSession();
	}
}
