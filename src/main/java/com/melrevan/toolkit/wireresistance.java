/*
 * Relates a wire's resistivity, length, diameter and resistance through R = ρ × L / (π × (d/2)²),
 * filling in the fourth once three hold text. Inputs are rescaled before use (diameter ÷ 1000,
 * length ÷ 100, resistivity ÷ 10^9), and results are scaled back the same way for display.
 * afterTextChanged locks the computed field in tar until focus leaves, and cal makes the next
 * focus gain clear the inputs. The activity's spinner supplies preset resistivities, with position
 * 5 for manual entry.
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

import com.google.firebase.analytics.FirebaseAnalytics;

public class wireresistance extends Fragment implements TextWatcher, View.OnFocusChangeListener,AdapterView.OnItemSelectedListener {
    EditText resistivity,length,resistance,diameter;
    Spinner dropdown;
    View rootView;
    /**
     * Last spinner position; onStart restores it and onFocusChange checks it, so a typed
     * resistivity survives clearing only under manual entry.
     */
    int ppp=0;
    /**
     * Index 5 is manual entry and has no preset, so values covers only indices 0 to 4.
     */
    int[] items={R.string.copper,R.string.aluminium,R.string.gold,R.string.nickel,R.string.silver,R.string.enter};
    String[] values={"16.78","26.55","22.4","68.4","15.86"};

    /**
     * Field being computed: -1 none, 1 resistivity, 2 length, 3 diameter, 4 resistance.
     */
    int tar=-1;
    boolean cal=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wireresistance, container, false);
        getActivity().setTitle(R.string.wireresistance);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "wire_resistance");

        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        resistivity=rootView.findViewById(R.id.resistivity);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        resistivity.removeTextChangedListener(this);
        resistivity.addTextChangedListener(this);
        resistivity.setOnFocusChangeListener(this);
        length=rootView.findViewById(R.id.length);
        length.removeTextChangedListener(this);
        length.addTextChangedListener(this);
        length.setOnFocusChangeListener(this);
        resistance=rootView.findViewById(R.id.resistance);
        resistance.removeTextChangedListener(this);
        resistance.addTextChangedListener(this);
        resistance.setOnFocusChangeListener(this);
        diameter=rootView.findViewById(R.id.diameter);
        diameter.removeTextChangedListener(this);
        diameter.addTextChangedListener(this);
        diameter.setOnFocusChangeListener(this);
        dropdown= getActivity().findViewById(R.id.spinner1);

        String[] f=Main.reftostring(items, getContext());
        ArrayAdapter<String> ad = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, f);

        dropdown.setAdapter(ad);
        // A return to the screen keeps the material last chosen.
        dropdown.setSelection(ppp);
        dropdown.setOnItemSelectedListener(this);

    }

    public wireresistance() {
        // Required empty public constructor
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String sres=resistivity.getText().toString();
        String slen=length.getText().toString();
        String sdia=diameter.getText().toString();
        String sr=resistance.getText().toString();
        boolean wres=sres.length()>0;
        boolean wlen=slen.length()>0;
        boolean wr=sr.length()>0;
        boolean wdia=sdia.length()>0;
        // With all four fields filled and no lock, resistivity is computed. Example: resistance 1,
        // diameter 2 and length 100 give 1 × 0.001² × π / 1 ≈ 3.1416e-6, shown as about 3141.59.
        if(wlen && wdia && wr && (tar==-1 || tar==1)){
            tar=1;
            cal=true;
            double p=0;
            try{
                p=Double.parseDouble(sr)*Math.pow(Double.parseDouble(sdia)/1000/2,2)*Math.PI/(Double.parseDouble(slen)/100);
              Main.setText(resistivity,Main.dts(p*1000000000),this);
            }catch(Exception e){
                Main.setErrorText(resistivity,this);
            }


        }else if(wres && wdia && wr && (tar==-1 || tar==2)){
            // length = R × A / ρ. Example: resistance 1, diameter 1 and resistivity 16.78 give A ≈
            // 7.854e-7 and ρ = 1.678e-8, so 46.806, shown as about 4680.6.
            tar=2;
            cal=true;
            double p=0;
            try{
                p=Double.parseDouble(sr)*Math.pow(Double.parseDouble(sdia)/1000/2,2)*Math.PI/(Double.parseDouble(sres)/1000000000);
                Main.setText(length,Main.dts(p*100),this);
            }catch(Exception e){
                Main.setErrorText(length,this);
            }
        }else if(wres && wlen && wr && (tar==-1 || tar==3)){
            // Inverts A = π(d/2)². A negative quotient makes sqrt return NaN rather than throw.
            tar=3;
            cal=true;
            double p=0;
            try{
                p=

                        2* Math.sqrt(Double.parseDouble(sres)/1000000000 *Double.parseDouble(slen)/100 / Double.parseDouble(sr)  / Math.PI);
Main.setText(diameter,  Main.dts(p*1000),this);
            }catch(Exception e){
Main.setErrorText(diameter,this);
            }

        }else if(wdia && wlen && wres && (tar==-1 || tar==4)){
            // Example: resistivity 16.78, length 100 and diameter 1 give 1.678e-8 × 1 / 7.854e-7 ≈
            // 0.0214.
            tar=4;
            cal=true;
            double p=0;
            try{
                p=  (Double.parseDouble(sres)/1000000000 *Double.parseDouble(slen)/100/(Math.pow(Double.parseDouble(sdia)/1000/2,2)*Math.PI));
                Main.setText(resistance, Main.dts(p),this);
            }catch(Exception e){
Main.setErrorText(resistance,this);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(!hasFocus){
            // Focus leaving a field frees the lock for the next edit.
            tar=-1;
        }else{
            // Typing into the resistivity field switches the spinner to manual entry.
            if(v.getId()==R.id.resistivity){
                dropdown.setSelection(5);
            }
            if(cal) {
                cal=false;
                tar = -1;
               // A preset resistivity stays as an input; only a hand-entered one is cleared.
               if(ppp==5){
                   Main.setText(resistivity, "", this);
               }
                Main.setText(diameter, "", this);
                Main.setText(length, "", this);
                Main.setText(resistance, "", this);
            }

}
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // values has no index 5, so manual entry clears the field instead of indexing. Manual
        // entry chosen again, as the spinner reports it when the screen returns, keeps the typed
        // value.
        if(position==5){
            if (ppp != 5) resistivity.setText("");
        }else {
            // Written with the listener attached, so a preset recomputes from the other fields. A
            // preset resistivity is an input, so a lock on the resistivity moves to the resistance,
            // and so does no lock while the other three are filled, which would compute it.
            if (tar == 1 || tar == -1 && length.length() > 0 && diameter.length() > 0 && resistance.length() > 0) tar = 4;
            resistivity.setText(values[position]);
        }
        ppp=position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
