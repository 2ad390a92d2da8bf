/*
 * Works out a decibel figure, or either side of it, from whichever two of three fields the user
 * has filled. Three modes are chosen by the ub1 to ub3 tabs: power ratio (10 log10), voltage ratio
 * (20 log10), and conversion among watts, dBm and dBW. A tab click swaps a db0, db1 or db2 layout
 * into sscontainer. set then rebinds powerin, powerout and decibel to that layout's fields and
 * makes this fragment their text and focus listener. afterTextChanged picks a target field and
 * writes the result through Main.setText. tar keeps that target fixed while typing goes on, and
 * onFocusChange releases it or clears the form.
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
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class dbcalculator extends Fragment implements TextWatcher, View.OnFocusChangeListener,View.OnClickListener{

    View rootView;
    /**
     * set rebinds these to the current mode's fields. In the conversion mode they hold watts, dBm
     * and dBW in that order.
     */
    EditText powerin,powerout,decibel;

    /**
     * In the ratio modes this is the field the last calculation wrote: -1 for none, 1 for decibel,
     * 2 for powerout, 3 for powerin. In the conversion mode it names the source field instead: 1
     * watts, 2 dBm, 3 dBW.
     */
    int tar=-1;
    /**
     * Set once a calculation has run, so that the next focus gain clears the form.
     */
    boolean cal=false;
    int[] ids={R.id.ub1,R.id.ub2,R.id.ub3};
    /**
     * Index into ids of the active tab; it chooses both the layout and the formulas.
     */
    int selected=0;

    public dbcalculator() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dbcalculator, container, false);
        getActivity().setTitle(R.string.dbcalculator);
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle1 = new Bundle();
        bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "decibel");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle1);

        // Each onStart rewires the tabs and rebuilds the first mode, so returning to the fragment
        // always opens on the power-ratio tab.
        for(int id:ids){
            TextView tv=rootView.findViewById(id);
            tv.setOnClickListener(this);
        }
        setSelected(R.id.ub1);
        selected=0;
        if(((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount()>0)
            ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // The layout is added to sscontainer before set runs, because set finds the fields through
        // rootView.
        View view = layoutInflater.inflate(R.layout.db0, null);
        ((LinearLayout)rootView.findViewById(R.id.sscontainer)).addView(view);
        set(selected);
    }
    /**
     * w is the mode index taken from selected. The decibel id is shared by the db0 and db1
     * layouts. Every caller inflates the layout first, so listeners go onto fresh views.
     */
    private void set(int w){
        if(w==0) {
            powerin = rootView.findViewById(R.id.powerin);
            powerin.addTextChangedListener(this);
            powerin.setOnFocusChangeListener(this);

            powerout = rootView.findViewById(R.id.powerout);
            powerout.addTextChangedListener(this);
            powerout.setOnFocusChangeListener(this);

            decibel = rootView.findViewById(R.id.decibel);
            decibel.addTextChangedListener(this);
            decibel.setOnFocusChangeListener(this);
        }else if(w==1){
            powerin = rootView.findViewById(R.id.vin);
            powerin.addTextChangedListener(this);
            powerin.setOnFocusChangeListener(this);

            powerout = rootView.findViewById(R.id.vout);
            powerout.addTextChangedListener(this);
            powerout.setOnFocusChangeListener(this);

            decibel = rootView.findViewById(R.id.decibel);
            decibel.addTextChangedListener(this);
            decibel.setOnFocusChangeListener(this);
        }else{
            powerin = rootView.findViewById(R.id.powerwatt);
            powerin.addTextChangedListener(this);
            powerin.setOnFocusChangeListener(this);

            powerout = rootView.findViewById(R.id.powerdbm);
            powerout.addTextChangedListener(this);
            powerout.setOnFocusChangeListener(this);

            decibel = rootView.findViewById(R.id.powerdbw);
            decibel.addTextChangedListener(this);
            decibel.setOnFocusChangeListener(this);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ub1:
                selected=0;
                if(((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount()>0)
                    ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.db0, null);
                ((LinearLayout)rootView.findViewById(R.id.sscontainer)).addView(view);
                setSelected(v.getId());
                set(selected);
                break;
            case R.id.ub2:
                selected=1;
                if(((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount()>0)
                    ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
                layoutInflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.db1, null);
                ((LinearLayout)rootView.findViewById(R.id.sscontainer)).addView(view);
                setSelected(v.getId());
                set(selected);
                break;
            case R.id.ub3:
                selected=2;
                if(((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount()>0)
                    ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
                layoutInflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.db2, null);
                ((LinearLayout)rootView.findViewById(R.id.sscontainer)).addView(view);
                setSelected(v.getId());
                set(selected);
                break;
        }
    }
    public void setSelected(int id){
        for(int i=0;i<ids.length;i++){
            // Only the tab whose id matches ends up selected; an id not in ids deselects all
            // three.
            if(ids[i]==id)
                rootView.findViewById(ids[i]).setSelected(true);
            else
                rootView.findViewById(ids[i]).setSelected(false);
        }

    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Power mode uses dB = 10 log10(out/in). In 2 and out 200 give 20 dB. In 2 and 20 dB give
        // out = 2 x 10^2 = 200. Out 200 and 20 dB give in = 2.
        if(selected==0){
            String et = powerin.getText().toString();
            String et2 = powerout.getText().toString();
            String et3 = decibel.getText().toString();
            boolean d1 = et.length() > 0, d2 = et2.length() > 0, d3 = et3.length() > 0;

            // Each branch runs only if tar is unset or already names its target. Once a result is
            // written, further edits recompute that same field instead of treating it as input. A
            // NumberFormatException from parseDouble puts the error text in the target, and cal is
            // set either way.
            if(d1 && d2&&(tar==-1||tar==1)){
                tar=1;
                try {
                    // Zero or negative inputs do not throw here: Math.log10 returns -Infinity or
                    // NaN, division by zero gives Infinity, and these reach Main.dts as they are.
                    double d = 10 * Math.log10(Double.parseDouble(et2) / Double.parseDouble(et));
                    Main.setText(decibel, Main.dts(d), this);
                }catch(Exception e){
                    Main.setErrorText(decibel,this);
                }
                cal=true;
            }else if(d1&&d3&&(tar==-1||tar==2)){
                tar=2;
                try {
                    double d = Double.parseDouble(et) * Math.pow(10,Double.parseDouble(et3)/10);
                    Main.setText(powerout, Main.dts(d), this);
                }catch(Exception e){
                    Main.setErrorText(powerout,this);
                }
                cal=true;
            }else if(d2&&d3&&(tar==-1||tar==3)){
                tar=3;
                try {
                    double d = Double.parseDouble(et2) / Math.pow(10,Double.parseDouble(et3)/10);
                    Main.setText(powerin, Main.dts(d), this);
                }catch(Exception e){
                    Main.setErrorText(powerin,this);
                }
                cal=true;
            }
        }else if(selected==1){
            String et = powerin.getText().toString();
            String et2 = powerout.getText().toString();
            String et3 = decibel.getText().toString();
            boolean d1 = et.length() > 0, d2 = et2.length() > 0, d3 = et3.length() > 0;

            if(d1 && d2&&(tar==-1||tar==1)){
                tar=1;
                try {
                    double d = 20 * Math.log10(Double.parseDouble(et2) / Double.parseDouble(et));
                    Main.setText(decibel, Main.dts(d), this);
                }catch(Exception e){
                    Main.setErrorText(decibel,this);
                }
                cal=true;
            }else if(d1&&d3&&(tar==-1||tar==2)){
                tar=2;
                try {
                    double d = Double.parseDouble(et) * Math.pow(10,Double.parseDouble(et3)/20);
                    Main.setText(powerout, Main.dts(d), this);
                }catch(Exception e){
                    Main.setErrorText(powerout,this);
                }
                cal=true;
            }else if(d2&&d3&&(tar==-1||tar==3)){
                tar=3;
                try {
                    double d = Double.parseDouble(et2) / Math.pow(10,Double.parseDouble(et3)/20);
                    Main.setText(powerin, Main.dts(d), this);
                }catch(Exception e){
                    Main.setErrorText(powerin,this);
                }
                cal=true;
            }
        }else{
            String et = powerin.getText().toString();
            String et2 = powerout.getText().toString();
            String et3 = decibel.getText().toString();
            boolean d1 = et.length() > 0, d2 = et2.length() > 0, d3 = et3.length() > 0;

            // When no source is fixed, the first filled field in the order watts, dBm, dBW becomes
            // the source, and the other two are recomputed from it.
            if(tar==-1){
                if(d1)
                    tar=1;
                else if(d2)
                    tar=2;
                else if(d3)
                    tar=3;
            }
            // From watts, dBW = 10 log10(W) and dBm = dBW + 30; 1 W gives 0 dBW and 30 dBm.
            if(tar==1){
                try {
                    double d = 10 * Math.log10(Double.parseDouble(et));
                    Main.setText(decibel, Main.dts(d), this);
                    Main.setText(powerout, Main.dts(d+30), this);
                }catch(Exception e){
                    Main.setErrorText(powerout,this);
                    Main.setErrorText(decibel,this);
                }
                cal=true;
            }else if(tar==2) {
                try {
                    double d = Double.parseDouble(et2)-30;
                    Main.setText(decibel, Main.dts(d), this);
                    d=Math.pow(10,d/10);
                    Main.setText(powerin, Main.dts(d), this);
                }catch(Exception e){
                    Main.setErrorText(powerin,this);
                    Main.setErrorText(decibel,this);
                }
                cal=true;
            }
            else if(tar==3){
                try {
                    double d = Double.parseDouble(et3)+30;
                    Main.setText(powerout, Main.dts(d), this);
                    d=Math.pow(10,Double.parseDouble(et3)/10);
                    Main.setText(powerin, Main.dts(d), this);
                }catch(Exception e){
                    Main.setErrorText(powerin,this);
                    Main.setErrorText(powerout,this);
                }
                cal=true;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving a field frees the target, so the next edit can choose a new one.
        if(!hasFocus){
            tar=-1;
        }else{
            // Entering a field after a calculation wipes all three fields and unlocks the target,
            // so each new entry starts from an empty form.
            if(cal){
                cal=false;
                tar=-1;
                Main.setText(powerin, "",this);
                Main.setText(powerout, "",this);
                Main.setText(decibel, "",this);
            }
        }
    }
}
