/*
 * Main screen that turns device-admin rights on and off, registers the SMS receiver once admin is
 * granted, and edits three feature flags kept in a local SQLite table. onCreate creates the table
 * if needed and reads the newest row to restore the flags and the app-lock setting. On an empty
 * table it defaults every flag to checked and opens the settings screen. Checkbox clicks only
 * change the in-memory flag strings. Nothing is written until Save, which merges them with the
 * other columns of the newest row and writes the id 1 row. Admin activation finishes later in
 * onActivityResult, matched by ADMIN_INTENT.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MainActivit extends Activity implements View.OnClickListener {

	private DevicePolicyManager mDevicePolicyManager;

	LinearLayout topPanel;
	TelephonyManager myTelephonyMgr;

	private CheckBox IMEI_check;
	private CheckBox location_check;
	private CheckBox lock_phone_check;

	ImageButton activate;
	Button save;

	String Sim_id;

	/**
	 * Flags are kept as the strings "checked" or "unchecked". These defaults hold until onCreate
	 * reads a row or fills in first-run values.
	 */
	String IMEI_select_check = "unchecked";
	String location__select_check = "unchecked";
	String phone_lock_select_check = "unchecked";
	String security_code;
	/**
	 * 1 means app lock is on. It is loaded from column 10 (enable_applock) and written back
	 * unchanged by Save.
	 */
	int app_lock;
	
	SQLiteDatabase Lost_phone_db;

	String phone_num1;
	String phone_num2;
	String sms;

	/**
	 * Copied from column 8 and written back on Save; this screen never changes it.
	 */
	int check_phoneNo;

	DevicePolicyManager mDPM;
	ComponentName mAdminName;

	/**
	 * Request code that ties the admin-request result back to onActivityResult.
	 */
	private static final int ADMIN_INTENT = 15;
	private static final String description = "Sample Administrator description";
	public static final String BROADCAST_Sms = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Assigned only after activation succeeds in this activity instance, so it is null in an
	 * instance that never saw activation; the deactivate path tolerates that.
	 */
	public IncomingSms IncomingSmss;
	private ComponentName mComponentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		myTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Creates the table before any query, so the COUNT(*) reads below never hit a missing
		// table. Columns are later read by index, 0 for id through 10 for enable_applock, so their
		// order here must not change.
		Lost_phone_db = openOrCreateDatabase("Lost_phone_db", MODE_PRIVATE,
				null);
		Lost_phone_db
				.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");

		mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		mComponentName = new ComponentName(this, MyAdminReceiver.class);

		topPanel = (LinearLayout) findViewById(R.id.topPanel);
		IMEI_check = (CheckBox) findViewById(R.id.IMEI_check);
		location_check = (CheckBox) findViewById(R.id.location_check);
		lock_phone_check = (CheckBox) findViewById(R.id.lock_phone_check);

		activate = (ImageButton) findViewById(R.id.activate);
		save = (Button) findViewById(R.id.save);
		IMEI_check.setOnClickListener(this);
		location_check.setOnClickListener(this);
		lock_phone_check.setOnClickListener(this);
		activate.setOnClickListener(this);
		save.setOnClickListener(this);

		// The switch image and panel visibility follow the admin state each time the screen is
		// created.
		final boolean isAdmin = mDevicePolicyManager
				.isAdminActive(mComponentName);
		if (!isAdmin) {
			activate.setImageResource(R.drawable.of);
			topPanel.setVisibility(View.GONE);
		} else {
			activate.setImageResource(R.drawable.onn);
			topPanel.setVisibility(View.VISIBLE);

		}
		
		String DB_PATH = getDatabasePath("Lost_phone_db").getPath();
		SQLiteDatabase Lost_phone_db_check = SQLiteDatabase.openDatabase(
				DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cur = Lost_phone_db_check.rawQuery(
				"SELECT COUNT(*) FROM Lost_phone_table", null);
		if (cur != null) {
			cur.moveToFirst(); 
			// Newest row wins. The table as created above declares no unique key on id, so each
			// successful insert adds a row, and moveToLast picks the latest one.
			if (cur.getInt(0) != 0) {
				String selectQuery = "Select * from Lost_phone_table";
				Cursor resultSet = Lost_phone_db_check.rawQuery(selectQuery,
						null);

				// Indexes follow the CREATE TABLE order: 4 IMEI_check, 5 location_check, 6
				// phone_lock_check, 7 security_code, 10 enable_applock.
				resultSet.moveToLast();
				IMEI_select_check = resultSet.getString(4);
				location__select_check = resultSet.getString(5);
				phone_lock_select_check = resultSet.getString(6);
				security_code = resultSet.getString(7);
				app_lock = resultSet.getInt(10);
				resultSet.close();

			} else {
				// First run: all three features default to on, and the settings screen is opened
				// on top.
				IMEI_select_check = "checked";
				location__select_check = "checked";
				phone_lock_select_check = "checked";
				Intent setting = new Intent(this, settings_activity.class);
				startActivity(setting);
			}
			cur.close();
		}
		Lost_phone_db_check.close();

		String message = getIntent().getStringExtra("message");
		
		// An intent carrying a "message" extra skips the app-lock screen. A plain launch with
		// app_lock 1 shows App_lock over this screen.
		if (message == null) {
			
			if( app_lock == 1){// check if app lock is enabled 
			Intent intent = new Intent(this, App_lock.class);
			startActivity(intent);
			}
		}

		// check the boxes based on the DB
		String checked = "checked";
		// Boxes are only ever checked here, never cleared, so an "unchecked" value leaves each box
		// as the layout defines it.
		if (TextUtils.equals(IMEI_select_check, checked)) {
			IMEI_check.setChecked(true);
		}
		if (TextUtils.equals(location__select_check, checked)) {
			location_check.setChecked(true);
		}
		if (TextUtils.equals(phone_lock_select_check, checked)) {
			lock_phone_check.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activate:

			final boolean isAdmin = mDevicePolicyManager
					.isAdminActive(mComponentName);
			// Not yet admin: this asks the system to grant it. The outcome arrives in
			// onActivityResult with request code ADMIN_INTENT.
			if (!isAdmin) {
				Intent intent = new Intent(
						DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
						mComponentName);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
						description);
				startActivityForResult(intent, ADMIN_INTENT);
			} else {
				// Already admin: this click revokes admin rights and tears down the SMS receiver.
				mDevicePolicyManager.removeActiveAdmin(mComponentName);
				Toast.makeText(getApplicationContext(), "Deactivated",
						Toast.LENGTH_SHORT).show();
				topPanel.setVisibility(View.GONE);
				activate.setImageResource(R.drawable.of);
				// unregisterReceiver throws when this instance never registered the receiver, for
				// example when activation happened in an earlier instance. The exception is
				// swallowed so deactivation still updates the UI.
				try {
					unregisterReceiver(IncomingSmss);

				} catch (Exception e) {
				}

			}
			break;

		case R.id.IMEI_check:
			// Only the in-memory flag changes, so the choice is lost unless Save is pressed before
			// leaving.
			if (IMEI_check.isChecked()) {
				IMEI_select_check = "checked";
			} else {
				IMEI_select_check = "unchecked";
			}
			break;
		case R.id.location_check:
			if (location_check.isChecked()) {
				location__select_check = "checked";
			} else {
				location__select_check = "unchecked";
			}
			break;
		case R.id.lock_phone_check:
			if (lock_phone_check.isChecked()) {
				phone_lock_select_check = "checked";
			} else {
				phone_lock_select_check = "unchecked";
			}
			break;

		case R.id.save:

			// The device SIM serial is kept only when the table is empty; otherwise the stored
			// Sim_id from column 9 replaces it.
			try {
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
				// Reloads every column this screen doesn't edit from the newest row, so those
				// values carry into the new row unchanged. The three checkbox flags are not
				// reloaded, so the on-screen choices are the ones written.
				if (cur.getInt(0) != 0) {
					String selectQuery = "Select * from Lost_phone_table";
					Cursor resultSet = Lost_phone_db_check.rawQuery(selectQuery,
							null);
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
			// With an empty table, sms, the phone numbers and security_code are still null here
			// and are stored as null, while check_phoneNo and app_lock are stored as 0.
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

			// The row with id 1 is updated in place. Only when there is none is a row inserted.
			long result = Lost_phone_db.update("Lost_phone_table", initialValues,
					"id =1", null);
			if (result == 0) {
				Lost_phone_db.insert("Lost_phone_table", null, initialValues);
			}
			Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT)
					.show();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SMS_RECEIVED receiver is registered only on a successful activation.
		if (requestCode == ADMIN_INTENT) {
			if (resultCode == Activity.RESULT_OK) {

				IncomingSmss = new IncomingSms();
				IntentFilter intentFilter_sms = new IntentFilter(BROADCAST_Sms);
				registerReceiver(IncomingSmss, intentFilter_sms);
				activate.setImageResource(R.drawable.onn);
				topPanel.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "Activated",
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(getApplicationContext(), "Activation Failed",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 * Menu options
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent intent = null;
		// Every branch returns true, so the item counts as handled even when its id matches no
		// case.
		switch (item.getItemId()) {

		case R.id.action_settings:

			intent = new Intent(this, settings_activity.class);
			startActivity(intent);
			break;
		case R.id.alarm:
			intent = new Intent(this, stop_alarm.class);
			startActivity(intent);
			break;
		case R.id.pro:
			Intent browse = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.brivavex.org.findmylostphonepro"));
			startActivity(browse);
			break;
		case R.id.action_about:
			intent = new Intent(this, Guide.class);
			startActivity(intent);
			break;
		case R.id.share:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Find Lost Phone");
			String sAux = "\nLet me recommend you this application\n\n";
			sAux = sAux
					+ "http://www.amazon.com/gp/mas/dl/android?p=com.brivavex.org.findmylostphonepro \n\n";
			intent.putExtra(Intent.EXTRA_TEXT, sAux);
			startActivity(Intent.createChooser(intent, "choose one"));

			break;
		case R.id.exit:
			// Sends the user to the home screen without calling finish().
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back behaves like Exit: it goes to the home screen instead of finishing, so this
		// activity stays in its task.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(IncomingSmss);
		} catch (Exception e) {
		}
	}

}
