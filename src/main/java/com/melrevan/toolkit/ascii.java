/*
 * Shows the ASCII table screen. On each start it logs a view_item analytics event and makes the
 * view with id ascii open the image activity, passing the table drawable and the title as extras.
 */
package com.melrevan.toolkit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ascii extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getActivity().setTitle(R.string.ascii);
        return inflater.inflate(R.layout.fragment_ascii, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ascii");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // Looked up through the activity, which searches the activity's whole view hierarchy
        // rather than only this fragment's layout.
        getActivity().findViewById(R.id.ascii).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "image" and "title" extras carry resource ids, not the picture or the text.
                startActivity(new Intent(getContext(), image.class).putExtra("image", R.drawable.ascii).putExtra("title", R.string.ascii));
            }
        });
    }
}
