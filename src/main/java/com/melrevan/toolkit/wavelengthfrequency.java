/*
 * Fills in the third of frequency, wavelength and wave velocity once two of them hold text, using
 * velocity = frequency × wavelength with a combined scale factor of 1000000 / 100 = 10000. Each
 * edit reaches afterTextChanged, which picks a target field and writes the result with that
 * field's watcher detached. It records the target in tar, so later edits keep recomputing the same
 * field. Losing focus frees that lock, and gaining focus after a result clears the inputs. A
 * spinner owned by the activity writes preset velocities into the velocity field through
 * onItemSelected.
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

public class wavelengthfrequency extends Fragment implements TextWatcher, View.OnFocusChangeListener,AdapterView.OnItemSelectedListener {
    EditText frequency,wavelength,wavevelocity;
    Spinner dropdown;
    View rootView;
    /**
     * Last spinner position picked; positions 4 and 5 carry no preset, so onFocusChange clears the
     * velocity field only for them.
     */
    int ppp=0;
    /**
     * Spinner labels as string resources, turned into text in onStart; values runs parallel to
     * this array index for index.
     */
    int[] items={R.string.light_in_vacuum,R.string.light_in_water,R.string.sound_in_air,R.string.sound_in_water,R.string.custom,R.string.answer};
    /**
     * The last two entries are empty, so choosing custom or answer empties the velocity field.
     */
    String[] values={"299792458","224849965","340","1500","",""};

    /**
     * Field being computed: -1 none, 1 velocity, 2 wavelength, 3 frequency. While it is set, only
     * its branch in afterTextChanged can run, so a computed field is not read back as an input.
     */
    int tar=-1;
    /**
     * Set once a result or error has been written; the next focus gain uses it to start a fresh
     * calculation.
     */
    boolean cal=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wavelengthfrequency, container, false);
        getActivity().setTitle(R.string.wfreq);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "wavelength_frequency");

        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        frequency=rootView.findViewById(R.id.frequency);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        frequency.removeTextChangedListener(this);
        frequency.addTextChangedListener(this);
        frequency.setOnFocusChangeListener(this);
        wavelength=rootView.findViewById(R.id.wavelength);
        wavelength.removeTextChangedListener(this);
        wavelength.addTextChangedListener(this);
        wavelength.setOnFocusChangeListener(this);
        wavevelocity=rootView.findViewById(R.id.wavevelocity);
        wavevelocity.removeTextChangedListener(this);
        wavevelocity.addTextChangedListener(this);
        wavevelocity.setOnFocusChangeListener(this);
        // The spinner is looked up on the activity, not in rootView, and its adapter and listener
        // are set again on each start.
        dropdown= getActivity().findViewById(R.id.spinner1);

        String[] f=Main.reftostring(items, getContext());
        ArrayAdapter<String> ad = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, f);

        dropdown.setAdapter(ad);
        // Each start goes back to the first preset.
        dropdown.setSelection(0);
        dropdown.setOnItemSelectedListener(this);

    }

    public wavelengthfrequency() {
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
        // All three fields are read on every edit whichever one changed, since the Editable
        // argument is not used.
        String sfreq=frequency.getText().toString();
        String swave=wavelength.getText().toString();
        String sp=wavevelocity.getText().toString();
        boolean wfreq=sfreq.length()>0;
        boolean wwave=swave.length()>0;
        boolean wp=sp.length()>0;
        // Branches are tried in order, so with all three fields filled and no lock the velocity is
        // computed. Example: frequency 3 and wavelength 2 give 3 × 2 × 1000000 / 100 = 60000.
        if(wfreq && wwave && (tar==-1 || tar==1)){
            tar=1;
            double p=0;
            try{
                p=Double.parseDouble(sfreq)*Double.parseDouble(swave)*1000000/100.0;
                // The watcher is detached around setText so the written result does not re-enter
                // afterTextChanged.
                wavevelocity.removeTextChangedListener(this);
                wavevelocity.setText(Main.dts(p));
                wavevelocity.addTextChangedListener(this);}catch(Exception e){
                // parseDouble throws on text such as "." or "-", and the target field then shows
                // the error string.
                wavevelocity.removeTextChangedListener(this);
                wavevelocity.setText(R.string.error);
                wavevelocity.addTextChangedListener(this); }
            cal=true;
        }else if(wfreq && wp && (tar==-1 || tar==2)){
            // wavelength = velocity / 1000000 / frequency × 100. Example: velocity 340 and
            // frequency 1 give 0.034.
            tar=2;
            double p=0;
            try{
                // Division by zero does not throw; it gives Infinity or NaN, which is passed
                // to Main.dts.
                p=Double.parseDouble(sp)/1000000/Double.parseDouble(sfreq)*100.0;
                wavelength.removeTextChangedListener(this);
                wavelength.setText(Main.dts(p));
                wavelength.addTextChangedListener(this);}catch(Exception e){
                wavelength.removeTextChangedListener(this);
                wavelength.setText(R.string.error);
                wavelength.addTextChangedListener(this); }
            cal=true;
        }else if(wp && wwave && (tar==-1 || tar==3)){
            // The same scaling with the roles swapped. Example: velocity 300 and wavelength 0.5
            // give 300 / 1000000 / 0.5 × 100 = 0.06.
            tar=3;
            double p=0;
            try{
                p=Double.parseDouble(sp)/1000000/Double.parseDouble(swave)*100.0;
                frequency.removeTextChangedListener(this);
                frequency.setText(Main.dts(p));
                frequency.addTextChangedListener(this); }catch(Exception e){
                frequency.removeTextChangedListener(this);
                frequency.setText(R.string.error);
                frequency.addTextChangedListener(this); }
            cal=true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(!hasFocus){
            // Focus leaving a field frees the lock, so the next edit may choose any target.
            tar=-1;
        }else{
            // A velocity typed by hand matches no preset, so the spinner moves to the custom
            // entry.
            if(v.getId()==R.id.wavevelocity){
                dropdown.setSelection(4);
            }
            if(cal) {
                cal=false;
                tar = -1;
                // Watchers come off first so clearing the fields does not run a calculation on
                // partial input.
                frequency.removeTextChangedListener(this);
                wavelength.removeTextChangedListener(this);
                // A preset velocity stays as an input; only the custom and answer positions clear
                // it.
                if(ppp>=4){
                    wavevelocity.removeTextChangedListener(this);
                    wavevelocity.setText("");
                    wavevelocity.addTextChangedListener(this);}
                frequency.setText("");
                wavelength.setText("");
                frequency.addTextChangedListener(this);
                wavelength.addTextChangedListener(this);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The listener stays attached, so picking a preset recomputes from the other fields. A
        // preset velocity is an input, so a lock on the velocity moves to the wavelength, and so
        // does no lock while frequency and wavelength are filled, which would compute it.
        if ((tar == 1 || tar == -1 && frequency.length() > 0 && wavelength.length() > 0) && position < 4) tar = 2;
        wavevelocity.setText(values[position]);
        ppp=position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
