package com.melrevan.toolkit;

import android.annotation.SuppressLint;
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
 * Two tabs: ub1 solves X = 1 / (2πfC), and ub2 solves X = 2πf times the third field. Whichever two
 * fields are filled first decide which field gets computed.
 */
public class reactance extends Fragment implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {
public reactance() { }
View v;
EditText reactance, frequency, capacitance;
int tar = -1; //target to change either reactance, frequency or capacitance
boolean cal = false; //either calculation complete or not?
int[] ids = new int[]{R.id.ub1,R.id.ub2};
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    v = inflater.inflate(R.layout.fragment_reactance, container, false);
    getActivity().setTitle(R.string.reactance_);
    return v;
}
@Override
public void onStart() {
    super.onStart();
    Bundle pa = new Bundle();
    pa.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
    pa.putString(FirebaseAnalytics.Param.ITEM_NAME, "reactance");
    Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, pa);
    for (int id : ids) {v.findViewById(id).setOnClickListener(this);}
    // Emptying the container first keeps a single layout in it.
    setSelected(R.id.ub1);selected = 0;if (((LinearLayout)v.findViewById(R.id.sscontainer)).getChildCount()>0){
        ((LinearLayout)v.findViewById(R.id.sscontainer)).removeAllViews();}
    @SuppressLint("InflateParams") View viw = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.re0, null); ((LinearLayout)v.findViewById(R.id.sscontainer)).addView(viw);set();
    }
    /**
     * Binds to the fields of the layout just inflated, so this must run after every inflate.
     * Otherwise the references would still point at removed views.
     */
    void set(){reactance = v.findViewById(R.id.reactance);
    reactance.addTextChangedListener(this);
    reactance.setOnFocusChangeListener(this);
    frequency = v.findViewById(R.id.frequency);
    frequency.addTextChangedListener(this);
    frequency.setOnFocusChangeListener(this);
    capacitance = v.findViewById(R.id.capacitance);
    capacitance.addTextChangedListener(this);
    capacitance.setOnFocusChangeListener(this);}
    int selected = 0;
    @Override
    public void onClick(View view){
    switch (view.getId()){
            case R.id.ub1:selected = 0;if (((LinearLayout)v.findViewById(R.id.sscontainer)).getChildCount()>0){
            ((LinearLayout)v.findViewById(R.id.sscontainer)).removeAllViews();}
            @SuppressLint("InflateParams") View vi = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.re0, null); ((LinearLayout)v.findViewById(R.id.sscontainer)).addView(vi);
            setSelected(view.getId());set();break;
            case R.id.ub2:selected = 1; if (((LinearLayout)v.findViewById(R.id.sscontainer)).getChildCount()>0){
        ((LinearLayout)v.findViewById(R.id.sscontainer)).removeAllViews();}
            View viv = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.re1, null); ((LinearLayout)v.findViewById(R.id.sscontainer)).addView(viv);
            setSelected(view.getId());set();break;}}
/**
 * Marks only the button whose id matches and deselects the other.
 */
public void setSelected(int id){
        for(int i=0;i<ids.length;i++){
        if (ids[i]==id){v.findViewById(ids[i]).setSelected(true);}
        else{v.findViewById(ids[i]).setSelected(false);}}}
        @Override
        public void afterTextChanged(Editable s) {
        String r = this.reactance.getText().toString(); //get the text and save it
        String f = this.frequency.getText().toString();
        String c = this.capacitance.getText().toString();
        int w = 0; //set to 1 when the reactance field has a value
        int a = 0; //set to 1 when the frequency field has a value
        int p = 0; //set to 1 when the capacitance field has a value
        if (r.length() > 0) { w = 1; } //if first varialbe is not empty change the 'w' to '1'
        if (f.length() > 0) { a = 1; } //if 2nd varialbe is not empty change the 'a' to '1'
        if (c.length() > 0) { p = 1; } //if 3rd varialbe is not empty change the 'p' to '1'
        // Checks run in order 1, 2, 3, so with all three fields filled and no target yet,
        // capacitance is the one overwritten. Once tar is set, only that field is recomputed until
        // a field loses focus.
        if(selected==0){if (w == 1 && a == 1 && (tar == -1 || tar == 1)){ //if 1and 2 is set and target is -1 or 1
        tar = 1; //set the target variable 1
        try { double af; double k = Double.parseDouble(r); //get the value provided in r and save in k variable
        double area = Double.parseDouble(f); //get the value provided in f and save in area variable
        double num = k * area * 2 * Math.PI; //perform calcualtion
        // Example: X 159.15 and f 1000 give 2π × 159.15 × 1000 ≈ 1e6, so 1e-6 F, which is shown as
        // 1 after the ×1000000 scale.
        af = 1 / num;Main.setText(capacitance, Main.dts((af * 1000000)), this);} //calculate value and assign to result
        catch (Exception e) {Main.setErrorText(capacitance, this);} //if calculation error show error as output
        cal = true; } //set cal value true to clean data when start new calcualtion
        else if (w == 1 && p == 1 && (tar == -1 || tar == 2)) {
        tar = 2;
        try { double af; double k = Double.parseDouble(r);
        double area = Double.parseDouble(c);
        // The capacitance field is divided by 1000000 before use, matching the ×1000000 applied
        // when it is written.
        double num = k * area / 1000000 * 2 * Math.PI;
        af = 1 / num;Main.setText(frequency, Main.dts(af), this);}
        catch (Exception e) {Main.setErrorText(frequency, this);}
        cal = true; }else if (a == 1 && p == 1 && (tar == -1 || tar == 3)) {
        tar = 3;
        try { double af; double k = Double.parseDouble(f);
        double area = Double.parseDouble(c);
        // Same scale here: X = 1 / (2πf × C/1000000).
        double num = area / 1000000 * k * 2 * Math.PI;
        af = 1 / num;Main.setText(reactance, Main.dts(af), this);}
        catch (Exception e) {Main.setErrorText(reactance, this);} //show error in last output field when calculation fails
        cal = true; }}
        else{if (w == 1 && a == 1 && (tar == -1 || tar == 1)){ //if 1and 2 is set and target is -1 or 1
        tar = 1; //set the target variable 1
        // Second tab: third field = X / (2πf), with no unit scaling.
        try {double af = Double.parseDouble(r); double k = Double.parseDouble(f); double num = af / (k * 2 * Math.PI);
        Main.setText(capacitance, Main.dts(num), this);} //calculate value and assign to result
        catch (Exception e) {Main.setErrorText(capacitance, this);} //if calculation error show error as output
        cal = true; } //set cal value true to clean data when start new calcualtion
        else if (w == 1 && p == 1 && (tar == -1 || tar == 2)) {
        tar = 2;
        // Frequency = X / (2π × third field).
        try{ double num = Double.parseDouble(r) / (Double.parseDouble(c) * 2 * Math.PI);Main.setText(frequency, Main.dts(num), this);}
        catch (Exception e) {Main.setErrorText(frequency, this);}
        cal = true; }else if (a == 1 && p == 1 && (tar == -1 || tar == 3)) {
        tar = 3;
        // X = third field × f × 2π.
        try{ double num = Double.parseDouble(c) * Double.parseDouble(f) * 2 * Math.PI;Main.setText(reactance, Main.dts(num), this);}
        catch (Exception e) {Main.setErrorText(reactance, this);} //show error in last output field when calculation fails
        cal = true; }}}
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus frees the target, so the next pair of filled fields may choose a different
        // output.
        if(!hasFocus){ tar = -1; }
        else {if (cal == true){ //if focus get and previous calculation complete clean all data to start new calcualtion
        cal = false; tar = -1; Main.setText(reactance,"",this); Main.setText(frequency,"",this); Main.setText(capacitance,"",this);}}}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
