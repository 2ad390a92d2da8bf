/*
 * Solves a two-resistor voltage divider, vout = vin * res2 / (res1 + res2), for the field that is
 * left once the other three are filled. Every edit in any of the four fields runs
 * afterTextChanged, which picks the unknown and writes the result back into that field. The field
 * tar locks which unknown is being solved, and cal records that a result was written.
 * onFocusChange releases the lock when a field loses focus and, once a result exists, clears all
 * four fields when a field gains focus.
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

public class voltagedivider extends Fragment implements View.OnFocusChangeListener, TextWatcher {
    View rootView;
    EditText vin, res1, res2, vout;
    /**
     * Which field is being solved: -1 for none yet, 1 vout, 2 vin, 3 res1, 4 res2. While it is
     * set, only that branch runs, so edits to the other three keep updating the same field.
     */
    int tar = -1;
    /**
     * Becomes true after any branch writes a result or an error. The next focus gain uses it to
     * start over with empty fields.
     */
    boolean cal = false;

    public voltagedivider() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voltagedivider, container, false);
        getActivity().setTitle(R.string.voltagedivider);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "voltage_divider");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        // Fields are looked up on the activity, so this fragment's layout must already be attached
        // when onStart runs.
        vin = getActivity().findViewById(R.id.vin);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        vin.removeTextChangedListener(this);
        vin.addTextChangedListener(this);
        vin.setOnFocusChangeListener(this);
        res1 = getActivity().findViewById(R.id.res1);
        res1.removeTextChangedListener(this);
        res1.addTextChangedListener(this);
        res1.setOnFocusChangeListener(this);
        res2 = getActivity().findViewById(R.id.res2);
        res2.setOnFocusChangeListener(this);
        res2.removeTextChangedListener(this);
        res2.addTextChangedListener(this);
        vout = getActivity().findViewById(R.id.vout);
        vout.setOnFocusChangeListener(this);
        vout.removeTextChangedListener(this);
        vout.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String vinT = vin.getText().toString();
        String res1T = res1.getText().toString();
        String res2T = res2.getText().toString();
        String voutT = vout.getText().toString();
        boolean vinB = vinT.length() > 0;
        boolean res1B = res1T.length() > 0;
        boolean res2B = res2T.length() > 0;
        boolean voutB = voutT.length() > 0;
        // Branches are tried in this order. With all four fields filled and no lock, vout is
        // recomputed: vin 10, res1 1000 and res2 1000 give 10 * 1000 / 2000 = 5.
        if (vinB && res1B && res2B && (tar==-1||tar==1)) { //vout
            tar = 1;
            try {
                double vinN = Double.parseDouble(vinT);
                double res1N = Double.parseDouble(res1T);
                double res2N = Double.parseDouble(res2T);
                double voutN = vinN * res2N / (res1N + res2N);
                Main.setText(vout, Main.dts(voutN), this);
            } catch (Exception e) {
                Main.setErrorText(vout, this);
            }
            cal = true;
        } else if (voutB && res1B && res2B && (tar==-1||tar==2)) { //vin
            tar = 2;
            try {
                double res1N = Double.parseDouble(res1T);
                double res2N = Double.parseDouble(res2T);
                double voutN = Double.parseDouble(voutT);
                // Fraction of vin that appears at vout. With a fraction of 1000 / 2000 = 0.5, vout
                // 5 gives vin 10.
                double n3 = res2N / (res1N + res2N);
                double vinN = voutN / n3;
                Main.setText(vin, Main.dts(vinN), this);
            } catch (Exception e) {
                Main.setErrorText(vin, this);
            }
            cal = true;
        } else if (vinB && voutB && res2B && (tar==-1||tar==3)) { //res1
            tar = 3;
            try {

                double vinN = Double.parseDouble(vinT);
                double voutN = Double.parseDouble(voutT);
                double res2N = Double.parseDouble(res2T);
                // Rearranged from the divider formula: vin 10, vout 5 and res2 1000 give 1000 *
                // (10 / 5 - 1) = 1000.
                double res1N = res2N * (vinN / voutN - 1);
                Main.setText(res1, Main.dts(res1N), this);
            } catch (Exception e) {
                Main.setErrorText(res1, this);
            }
            cal = true;
        } else if (vinB && res1B && voutB && (tar==-1||tar==4)) { //res2
            tar = 4;
            try {

                double vinN = Double.parseDouble(vinT);
                double res1N = Double.parseDouble(res1T);
                double voutN = Double.parseDouble(voutT);
                // vin 10, vout 2.5 and res1 3000 give 3000 / (4 - 1) = 1000. If vout equals vin,
                // the double division yields Infinity instead of throwing.
                double res2N = res1N * (1 / (vinN / voutN - 1));
                Main.setText(res2, Main.dts(res2N), this);
            } catch (Exception e) {
                Main.setErrorText(res2, this);
            }
            cal = true;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving any field frees the lock, so the next edit picks the unknown again from which
        // fields are filled.
        if(!hasFocus){
            tar=-1;
        }else{
            // Entering a field after a result clears all four fields and resets the lock, so a new
            // calculation starts blank.
            if(cal){
                cal=false;
                tar=-1;
                Main.setText(vin,"",this);
                Main.setText(res1,"",this);
                Main.setText(res2,"",this);
                Main.setText(vout,"",this);
            }
        }

    }
}
