/*
 * Low-pass filter calculator screen: two tab buttons choose which of two input layouts is inflated
 * into a container and which set of formulas applies, and typing into any two of the resistance,
 * frequency and capacitance fields fills in the third. onStart and onClick both rebuild the
 * container and then call set() to bind listeners to the freshly inflated fields, so set() must
 * follow every inflation. afterTextChanged, driven by those watchers, picks the missing field
 * using the shared tar and selected state. onFocusChange frees tar, or clears every field once a
 * result has been shown.
 */
package com.melrevan.toolkit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Acts as its own click, text and focus listener, so every tab button and field reports into this
 * one instance and its shared state.
 */
public class lowpassfilter extends Fragment implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener{
    View rootView;
    /**
     * Tab buttons; a button's index here matches the value onClick stores in selected.
     */
    int[] ids=new int[]{R.id.ub1,R.id.ub2};
    /**
     * 0 selects the first tab's formulas and any other value the second's; it is read only in
     * afterTextChanged.
     */
    int selected=0;

    EditText resistanceField;
    EditText frequencyField;
    EditText capacitanceField;
    /**
     * Which field was last computed: 1 capacitance, 2 frequency, 3 resistance, -1 none yet. While
     * it holds a value only that branch may run. Example: with resistance and capacitance typed,
     * tar becomes 2 and frequency is written; later edits also pass the resistance-and-frequency
     * test, but tar keeps the typed capacitance from being overwritten.
     */
    int tar=-1;
    /**
     * Set once any result has been attempted; the next field to gain focus then empties all three
     * inputs.
     */
    boolean cal=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(
                R.layout.fragment_lowpassfilter, container, false);

        getActivity().setTitle(R.string.lowpassfilter);
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "low_pass_filter");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        for (int id:ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Every start returns to the first tab and its formulas, whatever tab was open before.
        setSelected(R.id.ub1);
        selected=0;

        // The container is emptied first so only one layout's fields exist; otherwise set() could
        // find a field from the old layout.
        if(((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount()>0)
            ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating creates new EditTexts on every start, so the watchers set() adds are not
        // stacked on earlier ones.
        View view = inflater.inflate(R.layout.lpf1, null);
        ((LinearLayout)rootView.findViewById(R.id.sscontainer)).addView(view);
        set();
    }
    /**
     * Finds the three fields in whatever layout the container now holds and attaches this fragment
     * to each; it must run after each inflation because the previous references point to removed
     * views.
     */
    private void set(){
        resistanceField=rootView.findViewById(R.id.resistance);
        resistanceField.addTextChangedListener(this);
        resistanceField.setOnFocusChangeListener(this);
        frequencyField=rootView.findViewById(R.id.frequency);
        frequencyField.addTextChangedListener(this);
        frequencyField.setOnFocusChangeListener(this);
        capacitanceField=rootView.findViewById(R.id.capacitance);
        capacitanceField.addTextChangedListener(this);
        capacitanceField.setOnFocusChangeListener(this);
    }
    @Override
    public void onClick(View v) {
        // Both cases do the same rebuild and differ only in the layout inflated and the selected
        // value; clicking the tab already open still rebuilds it and drops any typed values.
        switch (v.getId()){
            case R.id.ub1:
                selected=0;
                if(((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount()>0)
                    ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
                LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.lpf1, null);
                ((LinearLayout)rootView.findViewById(R.id.sscontainer)).addView(view);
                setSelected(v.getId());
                set();
                break;
            case R.id.ub2:
                selected=1;
                if(((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount()>0)
                    ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
                inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.lpf2, null);
                ((LinearLayout)rootView.findViewById(R.id.sscontainer)).addView(view);
                setSelected(v.getId());
                set();
                break;
        }
    }
    
    /**
     * Marks only the button whose id matches as selected and clears the rest; an id not in ids
     * leaves none selected.
     */
    public void setSelected(int id){
        for(int i=0;i<ids.length;i++){
            if(ids[i]==id){
                rootView.findViewById(ids[i]).setSelected(true);
            }else rootView.findViewById(ids[i]).setSelected(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {

        // k3, k2 and k1 flag a non-empty resistance, frequency and capacitance field; only
        // emptiness is tested here, number format is left to parseDouble.
        boolean k2,k1,k3;

        String candtext = resistanceField.getText().toString();
        String power = frequencyField.getText().toString();
        String vtext = capacitanceField.getText().toString();

        k3 = candtext.length() > 0;
        k2 = power.length() > 0;
        k1 = vtext.length() > 0;
        // Tests run in the fixed order capacitance, frequency, resistance, so with tar at -1 and
        // all three fields filled, capacitance is computed.
        if (selected==0) {
            if (k3 && k2 && (tar == -1 || tar == 1)) {
                tar = 1;
                double fre, cand;
                try {
                    cand = Double.parseDouble(candtext);
                    fre = Double.parseDouble(power);
                    // Capacitance = 1,000,000 / (2π·R·f); R = 1000 and f = 1000 give 1e6 /
                    // (2π·1e6) ≈ 0.159.
                    fre = 1 / (2 * Math.PI * cand * fre / 1000000);
                    Main.setText(capacitanceField, Main.dts(fre), this);
                } catch (Exception e) {
                    // Text that is not a number makes parseDouble throw and the target gets the
                    // error text; a zero divisor does not throw but yields Infinity.
                    Main.setErrorText(capacitanceField, this);
                }
                // cal is set even after a parse failure, so the next focus gain still clears the
                // fields.
                cal = true;
            } else if (k3 && k1 && (tar == -1 || tar == 2)) {
                tar = 2;
                double fre, cand;
                try {
                    cand = Double.parseDouble(candtext);
                    fre = Double.parseDouble(vtext);
                    // Frequency = 1,000,000 / (2π·R·C), the same relation solved for f; R = 1000
                    // and C ≈ 0.159 give back about 1000.
                    fre = 1 / (2 * Math.PI * cand) / fre;
                    Main.setText(frequencyField, Main.dts(fre * 1000000), this);
                } catch (Exception e) {
                    Main.setErrorText(frequencyField, this);
                }
                cal = true;
            } else if (k1 && k2 && (tar == -1 || tar == 3)) {
                tar = 3;
                double fre, cand;
                try {
                    cand = Double.parseDouble(power);
                    fre = Double.parseDouble(vtext);
                    // Resistance = 1,000,000 / (2π·f·C).
                    fre = 1 / (2 * Math.PI * cand / 1000000) / fre;
                    Main.setText(resistanceField, Main.dts(fre), this);
                } catch (Exception e) {
                    Main.setErrorText(resistanceField, this);
                }
                cal = true;
            }
        }else {
            // The second tab keeps the same fields and tar codes but uses other formulas, with a
            // factor of 1000 in place of 1,000,000.
            if (k3 && k2 && (tar == -1 || tar == 1)) {
                tar = 1;
                double fre, cand;
                try {
                    cand = Double.parseDouble(candtext);
                    fre = Double.parseDouble(power);
                    // Capacitance field = 1000·R / (2π·f); R = 2π and f = 1000 give 1.
                    fre = cand / (2 * Math.PI * fre / 1000);
                    Main.setText(capacitanceField, Main.dts(fre), this);
                } catch (Exception e) {
                    Main.setErrorText(capacitanceField, this);
                }
                cal = true;
            } else if (k3 && k1 && (tar == -1 || tar == 2)) {
                tar = 2;
                double fre, cand;
                try {
                    cand = Double.parseDouble(candtext);
                    fre = Double.parseDouble(vtext);
                    // Frequency field = 1000·R / (2π·C); R = 2π and C = 1 give 1000.
                    fre = cand / 2 / Math.PI / fre;
                    Main.setText(frequencyField, Main.dts(fre * 1000), this);
                } catch (Exception e) {
                    Main.setErrorText(frequencyField, this);
                }
                cal = true;
            } else if (k1 && k2 && (tar == -1 || tar == 3)) {
                tar = 3;
                double fre, cand;
                try {
                    cand = Double.parseDouble(power);
                    fre = Double.parseDouble(vtext);
                    // Resistance field = 2π·f·C / 1000; f = 1000 and C = 1 give 2π ≈ 6.283.
                    fre = cand * fre * Math.PI / 1000 * 2;
                    Main.setText(resistanceField, Main.dts(fre), this);
                } catch (Exception e) {
                    Main.setErrorText(resistanceField, this);
                }
                cal = true;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving a field frees tar, so the next filled pair can choose a new target.
        if(!hasFocus){
            tar=-1;
        }else if(cal){
            cal=false;
            tar=-1;
            Main.setText(resistanceField,"",this);
            Main.setText(frequencyField,"",this);
            Main.setText(capacitanceField,"",this);
        }
    }
}
