/*
 * Converts between an analog voltage and a digital code, for either an ADC or a DAC. Two buttons
 * pick the mode. onStart looks up the views, registers this fragment as the watcher of all three
 * inputs, marks the first button and calls set(). set() swaps the labels and hints for the chosen
 * mode and clears the inputs. afterTextChanged computes only once all three fields are filled and
 * writes its result into t4, and in ADC mode also t5.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class adcdac extends Fragment implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {
    View rootView;
    int tar = -1;
    boolean cal = false;
    /**
     * ids and images are parallel: pressing button ids[i] shows images[i].
     */
    int[] ids = new int[]{R.id.ub1, R.id.ub2};
    int[] images = new int[]{R.drawable.adc, R.drawable.dac};
    /**
     * One row of hint strings per mode and one column per input field.
     */
    int[][] hints = new int[][]{{R.string.voltage_v, R.string.voltage_v, R.string.nothing}
            , {R.string.voltage_v, R.string.nothing, R.string.nothing}};
    int selected = 0;
    ImageView img;
    EditText et1, et2, et3;
    TextView t1, t2, t3, t4, t5;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_adcdac, container, false);
        getActivity().setTitle(R.string.adcdac);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "adc&dac");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        for (int i = 0; i < ids.length; i++) {
            rootView.findViewById(ids[i]).setOnClickListener(this);
        }
        img = rootView.findViewById(R.id.dacadcimg);
        // Every start marks the first button and resets the mode to ADC; the set() call at the end
        // of onStart then refreshes the labels and clears the inputs.
        setSelected(R.id.ub1);
        selected = 0;

        et1 = rootView.findViewById(R.id.et0);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        et1.removeTextChangedListener(this);
        et1.addTextChangedListener(this);
        et1.setOnFocusChangeListener(this);

        et2 = rootView.findViewById(R.id.et1);
        et2.removeTextChangedListener(this);
        et2.addTextChangedListener(this);
        et2.setOnFocusChangeListener(this);

        et3 = rootView.findViewById(R.id.et2);
        et3.removeTextChangedListener(this);
        et3.addTextChangedListener(this);
        et3.setOnFocusChangeListener(this);

        et1.setHint(hints[selected][0]);
        et2.setHint(hints[selected][1]);
        et3.setHint(hints[selected][2]);

        t1 = rootView.findViewById(R.id.t1);
        t2 = rootView.findViewById(R.id.t2);
        t3 = rootView.findViewById(R.id.t3);
        t4 = rootView.findViewById(R.id.t4);
        t5 = rootView.findViewById(R.id.t5);
        set();
    }

    private void set() {
        if (selected == 0) {
            t1.setText(getResources().getString(R.string.t11));
            t2.setText(getResources().getString(R.string.t12));
            t3.setText(getResources().getString(R.string.t13));
            t4.setText(getResources().getString(R.string.t14));
            t5.setText(getResources().getString(R.string.t15));
        } else {
            t1.setText(getResources().getString(R.string.t21));
            t2.setText(getResources().getString(R.string.t22));
            t3.setText(getResources().getString(R.string.t23));
            t4.setText(getResources().getString(R.string.t24));
            t5.setText(getResources().getString(R.string.t25));
        }
        et1.setHint(hints[selected][0]);
        et2.setHint(hints[selected][1]);
        et3.setHint(hints[selected][2]);
        cal = false;
        tar = -1;
        // Watchers are detached while the three fields are cleared, so clearing does not run
        // afterTextChanged on half-empty input, and are attached again afterwards.
        et1.removeTextChangedListener(this);
        et2.removeTextChangedListener(this);
        et3.removeTextChangedListener(this);
        et1.setText("");
        et2.setText("");
        et3.setText("");
        et1.addTextChangedListener(this);
        et2.addTextChangedListener(this);
        et3.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ub1:
                selected = 0;
                setSelected(v.getId());
                set();
                break;
            case R.id.ub2:
                selected = 1;
                setSelected(v.getId());
                set();
                break;
        }
    }

    /**
     * Marks the button whose id matches and shows its image; an id matching no button deselects
     * both and leaves the image as it was.
     */
    public void setSelected(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                rootView.findViewById(ids[i]).setSelected(true);
                img.setImageResource(images[i]);
            } else {
                rootView.findViewById(ids[i]).setSelected(false);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by all three fields, so an edit to any one recomputes from all three; with any field
     * empty nothing is written and earlier results stay.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (selected == 0) {
            TextView an = rootView.findViewById(R.id.t4);
            TextView r = rootView.findViewById(R.id.t5);
            String a = et1.getText().toString();
            String b = et2.getText().toString();
            String c = et3.getText().toString();
            boolean d1 = a.length() > 0;
            boolean d2 = b.length() > 0;
            boolean d3 = c.length() > 0;
            if (d1 && d2 && d3) {
                double result = 0.0;
                try {
                    double va = Double.parseDouble(a);
                    double vs = Double.parseDouble(b);
                    double bits = Double.parseDouble(c);
                    // ADC code = b*(2^c-1)/a; for example a=5, b=2.5 and c=8 give 2.5*255/5 =
                    // 127.5, shown as 127 and binary 1111111 with the range 0 - 255.
                    result = (vs * (Math.pow(2, bits) - 1)) / va;
                    cal = true;
                    an.setText(getResources().getString(R.string.t14) + ": " + (int) (result) + " - " + base((int) (result) + "", 10, 2));
                    r.setText(getResources().getString(R.string.t15) + ": " + 0 + " - " + (int) (Math.pow(2, bits) - 1));
                } catch (Exception e) {
                    an.setText(R.string.error);
                    r.setText(R.string.error);
                }
            }
        } else if (selected == 1) {
            TextView an = rootView.findViewById(R.id.t4);
            String a = et1.getText().toString();
            String b = et2.getText().toString();
            String c = et3.getText().toString();
            boolean d1 = a.length() > 0;
            boolean d2 = b.length() > 0;
            boolean d3 = c.length() > 0;
            if (d1 && d2 && d3) {
                double result = 0.0;
                try {
                    double va = Double.parseDouble(a);
                    double nb = Double.parseDouble(b);
                    double ni = Double.parseDouble(c);
                    // DAC mode needs the code in the third field to have exactly as many
                    // characters as the bit count; with a=5, b=4 and c="1010" the code is 10, so
                    // 10/15*5 gives about 3.333, and a length mismatch shows the _0 string.
                    if (c.length() == nb) {
                        // A code with digits other than 0 and 1 makes base return "error", and
                        // parseInt then throws, so the error text is shown.
                        double nid = Integer.parseInt(base(c, 2, 10));
                        result = (nid / (Math.pow(2, nb) - 1)) * va;
                        cal = true;
                        an.setText(getResources().getString(R.string.t24) + ": " + Main.dts(result));
                    } else {
                        an.setText(R.string._0);
                    }
                } catch (Exception e) {
                    an.setText(R.string.error);
                }
            }
        }
    }

    /**
     * Parses str in radix bi into an int and prints it in radix bf; text that does not parse,
     * including values beyond int range, returns the string "error".
     */
    private String base(String str, int bi, int bf) {
        try {
            int i = Integer.parseInt(str, bi);
            return (Integer.toString(i, bf));
        } catch (Exception e) {
            return "error";
        }
    }
}
