/*
 * Solves Q = C·V for whichever of charge, voltage or capacitance is left once the other two are
 * filled in. tar fixes which field is the output while the user keeps editing, and cal records
 * that a result was written so that focusing any field afterwards clears all three. Each result is
 * written with the output field's watcher removed, so writing it does not start another
 * calculation.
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

/**
 * One instance watches text and focus on all three fields.
 */
public class capacitance extends Fragment implements TextWatcher, View.OnFocusChangeListener {

    /**
     * -1 means no output has been chosen; 1 makes capacitance the output, 2 voltage and 3 charge.
     * Once set, only that branch can run until a focus change resets it.
     */
    int tar = -1;
    EditText capacitance;
    EditText voltagecapacitance;
    EditText chargecapacitance;
    /**
     * True after a result has been written; the next focus gain clears the fields.
     */
    boolean cal = false;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_capacitance, container, false);
        getActivity().setTitle(R.string.capacitance);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "capacitance");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        chargecapacitance = rootView.findViewById(R.id.chargecapacitance);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        chargecapacitance.removeTextChangedListener(this);
        chargecapacitance.addTextChangedListener(this);
        // setOnFocusChangeListener replaces any earlier listener, so it needs no removal.
        chargecapacitance.setOnFocusChangeListener(this);

        voltagecapacitance = rootView.findViewById(R.id.voltagecapacitance);
        voltagecapacitance.removeTextChangedListener(this);
        voltagecapacitance.addTextChangedListener(this);
        voltagecapacitance.setOnFocusChangeListener(this);

        capacitance = rootView.findViewById(R.id.capacitance);
        capacitance.removeTextChangedListener(this);
        capacitance.addTextChangedListener(this);
        capacitance.setOnFocusChangeListener(this);
    }


    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }

    /**
     * Runs after any edit in any field, and reads all three as strings.
     */
    public void afterTextChanged(Editable s) {
        String cc = chargecapacitance.getText().toString();
        String vc = voltagecapacitance.getText().toString();
        String cpc = capacitance.getText().toString();

        boolean hasCharge = cc.length() > 0;
        boolean hasVoltage = vc.length() > 0;
        boolean hasCapacitance = cpc.length() > 0;

        // With tar free and all three fields filled, this branch runs first, making capacitance
        // the output.
        if (hasCharge && hasVoltage && (tar == -1 || tar == 1)) {
            tar = 1;
            try {
                double r1 = Double.parseDouble(cc);
                double r2 = Double.parseDouble(vc);
                // Example: charge 0.01 and voltage 5 give capacitance 0.002; a voltage of 0 gives
                // Infinity or NaN, since double division does not throw.
                double r = r1 / r2;

                capacitance.removeTextChangedListener(this);
                capacitance.setText(Main.dts(r));
                capacitance.addTextChangedListener(this);
            } catch (Exception e) {
                // Text that does not parse, such as "-", shows the error string in the output
                // field.
                capacitance.removeTextChangedListener(this);
                capacitance.setText(getString(R.string.error));
                capacitance.addTextChangedListener(this);
            }

            cal = true;
        } else if (hasCharge && hasCapacitance && (tar == -1 || tar == 2)) {
            tar = 2;
            try {
                double r1 = Double.parseDouble(cc);
                double r2 = Double.parseDouble(cpc);
                // Example: charge 0.01 and capacitance 0.002 give voltage 5.
                double r = r1 / r2;
                voltagecapacitance.removeTextChangedListener(this);
                voltagecapacitance.setText(Main.dts(r));
                voltagecapacitance.addTextChangedListener(this);
            } catch (Exception e) {
                voltagecapacitance.removeTextChangedListener(this);
                voltagecapacitance.setText(getString(R.string.error));
                voltagecapacitance.addTextChangedListener(this);
            }
            cal = true;
        } else if (hasCapacitance && hasVoltage && (tar == -1 || tar == 3)) {
            tar = 3;
            try {
                double r1 = Double.parseDouble(cpc);
                double r2 = Double.parseDouble(vc);
                // Example: capacitance 0.002 and voltage 5 give charge 0.01.
                double r = r1 * r2;
                chargecapacitance.removeTextChangedListener(this);
                chargecapacitance.setText(Main.dts(r));
                chargecapacitance.addTextChangedListener(this);
            } catch (Exception e) {
                chargecapacitance.removeTextChangedListener(this);
                chargecapacitance.setText(getString(R.string.error));
                chargecapacitance.addTextChangedListener(this);
            }
            cal = true;
        }
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving a field frees the output, so the next edit picks a branch again.
        if (hasFocus == false) {
            tar = -1;
        } else {
            // Only the first focus after a result clears the form; cal is reset so later focus
            // changes keep the entries.
            if (cal == true) {
                cal = false;
                tar = -1;
                // Watchers are removed while the fields are cleared so that clearing them does not
                // run a calculation.
                capacitance.removeTextChangedListener(this);
                voltagecapacitance.removeTextChangedListener(this);
                chargecapacitance.removeTextChangedListener(this);
                chargecapacitance.setText("");
                voltagecapacitance.setText("");
                capacitance.setText("");
                capacitance.addTextChangedListener(this);
                voltagecapacitance.addTextChangedListener(this);
                chargecapacitance.addTextChangedListener(this);
            }
        }
    }

}
