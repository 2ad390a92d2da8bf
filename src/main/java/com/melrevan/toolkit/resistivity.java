/*
 * Builds a two-column table of materials and their resistivity figures. onCreateView inflates the
 * layout and keeps its root, and onStart logs a screen view, then empties the table and refills it
 * with one row per material. Because the rows are cleared first, each start rebuilds the table
 * rather than stacking a second copy of the rows.
 */
package com.melrevan.toolkit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * {@link Fragment} Shows the chart of resistivities
 */

public class resistivity extends Fragment {
    /**
     * Parallel to values: the label at names[i] belongs to the number at values[i]. Both arrays
     * hold 34 entries in matching order, and the row loop bounds itself by names.length only, so
     * the two arrays must stay the same length.
     */
    int[] names = { R.string.aluminium, R.string.beryllium, R.string.bismuth, R.string.cadmium, R.string.calcium, R.string.chromium, R.string.gold_2, R.string.iron, R.string.potassium, R.string.cobalt, R.string.copper, R.string.mercury, R.string.lead, R.string.magnesium, R.string.molybdenum, R.string.sodium, R.string.nickel, R.string.platinum, R.string.tantalum, R.string.tin, R.string.uranium, R.string.tungsten, R.string.silver_2, R.string.bronze, R.string.constantan, R.string.cast_iron, R.string.invar, R.string.manganin, R.string.brass, R.string.nichrome, R.string.nickel_silver, R.string.solder, R.string.steel, R.string.stainless_steel };
    /**
     * Stored as whole numbers, and each one is shown as text through "" + values[i] when its row
     * is built.
     */
    int[] values = { 27, 33, 1190, 75, 43, 130, 22, 105, 67, 65, 17, 960, 210, 46, 56, 47, 78, 106, 155, 115, 220, 55, 16, 300, 450, 100, 100, 430, 70, 1100, 330, 150, 180, 720 };
    /**
     * Kept from onCreateView so that onStart can find the table container inside this fragment's
     * own layout.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_resistivity, container, false);
        getActivity().setTitle(R.string.resistivity);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //Logging that the user has seen this screen
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "resistivity");
        // Uses the static analytics instance held on Main, which has to be set up before this
        // screen starts.
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        //Clears all table rows
        ((TableLayout)rootView.findViewById(R.id.container)).removeAllViews();
        // Each row is inflated fresh from tablepart with no parent: x1 takes the string resource
        // of names[i] and x2 the number, and the row is then appended to the container.
        for(int i = 0; i < names.length; i++)
        {
            //Adds all rows of the table
            View row = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tablepart, null);
            ((TextView)row.findViewById(R.id.x1)).setText(names[i]);
            ((TextView) row.findViewById(R.id.x2)).setText("" + values[i]);
            ((TableLayout)rootView.findViewById(R.id.container)).addView(row);
        }
    }
}
