/*
 * Solves Vout = 1.25 × (1 + R2 / R1) for whichever of three fields is missing. The fragment
 * watches all three fields; once two hold text, afterTextChanged fills the third. tar records
 * which field that was, so later edits to the other two keep updating it. Losing focus clears tar,
 * and gaining focus after a computation empties all three fields to start over. Each start logs a
 * view event to analytics.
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

public class lm317 extends Fragment implements TextWatcher, View.OnFocusChangeListener {
    View rootView;
    EditText resistor1, resistor2, output;

    public lm317() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lm317, container, false);
        getActivity().setTitle(R.string.lm317);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Analytics
        Bundle bun = new Bundle();
        bun.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bun.putString(FirebaseAnalytics.Param.ITEM_NAME, "LM317");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bun);

        resistor1 = rootView.findViewById(R.id.resistor1);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        resistor1.removeTextChangedListener(this);
        resistor1.addTextChangedListener(this);
        resistor1.setOnFocusChangeListener(this);

        resistor2 = rootView.findViewById(R.id.resistor2);
        resistor2.removeTextChangedListener(this);
        resistor2.addTextChangedListener(this);
        resistor2.setOnFocusChangeListener(this);

        output = rootView.findViewById(R.id.outputvoltage);
        output.removeTextChangedListener(this);
        output.addTextChangedListener(this);
        output.setOnFocusChangeListener(this);
    }

    /**
     * tar is -1 when no target is set yet, 1 for output, 2 for resistor2 and 3 for resistor1. cal
     * marks that a value was computed since the last reset.
     */
    int tar = -1;
    boolean cal = false;

    @Override
    public void afterTextChanged(Editable s) {
        //1 - get inputs
        String r1 = resistor1.getText().toString();
        String r2 = resistor2.getText().toString();
        String out = output.getText().toString();

        boolean r1Ok = false, r2Ok = false, outOk = false;
        if(r1.length()>0){
            r1Ok = true;
        }
        if(r2.length()>0){
            r2Ok = true;
        }
        if(out.length()>0){
            outOk = true;
        }

        //2 Identify which has 2 element
        if(r1Ok && r2Ok && (tar == -1 || tar == 1)){
            //calculate output
            tar = 1; //Output
            // With no target set, the branches are tried in this order, so when all three fields
            // hold text the output is the one recomputed.
            try {
                // 240 and 720 give 1.25 × (1 + 3) = 5. Parse failures show the error text; a zero
                // R1 does not throw with doubles but yields an infinite value.
                double res = 1.25 * (1 + (Double.parseDouble(r2) / Double.parseDouble(r1))); // Calculation here
                Main.setText(output, Main.dts(res), this);
            }catch (Exception e){
                Main.setErrorText(output, this);
            }
            cal = true;
        }else if(r1Ok && outOk && (tar == -1 || tar == 2)){
            //calculate 2nd resistor
            tar = 2; //2nd Resistor
            try {
                // R1 240 and output 5 give 240 × 3.75 / 1.25 = 720; outputs below 1.25 give a
                // negative value.
                double res = Double.parseDouble(r1) * (Double.parseDouble(out) - 1.25) / 1.25; // Calculation here
                Main.setText(resistor2, Main.dts(res), this);
            }catch(Exception e){
                Main.setErrorText(resistor2, this);
            }
            cal = true;
        }else if(outOk && r2Ok && (tar == -1 || tar == 3)){
            //calculate 1st resistor
            tar = 3; //1st Resistor
            try{
                // R2 720 and output 5 give 720 × 1.25 / 3.75 = 240; an output of exactly 1.25
                // divides by zero, giving an infinite or NaN value rather than an exception.
                double res = (Double.parseDouble(r2) * 1.25) / (Double.parseDouble(out) - 1.25); // Calculation here
                Main.setText(resistor1, Main.dts(res), this);
            }catch (Exception e){
                Main.setErrorText(resistor1, this);
            }
            cal = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving any field frees the target, so the next pair of filled fields decides what is
        // computed.
        if(!hasFocus) {
            tar = -1; //reset target
        }else{
            //if got calculated value then reset
            if(cal){
                cal = false;
                tar = -1;
                Main.setText(resistor2, "", this);
                Main.setText(resistor1, "", this);
                Main.setText(output, "", this);
            }
        }
    }
}
