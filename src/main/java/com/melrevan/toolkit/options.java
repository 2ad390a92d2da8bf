/*
 * Lets the user choose the interface language from a spinner, applies it as the app locale, saves
 * it and reopens the main screen. onStart fills the spinner and preselects the entry that matches
 * the language code of the loaded resources. onItemSelected turns the chosen position into a code
 * and acts only when that code differs from the current one. The order of items, the cases in
 * languageIndex and the switch in onItemSelected must stay aligned position by position.
 */
package com.melrevan.toolkit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class options extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    String[] items = new String[]{"English","English US","Nederlands","Deutsch","Français","Español","Portugues","Русский","Bahasa indonesia","中文"};
    /**
     * Holds the code of the loaded resources; comparing against it keeps the initial spinner
     * selection from reapplying the same language.
     */
    String currentLanguage = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "options");
        // Logging is skipped when the shared analytics instance has not been set.
        if (Main.mFirebaseAnalytics!=null) Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        setTitle(R.string.options);
    }
    @Override
    public void onStart() {
        super.onStart();
        Spinner spinner = findViewById(R.id.spinner1);
        spinner.setAdapter(new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,items));
        // Read from a string resource, so it reflects whichever locale's resources are loaded.
        currentLanguage = getString(R.string.lang);
        spinner.setSelection(languageIndex(currentLanguage));
        spinner.setOnItemSelectedListener(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }
    @Override public boolean onOptionsItemSelected(MenuItem mi){
        if(mi.getItemId()==R.id.back){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(mi);
    }
    /**
     * Maps a language code to its spinner position; unknown codes fall back to position 0.
     */
    int languageIndex(String lang){
        switch (lang){
            case "en": return 0;
            case "en2": return 1;
            case "nl": return 2;
            case "de": return 3;
            case "fr": return 4;
            case "es": return 5;
            case "pt": return 6;
            case "ru": return 7;
            case "in": return 8;
            case "zh": return 9;
            default: return 0;
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Every language except the US English entry is paired with country GB.
        String lang = "en"; String country = "GB";
        switch(i){
            case 0: lang = "en"; break;
            case 1: lang = "en2"; break;
            case 2: lang = "nl"; break;
            case 3: lang = "de"; break;
            case 4: lang = "fr"; break;
            case 5: lang = "es"; break;
            case 6: lang = "pt"; break;
            case 7: lang = "ru"; break;
            case 8: lang = "in"; break;
            case 9: lang = "zh"; break;
        }
        if (!lang.equals(currentLanguage)) {
            // "en2" exists only to tell the two English entries apart; it becomes language "en"
            // with country US before the Locale is built.
            if (lang.equals("en2")) {lang = "en"; country = "US";}
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // setLocale needs API 17 or higher; older versions assign the locale field directly.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) conf.setLocale(new Locale(lang,country));
            else conf.locale = new Locale(lang, country);
            // Changes the app's resource configuration, so strings loaded afterwards use the new
            // locale.
            res.updateConfiguration(conf, dm);
            currentLanguage = lang;
            // The choice is stored under key "lang" in the private preferences file "lang";
            // apply() writes it in the background.
            SharedPreferences sp = getSharedPreferences("lang", Context.MODE_PRIVATE);
            SharedPreferences.Editor sped = sp.edit();
            sped.putString("lang", lang);
            sped.apply();
            // Opens the main screen so that its views are created again with the new locale's
            // resources.
            Intent i1 = new Intent(options.this, Main.class);
            startActivity(i1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
