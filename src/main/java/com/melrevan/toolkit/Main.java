/*
 * Main activity of a component toolkit: it applies a saved language, places the List1 fragment,
 * wires the navigation drawer, and runs a banner (or in-app upgrade banner) plus paced
 * interstitial ads. Ad pacing fields are static and shared by onCreate, newFragmentSelected and
 * background threads that refresh them from a web service and SharedPreferences. IC data lives in
 * the static json object: readICData restores the cached copy, then getData asks the server for
 * anything newer and caches it. The static helpers format numbers, check numeric input and set
 * EditText text while keeping its TextWatcher from firing.
 */
package com.melrevan.toolkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Time in milliseconds of the last interstitial chance; newFragmentSelected measures elapsed
     * time from it, and loadAdData shifts it back by a server offset.
     */
    static double lastAd;
    /**
     * Fragment selections since the last interstitial chance. It is reset to clicksPerAd-4, so
     * with the default 3 it starts at -1 and the fourth selection is the first to reach 3.
     */
    static int adClicks;
    static AdView adView;
    static LayoutInflater minflater;
    static InterstitialAd mInterstitialAd;
    /**
     * Per-mille threshold for showAd: a network banner loads only when Math.random()*1000 exceeds
     * it. At 0 nearly every start requests a network ad; at 1000 the upgrade banner always shows,
     * because the product stays below 1000.
     */
    static int prob;
    /**
     * The defaults for clicksPerAd and minTimeBetweenAds hold only until saved or server values
     * are loaded.
     */
    static int clicksPerAd = 3;
    static int minTimeBetweenAds = 60000;
    /**
     * When true, back finishes the activity. Choosing the other-apps page sets it false, so the
     * next back restores List1 instead of leaving.
     */
    public static boolean exit = true;
    /**
     * Image pool for the upgrade banner that hideAd shows; the chosen index is logged to
     * analytics.
     */
    int[] bannerImages = new int[] {
            R.drawable.resistor_cc_image,
            R.drawable.inductor_codes_image,
            R.drawable.led_resistor_image,
            R.drawable.wire_image,
            R.drawable.arduino_image
    };
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try{
            // The stored "A" means no override, so the device locale is kept; any failure in this
            // block is ignored and also leaves the device locale.
            SharedPreferences sp=getSharedPreferences("lang", Context.MODE_PRIVATE);
            String lang=sp.getString("lang", "A");

            if(!lang.equals("A")) {
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // API 17 and later use setLocale; older versions assign the locale field directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(new Locale(lang));
                } else{
                    conf.locale = new Locale(lang);
                }
                res.updateConfiguration(conf, dm);
            }
        }catch(Exception e){}

        // Masking screenLayout keeps only the size class (small, normal, large, xlarge).
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // On screens smaller than large, the list goes into the single container and the activity
        // is locked to portrait.
        if(screenSize!=Configuration.SCREENLAYOUT_SIZE_LARGE&&screenSize!=Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,new List1()).addToBackStack(null).commit();
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // In landscape the list is placed in the second pane container2; otherwise it goes into
        // container.
        if(isLandscape(this)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container2,new List1()).addToBackStack(null).commit();
        }
        else
            getSupportFragmentManager().beginTransaction().replace(R.id.container,new List1()).addToBackStack(null).commit();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        try{
            // Seeds json with VersionCode 0, so getData has a version to send when no cached copy
            // exists. The org.json parser accepts the single-quoted keys.
            json = new JSONObject("{'VersionCode':0,'DataLength':0}");
        } catch (JSONException e) {}

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the DrawerLayout; syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Starting the timer now means no interstitial can show until minTimeBetweenAds has
        // passed, unless loadAdData moves lastAd back.
        lastAd = System.currentTimeMillis();
        minflater = LayoutInflater.from(this);
        // Any exception in ad setup is printed and skipped, so the activity still runs. adView may
        // then be null, and onPause and onResume catch that.
        try {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            ((LinearLayout) findViewById(R.id.adContainer)).addView(adView);
            // When a network banner fails to load, the in-app upgrade banner replaces it.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    hideAd();
                }
            });
            // Cached pacing values are read before showAd, so the saved prob chooses between a
            // network ad and the upgrade banner on this start.
            loadSavedAdData();
            showAd();

            loadInterstitialAd();
            // After an interstitial closes, the next one is preloaded. After a load failure, a
            // retry is posted 10 seconds later on the Handler of the callback's thread.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAd();
                        }
                    }, 10000);
                }
            });
        } catch (Exception e) {e.printStackTrace();}

        // readICData runs before getData, so the request carries the cached VersionCode. getData
        // and loadAdData each start their own thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                readICData();
                getData();
                loadAdData();
            }
        });
    }

    /**
     * Requests an interstitial with fixed targeting keywords; the result is shown later by
     * newFragmentSelected only if isLoaded() is true.
     */
    void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).addKeyword("electronics").addKeyword("computer")
                .addKeyword("resistor").addKeyword("capacitor").addKeyword("integrated circuit").addKeyword("toolkit")
                .addKeyword("display").addKeyword("diode").addKeyword("battery").addKeyword("voltage")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Counts one selection and opens an interstitial chance only when both more than
     * minTimeBetweenAds ms have passed since lastAd and adClicks has reached clicksPerAd. The
     * counter and timer reset even when no ad is loaded, so a missed chance waits a full new
     * cycle. Example with defaults: 60000 ms and 3 clicks.
     */
    static void newFragmentSelected(){
        adClicks++;
        if((System.currentTimeMillis()-lastAd> minTimeBetweenAds)&&adClicks>=clicksPerAd){
            adClicks=0;
            lastAd=System.currentTimeMillis();
            if(mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
    }

    void showAd(){
        // Example: with prob 200, about 80% of starts request a network banner and the rest show
        // the upgrade banner.
        if(Math.random()*1000>prob) {
            AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).addKeyword("electronics toolkit").addKeyword("computer")
                    .addKeyword("resistor").addKeyword("capacitor").addKeyword("integrated circuit").addKeyword("toolkit")
                    .addKeyword("display").addKeyword("diode").addKeyword("battery").addKeyword("voltage")
                    .build();
            // Removes any upgrade-banner views that hideAd inflated into the AdView before the
            // network ad loads.
            adView.removeAllViews();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }
        else
            hideAd();
    }

    /**
     * Replaces the AdView's content with the in-app upgrade banner: it inflates the ad layout into
     * the AdView, shows a random image, logs the impression, and links a click to the store page
     * of the pro app.
     */
    void hideAd(){
        adView.removeAllViews();
        View v = minflater.inflate(R.layout.ad, adView , true);
        // Math.random() is below 1, so with five images the index is 0 to 4.
        int index = (int) Math.floor(Math.random()*bannerImages.length);
        ((ImageView)v.findViewById(R.id.mIcon)).setImageResource(bannerImages[index]);
        adView.setVisibility(View.VISIBLE);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "banner");
        params.putString(FirebaseAnalytics.Param.SOURCE, "Num: "+index);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "show_upgrade_banner");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri uri = Uri.parse("market://details?id=com.melrevan.toolkitpro&referrer=utm_source%3Dupgradebanner");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store activity out of this app's back stack. API 21 and
                // later use NEW_DOCUMENT; older versions use CLEAR_WHEN_TASK_RESET.
                if (Build.VERSION.SDK_INT >= 21)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                else
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try{
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e){
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+"com.melrevan.toolkitpro"+"&referrer=utm_source%3Dupgradebanner")));}
                    catch(Exception f){}}
                // The click is logged even when neither store intent could be started.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "banner");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "click_upgrade_banner");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
            }
        });
    }

    /**
     * Handles back manually without calling super. In portrait, the container is cleared, then the
     * activity either finishes or, after the other-apps page, gets List1 back. In landscape, only
     * the exit flag is checked and reset.
     */
    @Override
    public void onBackPressed() {
        if( !isLandscape(this)) {
            ViewGroup l = findViewById(R.id.container);
            l.removeAllViews();
            if(exit)
                finish();
            else{
                try{
                    // This replace is not added to the back stack. Any error is ignored, and exit
                    // is still set back to true.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container,new List1()).commit();}
                catch(Exception e){}
                exit=true;
            }
        }
        else {
            if(exit)
                finish();
            else
                exit=true;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_rate) {
            // Opens this app's own store listing, built from the package name, and falls back to
            // the web page as the banner click does.
            Uri uri = Uri.parse("market://details?id="+this.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (Build.VERSION.SDK_INT >= 21)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try{
                startActivity(intent);
            }
            catch(ActivityNotFoundException e){
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+this.getPackageName())));}
                catch(Exception f){}
            }
        }else if (id == R.id.nav_options) {
            startActivity(new Intent(this, options.class));
        } else if (id == R.id.nav_otherapps) {
            // Clearing exit makes the next back press return to the list instead of closing the
            // activity.
            exit = false;
            replaceFragment(new otherApps(),R.id.container);
        } else if (id == R.id.nav_report) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Report an error");
            final EditText input = new EditText(getBaseContext());
            input.setTextColor(Color.BLACK);
            alert.setView(input);
            alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    // The typed text is sent on a background task; an empty entry is sent as well.
                    sendReport(value);
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.show();
        } else if (id == R.id.nav_idea) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Submit an idea");
            final EditText input = new EditText(getBaseContext());
            input.setTextColor(Color.BLACK);
            alert.setView(input);
            alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    sendIdea(value);
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.show();
        } else if (id == R.id.nav_email) {
            try{
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("plain/text");
                // An empty chooser title and empty body text are passed; failures to start the
                // chooser are ignored.
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@toolkit-app.example" });
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "electronics toolkit");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(sendIntent, ""));
            }catch(Exception e){}
        } else if (id == R.id.nav_website) {
            Uri uri = Uri.parse("https://www.toolkit-app.example");
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, uri));}catch(Exception e){}
        } else if (id == R.id.nav_privacy) {
            Uri uri = Uri.parse("https://www.toolkit-app.example/en/mobile/privacy");
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, uri));}catch(Exception e){}

        } else if (id == R.id.nav_share) {
            try{
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "electronics component toolkit for Android and ios");
                share.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n\nhttps://www.toolkit-app.example/link?l=et_a");
                startActivity(Intent.createChooser(share, "Choose sharing method"));
            }catch(Exception e){}
        }

        // The drawer closes after every item, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void onPause (){
        // adView stays null if ad setup threw before it was created; the catch absorbs that here
        // and in onResume.
        try{adView.pause();}catch(Exception e){}
        super.onPause();
    }
    public void onResume (){
        super.onResume();
        try{adView.resume();}catch(Exception e){}
    }

    /**
     * Swaps fragment f into the container with id, using its class name as tag and a fade
     * transition. The container's views are removed first. The change is not put on the back
     * stack, and any error leaves the screen unchanged.
     */
    public void replaceFragment(Fragment f, int id){
        try{
            f.setArguments(new Bundle());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ((ViewGroup)findViewById(id)).removeAllViews();
            ft.replace(id, f, f.getClass().getName());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }catch(Exception e){}
    }

    /**
     * Fetches ad pacing on a new thread as space-separated integers: min ms between ads,
     * selections per ad, ms to subtract from lastAd, and an optional prob. Example "60000 3 30000
     * 200": the first chance comes 30 s after startup, adClicks becomes -1, prob becomes 200. Only
     * time, clicks and prob are saved. An empty or short reply throws while parsing and falls back
     * to the saved values.
     */
    void loadAdData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String[] s = makeWebServiceCall("https://www.toolkit-app.example/php/getAdData").split(" ");
                    minTimeBetweenAds=Integer.parseInt(s[0]);
                    clicksPerAd=Integer.parseInt(s[1]);
                    lastAd=lastAd-Integer.parseInt(s[2]);
                    if(s.length>=4)
                        prob=Integer.parseInt(s[3]);
                    adClicks=clicksPerAd-4;
                    SharedPreferences.Editor ed = getSharedPreferences("adData", Context.MODE_PRIVATE).edit();
                    ed.putInt("time", minTimeBetweenAds);
                    ed.putInt("clicks", clicksPerAd);
                    ed.putInt("prob", prob);
                    ed.apply();
                }catch(Exception e){
                    loadSavedAdData();
                }
            }
        }).start();
    }
    /**
     * Overlays saved pacing values, using the current ones as defaults, and resets the selection
     * counter to clicksPerAd-4.
     */
    void loadSavedAdData(){
        SharedPreferences sharedPref = getSharedPreferences("adData", Context.MODE_PRIVATE);
        minTimeBetweenAds=sharedPref.getInt("time", minTimeBetweenAds);
        clicksPerAd=sharedPref.getInt("clicks", clicksPerAd);
        prob=sharedPref.getInt("prob", prob);
        adClicks=clicksPerAd-4;
    }

    /**
     * IC dataset shared by the loaders. Its VersionCode decides whether a server copy replaces it.
     */
    static JSONObject json;
    public static final int POSTRequest = 2;
    public static final int GETRequest = 1;

    /**
     * Sends the current VersionCode and skips replies of "0" or "1". Any other reply is parsed and
     * replaces json only if json lacks VersionCode or the reply's version is higher, then it is
     * cached. Example: holding 5, a reply with 7 is kept and saved, while a reply with 5 is
     * dropped. An empty reply fails to parse and is ignored.
     */
    private void getData(){
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int versionCode = 0;
                    try {
                        if (json.has("VersionCode"))
                            versionCode = json.getInt("VersionCode");
                    } catch (JSONException e1) {}

                    String jsonStr = makeWebServiceCall("https://www.toolkit-app.example/php/getICs?v=" + versionCode + "&c=56842456");
                    if (!jsonStr.equals("0") && !jsonStr.equals("1")) {
                        JSONObject j;
                        try {
                            j = new JSONObject(jsonStr);
                            if (!json.has("VersionCode") || j.getInt("VersionCode") > json.getInt("VersionCode")) {
                                json = j;

                                saveICData();
                            }
                        } catch (JSONException e) {}
                    }
                }
            });
            thread.start();
        }catch(Exception e){}
    }

    /**
     * The text is URL-encoded as UTF-8 into the text query parameter; the response and any error
     * are ignored.
     */
    private void sendReport(final String subject){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    makeWebServiceCall("https://www.toolkit-app.example/php/send-app-report?text="+ URLEncoder.encode(subject, "UTF-8"));
                } catch (Exception e) {}
            }
        });
    }
    private void sendIdea(final String subject){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    makeWebServiceCall("https://www.toolkit-app.example/php/send-app-ideas?text="+ URLEncoder.encode(subject, "UTF-8"));
                } catch (Exception e) {}
            }
        });
    }

    /**
     * apply() writes the cached copy asynchronously, so readICData on the next start sees the
     * latest saved version.
     */
    private void saveICData(){
        String v = json.toString();
        SharedPreferences.Editor ed = getSharedPreferences("ICData", Context.MODE_PRIVATE).edit();
        ed.putString("json", v);
        ed.apply();
    }

    private void readICData(){
        SharedPreferences sharedPref = getSharedPreferences("ICData", Context.MODE_PRIVATE);
        String jsonStr = sharedPref.getString("json","");

        // Stored strings of 10 characters or fewer, including the absent-key default, are skipped,
        // and a parse error keeps the current json.
        if(jsonStr.length()>10){
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {}
        }
    }

    public static String makeWebServiceCall(String reqUrl) {
        return makeWebServiceCall(reqUrl,GETRequest);
    }
    /**
     * Returns the response body with lines joined without separators. On a non-200 status the
     * result is empty. If an exception occurs, whatever was read before it is returned, which is
     * empty when the failure comes before reading.
     */
    public static String makeWebServiceCall(String reqUrl,int method) {
        StringBuilder sb = new StringBuilder();
        try {
            // The setting toolkit.server (scheme, host and port) takes the place of the URL's own.
            String server = System.getProperty("toolkit.server");
            // The pattern matches a lowercase scheme plus everything up to the first slash, so the
            // path and query are kept. The setting is used as a regex replacement, so any $ or
            // backslash in it is interpreted.
            if (server != null)
                reqUrl = reqUrl.replaceFirst("^[a-z]+://[^/]+", server);
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both the connect and read waits are capped at 15001 ms, after which an exception
            // yields the result described above.
            conn.setReadTimeout(15001);
            conn.setConnectTimeout(15001);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Any method value other than these two leaves the connection's default GET.
            if (method == POSTRequest) {
                conn.setRequestMethod("POST");
            } else if (method == GETRequest) {
                conn.setRequestMethod("GET");
            }

            // Reading the response code sends the request.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } else {
                sb = new StringBuilder();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Formats value with up to four decimals when its distance from the integer toward zero is at
     * least 0.0001, otherwise as a whole number. Examples: 2.5 gives "2.5", 3.00005 gives "3",
     * 1.23456 gives "1.2346", -2.5 gives "-2.5". The decimal separator follows the default locale.
     */
    public static String dts(double value) {
        DecimalFormat df;
        if(value>=0) {
            if(value-Math.floor(value)>=0.0001)
                df = new DecimalFormat("0.####");
            else
                df = new DecimalFormat("0");
        }
        else {
            if(value-Math.ceil(value)<=-0.0001)
                df = new DecimalFormat("0.####");
            else
                df = new DecimalFormat("0");
        }
        return df.format(value);
    }
    /**
     * Reads the current orientation from the activity's resources.
     */
    public static boolean isLandscape( Main a){
        return a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Resolves string resource ids to strings in the same order; an empty array gives an empty
     * array.
     */
    public static String[] reftostring(int[] a, Context c){
        String[] r = new String[a.length];
        for(int i = 0 ;i < a.length;i++)
            r[i] = c.getString(a[i]);
        return r;
    }

    /**
     * True only for a non-empty string of digits; signs and decimal points are rejected, so "12"
     * is true while "-1" and "" are false.
     */
    public static boolean isInteger(String s) {
        int len = s.length();
        for (int i = 0; i < len; i++)
            if (!Character.isDigit(s.charAt(i)))
                return false;
        return len > 0;
    }

    /**
     * Accepts any non-empty mix of digits, '.', 'r' and 'R' in any order or count, so "4r7" and
     * "1.2.3" both pass.
     */
    public static boolean isNum(String s) {
        int len = s.length();
        for (int i = 0; i < len; i++)
            if (!(Character.isDigit(s.charAt(i))||s.charAt(i)=='.'||s.charAt(i)=='r'||s.charAt(i)=='R'))
                return false;
        return len > 0;
    }

    /**
     * Sets text with the watcher detached, so tw does not react to this change. The "ese" tag
     * marks a set in progress, so a nested call on the same field does nothing. The reference
     * comparison matches because only this literal is stored. The tag is cleared afterward, which
     * replaces any earlier tag.
     */
    public static void setText(EditText t,String s,TextWatcher tw){
        if(t.getTag()!="ese") {
            t.setTag("ese");
            t.removeTextChangedListener(tw);
            t.setText(s);
            t.addTextChangedListener(tw);
            t.setTag(null);
        }
    }

    /**
     * Same guard as setText, but writes the error string resource into the field.
     */
    public static void setErrorText(EditText t,TextWatcher tw){
        if(t.getTag()!="ese") {
            t.setTag("ese");
            t.removeTextChangedListener(tw);
            t.setText(R.string.error);
            t.addTextChangedListener(tw);
            t.setTag(null);
        }
    }
}
