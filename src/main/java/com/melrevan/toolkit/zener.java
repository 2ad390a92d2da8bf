/*
 * Fragment that works out Zener regulator figures from four number fields and updates them as the
 * user types. onCreateView inflates the layout and sets the activity title. onStart logs an
 * analytics view event, makes this fragment the shared text watcher of all four inputs, and looks
 * up the two result views. afterTextChanged reads all four fields and writes results only when
 * none is empty, so onStart must have run before any edit.
 */
package com.melrevan.toolkit;

import android.app.Activity;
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

/**
 * A simple {@link Fragment} subclass.
 */

public class zener extends Fragment implements TextWatcher{


    public zener() {
        // Required empty public constructor
    }

    /**
     * Kept from onCreateView so that onStart can look up the child views.
     */
    View rootView;
    TextView a1,a2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_zener, container, false);
        Activity activity=getActivity();
        activity.setTitle(R.string.zener);
        return rootView;
    }

    EditText in1,in2,in3,in4;

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "zener_calculator");
        // Logged on every start, so coming back to this screen logs another event.
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        in1=rootView.findViewById(R.id.in1);
        // One watcher serves all four inputs, so any edit recomputes from every field.
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        in1.removeTextChangedListener(this);
        in1.addTextChangedListener(this);
        in2=rootView.findViewById(R.id.in2);
        in2.removeTextChangedListener(this);
        in2.addTextChangedListener(this);
        in3=rootView.findViewById(R.id.in3);
        in3.removeTextChangedListener(this);
        in3.addTextChangedListener(this);
        in4=rootView.findViewById(R.id.in4);
        in4.removeTextChangedListener(this);
        in4.addTextChangedListener(this);
        a1=rootView.findViewById(R.id.a1);
        a2=rootView.findViewById(R.id.a2);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {

        String v1,v2,v3,v4;
        v1=in1.getText().toString();
        v2=in2.getText().toString();
        v3=in3.getText().toString();
        v4=in4.getText().toString();
        // These local flags shadow the EditText fields of the same names, so from here on in1 to
        // in4 mean "field is non-empty".
        boolean in1=v1.length()>0;
        boolean in2=v2.length()>0;
        boolean in3=v3.length()>0;
        boolean in4=v4.length()>0;

        // If any field is empty, nothing is written and the earlier results stay on screen.
        if(in1 && in2 && in3 && in4)
        {
            // Text such as "." or "-" makes parseDouble throw, which shows the error string in
            // both views. A zero divisor gives Infinity or NaN instead of an exception.
            try{
                // For example, v2=12, v3=5 and v4=60 give 1000*(12-5)/(10+60) = 100.
                double resistance = 1000*(Double.parseDouble(v2)-Double.parseDouble(v3))/(10+Double.parseDouble(v4));
                // With v1=9 and the resistance of 100 above, (5-9)²/100 = 0.16.
                double power = Math.pow(Double.parseDouble(v3) - Double.parseDouble(v1), 2) / resistance;
                a1.setText(getString(R.string.resistance)+" "+Main.dts(resistance)+"Ω  -  "+Main.dts(power)+"W");
                // With the same values, (9-5)/100*5 = 0.2, shown with a "W" suffix.
                double current = (Double.parseDouble(v1) - Double.parseDouble(v3)) / resistance * Double.parseDouble(v3);
                a2.setText(getString(R.string.zener_)+" "+Main.dts(Double.parseDouble(v3))+"V  -  "+Main.dts(current)+"W");
            }
            catch(Exception e)
            {
                a1.setText(R.string.error);
                a2.setText(R.string.error);
            }

        }


    }
}
