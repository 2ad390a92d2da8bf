/*
 * Converts three resistances between the two forms of a star-delta network, with two tab buttons
 * choosing the direction and the three outputs recomputed whenever a field is edited. onCreateView
 * keeps the inflated root in v, and onStart then wires the watchers and tab clicks, restores the
 * first tab and fills the unit spinner, so every lookup depends on that order. The selected field
 * picks the formula in afterTextChanged. result1 to result3 let onItemSelected reprint the outputs
 * with a new unit suffix without parsing the fields again.
 */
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
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One instance acts as the text watcher for all three fields, the click listener for both tabs and
 * the listener for the unit spinner.
 */
public class stardelta extends Fragment implements TextWatcher,View.OnClickListener,AdapterView.OnItemSelectedListener {

    /**
     * Root view from onCreateView; every later lookup goes through it, so it is null until
     * onCreateView has run.
     */
    View v;
    EditText e1,e2,e3;
    TextView t1,t2,t3,t4,t5,t6;
    String unit = "";
    /**
     * Unit suffixes: the ohm sign alone and with K, M, G and T prefixes. Spinner position i maps
     * to items[i], and only the suffix changes, never the numbers.
     */
    String[] items = new String[]{"\u2126", "K\u2126", "M\u2126", "G\u2126","T\u2126"};
    // last computed results, kept so they can be redisplayed when the unit changes
    double result1 = 0;
    double result2 = 0;
    double result3 = 0;
    /**
     * setSelected and onStart both walk this array, so a new tab needs an entry here and a case in
     * onClick.
     */
    int[] ids = new int[]{R.id.ub1, R.id.ub2};//активные  кнопки
    /**
     * Direction of conversion: 0 divides the sum of pairwise products by each input, 1 divides
     * pairwise products by the sum; afterTextChanged does nothing for any other value.
     */
    int selected = 0;
    public stardelta() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v =  inflater.inflate(R.layout.fragment_stardelta, container, false);
        getActivity().setTitle(R.string.stardelta);//установка заголовка
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "star_delta");
        // Runs on each onStart, so every return to this screen logs another view event.
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        for(int i=0;i<ids.length;i++)
        {
            // The local name hides the field v, which is why the lookup goes through this.v.
            TextView v = this.v.findViewById(ids[i]);
            v.setOnClickListener(this);
        }
        set();
        // The first tab comes back with its labels, mode and outputs.
        onClick(v.findViewById(R.id.ub1));
        // The spinner is looked up in the activity's layout rather than in v, so it must exist
        // there.
        Spinner spinner = getActivity().findViewById(R.id.spinner1);
        final ArrayAdapter adapter = new ArrayAdapter(getContext(),android.R.layout.simple_spinner_dropdown_item,items);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(this);
        // This matches setSelection(0), but the onClick call above ran first, so any outputs it
        // printed used the unit held before.
        unit = items[0];
    }
    /**
     * t1 to t3 label the inputs and t4 to t6 show the outputs; these references must be set before
     * onClick or afterTextChanged runs.
     */
    private void set(){
        e1 = v.findViewById(R.id.res0);
        // onStart calls this again on the same fields after a return, so each watcher is taken
        // off before it is added.
        e1.removeTextChangedListener(this);
        e1.addTextChangedListener(this);
        e2 = v.findViewById(R.id.res1);
        e2.removeTextChangedListener(this);
        e2.addTextChangedListener(this);
        e3 = v.findViewById(R.id.res2);
        e3.removeTextChangedListener(this);
        e3.addTextChangedListener(this);

        t1 = v.findViewById(R.id.t1);
        t2 = v.findViewById(R.id.t2);
        t3 = v.findViewById(R.id.t3);
        t4 = v.findViewById(R.id.t4);
        t5 = v.findViewById(R.id.t5);
        t6 = v.findViewById(R.id.t6);
    }
    @Override
    public void onClick(View view) {
        setSelected(view.getId());
        // The mode and the labels change here, and the outputs are recomputed below from the
        // fields for the new mode.
        switch (view.getId()){
            case R.id.ub1:
                selected = 0;
                t1.setText(R.string.resistancer1);
                t2.setText(R.string.resistancer2);
                t3.setText(R.string.resistancer3);
                t4.setText(R.string.resistancera0);
                t5.setText(R.string.resistancerb0);
                t6.setText(R.string.resistancerc0);
                break;
            case R.id.ub2:
                selected = 1;
                t1.setText(R.string.resistancera);
                t2.setText(R.string.resistancerb);
                t3.setText(R.string.resistancerc);
                t4.setText(R.string.resistancer10);
                t5.setText(R.string.resistancer20);
                t6.setText(R.string.resistancer30);
                break;
        }
        // With the stored results cleared, a unit change before all three fields are filled prints
        // zeros instead of values from the other direction.
        result1 = result2 = result3 = 0;
        // afterTextChanged never reads its argument, so null is enough to force a recompute from
        // the current field text.
        afterTextChanged(null);
    }
    public void setSelected(int id)
    {
        // Only the button whose id matches is marked selected and each other one is cleared, so
        // the highlight follows the last tapped tab.
        for(int i=0;i<ids.length;i++)
        {
            if(ids[i]==id) v.findViewById(ids[i]).setSelected(true);
            else v.findViewById(ids[i]).setSelected(false);
        }
    }
    /**
     * Required by TextWatcher but unused; all work happens in afterTextChanged once the edit is
     * applied.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Nothing is recomputed until all three fields are non-empty; with one blank, the outputs
        // and stored results keep their previous values.
        if (selected==0) {
            String sa = e1.getText().toString();//результат преобразования из edittext
            String sb = e2.getText().toString();//результат преобразования из edittext
            String sc = e3.getText().toString();//результат преобразования из edittext
            boolean csa = sa.length()>0;
            boolean csb = sb.length()>0;
            boolean csc = sc.length()>0;
            if (csa&&csb&&csc) {
                try {
                    double ra0 = Double.parseDouble(sa);
                    double rb0 = Double.parseDouble(sb);
                    double rc0 = Double.parseDouble(sc);
                    // Each output is this sum divided by one input. Inputs 1, 2 and 3 give 2 + 3 +
                    // 6 = 11, then outputs 11, 5.5 and 11/3.
                    double r0 = ra0*rb0+ra0*rc0+rb0*rc0;
                    ((TextView) v.findViewById(R.id.t4)).setText(getString(R.string.resistancera) + ": " + Main.dts(r0/ra0) + unit);
                    result1 = r0/ra0;
                    ((TextView) v.findViewById(R.id.t5)).setText(getString(R.string.resistancerb) + ": " + Main.dts(r0/rb0) + unit);
                    result2 = r0/rb0;
                    ((TextView) v.findViewById(R.id.t6)).setText(getString(R.string.resistancerc) + ": " + Main.dts(r0/rc0)+unit);
                    result3 = r0/rc0;
                } catch (Exception e) {
                    ((TextView) v.findViewById(R.id.t4)).setText(R.string.error);
                    result1 = 0;
                    ((TextView) v.findViewById(R.id.t5)).setText(R.string.error);
                    result2 = 0;
                    ((TextView) v.findViewById(R.id.t6)).setText(R.string.error);
                    result3 = 0;
                }
            }
        }
        else if (selected==1) {
            String sa = e1.getText().toString();//результат преобразования из edittext
            String sb = e2.getText().toString();//результат преобразования из edittext
            String sc = e3.getText().toString();//результат преобразования из edittext
            boolean csa = sa.length()>0;
            boolean csb = sb.length()>0;
            boolean csc = sc.length()>0;
            if (csa&&csb&&csc) {
                try {
                    double ra = Double.parseDouble(sa);
                    double rb = Double.parseDouble(sb);
                    double rc = Double.parseDouble(sc);
                    // Each output is the product of two inputs over this total. Feeding back 11,
                    // 5.5 and 11/3 gives a total of 121/6, and 5.5 × (11/3) / (121/6) = 1,
                    // followed by 2 and 3, which undoes the other direction.
                    double r0 = ra+rb+rc;
                    ((TextView) v.findViewById(R.id.t4)).setText(getString(R.string.resistancer1) + ": " + Main.dts(rb*rc/r0) + unit);
                    result1 = rb*rc/r0;
                    ((TextView) v.findViewById(R.id.t5)).setText(getString(R.string.resistancer2) + ": " + Main.dts(rc*ra/r0) + unit);
                    result2 = rc*ra/r0;
                    ((TextView) v.findViewById(R.id.t6)).setText(getString(R.string.resistancer3) + ": " + Main.dts(ra*rb/r0)+unit);
                    result3 = ra*rb/r0;
                } catch (Exception e) {
                    ((TextView) v.findViewById(R.id.t4)).setText(R.string.error);
                    result1 = 0;
                    ((TextView) v.findViewById(R.id.t5)).setText(R.string.error);
                    result2 = 0;
                    ((TextView) v.findViewById(R.id.t6)).setText(R.string.error);
                    result3 = 0;
                }
            }
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes items directly, so the adapter built from items and this lookup must
        // keep the same order.
        unit = items[i];
        // Both formulas scale linearly with their inputs, so a shared unit prefix on the inputs
        // carries straight to the outputs and only the suffix needs to change.
        if (selected==0) {
            ((TextView) v.findViewById(R.id.t4)).setText(
                    getString(R.string.resistancera) + ": " +
                            Main.dts(result1) + unit);
            ((TextView) v.findViewById(R.id.t5)).setText(getString(R.string.resistancerb) + ": " +
                    Main.dts(result2) + unit);
            ((TextView) v.findViewById(R.id.t6)).setText(getString(R.string.resistancerc) + ": " + Main.dts(result3)+unit);

        }
        else{
            ((TextView) v.findViewById(R.id.t4)).setText(getString(R.string.resistancer1) + ": " + Main.dts(result1) + unit);
            ((TextView) v.findViewById(R.id.t5)).setText(getString(R.string.resistancer2) + ": " + Main.dts(result2) + unit);
            ((TextView) v.findViewById(R.id.t6)).setText(getString(R.string.resistancer3) + ": " + Main.dts(result3)+unit);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
