/*
 * Ohm's law calculator: four fields hold voltage, current, resistance and power, and once any two
 * are filled the other two are computed from them. onStart binds this fragment as text watcher and
 * focus listener on each field. afterTextChanged uses the shared tar value to stay on one input
 * pair while the user keeps typing. cal and onFocusChange empty all four fields when the user
 * moves to a field after a result, with output going through Main.setText, Main.dts and
 * Main.setErrorText.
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

public class ohms_law extends Fragment implements TextWatcher, View.OnFocusChangeListener {
    View rootView;
    EditText voltagetextohm,currenttextohm,resistancetextohm,powertextohm;
    /**
     * Pair that last produced results: 1 voltage and current, 2 voltage and resistance, 3
     * resistance and current, 4 voltage and power, 5 current and power, 6 resistance and power; -1
     * means none. Each branch fills both remaining fields, so all four are non-empty afterwards,
     * and the lock keeps later edits on the same pair instead of letting an earlier test in the
     * chain win.
     */
    int tar=-1;
    /**
     * True after any branch has run, whether it succeeded or not; cleared by onFocusChange when it
     * empties the fields.
     */
    boolean cal=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(
                R.layout.fragment_ohms_law, container, false);

        getActivity().setTitle(R.string.ohms_law);
        return rootView;
    }
    @Override
    public void onStart(){
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ohms_law");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // Fields are looked up again and rebound to this fragment on every start.
        voltagetextohm=rootView.findViewById(R.id.voltagetextohm);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        voltagetextohm.removeTextChangedListener(this);
        voltagetextohm.addTextChangedListener(this);
        // setOnFocusChangeListener replaces any earlier listener, so unlike the text watcher it
        // needs no removal first.
        voltagetextohm.setOnFocusChangeListener(this);
        currenttextohm=rootView.findViewById(R.id.currenttextohm);
        currenttextohm.removeTextChangedListener(this);
        currenttextohm.addTextChangedListener(this);
        currenttextohm.setOnFocusChangeListener(this);
        resistancetextohm=rootView.findViewById(R.id.resistancetextohm);
        resistancetextohm.removeTextChangedListener(this);
        resistancetextohm.addTextChangedListener(this);
        resistancetextohm.setOnFocusChangeListener(this);
        powertextohm=rootView.findViewById(R.id.powertextohm);
        powertextohm.removeTextChangedListener(this);
        powertextohm.addTextChangedListener(this);
        powertextohm.setOnFocusChangeListener(this);
    }
    @Override
    public void onStop(){

        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Reads all four fields on every edit, so only which fields are non-empty and the tar lock
     * decide the branch, not the order of typing.
     */
    @Override
    public void afterTextChanged(Editable arg0) {


        // k1 to k4 flag non-empty voltage, current, resistance and power text.
        boolean k1, k2, k3, k4;

        String vtext = voltagetextohm.getText().toString();
        String ctext = currenttextohm.getText().toString();
        String rtext = resistancetextohm.getText().toString();
        String power = powertextohm.getText().toString();

        k1 = vtext.length() > 0;
        k2 = ctext.length() > 0;
        k3 = rtext.length() > 0;
        k4 = power.length() > 0;
        // Tests run in the fixed order 1 to 6, so with tar at -1 the first matching pair wins;
        // voltage and current beat every pair involving resistance or power.
        if (k1 && k2 && (tar == -1 || tar == 1)) {
            tar=1;
            double current, voltage,resitance;

            try {
                voltage = Double.parseDouble(vtext);
                current = Double.parseDouble(ctext);
                // R = V/I and P = V·I; V = 12 and I = 2 give R = 6 and P = 24. Zero current gives
                // Infinity or NaN rather than throwing, so that case does not reach the catch.
                resitance = voltage / current;
                Main.setText(resistancetextohm,Main.dts(resitance),this);

                double watt = voltage * current;
                Main.setText(powertextohm,Main.dts(watt),this);
            } catch (Exception e) {
                // Both output fields get the error text, whichever step failed.
                Main.setErrorText(powertextohm,this);
                Main.setErrorText(resistancetextohm,this);
            }
            cal=true;
        } else if (k1 && k3 && (tar == -1 || tar == 2)) {
            tar=2;
            double current, voltage, resitance;

            try {
                voltage = Double.parseDouble(vtext);
                resitance = Double.parseDouble(rtext);

                current = voltage / resitance;
                Main.setText(currenttextohm,Main.dts(current),this);

                // Power uses the current just computed, so P = V²/R.
                double watt = voltage * current;
                Main.setText(powertextohm,Main.dts(watt),this);

            } catch (Exception e) {

                Main.setErrorText(currenttextohm,this);
                Main.setErrorText(powertextohm,this);
            }
            cal=true;
        } else if (k3 && k2 && (tar == -1 || tar == 3)) {
            tar=3;
            double current, resitance, votage;

            try {
                resitance = Double.parseDouble(rtext);
                current = Double.parseDouble(ctext);
                votage = resitance * current;

                Main.setText(voltagetextohm,Main.dts(votage),this);

                // The voltage variable is reused to hold power, V·I; R = 6 and I = 2 give V = 12
                // and P = 24.
                votage = votage * Double.parseDouble(ctext);
                Main.setText(powertextohm,Main.dts(votage),this);
            } catch (Exception e) {

                Main.setErrorText(voltagetextohm,this);
                Main.setErrorText(powertextohm,this);
            }
            cal=true;
        } else if (k1 && k4 && (tar == -1 || tar == 4)) {
            tar = 4;
            double current, voltage, resistance, watts;

            try {
                voltage = Double.parseDouble(vtext);
                watts = Double.parseDouble(power);
                // Voltage is squared in place, so R = V²/P; V = 12 and P = 24 give R = 144/24 = 6,
                // and then I = 12/6 = 2 from the unsquared text.
                voltage = Math.pow(voltage, 2);

                resistance = voltage / watts;
                Main.setText(resistancetextohm,Main.dts(resistance),this);

                current = Double.parseDouble(vtext) / resistance;
                Main.setText(currenttextohm,Main.dts(current),this);
            } catch (Exception e) {
                Main.setErrorText(currenttextohm,this);
                Main.setErrorText(resistancetextohm,this);
            }
            cal = true;
        } else if (k2 && k4 && (tar == -1 || tar == 5)) {
            tar = 5;
            double current, power1, resistance;

            try {
                power1 = Double.parseDouble(power);
                current = Math.pow(Double.parseDouble(ctext), 2);

                // R = P/I² and then V = R·I; I = 2 and P = 24 give R = 6 and V = 12.
                resistance = power1 / current;
                Main.setText(resistancetextohm,Main.dts(resistance),this);

                current = resistance * Double.parseDouble(ctext);
                Main.setText(voltagetextohm,Main.dts(current),this);
            } catch (Exception e) {
                Main.setErrorText(voltagetextohm,this);
                Main.setErrorText(resistancetextohm,this);
            }
            cal = true;
        } else if (k3 && k4 && (tar == -1 || tar == 6)) {
            tar = 6;
            double current, voltage;

            try {
                // I = √(P/R) and V = I·R; R = 6 and P = 24 give I = 2 and V = 12. A negative ratio
                // gives NaN from Math.sqrt rather than an exception.
                current = Double.parseDouble(power) / Double.parseDouble(rtext);
                current = Math.sqrt(current);
                Main.setText(currenttextohm,Main.dts(current),this);

                voltage = current * Double.parseDouble(rtext);
                Main.setText(voltagetextohm,Main.dts(voltage),this);
            } catch (Exception e) {
                Main.setErrorText(voltagetextohm,this);
                Main.setErrorText(currenttextohm,this);
            }
            cal = true;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving a field drops the lock, so the next two filled fields pick a fresh pair.
        if(!hasFocus){
            tar=-1;
        }else if(cal){
            cal=false;
            tar=-1;
            Main.setText(voltagetextohm,"",this);
            Main.setText(currenttextohm,"",this);
            Main.setText(resistancetextohm,"",this);
            Main.setText(powertextohm,"",this);
        }
    }
}
