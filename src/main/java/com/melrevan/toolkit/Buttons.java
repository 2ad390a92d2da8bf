/*
 * Shows three menu buttons after applying any saved language override to the app resources. Clicks
 * are debounced through mLastClickTime. Each button sets the shared static Main.exit flag before
 * acting: b1 opens List1, b2 opens ICs and b3 opens the store page. Fragment swaps go through
 * replaceFragment, which clears the target container and then commits the replacement.
 */
package com.melrevan.toolkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

public class Buttons extends Fragment implements View.OnClickListener {

    /**
     * Each id here gets this fragment as its click listener, and onClick handles exactly these
     * three.
     */
    int[] buttonIds= new int[]{R.id.b1,R.id.b2,R.id.b3};
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; starting at 0 lets the
     * first click through.
     */
    private long mLastClickTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // "A" is the default when no language was saved and leaves the system locale as it is; any
        // other value is used as a language code.
        String language =getContext().getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang","A");
        if(!language.equals("A")) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // setLocale exists only from API 17, so older versions assign the locale field
            // directly.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
                conf.setLocale(new Locale(language));
            else
                conf.locale=new Locale(language);
            // The configuration is updated before inflation so that the layout's strings come out
            // in the chosen language.
            res.updateConfiguration(conf, dm);
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_buttons, container, false);
        for(int i=0;i<buttonIds.length;i++)
            view.findViewById(buttonIds[i]).setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        // A click within 50 ms of the last accepted one is dropped; for example, a tap at 1030 ms
        // after one accepted at 1000 ms is ignored.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 50)//Ignore the repeated click
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
        switch(v.getId()){
            case R.id.b1:
                // Main.exit is shared static state: only b1 sets it true, and the other two
                // buttons reset it to false.
                Main.exit=true;
                changeFragment(0);
                break;
            case R.id.b2:
                Main.exit=false;
                changeFragment(1);
                break;
            case R.id.b3:
                Main.exit=false;
                changeFragment(2);
                break;
        }
    }

    private void changeFragment(int position){
        switch (position){
            case 0:
                // In landscape the list goes into container2; in portrait it takes over container.
                if(Main.isLandscape((Main) getActivity()))
                    replaceFragment(new List1(), R.id.container2);
                else
                    replaceFragment(new List1(), R.id.container);
                break;
            case 1:
                replaceFragment(new ICs(), R.id.container);
                break;
            case 2:
                //Open Google play
                Uri uri = Uri.parse("market://details?id=com.melrevan.toolkitpro&referrer=utm_source%3Dupgrade");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                goToMarket.addFlags(flags);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melrevan.toolkitpro&referrer=utm_source%3Dupgrade")));
                    }catch (Exception ex){}
                }
                break;
        }
    }

    // Replace the fragment
    public void replaceFragment(Fragment fragment, int container) {
        // Any failure in these steps is swallowed, which leaves the screen unchanged.
        try {
            fragment.setArguments(new Bundle());
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ((ViewGroup) getActivity().findViewById(container)).removeAllViews();
            // Tagging by class name lets the fragment be found later with findFragmentByTag.
            fragmentTransaction.replace(container, fragment, fragment.getClass().getName());
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();

        } catch (Exception e) {

        }
    }
}
