/*
 * Computes a slew rate as 2π times a frequency times a voltage, divided by one million, and
 * refreshes the result whenever either input field changes. Both fields share one
 * afterTextChanged, which reads both every time and writes the result only once both hold text.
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

public class slew_rate extends Fragment implements TextWatcher {
    View rootView;
    EditText voltagetext,frequencytext;
    TextView resultText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_slew_rate, container, false);
        getActivity().setTitle(R.string.slewrate);
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        Bundle b=new Bundle();
        b.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, "slew_rate");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, b);
        voltagetext=rootView.findViewById(R.id.voltagetext);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        voltagetext.removeTextChangedListener(this);
        voltagetext.addTextChangedListener(this);
        frequencytext=rootView.findViewById(R.id.frequencytext);
        frequencytext.removeTextChangedListener(this);
        frequencytext.addTextChangedListener(this);
        // The result view is found here, so afterTextChanged can only run correctly after onStart
        // has set it.
        resultText=rootView.findViewById(R.id.a1);
        }

    @Override
    public void afterTextChanged(Editable editable) {

        String vs=voltagetext.getText().toString();
        boolean vb=vs.length()>0;
        String hs=frequencytext.getText().toString();
        boolean fb=hs.length()>0;
        double resultDecimal;
        // While either field is empty nothing is written, so the last result stays on screen.
        if(vb && fb)
        {
            try {
                // With a voltage of 10 and a frequency of 100000 this gives 10 × 100000 × 6.2832 /
                // 1000000 = 6.283, shown between the slew_rate and vus labels.
                resultDecimal = Double.parseDouble(vs) * Double.parseDouble(hs) * 2 * Math.PI / 1000000;
                resultText.setText(getString(R.string.slew_rate) +" "+Main.dts(resultDecimal)+getString(R.string.vus));
            }
            catch (Exception e)
            {
                // Text that is not a number fails to parse and shows the error string instead.
                resultText.setText(R.string.error);
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
