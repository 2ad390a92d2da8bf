package com.melrevan.toolkit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

/**
 * Full-screen picture. Started by Arduino and ascii with the int extras "image" (a drawable id)
 * and "title" (a string id).
 */
public class image extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getIntent().getIntExtra("title", R.string.app_name));
        ((ImageView) findViewById(R.id.picture)).setImageResource(getIntent().getIntExtra("image", 0));
    }
}
