package com.melrevan.toolkit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * {@link android.support.v4.app.Fragment} RMS voltage related calculations
 */

public class rmsvoltage extends Fragment implements TextWatcher, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {
    EditText voltagein;
    EditText voltageout;
    View rootView;
    Spinner dropdown;

    int mode = 0;                 //Selected conversion mode
    int target = -1;              //Which field to update
    boolean calculated = false;   //True if calculate has already been done

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_rmsvoltage, container, false);
        getActivity().setTitle(R.string.rmsvoltage);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //Logging that the user has seen this screen
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "rms_voltage");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        //Add listeners to the edittext boxes
        voltagein = rootView.findViewById(R.id.voltagein);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        voltagein.removeTextChangedListener(this);
        voltagein.addTextChangedListener(this);
        voltagein.setOnFocusChangeListener(this);

        voltageout = rootView.findViewById(R.id.voltageout);
        voltageout.removeTextChangedListener(this);
        voltageout.addTextChangedListener(this);
        voltageout.setOnFocusChangeListener(this);

        //Set listener for item select drop down
        dropdown = getActivity().findViewById(R.id.spinner1);
        // The spinner is looked up on the activity, not in this fragment's view.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.rmsmodes, android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
        dropdown.setSelection(0);
        dropdown.setOnItemSelectedListener(this);
    }

    //On textbox change calculate the data
    @Override
    public void afterTextChanged(Editable s) {
        calculate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Converts whichever field is filled in into the other using the mode's factor. Nothing
     * happens while both fields are empty.
     */
    private void calculate() {
        boolean calc1 = voltagein.getText().toString().length() > 0;
        boolean calc2 = voltageout.getText().toString().length() > 0;

        //Calculate output voltage first
        if (calc1 && (target == -1 || target == 1)) {
            // Locking the direction means the result written into voltageout, which also carries
            // this watcher, is not read back as new input.
            target = 1;

            //Calculate output voltage result
            try {
                // Mode 0 multiplies by 0.707107 (≈1/√2), so 10 becomes 7.07107. The reverse
                // direction divides by the same factor. A failed parse shows error text instead.
                double dbl = 0;

                //Convert input voltage into output voltage
                if (mode == 0)
                    dbl = Double.parseDouble(voltagein.getText().toString()) * 0.707107;
                else if (mode == 1)
                    dbl = Double.parseDouble(voltagein.getText().toString()) * 0.353553;
                else
                    dbl = Double.parseDouble(voltagein.getText().toString()) * 1.110721;

                //Update result text
                Main.setText(voltageout, Main.dts(dbl), this);
            } catch (Exception ex) {
                Main.setErrorText(voltageout, this);
            }
            // Set even after a parse error, so the next focus gain still clears both fields.
            calculated = true;
        }

        //Calculate input voltage result
        else if (calc2 && (target == -1 || target == 2)) {
            target = 2;

            //Calculate input voltage result
            try {
                double dbl = 0;

                //Convert output voltage back into input voltage
                if (mode == 0)
                    dbl = Double.parseDouble(voltageout.getText().toString()) / 0.707107;
                else if (mode == 1)
                    dbl = Double.parseDouble(voltageout.getText().toString()) / 0.353553;
                else
                    dbl = Double.parseDouble(voltageout.getText().toString()) / 1.110721;

                //Update result text
                Main.setText(voltagein, Main.dts(dbl), this);
            } catch (Exception ex) {
                Main.setErrorText(voltagein, this);
            }
            calculated = true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving a field frees the direction, so the next field typed into decides it.
        if (!hasFocus)
            target = -1;
        else {
            if (v.getId() == R.id.wavevelocity)
                dropdown.setSelection(4);

            //Clear both fields after a previous calculation
            if (calculated) {
                calculated = false;
                target = -1;
                // Watchers are detached so that clearing the fields does not run calculate.
                voltagein.removeTextChangedListener(this);
                voltageout.removeTextChangedListener(this);
                voltagein.setText("");
                voltageout.setText("");
                voltagein.addTextChangedListener(this);
                voltageout.addTextChangedListener(this);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // A mode change recomputes in the direction already locked by target.
        mode = position;
        calculate();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }
}
