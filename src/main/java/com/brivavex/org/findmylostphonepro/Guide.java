package com.brivavex.org.findmylostphonepro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Help screen that explains the features; its back button closes it.
 */
public class Guide extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    public void backToParent(View view) {
        finish();
    }
}
