/*
 * Converts a number between two SI prefixes and shows a reference table of all twenty prefixes.
 * onStart logs the screen view, fills the table text, connects et1 to this watcher and loads the
 * same prefix names into both spinners. Each edit of et1 and each spinner pick runs calc, which
 * scales the input by a power of ten taken from the exponent table.
 */
package com.melrevan.toolkit;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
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

public class unitprefixes extends Fragment implements AdapterView.OnItemSelectedListener, TextWatcher {
    View rootView;
    /**
     * Spinner labels; the prefix at position k pairs with the exponent values[k].
     */
    String[] items = {
            "yotta",
            "zetta",
            "exa",
            "peta",
            "tera",
            "giga",
            "mega",
            "kilo",
            "hecto",
            "deka",
            "deci",
            "centi",
            "milli",
            "micro",
            "nano",
            "pico",
            "femto",
            "atto",
            "zepto",
            "yocto",
    };
    /**
     * Base-10 exponent of each prefix, parallel to items, so kilo is 3 and milli is -3.
     */
    double[] values = {
            24,
            21,
            18,
            15,
            12,
            9,
            6,
            3,
            2,
            1,
            -1,
            -2,
            -3,
            -6,
            -9,
            -12,
            -15,
            -18,
            -21,
            -24,
    };

    public unitprefixes() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title is set when the view is built, before onStart connects the fields.
        getActivity().setTitle(R.string.unitprefixes);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_unitprefixes, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "unit_prefixes");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        ((TextView) rootView.findViewById(R.id.text)).setText(fromHtml(
                "10<sup>24</sup> - yotta - Y<br/>" +
                        "10<sup>21</sup> - zetta - Z<br/>" +
                        "10<sup>18</sup> - exa - E<br/>" +
                        "10<sup>15</sup> - peta - P<br/>" +
                        "10<sup>12</sup> - tera - T<br/>" +
                        "10<sup>9</sup> - giga - G<br/>" +
                        "10<sup>6</sup> - mega - M<br/>" +
                        "10<sup>3</sup> - kilo - k<br/>" +
                        "10<sup>2</sup> - hecto - h<br/>" +
                        "10<sup>1</sup> - deka - da<br/>" +
                        "10<sup>-1</sup> - deci - d<br/>" +
                        "10<sup>-2</sup> - centi - c<br/>" +
                        "10<sup>-3</sup> - milli - m<br/>" +
                        "10<sup>-6</sup> - micro - \u00b5<br/>" +
                        "10<sup>-9</sup> - nano - n<br/>" +
                        "10<sup>-12</sup> - pico - p<br/>" +
                        "10<sup>-15</sup> - femto - f<br/>" +
                        "10<sup>-18</sup> - atto - a<br/>" +
                        "10<sup>-21</sup> - zepto - z<br/>" +
                        "10<sup>-24</sup> - yocto - y<br/>"

        ));
        et1 = rootView.findViewById(R.id.et1);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        et1.removeTextChangedListener(this);
        et1.addTextChangedListener(this);
        et2 = rootView.findViewById(R.id.et2);
        Spinner s1 = getActivity().findViewById(R.id.spinner1);
        // Both spinners use the same items list, so a position means the same prefix in either
        // one.
        s1.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, items));
        s1.setOnItemSelectedListener(this);
        s1.setSelection(0);
        Spinner s2 = getActivity().findViewById(R.id.spinner2);
        s2.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, items));
        s2.setSelection(0);
        s2.setOnItemSelectedListener(this);

    }

    /**
     * Html.fromHtml with a mode flag exists from API 24, so older devices fall back to the
     * one-argument form.
     */
    public static Spanned fromHtml(String html) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= 24) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        return spanned;
    }

    @Override
    public void afterTextChanged(Editable s) {
        calc();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Empty input shows "0". Otherwise the value is multiplied by 10 raised to the source exponent
     * minus the target exponent, so 3 kilo to milli gives 3 * 10^(3 - (-3)) = 3000000, and equal
     * prefixes give a factor of 1. A parse failure or a missing spinner shows the error string.
     */
    private void calc() {
        if (!et1.getText().toString().equals("")){
            try {
                int t1 = ((Spinner) getActivity().findViewById(R.id.spinner1)).getSelectedItemPosition();
                int t2 = ((Spinner) getActivity().findViewById(R.id.spinner2)).getSelectedItemPosition();
                double num = Double.parseDouble(et1.getText().toString()) * Math.pow(10, values[t1] - values[t2]);
                et2.setText(Main.dts(num));
            } catch (Exception e) {
                et2.setText(R.string.error);
            }

        }else et2.setText("0");
    }

    /**
     * Assigned in onStart. et1 runs calc; et2 only receives output.
     */
    EditText et1;
    EditText et2;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picking a different prefix recomputes from the current input.
        calc();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
