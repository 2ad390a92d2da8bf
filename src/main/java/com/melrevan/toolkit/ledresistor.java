/*
 * Computes a resistance from three text fields and shows it with a unit prefix, along with a
 * colour-coded recommended part. onStart registers the fragment as watcher on all three fields, so
 * an edit to any of them runs afterTextChanged, which recomputes from the current text of all
 * three. The value goes to a disabled text view. The codes from Gtools.findExactResistorCode are
 * rendered as HTML into the recres view. Each start logs a view event to analytics.
 */
package com.melrevan.toolkit;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ledresistor extends Fragment implements TextWatcher {
    View rootView;
    EditText etlc, etsv, etlv;
    TextView etres;
    /**
     * Suffixes indexed by the number of divisions by 1000; there is no entry for a fifth step.
     */
    String se[] = {"\u03a9","K\u03a9","M\u03a9","G\u03a9"};

    public ledresistor() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ledresistor, container, false);
        getActivity().setTitle(R.string.ledresistor);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Analytics
        Bundle bun = new Bundle();
        bun.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bun.putString(FirebaseAnalytics.Param.ITEM_NAME, "led_resistor");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bun);

        etsv = getActivity().findViewById(R.id.etsv);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        etsv.removeTextChangedListener(this);
        etsv.addTextChangedListener(this);

        etlv = getActivity().findViewById(R.id.etlv);
        etlv.removeTextChangedListener(this);
        etlv.addTextChangedListener(this);

        etlc = getActivity().findViewById(R.id.etlc);
        etlc.removeTextChangedListener(this);
        etlc.addTextChangedListener(this);

        etres = getActivity().findViewById(R.id.etres);
        etres.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String g = "" + etsv.getText().toString();
        String h = "" + etlv.getText().toString();
        String i = "" + etlc.getText().toString();
        // Kept when any field is empty; recom then stays null, so the recommendation line keeps
        // its earlier text.
        String result = "0\u03a9";

        double e = 0;
        int[] recom = null;
        try {
            if(g.length() > 0 && h.length() > 0 && i.length() > 0) {
                // A zero third value shows Error instead of dividing.
                if (Double.parseDouble(i) != 0) {
                    // The difference of the first two values over the third, scaled by 1000: 5, 2
                    // and 20 give (3 / 20) × 1000 = 150.
                    e = ((Double.parseDouble(g) - Double.parseDouble(h)) / Double.parseDouble(i)) * 1000;

                    int m = 0;

                    //get exact match resistor
                    recom = Gtools.findExactResistorCode(e);

                    // The lookup above took the unscaled value. Here 2000 becomes 2 with m 1,
                    // shown with KΩ.
                    while (e >= 1000) {
                        e /= 1000;
                        m++;
                    }
                    // From 10^12 upward m reaches 4, past the end of se, and the exception shows
                    // as Error; negative values skip the loop and show as 0.
                    try {
                        //negative resistance is shown as 0
                        String a = Main.dts(e < 0 ? 0 : e);
                        result = a + se[m];
                    } catch (Exception e1) {
                        result = "Error";
                    }
                } else {
                    result = "Error";
                }
            }
        }catch (Exception h1){
            result = "Error";
        }
        // Written on every edit, so emptying a field shows 0Ω again.
        etres.setText(result,TextView.BufferType.EDITABLE);

        //calc and display exact recommended resistor
        if(recom!=null && !result.equals("Error")) {
            // A first entry of -111 gives the none text. Otherwise even entries are string
            // resource ids, and the odd entry after each is the colour resource id for that text.
            if(recom[0] != -111) {
                int c1 = ResourcesCompat.getColor(getResources(), recom[1], null);
                int c2 = ResourcesCompat.getColor(getResources(), recom[3], null);
                int c3 = ResourcesCompat.getColor(getResources(), recom[5], null);
                int c4 = ResourcesCompat.getColor(getResources(), recom[7], null);

                String bx = getString(R.string.recommended) + ": <font color=" + c1 + ">" + getString(recom[0]) + "</font> <font color=" + c2 + ">" + getString(recom[2]) + "</font> <font color=" + c3 + ">" + getString(recom[4]) + "</font> <font color=" + c4 + ">" + getString(recom[6]) + "</font>";

                Spanned f = null;
                // The fromHtml form with a mode flag exists from Android N; older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    f = Html.fromHtml(bx, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    f = Html.fromHtml(bx);
                }

                ((TextView) getActivity().findViewById(R.id.recres)).setText(f);
            }else{
                ((TextView) getActivity().findViewById(R.id.recres)).setText(getString(R.string.recommended) + ": " + getString(R.string.none));
            }
        }
    }
}
