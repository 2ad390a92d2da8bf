/*
 * Calculates op-amp circuit values for four circuits (non-inverting, inverting, differential and
 * inverting summing), solving for whichever field is left blank from the values the user types.
 * onClick picks the circuit, then resets fields, labels, hints, the image and any extra input
 * rows. afterTextChanged recomputes on every keystroke in any watched field. The fields target and
 * calculated are shared with onFocusChange, which frees or clears the solved unknown as the user
 * moves between fields. onCreateView must run before onStart, because onStart binds the views that
 * every other method uses.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Registers itself as the click, text and focus listener on its own views, so one instance of each
 * callback serves every button and field.
 */
public class opamp extends Fragment implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener{
    View rootView; //holds the current view
    ImageView img; //image that shows the EC
    LinearLayout extracontainer; //Container for dynamic extra inputs
    EditText firstInput;
    EditText secondInput;
    TextView firstLabel;
    EditText thirdInput;
    EditText fourthInput;
    TextView secondLabel;
    TextView thirdLabel;
    TextView fourthLabel;
    EditText fifthInput; //only for differential amplifier
    EditText sixthInput; //only for differential amplifier
    /**
     * Position i pairs with images[i] in setSelected and with the value onClick stores in
     * selected.
     */
    int[] ids = new int[]{R.id.ub1,R.id.ub2,R.id.ub3,R.id.ub4}; //IDs for selection changes
    TextView gain;
    /**
     * Used as a row index into names, texts, hints and images, so it must stay within 0..3.
     */
    int selected = 0; //default selected EC
    int[] names = new int[]{R.string.noninvertingopamp, R.string.invertingopamp, R.string.differentialopamp, R.string.invertingsummingopamp}; //Array of strings names of EC
    /**
     * Columns 0-3 are the labels of the four main inputs; column 4 is the resting text of the
     * result view.
     */
    int[][] texts = new int[][]{ //Array per EC, per input a texts
            {R.string.vin2,R.string.vout2,R.string.rg2,R.string.rf2,R.string.gain2}, //Non inverting: Vin, Vout, Rg, Rf, gain
            {R.string.vin2,R.string.vout2,R.string.rin2,R.string.rf2,R.string.gain2},
            {R.string.vinv1,R.string.vinv2,R.string.resr1,R.string.resr2,R.string.vouttot}, //Vinv = Vins, Vout = V2, Rg = R1, Rf = R2,
            {R.string.rf2,R.string.inputs2,R.string.nothing, R.string.nothing, R.string.vout3}
    };
    /**
     * Only columns 0-3 are read; the differential extra fields get their hints directly in
     * onClick.
     */
    int[][] hints = new int[][]{ //hints
            {R.string.voltage_v, R.string.voltage_v, R.string.resistance_ohm, R.string.resistance_ohm},
            {R.string.voltage_v, R.string.voltage_v, R.string.resistance_ohm, R.string.resistance_ohm},
            {R.string.voltage_v, R.string.voltage_v, R.string.resistance_ohm, R.string.resistance_ohm, R.string.voltage_v},
            {R.string.resistance_ohm, R.string.nothing, R.string.nothing, R.string.nothing, R.string.nothing}
    };
    /**
     * Used by circuits 0 and 1: 1 means Rf (fourth field) is solved, 2 Vin (first), 3 Vout
     * (second), 4 Rg (third); -1 lets the first complete set of three inputs choose.
     */
    int target = -1; //row that has the calculated value
    /**
     * Set after any solve in circuits 0 and 1, even one that failed, so that the next focus gain
     * clears the form.
     */
    boolean calculated = false;
    /**
     * Ten voltage/resistor ID pairs for the summing rows, which is why the row count is capped at
     * 10.
     */
    int[] firstPhaseInputIds = new int[]{ R.id.prph1, R.id.prph2, R.id.prph3, R.id.prph4, R.id.prph5, R.id.prph6, R.id.prph7, R.id.prph8, R.id.prph9, R.id.prph10 };
    int[] secondPhaseInputIds = new int[]{ R.id.pr2ph1, R.id.pr2ph2, R.id.pr2ph3, R.id.pr2ph4, R.id.pr2ph5, R.id.pr2ph6, R.id.pr2ph7, R.id.pr2ph8, R.id.pr2ph9, R.id.pr2ph10 };
    int[] images = new int[]{
            R.drawable.non_inverting_opamp,
            R.drawable.inverting_opamp,
            R.drawable.differential_opamp,
            R.drawable.inverting_summing_opamp
    };
    /**
     * Number of summing rows currently shown; the Vout calculation loops over exactly this many
     * rows.
     */
    int n = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_opamp, container, false);
        getActivity().setTitle(getString(R.string.opamp)+" > "+getString(names[selected]));
        for(int a:ids) rootView.findViewById(a).setOnClickListener(this);
        // Matches the default selected = 0, but the image is set only later, by setSelected.
        rootView.findViewById(R.id.ub1).setSelected(true);
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "opamp");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,
                bundle);
        // Views are looked up here rather than in onCreateView; onClick and afterTextChanged rely
        // on these fields having been set.
        img = rootView.findViewById(R.id.opampImage);
        firstInput = rootView.findViewById(R.id.b1);
        secondInput = rootView.findViewById(R.id.b2);
        thirdInput = rootView.findViewById(R.id.b3);
        fourthInput = rootView.findViewById(R.id.b4);
        gain = rootView.findViewById(R.id.gain);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        firstInput.removeTextChangedListener(this);
        firstInput.addTextChangedListener(this);
        firstInput.setOnFocusChangeListener(this);
        secondInput.removeTextChangedListener(this);
        secondInput.addTextChangedListener(this);
        secondInput.setOnFocusChangeListener(this);
        thirdInput.removeTextChangedListener(this);
        thirdInput.addTextChangedListener(this);
        thirdInput.setOnFocusChangeListener(this);
        fourthInput.removeTextChangedListener(this);
        fourthInput.addTextChangedListener(this);
        fourthInput.setOnFocusChangeListener(this);
        firstLabel = rootView.findViewById(R.id.q1);
        secondLabel = rootView.findViewById(R.id.q2);
        thirdLabel = rootView.findViewById(R.id.q3);
        fourthLabel = rootView.findViewById(R.id.q4);
        extracontainer = rootView.findViewById(R.id.extracontainer);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ub1: //Non inverting opamp
                selected = 0;
                setSelected(view.getId());
                break;
            case R.id.ub2: //inverting
                selected = 1;
                setSelected(view.getId());
                break;
            case R.id.ub3: //differential
                selected = 2;
                setSelected(view.getId());
                break;
            case R.id.ub4: //inverting summing
                selected = 3;
                setSelected(view.getId());
                break;
        }
        // The title is rebuilt from the new selection. IDs other than the four buttons leave
        // selected unchanged.
        getActivity().setTitle(getString(R.string.opamp)+" > "+getString(names[selected]));
        calculated = false;
        target = -1;
        // Watchers come off before the fields are cleared, so that setText("") does not re-enter
        // afterTextChanged with a half-reset form.
        firstInput.removeTextChangedListener(this);
        secondInput.removeTextChangedListener(this);
        thirdInput.removeTextChangedListener(this);
        fourthInput.removeTextChangedListener(this);
        firstInput.setText("");
        secondInput.setText("");
        thirdInput.setText("");
        fourthInput.setText("");
        gain.setText(texts[selected][4]);
        firstInput.addTextChangedListener(this);
        secondInput.addTextChangedListener(this);
        thirdInput.addTextChangedListener(this);
        fourthInput.addTextChangedListener(this);

        //change inputs
        firstLabel.setText(texts[selected][0]);
        secondLabel.setText(texts[selected][1]);
        thirdLabel.setText(texts[selected][2]);
        fourthLabel.setText(texts[selected][3]);
        firstInput.setHint(hints[selected][0]);
        secondInput.setHint(hints[selected][1]);
        thirdInput.setHint(hints[selected][2]);
        fourthInput.setHint(hints[selected][3]);

        //clear
        extracontainer.removeAllViews();
        // Restores the two fields that the summing circuit hides.
        thirdInput.setVisibility(View.VISIBLE);
        fourthInput.setVisibility(View.VISIBLE);
        thirdLabel.setVisibility(View.VISIBLE);
        fourthLabel.setVisibility(View.VISIBLE);

        if (selected==2){ //differential
            // Adds the two extra resistor fields. They are found through rootView only after
            // addView, once they sit inside the fragment's tree.
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pop2 = inflater.inflate(R.layout.differentialopamp, null);
            extracontainer.addView(pop2);
            fifthInput = rootView.findViewById(R.id.b5);
            sixthInput = rootView.findViewById(R.id.b6);
            fifthInput.setText("");
            sixthInput.setText("");
            fifthInput.setHint(R.string.resistance_ohm);
            sixthInput.setHint(R.string.resistance_ohm);
            // These views are freshly inflated on every selection, so their listeners are added
            // without a prior remove.
            fifthInput.addTextChangedListener(this);
            fifthInput.setOnFocusChangeListener(this);
            sixthInput.addTextChangedListener(this);
            sixthInput.setOnFocusChangeListener(this);
        }else if(selected==3){
            // The summing circuit uses only Rf and the input count, so fields three and four are
            // hidden.
            thirdInput.setVisibility(View.GONE);
            fourthInput.setVisibility(View.GONE);
            thirdLabel.setVisibility(View.GONE);
            fourthLabel.setVisibility(View.GONE);
        }
    }
    /**
     * Marks only the button whose ID matches and shows its image; an ID not in ids deselects all
     * buttons and leaves the image as it was.
     */
    public void setSelected(int selection){
        for(int i=0;i<ids.length;i++){
            if(ids[i]==selection){
                rootView.findViewById(ids[i]).setSelected(true);
                img.setImageResource(images[i]);
            }else rootView.findViewById(ids[i]).setSelected(false);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
    /**
     * Every watched field calls this, so all four inputs are reread each time and the branch taken
     * depends only on the circuit and on which fields are non-empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String A = firstInput.getText().toString();
        String B = secondInput.getText().toString();
        String C = thirdInput.getText().toString();
        String D = fourthInput.getText().toString();
        boolean AA = A.length()>0,BB = B.length()>0,CC = C.length()>0,DD = D.length()>0;
        if(selected==3){
            // An edit to the count field is detected by comparing the hash code of the edited text
            // with that of the second field's text.
            if (editable.hashCode()==secondInput.getText().hashCode() && secondInput.getText().length()>0){ //Second editText is changed
                n = 0;
                try {
                    // The count is parsed as a float and floored, so "3.7" gives 3; unparseable
                    // text gives 0, and zero or a negative count builds no rows.
                    n = (int) Math.floor(Float.parseFloat(B));
                }catch (Exception e){
                    n = 0;
                }
                if(n > 10) n = 10;
                // Rows are rebuilt from scratch whenever the count changes, so values typed into
                // earlier rows are discarded.
                extracontainer.removeAllViews();
                for(int j=1; j<=n; j++){
                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View pop2 = inflater.inflate(R.layout.summingamplifier, null);
                    TextView phv = pop2.findViewById(R.id.phv);
                    phv.setText(getString(R.string.voltage)+" "+j);
                    View phvt = pop2.findViewById(R.id.phvt);
                    // The shared placeholder IDs from the row layout are replaced with per-row
                    // IDs, so that each row's fields can be found later through rootView.
                    phvt.setId(firstPhaseInputIds[j-1]);
                    ((EditText)pop2.findViewById(firstPhaseInputIds[j-1])).setHint(R.string.voltage_v);
                    TextView phr = pop2.findViewById(R.id.phr);
                    phr.setText(getString(R.string.resistor)+" "+j);
                    View phrt = pop2.findViewById(R.id.phrt);
                    phrt.setId(secondPhaseInputIds[j-1]);
                    ((EditText)pop2.findViewById(secondPhaseInputIds[j-1])).setHint(R.string.resistance_ohm);
                    // Only the last resistor field gets the Done keyboard action.
                    if(j==n)((EditText)pop2.findViewById(secondPhaseInputIds[j-1])).setImeOptions(EditorInfo.IME_ACTION_DONE);
                    extracontainer.addView(pop2);
                    TextView t = rootView.findViewById(firstPhaseInputIds[j-1]);
                    t.addTextChangedListener(this);
                    t = rootView.findViewById(secondPhaseInputIds[j-1]);
                    t.addTextChangedListener(this);
                }
            }else if (AA && BB){ //Calculate Vout
                try{
                    boolean b = true;
                    // Nothing is shown until every row has both a voltage and a resistance.
                    for(int i = 0; i<n; i++){
                        if (((EditText)rootView.findViewById(firstPhaseInputIds[i])).getText().toString().length()==0) b = false;
                        if (((EditText)rootView.findViewById(secondPhaseInputIds[i])).getText().toString().length()==0) b = false;
                    }
                    if (b) {
                        double g = 0;
                        for (int i = 0; i < n; i++) {
                            // Sums Vi * Rf/Ri and displays the negative. Example: Rf = 10000, V1 =
                            // 1, R1 = 10000, V2 = 0.5, R2 = 5000 gives g = 1 + 1 = 2, shown as -2
                            // V.
                            g += Double.parseDouble(((EditText) rootView.findViewById(firstPhaseInputIds[i])).getText().toString()) * (Double.parseDouble(A) / Double.parseDouble(((EditText) rootView.findViewById(secondPhaseInputIds[i])).getText().toString()));
                        }
                        gain.setText(getString(R.string.vout_) + " " + Main.dts(-g) + getString(R.string.V));
                    }
                }catch(Exception e){ gain.setText(R.string.error); }
            }
        }else if (selected == 1 || selected == 0){//inverting or non inverting
            // The order of these branches sets the priority when several triples are complete.
            // Once target is set, only the same branch can run again until focus loss or onClick
            // resets target to -1.
            if (AA&&BB&&CC && (target==-1 || target==1) ){ //calculate Rf: inverting or non inverting
                target = 1;
                try {
                    // Non-inverting: Rf = (Vout/Vin - 1) * Rg. Inverting: Rf = -(Vout/Vin) * Rin.
                    // Example: Vin 1, Vout 11, Rg 1000 gives Rf = 10000.
                    double t = selected==0 ? (Double.parseDouble(B) / Double.parseDouble(A) - 1) * Double.parseDouble(C) : ((-Double.parseDouble(B)) / Double.parseDouble(A)) * Double.parseDouble(C);
                    // The watcher is removed while writing the result, so that the write does not
                    // trigger another calculation.
                    fourthInput.removeTextChangedListener(this);
                    fourthInput.setText(Main.dts(t));
                    fourthInput.addTextChangedListener(this);
                    // The displayed gain is Vout/Vin, 11 in the example above.
                    gain.setText(getString(texts[selected][4]) + " " + Main.dts(Double.parseDouble(B) / Double.parseDouble(A)));
                } catch (Exception e) {
                    fourthInput.removeTextChangedListener(this);
                    fourthInput.setText(R.string.error);
                    fourthInput.addTextChangedListener(this);
                    gain.setText(R.string.error);
                }
                calculated = true;
            }else if (DD && BB && CC && (target==-1 || target==2)) { //calculate Vin: non inverting/inverting
                target = 2;
                try {
                    // Non-inverting: Vin = Vout / (1 + Rf/Rg). Inverting: Vin = -Vout / (Rf/Rin).
                    // Example: Vout 11, Rf 10000, Rg 1000 gives Vin = 1.
                    double m = selected == 0 ? Double.parseDouble(B) / (1 + (Double.parseDouble(D) / Double.parseDouble(C))) : (-Double.parseDouble(B)) / ((Double.parseDouble(D) / Double.parseDouble(C)));
                    firstInput.removeTextChangedListener(this);
                    firstInput.setText(Main.dts(m));
                    firstInput.addTextChangedListener(this);
                    // The gain is taken from the computed Vin rather than from a field.
                    gain.setText(getString(texts[selected][4]) + " " + Main.dts(Double.parseDouble(B) / m));
                } catch (Exception e) {
                    firstInput.removeTextChangedListener(this);
                    firstInput.setText(R.string.error);
                    firstInput.addTextChangedListener(this);
                    gain.setText(R.string.error);
                }
                calculated = true;
            }else if (AA && DD && CC && (target==-1 || target==3)) { //calculate Vout: non inverting/inverting
                target = 3;
                try {
                    // Non-inverting: Vout = (1 + Rf/Rg) * Vin. Inverting: Vout = -(Rf/Rin) * Vin.
                    // Example (inverting): Vin 0.5, Rf 20000, Rin 10000 gives -1.
                    double z = selected==0 ? (1 + (Double.parseDouble(D) / Double.parseDouble(C))) * Double.parseDouble(A):((-(Double.parseDouble(D) / Double.parseDouble(C)))*Double.parseDouble(A));
                    secondInput.removeTextChangedListener(this);
                    secondInput.setText(Main.dts(z));
                    secondInput.addTextChangedListener(this);
                    gain.setText(getString(texts[selected][4]) + " " + Main.dts(z / Double.parseDouble(A)));
                } catch (Exception e) {
                    secondInput.removeTextChangedListener(this);
                    secondInput.setText(R.string.error);
                    secondInput.addTextChangedListener(this);
                    gain.setText(R.string.error);
                }
                calculated = true;
            }else if (AA&&BB&&DD && (target==-1 || target==4)) { //calculate Rg: non inverting/inverting
                target = 4;
                try {
                    // Non-inverting: Rg = Rf / (Vout/Vin - 1). Inverting: Rg = -Rf / (Vout/Vin).
                    double x = selected==0 ? (Double.parseDouble(D) / (Double.parseDouble(B) / Double.parseDouble(A) - 1)) : (-Double.parseDouble(D)) / (Double.parseDouble(B) / Double.parseDouble(A));
                    thirdInput.removeTextChangedListener(this);
                    thirdInput.setText(Main.dts(x));
                    thirdInput.addTextChangedListener(this);
                    gain.setText(getString(texts[selected][4]) + " " + Main.dts(Double.parseDouble(B) / Double.parseDouble(A)));
                } catch (Exception e) {
                    thirdInput.removeTextChangedListener(this);
                    thirdInput.setText(R.string.error);
                    thirdInput.addTextChangedListener(this);
                    gain.setText(R.string.error);
                }
                calculated = true;
            }
        }else if (selected==2){ //differential
            boolean EE=false,FF=false;
            String E="", F="";
            // The fifth and sixth fields are set only after the differential circuit is chosen in
            // onClick; any exception while reading them leaves both flags false and skips the
            // calculation.
            try{
                E = fifthInput.getText().toString();
                F = sixthInput.getText().toString();
                EE = E.length()>0;
                FF = F.length()>0;
            }catch(Exception E1){
            }
            if (AA&&BB&&CC&&DD&&EE&&FF){
                try {
                    // A is scaled by -E/C. B is divided by D and F, then scaled by 1 + E/C. The
                    // total is the sum of the two. Example: A = 1, B = 2, all resistors 1000 gives
                    // -1, 2 and a total of 1.
                    double vouta = -Double.parseDouble(A)*(Double.parseDouble(E) / Double.parseDouble(C));
                    double voutb = Double.parseDouble(B) * (Double.parseDouble(F)/(Double.parseDouble(D)+Double.parseDouble(F)))*(1+Double.parseDouble(E)/Double.parseDouble(C));
                    double gainx = Double.parseDouble(B)*(Double.parseDouble(F)/(Double.parseDouble(D)+Double.parseDouble(F)))*(1+Double.parseDouble(E)/Double.parseDouble(C)) - Double.parseDouble(A) * (Double.parseDouble(E) / Double.parseDouble(C));
                    ((TextView)rootView.findViewById(R.id.Vouta)).setText(getString(R.string.vouta)+" "+Main.dts(vouta)+getString(R.string.V));
                    ((TextView)rootView.findViewById(R.id.Voutb)).setText(getString(R.string.voutb)+" "+Main.dts(voutb)+getString(R.string.V));
                    ((TextView)rootView.findViewById(R.id.gain)).setText(getString(R.string.vout_)+" "+Main.dts(gainx)+getString(R.string.V));
                }catch(Exception e){
                    ((TextView)rootView.findViewById(R.id.Vouta)).setText(R.string.error);
                    ((TextView)rootView.findViewById(R.id.Voutb)).setText(R.string.error);
                    ((TextView)rootView.findViewById(R.id.gain)).setText(R.string.error);
                }
            }
        }

    }
    @Override
    public void onFocusChange(View view, boolean b) {
        // Losing focus frees the unknown, so the next complete triple may choose a different field
        // to solve.
        if (!b){ target = -1; return; }
        if (selected == 0 || selected == 1) {
            // Focusing a field after a result has been shown clears all four inputs in circuits 0
            // and 1, so the user starts a fresh calculation; the watchers are removed during the
            // clear for the same reason as in onClick.
            if (calculated) {
                calculated = false;
                target = -1;
                firstInput.removeTextChangedListener(this);
                secondInput.removeTextChangedListener(this);
                thirdInput.removeTextChangedListener(this);
                fourthInput.removeTextChangedListener(this);
                firstInput.setText("");
                secondInput.setText("");
                thirdInput.setText("");
                fourthInput.setText("");
                gain.setText(texts[selected][4]);
                firstInput.addTextChangedListener(this);
                secondInput.addTextChangedListener(this);
                thirdInput.addTextChangedListener(this);
                fourthInput.addTextChangedListener(this);
            }
        }
    }

}
