/*
 * Combines resistors in parallel. A count field sets how many input rows exist, from 1 to 10, and
 * the result is one over the sum of the reciprocals of the filled rows, shown with a unit label
 * from a spinner. The fragment watches both the count field and every row. A count-field change
 * rebuilds the rows, then calls afterTextChanged again with null so it takes the computing branch.
 * The chosen unit only relabels the number and does not scale it.
 */
package com.melrevan.toolkit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class parallelresistor extends Fragment implements TextWatcher, AdapterView.OnItemSelectedListener {

    public parallelresistor() { }
    View p;
    /**
     * n is the row count and the bound of the reciprocal loop. It indexes ids, so it is capped at
     * 10.
     */
    int n=3;
    LinearLayout ll;
    EditText r;
    String u="";
    double v=0;
    LayoutInflater li;
    String[] as = {"\u2126", "K\u2126", "M\u2126", "G\u2126", "T\u2126"};
    /**
     * Ten ids, one given to each row's edit field in order, so the loop can find a row by its
     * position.
     */
    int[] ids = new int[]{R.id.prph1,R.id.prph2, R.id.prph3, R.id.prph4, R.id.prph5, R.id.prph6, R.id.prph7,R.id.prph8,R.id.prph9,R.id.prph10};
    String st="0";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        p = inflater.inflate(R.layout.fragment_parallelresistor, container, false);
        getActivity().setTitle(R.string.parallelresistor);
        return p;
    }
    @Override
    public void onStart() {
        super.onStart();
        Bundle pa = new Bundle();
        pa.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        pa.putString(FirebaseAnalytics.Param.ITEM_NAME, "parallel_resistor");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, pa);
        r = p.findViewById(R.id.resistornum);
        r.setText("");
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        r.removeTextChangedListener(this);
        r.addTextChangedListener(this);
        ll = p.findViewById(R.id.inputcontainer);
        // The spinner comes from the activity's layout, not from this fragment's view.
        Spinner sp = getActivity().findViewById(R.id.spinner1);
        ArrayAdapter aa = new ArrayAdapter(getContext(),  android.R.layout.simple_spinner_dropdown_item, as);
        sp.setAdapter(aa);
        // Index 0 is "Ω", and u is set to the same entry directly.
        sp.setSelection(0);
        sp.setOnItemSelectedListener(this);
        u = as[0];
        li = LayoutInflater.from(getContext());
    }

    @Override
    public void afterTextChanged(Editable s) {

        // An edit counts as a count-field change when the changed text's hash matches the count
        // field's and the field is not empty. Everything else, including the null call, recomputes
        // the result.
        if (s != null && s.hashCode() == r.getText().hashCode() && r.getText().length()>0) {
                // Entries longer than two characters give 10 rows. "12" parses to 12 and is cut to
                // 10 below; "3" gives 3 rows.
                if (r.getText().length() > 2) {n = 10;} else {n = Integer.parseInt(r.getText().toString());}
                if (n > 10) {n = 10;}
                ll.removeAllViews();
                for (int i = 1; i <= n; i++) {
                    final View v = li.inflate(R.layout.inputbar, ll, false);
                    ((TextView) v.findViewById(R.id.ibt)).setText(getString(R.string.resistor) + " " + i);
                    // Each row's field gets the id for its position, which the computing loop uses
                    // to look it up.
                    v.findViewById(R.id.ibet).setId(ids[i - 1]);
                    // Only the last row gets the keyboard's Done action.
                    if (i == n){((EditText) v.findViewById(ids[i-1])).setImeOptions(EditorInfo.IME_ACTION_DONE);}
                    ((EditText) v.findViewById(ids[i - 1])).setHint(getString(R.string.resistor) + " " + i);
                    ll.addView(v);((TextView) p.findViewById(ids[i-1])).addTextChangedListener(this);
                }
                // The new rows are empty, and the result is worked out again from them.
                afterTextChanged(null);
        } else {
            // This local r holds the running sum of reciprocals and shadows the EditText field r
            // inside this branch. The local st in the loop also shadows the field st.
            double r = 0;
            try {
                for (int i = 1; i <= n; i++) {
                    String st = ((EditText) p.findViewById(ids[i-1])).getText().toString();
                    if (st.length() > 0) {
                        // Rows of 100 and 100 give 0.01 + 0.01 = 0.02, which the next step turns
                        // into 50. A row of "0" adds Infinity, so the result is 0.
                        r = r + (1 / Double.parseDouble(st));
                    }
                }
                // If every row is empty, the sum stays 0, and 1/0 gives Infinity in double
                // arithmetic rather than an exception.
                v = (1 / r);
                if(v<0){v=0d;}
                st = Main.dts(v);
            } catch (Exception ex) {
                st = getString(R.string.error);
            }
            ((TextView) p.findViewById(R.id.resistancep)).setText(st+" "+u);
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // Puts the new unit on the last result st without recomputing it.
        u = as[i];
        ((TextView) p.findViewById(R.id.resistancep)).setText(st+" "+u);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void onNothingSelected(AdapterView<?> parent){}

}
