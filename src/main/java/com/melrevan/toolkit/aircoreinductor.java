/*
 * Calculates an air-core coil. Three input fields share this fragment as their text watcher. Once
 * all three are filled, afterTextChanged computes an inductance and a wire length and writes them
 * into a1 and a2. The first two inputs are converted from millimetres to inches for the inductance
 * formula, and any parse failure shows the error text in both outputs.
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
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class aircoreinductor extends Fragment implements TextWatcher {
    EditText in1, in2, in3;
    TextView a1, a2;
    View rootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_aircoreinductor, container, false);
        getActivity().setTitle(R.string.aircoreinductor);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "air_core_inductor");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        in1 = rootView.findViewById(R.id.in1);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        in1.removeTextChangedListener(this);
        in1.addTextChangedListener(this);
        in2 = rootView.findViewById(R.id.in2);
        in2.removeTextChangedListener(this);
        in2.addTextChangedListener(this);
        in3 = rootView.findViewById(R.id.in3);
        in3.removeTextChangedListener(this);
        in3.addTextChangedListener(this);
        a1 = rootView.findViewById(R.id.a1);
        a2 = rootView.findViewById(R.id.a2);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String v1 = in1.getText().toString();
        String v2 = in2.getText().toString();
        String v3 = in3.getText().toString();
        boolean d1 = v1.length() > 0;
        boolean d2 = v2.length() > 0;
        boolean d3 = v3.length() > 0;
        if (d1 && d2 && d3) {
            try {
                // L = d^2*n^2/(18d+40l) with d and l in inches; for example v1=25.4, v2=50.8 and
                // v3=10 give d=1 and l=2, so 100/98 is about 1.02.
                double inductance = (Math.pow(mmToInches(Double.parseDouble(v1)), 2) * Math.pow(Double.parseDouble(v3), 2)) / (18 * mmToInches(Double.parseDouble(v1)) + 40 * mmToInches(Double.parseDouble(v2)));
                // Circumference times turn count, divided by 10 to go from millimetres to
                // centimetres; 25.4 and 10 give about 79.8.
                double wirelength = Math.PI * Double.parseDouble(v1) * Double.parseDouble(v3) / 10;
                a1.setText(getString(R.string.inductance_) + " " + Main.dts(inductance) + getString(R.string.uh));
                a2.setText(getString(R.string.wirelength) + " " + dts2(wirelength) + getString(R.string.cm));
            } catch (Exception e) {
                a1.setText(R.string.error);
                a2.setText(R.string.error);
            }
        }
    }

    /**
     * Uses one decimal place when x has a positive fractional part and none otherwise, so 79.796
     * prints as "79.8" and 80.0 as "80".
     */
    public String dts2(double x) {
        String f;
        if (x - (int) x > 0) f = "0.0";
        else f = "0";
        NumberFormat format = new DecimalFormat(f);
        return format.format(x);
    }

    /**
     * Factor 1/25.4, the number of inches in a millimetre.
     */
    private double mmToInches(double mm) {
        return 0.03937007874015748 * mm;
    }
}
