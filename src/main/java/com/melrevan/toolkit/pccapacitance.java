/*
 * Computes the capacitance of a plate capacitor from three watched fields and shows it in the
 * largest unit that fits. Any edit to any field recomputes, but only once all three fields are
 * non-empty; until then the result line keeps its last text.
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

public class pccapacitance extends Fragment implements TextWatcher {

    public pccapacitance() { }
    View v;
    EditText l1, l2, l3;
    TextView a1;
    /**
     * Unit labels in steps of 1000, indexed by how many times the value was divided by 1000.
     */
    final String[] as = {"pF", "nF", "\u00B5F", "mF", "F", "MF"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_pccapacitance, container, false);
        getActivity().setTitle(R.string.pccapacitance);
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        Bundle pa = new Bundle();
        pa.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        pa.putString(FirebaseAnalytics.Param.ITEM_NAME, "plate_capacitor_capacitance");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, pa);
        l1 = v.findViewById(R.id.in1);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        l1.removeTextChangedListener(this);
        l1.addTextChangedListener(this);
        l2 = v.findViewById(R.id.in2);
        l2.removeTextChangedListener(this);
        l2.addTextChangedListener(this);
        l3 = v.findViewById(R.id.in3);
        l3.removeTextChangedListener(this);
        l3.addTextChangedListener(this);
        a1 = v.findViewById(R.id.a1);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // From the formula below, in1 is used as the plate area, in2 as the plate distance and in3
        // as the dielectric factor.
        String d = l1.getText().toString();
        String m = l2.getText().toString();
        String ds = l3.getText().toString();
        int w = 0;
        int a = 0;
        int p = 0;
        if (d.length() > 0) {
            w = 1;
        }
        if (m.length() > 0) {
            a = 1;
        }
        if (ds.length() > 0) {
            p = 1;
        }
        if (w == 1 && a == 1 && p == 1) {
            try {
                double af;
                // The vacuum permittivity in farads per metre.
                double cc = 8.854187817e-12;
                double k = Double.parseDouble(ds);
                double res = cc * k;
                double area = Double.parseDouble(d);
                double num = res * area;
                // in2 is divided by 1000 before use, and the result times 1e6 is taken as pF, the
                // first label in as.
                double distance = Double.parseDouble(m) / 1000;
                double rres = num / distance;
                af = (rres * 1000000);
                // For example, 2,500,000 becomes 2500 and then 2.5 with i = 2, giving "µF". i
                // stops at 4 ("F"), so larger values keep more digits.
                int i =0;
                // scale to the largest unit that keeps the value below 1000
                while (af >=1000 && i<4){af=af/1000;
                    i++;
                }
                this.a1.setText(getString(R.string.capacitance_)+" "+Main.dts(af)+as[i]);
            } catch (Exception e) {
                // A non-numeric field makes the parse throw and shows the error text. A distance
                // of 0 does not throw but gives Infinity.
                this.a1.setText(R.string.error);
            }
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
