/*
 * Solves for whichever of capacity, discharge current and run time is missing, using the other
 * two. All three fields share this fragment as text watcher and focus listener. tar records which
 * field was last computed, so later edits keep writing the answer to that same field. cal marks
 * that a result is shown, so the next focus gain clears all three fields. Results and error text
 * are written through Main.setText and Main.setErrorText, which are passed this fragment.
 */
package com.melrevan.toolkit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

public class batterydischarge extends Fragment implements TextWatcher, View.OnFocusChangeListener {
    EditText time, capacity, discharge;
    /**
     * Target field: -1 none yet, 1 run time, 2 discharge current, 3 capacity.
     */
    int tar = -1;
    boolean cal = false;
    View rootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_batterydischarge, container, false);
        getActivity().setTitle(R.string.batterydischarge);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "battery_discharge");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        capacity = rootView.findViewById(R.id.capacity);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        capacity.removeTextChangedListener(this);
        capacity.addTextChangedListener(this);
        capacity.setOnFocusChangeListener(this);
        discharge = rootView.findViewById(R.id.discharge);
        discharge.setOnFocusChangeListener(this);
        discharge.removeTextChangedListener(this);
        discharge.addTextChangedListener(this);
        time = rootView.findViewById(R.id.runtime);
        time.removeTextChangedListener(this);
        time.addTextChangedListener(this);
        time.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus frees the target, so the next edit picks it again; gaining focus while a
        // result is shown clears the fields and resets the state.
        if (!hasFocus) tar = -1;
        else if (cal) {
            cal = false;
            tar = -1;
            Main.setText(time, "", this);
            Main.setText(capacity, "", this);
            Main.setText(discharge, "", this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String v1 = capacity.getText().toString();
        String v2 = discharge.getText().toString();
        String v3 = time.getText().toString();
        boolean d1 = v1.length() > 0;
        boolean d2 = v2.length() > 0;
        boolean d3 = v3.length() > 0;
        // Checks run in a fixed order, so with all three fields filled and no target set, run time
        // is the one computed; capacity 2000 and discharge 500 give a time of 4.
        if (d1 && d2 && (tar == -1 || tar == 1)) {
            tar = 1;
            try {
                double mah = Double.parseDouble(v1) / Double.parseDouble(v2);
                Main.setText(time, Main.dts(mah), this);
            } catch (Exception e) {
                // A parse failure writes the error text into the target field, and cal is still
                // set afterwards.
                Main.setErrorText(time, this);
            }
            cal = true;
        } else if (d1 && d3 && (tar == -1 || tar == 2)) {
            tar = 2;
            try {
                double ma = Double.parseDouble(v1) / Double.parseDouble(v3);
                Main.setText(discharge, Main.dts(ma), this);
            } catch (Exception e) {
                Main.setErrorText(discharge, this);
            }
            cal = true;
        } else if (d2 && d3 && (tar == -1 || tar == 3)) {
            tar = 3;
            try {
                double mah = Double.parseDouble(v3) * Double.parseDouble(v2);
                Main.setText(capacity, Main.dts(mah), this);
            } catch (Exception e) {
                Main.setErrorText(capacity, this);
            }
            cal = true;
        }
    }
}
