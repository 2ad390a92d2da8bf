/*
 * Adds capacitors in parallel. A count field sets how many input rows exist, from 1 to 10, and the
 * sum of the rows is shown with a unit label chosen in a spinner. The fragment is the text watcher
 * for both the count field and every row, so afterTextChanged has to tell them apart. A
 * count-field change rebuilds the rows, then calls afterTextChanged again with null so it takes
 * the summing branch. The unit only changes the label; no value is converted.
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

public class parallelcapacitor extends Fragment implements TextWatcher, AdapterView.OnItemSelectedListener {

    public parallelcapacitor() { }
    /**
     * n is the current row count and the bound of the summing loop. It indexes ids, so it stays at
     * most 10.
     */
    View p;int n=3;
    LinearLayout ll;
    EditText c;
    double v=0;
    String[] as = {"F", "mF", "\u00B5F", "nF", "pF", "fF",};
    LayoutInflater li;
    String u="";
    String st="0";
    /**
     * Ten ids, one given to each row's edit field in order, so a row can be found later by its
     * position.
     */
    int[] ids = new int[]{R.id.prph1,R.id.prph2, R.id.prph3, R.id.prph4, R.id.prph5, R.id.prph6, R.id.prph7,R.id.prph8,R.id.prph9,R.id.prph10};
    @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    p = inflater.inflate(R.layout.fragment_parallelcapacitor, container, false);
    getActivity().setTitle(R.string.parallelcapacitor);
    return p;
}
@Override
public void onStart() {
    super.onStart();
    Bundle pa = new Bundle();
    pa.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
    pa.putString(FirebaseAnalytics.Param.ITEM_NAME, "parallel_capacitor");
    Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, pa);
    c = p.findViewById(R.id.capacitornum);
    c.setText("");
    // onStart runs again on the same fields after a return, so each watcher is taken off
    // before it is added.
    c.removeTextChangedListener(this);
    c.addTextChangedListener(this);
    ll = p.findViewById(R.id.inputcontainer);
    // The spinner is looked up in the activity's layout, not in this fragment's view.
    Spinner sp = getActivity().findViewById(R.id.spinner1);
    ArrayAdapter aa = new ArrayAdapter(getContext(),  android.R.layout.simple_spinner_dropdown_item, as);
    sp.setAdapter(aa);
    // Index 2 is "µF", and u is set to the same entry directly.
    sp.setSelection(2);
    sp.setOnItemSelectedListener(this);
    u = as[2];
    li = LayoutInflater.from(getContext());
}
@Override
public void afterTextChanged(Editable s) {
    // An edit counts as a count-field change when the changed text's hash matches the count
    // field's and the field is not empty. Row edits and the null call go to the summing branch.
    if (s != null && s.hashCode() == c.getText().hashCode() && c.getText().length()>0) {
            // Any entry longer than two characters gives 10 rows. "25" parses to 25 and is cut to
            // 10 on the next line; "4" gives 4 rows.
            if (c.getText().length() > 2) {n = 10;} else {n = Integer.parseInt(c.getText().toString());}
            if (n > 10) {n = 10;}
            ll.removeAllViews();
            for (int i = 1; i <= n; i++) {
                final View v = li.inflate(R.layout.inputbar, ll, false);
                ((TextView) v.findViewById(R.id.ibt)).setText(getString(R.string.capacitor) + " " + i);
                // Each row's field takes the id for its position, which the summing loop uses to
                // find it.
                v.findViewById(R.id.ibet).setId(ids[i - 1]);
                // Only the last row gets the keyboard's Done action.
                if (i == n){((EditText) v.findViewById(ids[i-1])).setImeOptions(EditorInfo.IME_ACTION_DONE);}
                ((EditText) v.findViewById(ids[i - 1])).setHint(getString(R.string.capacitor) + " " + i);
                ll.addView(v);((TextView) p.findViewById(ids[i-1])).addTextChangedListener(this);
            }
            // The new rows are empty, and the result is worked out again from them.
            afterTextChanged(null);
    } else {
    double r=0;
        try {
            for (int i = 1; i <= n; i++) {
                // This local st shadows the field; the field st is set after the loop.
                String st = ((EditText) p.findViewById(ids[i - 1])).getText().toString();
                if (st.length() > 0) {
                    // Empty rows are skipped, so rows of 2.2, empty and 4.7 give 6.9.
                    r = r + Double.parseDouble(st);
                }
            }
            v = r;
            // A negative sum is shown as 0, and a parse failure shows the error text instead.
            if(v<0){v=0d;}
            st = Main.dts(v);
        } catch (Exception ex) {
            st = getString(R.string.error);
        }
        ((TextView) p.findViewById(R.id.capacitancep)).setText(st+" "+u);
    }
}
@Override
public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
    // Puts the new unit on the last result st without recomputing it.
    u = as[i];
    ((TextView) p.findViewById(R.id.capacitancep)).setText(st+" "+u);
}
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void onNothingSelected(AdapterView<?> parent){}
}
