/*
 * Locks the app behind the stored security code. onCreate reads security_code from the last row of
 * Lost_phone_table in Lost_phone_db. onClick compares the typed text with it: on a match it opens
 * HomeActivity with the extra message=entered, and otherwise it shows a toast. Back sends the user
 * to the home screen instead of leaving this screen.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class App_lock extends Activity implements View.OnClickListener{
    Button enter;
    EditText pass;
    SQLiteDatabase Lost_phone_db;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock);

        Lost_phone_db = openOrCreateDatabase("Lost_phone_db", MODE_PRIVATE, null);

        // This schema lacks enable_applock. CREATE IF NOT EXISTS leaves an existing table as it
        // is, and security_code sits at index 7 in both layouts.
        Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT," +
                "phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT);");

        final String DB_PATH = getDatabasePath("Lost_phone_db").getPath();

        SQLiteDatabase Lost_phone_db_check = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cur = Lost_phone_db_check.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);

        if (cur != null) {
            cur.moveToLast();
            if (cur.getInt(0) != 0) {
                Cursor resultSet = Lost_phone_db_check.rawQuery("Select * from Lost_phone_table", null);
                resultSet.moveToLast();
                // With no stored row, password stays null, and equals(null) is false, so no input
                // unlocks the screen.
                password=resultSet.getString(7);
                resultSet.close();
            }
            cur.close();
        }
        Lost_phone_db_check.close();

        pass=(EditText)findViewById(R.id.Password);

        enter=(Button)findViewById(R.id.enter);

        enter.setOnClickListener(this);


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.enter:
                String password_entered=pass.getText().toString();
                if(password_entered.equals(password)){
                    Intent intent=new Intent(this,HomeActivity.class);
                    intent.putExtra("message","entered");
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Wrong Password",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
    // Launches the home screen as a new task instead of calling super, so Back cannot dismiss the
    // lock.
    Intent intent=new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    }

}
