/*
 * Lets the user enter up to two phone numbers, tick which of them receive messages, pick a send
 * interval and switch the two sending services on or off. All state lives in two preferences
 * files. "PhoneNumbers" holds phn1, phn2, the selection code phn (0 none, 1 first, 2 second, 3
 * both) and delay, stored as minutes in a double string. "AutoSms" holds log, where any value
 * above zero marks the switch as on. onCreate restores the switch, numbers and checkboxes, then
 * builds the interval spinner. Numbers and selection are written before every service start,
 * because AutoSendSMS_Service reads the same keys when it starts.
 */
package com.brivavex.org.findmylostphonepro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AutoSendSMS_Activity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    SQLiteDatabase Lost_phone_db;
    /**
     * Copies of the two number fields as last read or saved; setPhoneValues tests them for
     * emptiness, so they must be filled by getPhoneNumbers before any checkbox or start handler
     * runs.
     */
    String phone_num1,phone_num2;
    SharedPreferences settings;
    /**
     * Shared by every writer below and reassigned on each call, so no edit spans two methods.
     */
    SharedPreferences.Editor editor;
    private Spinner spinner1;
    /**
     * Selection code as restored by checkSelection; checkStatus parses its own local of the same
     * name.
     */
    int values;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_send_sms_);
        // Sets the switch tag to "on" when the stored status is above zero; restartServices and
        // startAutoService decide their branch from this tag.
        checkStatus();
        getPhoneNumbers();
        checkSelection();

        spinner1 = (Spinner) findViewById(R.id.spinner);
        List<String> list = new ArrayList<String>();
        list.add("30 sec");
        list.add("1 min");
        list.add("5 min");
        list.add("10 min");
        list.add("15 min");
        list.add("30 min");
        list.add("45 min");
        // Positions 0 to 7 of this list are the same positions switched on in setSpinnerValue and
        // onItemSelected, so adding or reordering an entry needs all three changed together.
        list.add("60 min");

        LocationManager locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE);
        // The rest of onCreate runs whether or not GPS is on; the dialog only offers to leave or
        // open settings.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Toast.makeText(this, "GPS is Enabled in your device", Toast.LENGTH_SHORT).show();
        }else{
            showGPSDisabledAlertToUser();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        // The listener is attached before setSpinnerValue, so the selection set there can reach
        // onItemSelected, which rewrites delay and restarts running services.
        spinner1.setOnItemSelectedListener(this);

        setSpinnerValue();
    }
    private void setSpinnerValue() {

        SharedPreferences prefs = getSharedPreferences("PhoneNumbers", 0);
        // Stored values below 1 become 0, others are truncated to int. "0.5" gives 0 and position
        // 0; "5.0" gives 5 and position 2. A missing key reads as "5". A string that is not a
        // number makes parseDouble throw.
        int min = Double.parseDouble(prefs.getString("delay","5")) < 1 ? 0: (int)Double.parseDouble(prefs.getString("delay","5"));

        switch (min){
            case 0:
                spinner1.setSelection(0);
                break;
            case  1:
                spinner1.setSelection(1);
                break;
            case 5:
                spinner1.setSelection(2);
                break;
            case  10:
                spinner1.setSelection(3);
                break;
            case 15:
                spinner1.setSelection(4);
                break;
            case  30:
                spinner1.setSelection(5);
                break;
            case 45:
                spinner1.setSelection(6);
                break;
            case  60:
                spinner1.setSelection(7);
                break;
            // Any minute count not in the list, for example 7, falls back to position 2, the 5 min
            // entry.
            default:
                spinner1.setSelection(2);
                break;
        }

    }


    /**
     * Code 1 ticks the first box, 3 ticks both, and any other nonzero code ticks only the second;
     * code 0 leaves both boxes as the layout sets them. A non-numeric stored code makes parseInt
     * throw.
     */
    private void checkSelection() {
        SharedPreferences prefs = getSharedPreferences("PhoneNumbers", 0);
        String selection = prefs.getString("phn" ,"0");
        values = Integer.parseInt(selection);
        if(values != 0){
            if( values == 1){
                ((CheckBox)findViewById(R.id.check_phone1)).setChecked(true);
            }else if(values ==3){
                ((CheckBox)findViewById(R.id.check_phone1)).setChecked(true);
                ((CheckBox)findViewById(R.id.check_phone2)).setChecked(true);
            }else{
                ((CheckBox)findViewById(R.id.check_phone2)).setChecked(true);
            }
        }
    }
    /**
     * Click handler for the switch; tag "off" means stopped. Starting first saves the fields and
     * recomputes the selection code so the services read current values. Both services start only
     * when that code is above zero; otherwise the red toast appears and the tag stays "off".
     * Stopping writes log "0".
     */
    public void startAutoService(View view){

        if(findViewById(R.id.activate).getTag().equals("off")){

            setPhoneNumbers();
            // Must follow setPhoneNumbers, since it tests phone_num1 and phone_num2, which that
            // call has just refreshed from the fields.
            setPhoneValues();

            // Reads back the code just stored; apply() updates the in-memory preferences at once,
            // so the new value is already visible here.
            if(getPhoneValues() >0){

                Intent i=new Intent(this,AutoSendSMS_Service.class);
                Intent i2=new Intent(this,AutoSendSMS2.class);
                startService(i);
                startService(i2);

                findViewById(R.id.activate).setBackgroundResource(R.drawable.onn);
                findViewById(R.id.activate).setTag("on");

                // Stores a value above zero, which checkStatus reads as on the next time the
                // screen opens.
                sendAutoSMS_yes();

            }else{
                displayToastAboveButton(findViewById(R.id.phone_num1));

            }
        }else{
            stopService(new Intent(this, AutoSendSMS_Service.class));
            stopService(new Intent(this, AutoSendSMS2.class));

            findViewById(R.id.activate).setBackgroundResource(R.drawable.of);
            findViewById(R.id.activate).setTag("off");

            sendAutoSMS_no();

        }
    }
    public void backtoparent(View view){
        finish();
    }

    /**
     * Loads both numbers into the fields and into phone_num1 and phone_num2; a missing key gives
     * an empty string.
     */
    public void getPhoneNumbers(){
        SharedPreferences prefs = getSharedPreferences("PhoneNumbers", 0);
        String ph1 = prefs.getString("phn1" ,"");
        String ph2 = prefs.getString("phn2" ,"");
        ((EditText)findViewById(R.id.phone_num1)).setText(ph1);
        ((EditText)findViewById(R.id.phone_num2)).setText(ph2);

        phone_num1 = ph1;
        phone_num2 = ph2;

    }

    /**
     * Saves the field text as typed, empty text included, and keeps the two copies in step with
     * what was saved.
     */
    public void setPhoneNumbers(){
        settings = getApplicationContext().getSharedPreferences("PhoneNumbers", 0);
        editor = settings.edit();
        editor.putString("phn1",  ((EditText)findViewById(R.id.phone_num1)).getText().toString());
        editor.putString("phn2",  ((EditText)findViewById(R.id.phone_num2)).getText().toString());
        editor.apply();

        phone_num1 = ((EditText)findViewById(R.id.phone_num1)).getText().toString();
        phone_num2 = ((EditText)findViewById(R.id.phone_num2)).getText().toString();

    }
    /**
     * The only requirement on the stored value is that it parses to an int above zero.
     */
    public void sendAutoSMS_yes(){
        settings = getApplicationContext().getSharedPreferences("AutoSms", 0);
        editor = settings.edit();
        editor.putString("log", "12");
        editor.apply();

    }

    public void sendAutoSMS_no(){
        settings = getApplicationContext().getSharedPreferences("AutoSms", 0);
        editor = settings.edit();
        editor.putString("log", "0");
        editor.apply();
    }

    /**
     * Only ever switches the tag on; when the stored value is 0 the tag keeps whatever the layout
     * gave it.
     */
    private void checkStatus() {
        SharedPreferences prefs = getSharedPreferences("AutoSms", 0);
        String log = prefs.getString("log" ,"0");
        int values = Integer.parseInt(log);
        if(values > 0){
            findViewById(R.id.activate).setBackgroundResource(R.drawable.onn);
            findViewById(R.id.activate).setTag("on");
        }
    }

    /**
     * Written with String.valueOf(double), so 0.5 becomes "0.5" and 5 becomes "5.0"; both readers
     * parse it with parseDouble.
     */
    public void setCustomTime(double minutes){
        settings = getApplicationContext().getSharedPreferences("PhoneNumbers", 0);
        editor = settings.edit();
        editor.putString("delay", String.valueOf(minutes));
        editor.apply();
    }
    /**
     * A box counts only when it is ticked and its number is non-empty. Ticked first gives 1, and
     * adding a ticked second gives 3. Only the second gives 2; anything else gives 0. Boxes that
     * do not count are unticked so the screen matches the stored code. Example: both ticked with
     * phone 2 empty stores "1" and unticks box 2.
     */
    public  void setPhoneValues(){

        String phoneval;

        if(((CheckBox)findViewById(R.id.check_phone1)).isChecked() && !phone_num1.equals("")){
            phoneval = "1";
            if(((CheckBox)findViewById(R.id.check_phone2)).isChecked() && !phone_num2.equals("")){
                phoneval = "3";
            }else{
                ((CheckBox)findViewById(R.id.check_phone2)).setChecked(false);
            }
        }else if (((CheckBox)findViewById(R.id.check_phone2)).isChecked() && !phone_num2.equals("")) {
            ((CheckBox) findViewById(R.id.check_phone1)).setChecked(false);
            phoneval = "2";
        } else {
            phoneval = "0";
            ((CheckBox)findViewById(R.id.check_phone1)).setChecked(false);
            ((CheckBox)findViewById(R.id.check_phone2)).setChecked(false);
        }

        settings = getApplicationContext().getSharedPreferences("PhoneNumbers", 0);
        editor = settings.edit();
        editor.putString("phn",  phoneval);
        editor.apply();
    }

    public int getPhoneValues(){
        SharedPreferences prefs = getSharedPreferences("PhoneNumbers", 0);
        String selection = prefs.getString("phn" ,"0");
        return Integer.parseInt(selection);

    }

    /**
     * Saves edits whenever the screen is left, so the services and the next visit see them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setPhoneNumbers();
        setPhoneValues();
    }

    /**
     * The hint test uses phone_num2 as it stood before setPhoneNumbers refreshes it from the
     * field; setPhoneValues then unticks the box if the number is still empty.
     */
    public void check_phoneNo2(View view){
        if(phone_num2.equals("")){
            ((EditText)findViewById(R.id.phone_num2)).setHint("Add a phone number first");
            ((EditText)findViewById(R.id.phone_num2)).setHintTextColor(Color.RED);
        }

        setPhoneNumbers();
        setPhoneValues();
    }
    public void check_phoneNo1(View view){

        // Same flow as check_phoneNo2, for the first number.
        if(phone_num1.equals("")){
            ((EditText)findViewById(R.id.phone_num1)).setHint("Add a phone number first");
            ((EditText)findViewById(R.id.phone_num1)).setHintTextColor(Color.RED);
        }

        setPhoneNumbers();
        setPhoneValues();
    }


    /**
     * Maps each position to its minutes and restarts the services if they are running. Position 0
     * stores 0.5, which the service turns into 30 seconds. The default branch only stores 5 and
     * restarts nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                setCustomTime(0.5);
                restartServices();
                break;
            case  1:
                setCustomTime(1);
                restartServices();
                break;
            case 2:
                setCustomTime(5);
                restartServices();
                break;
            case  3:
                setCustomTime(10);
                restartServices();
                break;
            case 4:
                setCustomTime(15);
                restartServices();
                break;
            case  5:
                setCustomTime(30);
                restartServices();
                break;
            case 6:
                setCustomTime(45);
                restartServices();
                break;
            case  7:
                setCustomTime(60);
                restartServices();
                break;
            default:
                setCustomTime(5);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Places the warning toast relative to the given view. When the view is not visible on screen,
     * getGlobalVisibleRect returns false and yOffset stays 0.
     */
    private void displayToastAboveButton(View v) {

        int xOffset = 0;
        int yOffset = 0;

        // This gets the position of the button relative to the phone screen.
        Rect gvr = new Rect();
        View parent = (View) v.getParent();
        // The parent's height is subtracted below to lift the toast above the row that holds the
        // view.
        int offset = parent.getHeight();

        if (v.getGlobalVisibleRect(gvr)) {

            View root = v.getRootView();

            int halfwidth = root.getRight() / 2;
            int halfheight = root.getBottom() / 2;

            int center_x = ((gvr.right - gvr.left) / 2) + gvr.left;
            int center_y = ((gvr.bottom - gvr.top) / 2) + gvr.top;
            // above top center
            if (center_y <= halfheight){
                // Example: screen bottom 1600 gives halfheight 800; a view centred at y 300 in a
                // parent 200 high gives -(800 - 300) - 200 = -700.
                yOffset = -(halfheight - center_y);
                yOffset = yOffset - offset;
            }
            //above bottom center
            else{
                yOffset = center_y - halfheight;
                yOffset = yOffset - offset;
            }
            if (center_x < halfwidth){
                xOffset = -(halfwidth - center_x);
            }
            //above right center
            if (center_x >= halfwidth){
                xOffset = center_x - halfwidth;
            }

        }

        Toast toast = Toast.makeText(this, "this", Toast.LENGTH_SHORT);
        // The vertical offset passed is yOffset / 2 + yOffset, with integer division. For -700
        // this is -350 + -700 = -1050.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, ((yOffset / 2) + yOffset));

        // Restyles the toast's own view, colouring its background red and replacing the "this"
        // placeholder text in its message TextView.
        View Toastview = toast.getView();
        Toastview.setBackgroundColor(Color.RED);
        TextView text = (TextView) Toastview.findViewById(android.R.id.message);
        text.setText("First add and select at least one phone number below");

        toast.show();
    }

    /**
     * Not cancelable, so the user must pick a button. "Cancel" opens HomeActivity and finishes
     * this one. "Enable" opens the system location settings and leaves this activity beneath them.
     */
    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("It will send your phone location so GPS must be enabled to use this feature")
                .setCancelable(false)
                .setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent intent = new Intent(AutoSendSMS_Activity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
        alertDialogBuilder.setNegativeButton("Enable",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }



    /**
     * Acts only while the switch tag is "on". It stops both services and writes log "0" at once.
     * Two seconds later it saves the fields, recomputes the selection and restarts the services.
     * The stored status goes back above zero only if a number is still selected; otherwise the red
     * toast shows and the status stays "0" while the tag stays "on".
     */
    public void restartServices(){

        if(findViewById(R.id.activate).getTag().equals("on")){

            stopService(new Intent(this, AutoSendSMS_Service.class));
            stopService(new Intent(this, AutoSendSMS2.class));
            sendAutoSMS_no();

            Handler handler = new Handler();
            // The task runs on the UI thread, as it reads and sets the views.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    setPhoneNumbers();
                    setPhoneValues();
                    if(getPhoneValues() >0){

                        Intent i=new Intent(AutoSendSMS_Activity.this,AutoSendSMS_Service.class);
                        Intent i2=new Intent(AutoSendSMS_Activity.this,AutoSendSMS2.class);
                        startService(i);
                        startService(i2);
                        sendAutoSMS_yes();

                    }else{
                        displayToastAboveButton(findViewById(R.id.phone_num1));
                    }
                }
            }, 2*1000);

        }
    }
}
