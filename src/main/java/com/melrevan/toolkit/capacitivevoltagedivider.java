/*
 * Solves a two-capacitor voltage divider: once any three of input voltage, first capacitance,
 * second capacitance and output voltage are filled in, the fourth is computed and written into its
 * field. onStart looks up the four fields and registers the fragment on each as text watcher and
 * focus listener, so every edit runs afterTextChanged. The field tar locks which quantity is being
 * solved, and cal records that a result was written. onFocusChange uses both: losing focus unlocks
 * tar, and focusing a field after a result clears all four fields so a new problem starts.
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

public class capacitivevoltagedivider extends Fragment implements TextWatcher,View.OnFocusChangeListener {

    EditText voltage,capacitance,capacitance2,vout;
    View rootView;
    /**
     * Locks which field is solved: -1 none, 1 output voltage, 2 input voltage, 3 first
     * capacitance, 4 second capacitance. While it is locked only that branch can run, so editing
     * or clearing an input never turns an earlier result into an input for solving another field.
     */
    int tar = -1;
    /**
     * Set after any branch runs, even when it wrote the error text; the next focus gain then
     * clears the form.
     */
    boolean cal = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_capacitivevoltagedivider, container, false);
        this.rootView = rootView;

        getActivity().setTitle(R.string.capacitivevoltagedivider);

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "capacitive_voltage_divider");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        capacitance = rootView.findViewById(R.id.capacitance);
        capacitance.setOnFocusChangeListener(capacitivevoltagedivider.this);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        capacitance.removeTextChangedListener(capacitivevoltagedivider.this);
        capacitance.addTextChangedListener(capacitivevoltagedivider.this);

        capacitance2 = rootView.findViewById(R.id.capacitance2);
        capacitance2.setOnFocusChangeListener(capacitivevoltagedivider.this);
        capacitance2.removeTextChangedListener(capacitivevoltagedivider.this);
        capacitance2.addTextChangedListener(capacitivevoltagedivider.this);

        voltage = rootView.findViewById(R.id.voltage);
        voltage.setOnFocusChangeListener(capacitivevoltagedivider.this);
        voltage.removeTextChangedListener(capacitivevoltagedivider.this);
        voltage.addTextChangedListener(capacitivevoltagedivider.this);

        vout = rootView.findViewById(R.id.vout);
        vout.removeTextChangedListener(capacitivevoltagedivider.this);
        vout.addTextChangedListener(capacitivevoltagedivider.this);
        vout.setOnFocusChangeListener(capacitivevoltagedivider.this);

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        boolean b1,b2,b3,b4;

        String v = voltage.getText().toString();
        String c = capacitance.getText().toString();
        String c2 = capacitance2.getText().toString();
        String vo = vout.getText().toString();

        b1 = v.length() > 0;
        b2 = c.length() > 0;
        b3 = c2.length() > 0;
        b4 = vo.length() > 0;

        // Branches are tried in order, so with tar at -1 and all four fields filled, output
        // voltage is the one solved.
        if(b1 & b2 & b3 & (tar == -1 | tar == 1)){ // Caculate Vout
            tar = 1;
            try {
                // Each capacitance is scaled by 1e-6 and turned into z = 1/(2πC), so
                // Vin·z2/(z1+z2) reduces to Vin·C1/(C1+C2); Vin=8, C=1, C2=3 gives 8·1/4 = 2.
                double z1 = 1/ (2 * Math.PI * Double.parseDouble(c)/1000000);
                double z2 = 1/ (2 * Math.PI * Double.parseDouble(c2)/1000000);
                 double out = (Double.parseDouble(v)/(z1+z2)) * z2;
                Main.setText(vout,Main.dts(out),this);
            } catch (Exception e){
                Main.setErrorText(vout,this);
            }
            cal = true;
        } else if(b4 & b2 & b3 & (tar == -1 | tar == 2)) { // Caculate Vin
            tar = 2;
            try {
                // Here z is 2πC without the inverse, so (1/z1 + 1/z2)·z2·Vout equals Vout·(C2/C1 +
                // 1); Vout=2, C=1, C2=3 gives 2·4 = 8.
                double z1 = 2 * Math.PI * Double.parseDouble(c)/1000000;
                double z2 = 2 * Math.PI * Double.parseDouble(c2)/1000000;
                double out = ((1/z1)+(1/z2)) * z2 * Double.parseDouble(vo);
                Main.setText(voltage,Main.dts(out),this);
            } catch (Exception e){
                Main.setErrorText(voltage,this);
            }
            cal = true;
        } else if(b1 & b4 & b3 & (tar == -1 | tar == 3)) { // Caculate C
            tar = 3;
            try {
                // With the 2π and 1e-6 cancelled by the rescale below, this is Vout·C2/(Vin −
                // Vout); Vin=8, Vout=2, C2=3 gives 6/6 = 1. Equal voltages divide by zero, which
                // for doubles gives Infinity or NaN rather than an exception, so that case does
                // not reach the catch.
                double z2 = 2 * Math.PI * Double.parseDouble(c2)/1000000;
                double out = ((-Double.parseDouble(vo) * z2 * z2)/(Double.parseDouble(vo)*z2-Double.parseDouble(v)*z2))/2/Math.PI;
                out = out * 1000000;
                Main.setText(capacitance,Main.dts(out),this);
            } catch (Exception e){
                Main.setErrorText(capacitance,this);
            }
            cal = true;
        } else if(b1 & b2 & b4 & (tar == -1 | tar == 4)) { // Caculate C2
            tar = 4;
            try {
                // Reduces to C·(Vin − Vout)/Vout once rescaled; Vin=8, Vout=2, C=1 gives 6/2 = 3.
                double z1 = 2 * Math.PI * Double.parseDouble(c)/1000000;
                double out = (Double.parseDouble(v) * z1 - Double.parseDouble(vo) * z1) / Double.parseDouble(vo) / 2 / Math.PI;
                out = out * 1000000;
                Main.setText(capacitance2,Main.dts(out),this);
            } catch (Exception e){
                Main.setErrorText(capacitance2,this);
            }
            cal = true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving any field unlocks tar so the next edit may solve for another field; the values
        // already typed stay.
        if(!hasFocus){
            tar = -1;
        } else {
            // Focusing a field after a result wipes all four fields and unlocks tar, so the
            // previous result is not reused.
            if(cal){
                cal = false;
                tar = -1;
                Main.setText(capacitance,"",this);
                Main.setText(capacitance2,"",this);
                Main.setText(voltage,"",this);
                Main.setText(vout,"",this);
            }
        }
    }
}
