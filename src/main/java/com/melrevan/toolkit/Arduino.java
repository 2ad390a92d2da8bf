/*
 * Shows the Arduino screen: sets the activity title, inflates its layout, logs a screen view to
 * Firebase Analytics on each start and opens a full-screen image when the arduino view is tapped.
 */
package com.melrevan.toolkit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Arduino extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.arduino);
        return inflater.inflate(R.layout.fragment_arduino, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "arduino");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);
        // The view is looked up through the activity, which works here because the inflated layout
        // is already in the activity's hierarchy by the time onStart runs.
        getActivity().findViewById(R.id.arduino).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image screen receives both the drawable and the title as resource ids.
                startActivity(new Intent(getContext(),image.class).putExtra("image",R.drawable.arduino).putExtra("title",R.string.arduino));
            }
        });
    }
}
