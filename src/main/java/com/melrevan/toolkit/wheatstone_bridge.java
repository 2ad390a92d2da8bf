/*
 * Solves a Wheatstone bridge in two modes chosen by the ub1 and ub2 buttons. Mode 0 fills in
 * whichever of four resistances is missing so that r1 × r4 = r2 × r3 holds. Mode 1 computes the
 * output voltage of an unbalanced bridge from four resistances and an input voltage. A click swaps
 * the layout inside sscontainer, and set() binds the resistance fields on the new views. Edits
 * reach afterTextChanged, which branches on selected; tar locks the computed field until focus
 * leaves, and cal clears the fields on the next focus gain.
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

public class wheatstone_bridge extends Fragment implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Bound by set() to the views of the current layout, and replaced on every mode switch.
     */
    EditText res1,res2,res3,res4;
    /**
     * Present only in the wheatstone2 layout, so it is read and cleared only when selected is 1.
     */
    EditText vin;
    View rootView;
    /**
     * Resistance field being computed in mode 0: -1 none, 1 to 4 for res1 to res4. Mode 1 never
     * sets it.
     */
    int tar=-1;
    boolean cal=false;

    /**
     * Mode buttons; a button's index here equals the value of selected that it sets.
     */
    int[] ids={R.id.ub1,R.id.ub2};
    /**
     * 0 for the balancing layout, 1 for the voltage layout; afterTextChanged and onFocusChange
     * branch on it.
     */
    int selected=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wheatstone_bridge, container, false);
        getActivity().setTitle(R.string.wheatstonebridge);
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "wheatstone_bridge");

        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
for(int i:ids) {
    rootView.findViewById(i).setOnClickListener(this);
}
        // Each start returns to mode 0 with a freshly inflated layout, so entries made in mode 1
        // are dropped.
        setSelected(R.id.ub1);
        selected=0;
        if( ((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount() > 0 )
            ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local rootView shadows the field, so the container is reached through
        // this.rootView. Inflating with a null parent drops the layout params of the layout's
        // root.
        View rootView = inflater.inflate(R.layout.wheatstone1, null);
        ((LinearLayout) this.rootView.findViewById(R.id.sscontainer)).addView(rootView);
        set();
    }
/**
 * Looks the fields up from the fragment root, which finds them inside the layout just added to
 * sscontainer, so it must run after addView. The new views carry no watchers yet, so each field
 * ends up with one.
 */
private void set(){
    res1 = rootView.findViewById(R.id.res0);
    res1.addTextChangedListener(wheatstone_bridge.this);
    res1.setOnFocusChangeListener(wheatstone_bridge.this);
    res2 = rootView.findViewById(R.id.res1);
    res2.addTextChangedListener(wheatstone_bridge.this);
    res2.setOnFocusChangeListener(wheatstone_bridge.this);
     res3 = rootView.findViewById(R.id.res2);
    res3.addTextChangedListener(wheatstone_bridge.this);
    res3.setOnFocusChangeListener(wheatstone_bridge.this);
     res4 = rootView.findViewById(R.id.res3);
    res4.addTextChangedListener(wheatstone_bridge.this);
    res4.setOnFocusChangeListener(wheatstone_bridge.this);
}
    public wheatstone_bridge() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        // The switch body is one block, so the rootView and inflater declared under ub1 stay in
        // scope under ub2. There they are only assigned, and the field rootView keeps the fragment
        // root.
        switch(v.getId()){
            case R.id.ub1:
                selected=0;
                if( ((LinearLayout)rootView.findViewById(R.id.sscontainer)).getChildCount() > 0 )
                    ((LinearLayout)rootView.findViewById(R.id.sscontainer)).removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView = inflater.inflate(R.layout.wheatstone1, null);
                ((LinearLayout) this.rootView.findViewById(R.id.sscontainer)).addView(rootView);
                setSelected(v.getId());
                set();
                break;
            case R.id.ub2:
                selected=1;
                if( ((LinearLayout)this.rootView.findViewById(R.id.sscontainer)).getChildCount() > 0 )
                    ((LinearLayout)this.rootView.findViewById(R.id.sscontainer)).removeAllViews();
                 inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = inflater.inflate(R.layout.wheatstone2, null);
                ((LinearLayout) this.rootView.findViewById(R.id.sscontainer)).addView(rootView);
                setSelected(v.getId());
                set();
                // Bound after set() because only the wheatstone2 layout has this field.
                vin=this.rootView.findViewById(R.id.vol);
                vin.addTextChangedListener(wheatstone_bridge.this);
                vin.setOnFocusChangeListener(wheatstone_bridge.this);
                break;
        }
    }

    /**
     * Marks the button with the given id as selected and every other entry of ids as not selected.
     */
    public void setSelected(int id){

        for(int i=0;i<ids.length;i++){
            if(ids[i]==id){
                rootView.findViewById(ids[i]).setSelected(true);
            }else{
                rootView.findViewById(ids[i]).setSelected(false);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        if(selected==0) {
            String sr1 = res1.getText().toString();
            String sr2 = res2.getText().toString();
            String sr3 = res3.getText().toString();
            String sr4 = res4.getText().toString();
            boolean wr1 = sr1.length() > 0;
            boolean wr2 = sr2.length() > 0;
            boolean wr3 = sr3.length() > 0;
            boolean wr4 = sr4.length() > 0;
            // With all four fields filled and no lock, r1 is computed. Example: r2 = 100, r3 = 200
            // and r4 = 50 give r1 = 100 × 200 / 50 = 400, and 400 × 50 = 100 × 200.
            if (wr2 && wr3 && wr4 && (tar == -1 || tar == 1)) {
                tar = 1;
                // cal is set before parsing, so an error result also makes the next focus gain
                // clear the fields.
                cal = true;
                try {
                    double p = 0;
                    p = Double.parseDouble(sr2) * Double.parseDouble(sr3) / Double.parseDouble(sr4);
                    res1.removeTextChangedListener(this);
                    res1.setText(Main.dts(p));
                    res1.addTextChangedListener(this);
                } catch (Exception e) {
                    res1.removeTextChangedListener(this);
                    res1.setText(R.string.error);
                    res1.addTextChangedListener(this);
                }
            } else if (wr1 && wr3 && wr4 && (tar == -1 || tar == 2)) {
                // r2 = r1 × r4 / r3. Example: r1 400, r4 50 and r3 200 give 100.
                tar = 2;
                cal = true;
                try {
                    double p = 0;
                    p = Double.parseDouble(sr1) * Double.parseDouble(sr4) / Double.parseDouble(sr3);
                    res2.removeTextChangedListener(this);
                    res2.setText(Main.dts(p));
                    res2.addTextChangedListener(this);
                } catch (Exception e) {
                    res2.removeTextChangedListener(this);
                    res2.setText(R.string.error);
                    res2.addTextChangedListener(this);
                }
            } else if (wr1 && wr2 && wr4 && (tar == -1 || tar == 3)) {
                // r3 = r1 × r4 / r2. Example: r1 400, r4 50 and r2 100 give 200.
                tar = 3;
                cal = true;
                try {
                    double p = 0;
                    p = Double.parseDouble(sr1) * Double.parseDouble(sr4) / Double.parseDouble(sr2);
                    res3.removeTextChangedListener(this);
                    res3.setText(Main.dts(p));
                    res3.addTextChangedListener(this);
                } catch (Exception e) {
                    res3.removeTextChangedListener(this);
                    res3.setText(R.string.error);
                    res3.addTextChangedListener(this);
                }
            } else if (wr3 && wr2 && wr1 && (tar == -1 || tar == 4)) {
                // r4 = r2 × r3 / r1. A zero divisor gives Infinity or NaN rather than an
                // exception, and that is passed to Main.dts.
                tar = 4;
                cal = true;
                try {
                    double p = 0;
                    p = Double.parseDouble(sr2) * Double.parseDouble(sr3) / Double.parseDouble(sr1);
                    res4.removeTextChangedListener(this);
                    res4.setText(Main.dts(p));
                    res4.addTextChangedListener(this);
                } catch (Exception e) {
                    res4.removeTextChangedListener(this);
                    res4.setText(R.string.error);
                    res4.addTextChangedListener(this);
                }

            }
        }else if(selected==1) {
            String sr1 = res1.getText().toString();
            String sr2 = res2.getText().toString();
            String sr3 = res3.getText().toString();
            String sr4 = res4.getText().toString();
            String svin = vin.getText().toString();
            boolean wr1 = sr1.length() > 0;
            boolean wr2 = sr2.length() > 0;
            boolean wr3 = sr3.length() > 0;
            boolean wr4 = sr4.length() > 0;
            boolean wvin = svin.length() > 0;

            // Nothing is written until all five fields hold text. No field is locked because the
            // result goes to a separate label.
            if(wr1 && wr2 && wr3 && wr4 && wvin) {
                try {
                    double p = 0;
                    double r1 = Double.parseDouble(sr1);
                    double r2 = Double.parseDouble(sr2);
                    double r3 = Double.parseDouble(sr3);
                    double r4 = Double.parseDouble(sr4);
                    double vi = Double.parseDouble(svin);

                    // The difference of the two divider ratios times the input voltage. Example:
                    // r1 = r2 = r3 = 100, r4 = 300 and vin 10 give (0.75 − 0.5) × 10 = 2.5, while
                    // equal resistances give 0.
                    p = (r4/(r3+r4)-(r2/(r1+r2)))*vi;
                    ((TextView)rootView.findViewById(R.id.btext)).setText(getString(R.string.vout_)+" "+Main.dts(p)+" "+getString(R.string.V));

                } catch (Exception e) {
        ((TextView)rootView.findViewById(R.id.btext)).setText(R.string.error);
                }
                // cal is set only once all five fields were filled, whether the result or an error
                // was shown.
                cal=true;}

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

            if(!hasFocus){
                // Focus leaving a field frees the lock for the next edit.
                tar=-1;
            }else{

                // After a result, the next focused field starts a fresh calculation. Watchers come
                // off first so clearing does not run afterTextChanged on empty fields.
                if(cal) {
                    cal=false;
                    tar = -1;
                    res1.removeTextChangedListener(this);
                    res2.removeTextChangedListener(this);
                    res3.removeTextChangedListener(this);
                    res4.removeTextChangedListener(this);
                    res1.setText("");
                    res2.setText("");
                    res3.setText("");
                    res4.setText("");
                    res1.addTextChangedListener(this);
                    res2.addTextChangedListener(this);
                    res3.addTextChangedListener(this);
                    res4.addTextChangedListener(this);
                    // vin is cleared only in mode 1, where it is bound to the current layout.
                    if(selected==1){
                        vin.removeTextChangedListener(this);
                        vin.setText("");
                        vin.addTextChangedListener(this);}
                }
            }
        }


}
