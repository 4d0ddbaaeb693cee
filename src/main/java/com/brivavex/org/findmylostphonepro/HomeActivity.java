/*
 * Home screen of the anti-theft app, showing whether device admin is active and letting the user
 * turn it on or off. It also opens the feature screens, first through an interstitial ad when one
 * is loaded. onCreate loads the ad, creates the SQLite table and reads its last row for the three
 * feature flags, the security code and the app-lock switch; on an empty table it opens the
 * settings screen instead. Activation saves a row, asks the system for device admin and, on
 * success, registers an SMS receiver and runs a progress animation. The animation ends in a note
 * dialog that leads to the security-code screen.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends Activity {

	/**
	 * Request code for the device-admin prompt; onActivityResult acts only on results carrying
	 * this value.
	 */
	private static final int ADMIN_INTENT = 15;
	/**
	 * Passed as the explanation text of the system device-admin prompt in activate.
	 */
	private static final String description = "Sample Administrator description";
	private CheckBox IMEI_check, location_check, lock_phone_check;
	/**
	 * SMS-received broadcast action used to build the receiver's filter after activation succeeds.
	 */
	public static final String BROADCAST_Sms = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * These hold "checked" or "unchecked" and are written to the TEXT columns IMEI_check,
	 * location_check and phone_lock_check; onCreate replaces the initial "unchecked".
	 */
	String IMEI_select_check = "unchecked";
	String location__select_check = "unchecked";
	String phone_lock_select_check = "unchecked";

	ImageButton activate;
	SQLiteDatabase Lost_phone_db;

	/**
	 * Receiver registered after a successful activation, kept so it can be unregistered before a
	 * new one is registered and in onDestroy.
	 */
	public IncomingSms IncomingSmss;

	ComponentName mAdminName;

	DevicePolicyManager mDPM;
	private DevicePolicyManager mDevicePolicyManager;
	private ComponentName mComponentName;

	/**
	 * Copies of columns sms, phone_num1, phone_num2, security_code and Sim_id, loaded in saveData
	 * so a save writes back what is stored.
	 */
	String sms, phone_num1, phone_num2, security_code, Sim_id;

	int check_phoneNo;
	TelephonyManager myTelephonyMgr;
	ImageButton btnexit;
	Animation blink;
	LinearLayout topPanel;
	/**
	 * Value of enable_applock; 1 makes onCreate open App_lock, and it stays 0 when the table is
	 * empty.
	 */
	int app_lock;
	/**
	 * Code 1 to 7 of the screen onAdClosed opens; 0 opens nothing.
	 */
	int addvalue = 0;
	final Context context = this;
	Dialog dialog;
	// Interstitial Ads
	InterstitialAd interstitial;
	AdRequest adRequest;
	Button save;

	/**
	 * Created while the activity is built on the main thread, so posted runnables run on the UI
	 * thread where they change views.
	 */
	Handler handler = new Handler();
	/**
	 * Animation step from 0 to 100, reset to 0 at the end so a later activation starts again from
	 * zero.
	 */
	int bar_progress = 0;
	/**
	 * Replaced on each startProgressAnim call; StarTimerStroke posts whichever runnable is
	 * current.
	 */
	Runnable runnable_for_anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		blink = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blink);
		// Must follow setContentView, since setLayout looks up the panels by id.
		setLayout();
		btnexit = (ImageButton) findViewById(R.id.btnexit);
		// Sends the user to the home screen without finishing this activity, the same as
		// onBackPressed.
		btnexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				Intent intent_exit = new Intent(Intent.ACTION_MAIN);
				intent_exit.addCategory(Intent.CATEGORY_HOME);
				intent_exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_exit);	
			}
		});
		myTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Load Admob ads
		adRequest = new AdRequest.Builder().build();									
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitial.loadAd(adRequest);

		// A fresh ad is requested on every close so the next button tap can show one.
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
			
				adRequest =new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
				super.onAdClosed();

				// open the screen the user asked for before the ad was shown
				if (addvalue == 1) {
					Intent intent1 = new Intent(HomeActivity.this,
							LostphoneFeatures_Activity.class);

					startActivity(intent1);
				} else if (addvalue == 2) {
					Intent intent1 = new Intent(HomeActivity.this,
							AntiTheftSettingsActivity.class);

					startActivity(intent1);
				} else if (addvalue == 3) {
					Intent intent1 = new Intent(HomeActivity.this,
							SecurityCode_Activity.class);

					startActivity(intent1);
				}

				else if (addvalue == 4) {
					Intent intent1 = new Intent(HomeActivity.this,
							stop_alarm.class);

					startActivity(intent1);
				}

				else if (addvalue == 5) {
					Intent intent1 = new Intent(HomeActivity.this, Guide.class);

					startActivity(intent1);
				}

				else if (addvalue == 6) {
					Intent intent1 = new Intent(HomeActivity.this,
							AutoSendSMS_Activity.class);

					startActivity(intent1);
					// dialog is the one built in rateUs; codes 6 and 7 are set only from its
					// buttons, so it exists when these branches run.
					dialog.dismiss();

				}

				else if (addvalue == 7) {
					Intent intent1 = new Intent(HomeActivity.this,
							LocationMap_Activity.class);

					startActivity(intent1);
					dialog.dismiss();

				}

			}

		});

		// ---create the Lost_phone_db database----
		Lost_phone_db = openOrCreateDatabase("Lost_phone_db",
				Context.MODE_PRIVATE, null);

		// ---create the Lost_phone_table table----
		Lost_phone_db
				.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");

		// The same manager and component pair is used in activate and in the deactivation dialog.
		mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		mComponentName = new ComponentName(this, MyAdminReceiver.class);

		boolean isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);

		// Only the active state is applied here; when inactive, the layout's own texts remain.
		if (isAdmin) {
			String App_activation=getString(R.string.App_activation);
			String app_deactive=getString(R.string.App_deactive);
			((TextView) findViewById(R.id.security_state)).setText(App_activation);
			((Button) findViewById(R.id.activate_btn)).setText("");
			findViewById(R.id.activate_btn).setBackgroundResource(
					R.drawable.circle_active);
			((Button) findViewById(R.id.activate_btn)).setText(app_deactive);
		}

		// A second connection used only for reading and closed after the checks; writes go through
		// Lost_phone_db.
		SQLiteDatabase Lost_phone_db_check = SQLiteDatabase.openDatabase(
				getDatabasePath("Lost_phone_db").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cur = Lost_phone_db_check.rawQuery(
				"SELECT COUNT(*) FROM Lost_phone_table", null);
		if (cur != null) {
			cur.moveToFirst();
			// COUNT(*) always returns one row, so moveToFirst lands on the count.
			if (cur.getInt(0) != 0) {

				Cursor resultSet = Lost_phone_db_check.rawQuery(
						"Select * from Lost_phone_table", null);
				// The last row is read. Indexes follow the CREATE TABLE order: 4 to 6 are the
				// three flags, 7 security_code, 10 enable_applock.
				resultSet.moveToLast();

				IMEI_select_check = resultSet.getString(4);
				location__select_check = resultSet.getString(5);
				phone_lock_select_check = resultSet.getString(6);
				security_code = resultSet.getString(7);
				app_lock = resultSet.getInt(10);
				resultSet.close();

			} else {
				// With no stored row, all three features default to checked, while security_code
				// stays null and app_lock 0.
				IMEI_select_check = "checked";
				location__select_check = "checked";
				phone_lock_select_check = "checked";
	
				// first start: open the settings
				Intent setting = new Intent(this, AntiTheftSettingsActivity.class);
				startActivity(setting);
			}
			cur.close();

		}
		Lost_phone_db_check.close();

		// An intent that carries a "message" extra skips the lock screen even when app_lock is 1.
		String stringExtra = getIntent().getStringExtra("message");
		// show the app lock unless started with a message
		if (stringExtra == null && app_lock == 1) {
			Intent intent1 = new Intent(this, App_lock.class);
			startActivity(intent1);

		}

	}

	/**
	 * Like the next four handlers: with an ad loaded, it shows the ad and records the target code.
	 * onAdClosed runs only after the user closes the ad, by which time addvalue is set, and opens
	 * the screen. Without an ad, the screen opens at once.
	 */
	public void lostSettings(View view) {
		if (interstitial.isLoaded()) {
			displayInterstitial();
			addvalue = 1;
		} else {
			Intent intent = new Intent(this, LostphoneFeatures_Activity.class);
			startActivity(intent);
		}
	}

	public void antitheftSettings(View view) {
		if (interstitial.isLoaded()) {
			displayInterstitial();
			addvalue = 2;
		} else {
			Intent intent = new Intent(this, AntiTheftSettingsActivity.class);
			startActivity(intent);
		}

	}

	public void securityCode(View view) {
		if (interstitial.isLoaded()) {
			displayInterstitial();
			addvalue = 3;
		} else {
			Intent intent = new Intent(this, SecurityCode_Activity.class);
			startActivity(intent);
		}
	}

	public void alertAlarm(View view) {
		if (interstitial.isLoaded()) {
			displayInterstitial();
			addvalue = 4;
		} else {
			Intent intent_alarm = new Intent(this, stop_alarm.class);
			startActivity(intent_alarm);
		}
	}

	public void help(View view) {
		if (interstitial.isLoaded()) {
			displayInterstitial();
			addvalue = 5;
		} else {
			Intent intent1 = new Intent(this, Guide.class);
			startActivity(intent1);
		}
	}

	public void rateUs(View view) {

		// A new dialog is made on each call and kept in the field so its close icon and onAdClosed
		// can dismiss it.
		dialog = new Dialog(this);
		// requestFeature has to come before setContentView, or the platform rejects it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_auto_locatoin_);

		ImageView closePopUp = (ImageView) dialog.findViewById(R.id.closePopUp);
		closePopUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		Button sendlocation = (Button) dialog.findViewById(R.id.sendlocation);
		Button recievelocation = (Button) dialog.findViewById(R.id.mapLocation);
		// Code 6 opens AutoSendSMS_Activity and code 7 opens LocationMap_Activity; on either path
		// the dialog is dismissed, at once or in onAdClosed.
		sendlocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (interstitial.isLoaded()) {
					displayInterstitial();
					addvalue = 6;
				} else {
					Intent intent1 = new Intent(HomeActivity.this,
							AutoSendSMS_Activity.class);
					startActivity(intent1);
					dialog.dismiss();

				}

			}
		});
		recievelocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (interstitial.isLoaded()) {
					displayInterstitial();
					addvalue = 7;
				} else {
					Intent intent1 = new Intent(HomeActivity.this,
							LocationMap_Activity.class);
					startActivity(intent1);
					dialog.dismiss();
				}

			}
		});
		dialog.show();

	}

	public void moreApps(View view) {
		Intent intent = new Intent(this, MoreApps_Activity.class);
		startActivity(intent);

	}

	public void removeAds(View view) {
		// ACTION_VIEW lets the system choose which app opens the store page.
		Intent browse = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.brivavex.org.findmylostphonepro"));
		startActivity(browse);

	}

	/**
	 * Toggles admin state: inactive leads to the system prompt, active to a confirmation before
	 * removal.
	 */
	public void activate(View view) {
		boolean isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);

		if (!isAdmin) {
			// Saved before the prompt, so the table holds a row even if the user later refuses.
			saveData();
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					mComponentName);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					description);
			// The result returns to onActivityResult with ADMIN_INTENT as the request code.
			startActivityForResult(intent, ADMIN_INTENT);
		} else {
			String Deactive_Application=getString(R.string.deactive_application);
			String confrom=getString(R.string.confrom);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(Deactive_Application);
		
			builder.setMessage(confrom)
					.setCancelable(true)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int arg1) {

									// On Yes the admin is removed and the button and status text
									// return to the inactive look; No only closes the dialog.
									mDevicePolicyManager
											.removeActiveAdmin(mComponentName);
									String tap_active=getString(R.string.tap_to_active);
									((Button) findViewById(R.id.activate_btn))
											.setText(tap_active);
									String AppDeactivated=getString(R.string.Application_Deactived);
									((TextView) findViewById(R.id.security_state)).setText(AppDeactivated);
									findViewById(R.id.activate_btn)
											.setBackgroundResource(
													R.drawable.circle);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int arg1) {

								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}
	}

	/**
	 * Writes one row with id "1" that merges the stored values with the current feature flags.
	 */
	public void saveData() {

		try {
			// Without the phone permission, the SecurityException leaves Sim_id unchanged, null on
			// a first save.
			Sim_id = myTelephonyMgr.getSimSerialNumber();
		} catch (SecurityException e) {
		}

		String DB_PATH = getDatabasePath("Lost_phone_db").getPath();
		SQLiteDatabase Lost_phone_db_check = SQLiteDatabase.openDatabase(
				DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cur = Lost_phone_db_check.rawQuery(
				"SELECT COUNT(*) FROM Lost_phone_table", null);
		if (cur != null) {
			cur.moveToLast();

			// When a row exists, its values replace the fields, Sim_id included, so the SIM value
			// just read is written only when the table is empty.
			if (cur.getInt(0) != 0) {

				Cursor resultSet = Lost_phone_db_check.rawQuery(
						"Select * from Lost_phone_table", null);
				resultSet.moveToLast();

				sms = resultSet.getString(1);

				phone_num1 = resultSet.getString(2);

				phone_num2 = resultSet.getString(3);

				security_code = resultSet.getString(7);

				check_phoneNo = resultSet.getInt(8);

				Sim_id = resultSet.getString(9);

				app_lock = resultSet.getInt(10);
				resultSet.close();

			}
			cur.close();

		}
		Lost_phone_db_check.close();

		// The three flags come from fields set in onCreate, not from this read. Example: on a
		// fresh install the flags are "checked", sms and both numbers are null, check_phoneNo is
		// 0, and the update touches no row, so one row is inserted.
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", "1");
		initialValues.put("sms", sms);
		initialValues.put("phone_num1", phone_num1);
		initialValues.put("phone_num2", phone_num2);
		initialValues.put("IMEI_check", IMEI_select_check);
		initialValues.put("location_check", location__select_check);
		initialValues.put("phone_lock_check", phone_lock_select_check);
		initialValues.put("security_code", security_code);
		initialValues.put("check_phoneNo", check_phoneNo);
		initialValues.put("Sim_id", Sim_id);
		initialValues.put("enable_applock", app_lock);

		// Every save writes id "1". There is no unique key on id, so the update rewrites every
		// row whose id is "1", and only when there is none is a row inserted.
		long count = Lost_phone_db.update("Lost_phone_table", initialValues, "id =1", null);
		if (count == 0) {
			Lost_phone_db.insert("Lost_phone_table", null, initialValues);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (requestCode == ADMIN_INTENT) {
			if (resultCode == RESULT_OK) {
				// Dropping the earlier receiver keeps a second activation from leaving two
				// receivers registered.
				if (IncomingSmss != null) {
					unregisterReceiver(IncomingSmss);
				}
				IncomingSmss = new IncomingSms();
				IntentFilter intentFilter_sms = new IntentFilter(BROADCAST_Sms);
				// Registered on this activity, so it lives only until onDestroy unregisters it.
				this.registerReceiver(IncomingSmss, intentFilter_sms);

				((Button) findViewById(R.id.activate_btn)).setText("");
				startProgressAnim();
				
				
			} else {
				// Covers every result but RESULT_OK, including the user cancelling the prompt.
				String activation_failed=getString(R.string.Activation_Failed);
				Toast.makeText(getApplicationContext(),
						activation_failed, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Drives the activation animation. Each run advances the bar one step and schedules the next,
	 * so 100 steps about 20 ms apart take at least 2 seconds. The final run shows the active state
	 * and queues the note dialog.
	 */
	public void startProgressAnim() {

		runnable_for_anim = new Runnable() {
			public void run() {
				if (bar_progress < 100) {
					// The status text is reset on every step while the bar is below 100.
					String activating = getString(R.string.Activating);
					((TextView) findViewById(R.id.security_state))
							.setText(activating);
					bar_progress++;
					((ProgressBar) findViewById(R.id.progress_anim))
							.setProgress(bar_progress);
					
					// call again
					startProgressAnim();
				} else {
					bar_progress = 0;
					String App_Active = getString(R.string.applction);
					String activte = getString(R.string.activte);
					
					((TextView) findViewById(R.id.security_state))
							.setText(App_Active+activte);
					
								
					findViewById(R.id.activate_btn)
							.setBackgroundResource(R.drawable.circle_active);
					String Tap_Deactivate = getString(R.string.Tap_Deactivate);
				
					((Button) findViewById(R.id.activate_btn)).setText(Tap_Deactivate);
					// The blink animation from onCreate is attached to the activation button.
					findViewById(R.id.activate_btn).setAnimation(blink);

					// Removes the queued posts of every runnable of this animation, including the
					// far-future ones of postAtTime.
					handler.removeCallbacksAndMessages(null);

					// A local handler is used for the delayed note dialog, so the
					// removeCallbacksAndMessages call above does not cancel it.
					Handler handler = new Handler();

				
					// The note dialog appears 200 ms after the active state is shown.
					handler.postDelayed(new Runnable() {
						public void run() {

							msgshow();

						}

					},200);

				}
			}

		};

		// Each call queues the new runnable twice, once with postAtTime and once with postDelayed.
		handler.postAtTime(runnable_for_anim, System.currentTimeMillis() + 20);
		handler.postDelayed(runnable_for_anim, 20);
	}

	public void StarTimerStroke() {

		handler.postAtTime(runnable_for_anim, System.currentTimeMillis() + 10);
		handler.postDelayed(runnable_for_anim, 10);
	}

	/**
	 * Sizes panel1 to panel3 from the screen width. Example: 1080 px wide at density 3 gives 3 dp
	 * = 9 px, so width 1071 and height 357.
	 */
	public void setLayout() {

		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		tvLayoutParams.width = getScreenResolution();
		tvLayoutParams.height = getScreenResolution() / 3;
		findViewById(R.id.panel1).setLayoutParams(tvLayoutParams);

		int Margin_top = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
						.getDisplayMetrics());

		// The top margin is set after panel1 is given these params, for panel2 and panel3.
		tvLayoutParams.topMargin = Margin_top;
		findViewById(R.id.panel2).setLayoutParams(tvLayoutParams);
		findViewById(R.id.panel3).setLayoutParams(tvLayoutParams);

	}

	/**
	 * Returns the display width in pixels minus 3 dp cast to int, so any fractional pixel is
	 * dropped.
	 */
	private int getScreenResolution() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int width = metrics.widthPixels;

		int Margin_top = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
						.getDisplayMetrics());

		return width - Margin_top;
	}

	@Override
	public void onBackPressed() {
		// Goes to the home screen instead of the default back handling, which would finish this
		// activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// IncomingSmss is null unless an activation succeeded in this instance, so there is
		// nothing to unregister otherwise.
		if (IncomingSmss != null) {
			unregisterReceiver(IncomingSmss);
		}
	}

	public void displayInterstitial() {
		// When no ad is loaded nothing is shown, and onAdClosed never uses the addvalue code.
		if (interstitial.isLoaded())
			interstitial.show();
		
		
	}

	public void msgshow() {

		// context is this activity, so the dialog belongs to its window.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		String Note=getString(R.string.Note);
		alertDialogBuilder.setIcon(R.drawable.note);
		alertDialogBuilder.setTitle(Note);
		String Dialog_alert = getString(R.string.Dialog_alert);
		// Not cancelable, so the dialog closes only through OK, which opens SecurityCode_Activity.
		alertDialogBuilder
				.setMessage(Dialog_alert)
				.setCancelable(false)
				.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent1 = new Intent(HomeActivity.this,
										SecurityCode_Activity.class);

								startActivity(intent1);

							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

}
