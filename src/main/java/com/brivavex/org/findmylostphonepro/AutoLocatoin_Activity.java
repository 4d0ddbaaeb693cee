/*
 * Shows a two-button screen: one button starts AutoSendSMS_Activity and the other starts
 * LocationMap_Activity, each with a plain intent and no extras.
 */
package com.brivavex.org.findmylostphonepro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class AutoLocatoin_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_locatoin_);
    }
    public void sendlocation(View view){
        Intent i=new Intent(AutoLocatoin_Activity.this, AutoSendSMS_Activity.class);
        startActivity(i);
    }

    public void mapLocation(View view){
        Intent i=new Intent(AutoLocatoin_Activity.this, LocationMap_Activity.class);
        startActivity(i);
    }
}
