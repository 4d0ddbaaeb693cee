/*
 * Menu screen that opens the security code and alarm screens and closes itself on back.
 */
package com.brivavex.org.findmylostphonepro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class LostphoneFeatures_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lostphone_features_);
    }

    /**
     * Takes a View, the signature android:onClick needs, and opens SecurityCode_Activity on top of
     * this screen.
     */
    public void gotoSecurityCode(View view){

            Intent gotosecuritycode = new Intent(this, SecurityCode_Activity.class );
            startActivity(gotosecuritycode);
    }

    public void gotoChangeAlarm(View view){
        Intent gotoChangeAlarm = new Intent(this, stop_alarm.class );
        startActivity(gotoChangeAlarm);
    }

    /**
     * Finishing returns to the previous activity.
     */
    public void backToParent(View view){
       finish();
    }
}
