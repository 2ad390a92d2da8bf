/*
 * Computes a capacitor's charge and stored energy from a voltage and a capacitance typed in by the
 * user. onStart looks up both inputs and the two result labels, and registers the fragment as a
 * text watcher on the inputs. Each edit therefore runs afterTextChanged, which recomputes both
 * results once both inputs are non-empty. Values are used as entered, with no unit scaling, and
 * shown with the J and C unit strings.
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

public class capacitor_energy extends Fragment implements TextWatcher{

    View rootView;
    EditText voltagetext,capacitancetext;
    TextView chargeText,energyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_capacitor_energy, container, false);
        this.rootView = rootView;

        getActivity().setTitle(R.string.capacitorenergy);

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "capacitor_energy");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        voltagetext = rootView.findViewById(R.id.voltagetext);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        voltagetext.removeTextChangedListener(capacitor_energy.this);
        voltagetext.addTextChangedListener(capacitor_energy.this);
        capacitancetext = rootView.findViewById(R.id.capacitancetext);
        capacitancetext.removeTextChangedListener(capacitor_energy.this);
        capacitancetext.addTextChangedListener(capacitor_energy.this);
        energyText = rootView.findViewById(R.id.a1);
        chargeText = rootView.findViewById(R.id.a2);



    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // W = 1/2*C*U^2     Q = C*U

        boolean vi,ci;

        String vit = voltagetext.getText().toString();
        String cit = capacitancetext.getText().toString();

        // While either field is empty nothing is written, so the labels keep their last results or
        // error text.
        vi = vit.length() > 0;
        ci = cit.length() > 0;

        if(vi&ci) {
            try{
                double result;
                double result2;

                // result2 is the charge C·U and result the energy ½·C·U²; C=2 and U=3 give Q = 6
                // and W = 0.5·2·9 = 9.
                result2 = Double.parseDouble(cit) * Double.parseDouble(vit);
                result = 0.5 * Double.parseDouble(cit) * Math.pow(Double.parseDouble(vit),2);

                energyText.setText(getString(R.string.stored_energy_)+" "+Main.dts(result)+getString(R.string.J));
                chargeText.setText(getString(R.string.stored_charge_)+" "+Main.dts(result2)+getString(R.string.C));

            } catch (Exception e){
                // A parse failure in either field puts the error text in both labels.
                energyText.setText(R.string.error);
                chargeText.setText(R.string.error);
            }
        }


    }

}
