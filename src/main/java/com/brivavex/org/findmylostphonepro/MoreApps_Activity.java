package com.brivavex.org.findmylostphonepro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Screen that points to the developer's other apps; its back button closes it.
 */
public class MoreApps_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
    }

    public void backToParent(View view) {
        finish();
    }
}
