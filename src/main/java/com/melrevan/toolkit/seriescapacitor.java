/*
 * Works out the total of capacitors in series from up to ten values typed by the user. A count
 * field decides how many input rows are inflated into a container, and the same afterTextChanged
 * serves both that field and every row, branching on which text changed. Row fields are found
 * again through the ids in iidp, which the rows are given when they are built. The unit chosen in
 * a spinner of the host activity is only a label appended to the result; the values are not scaled
 * by it.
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

public class seriescapacitor extends Fragment implements TextWatcher,AdapterView.OnItemSelectedListener
{
    View rootView;
    EditText capacitornum;
    LinearLayout container;
    LayoutInflater minflater;
    /**
     * Number of rows currently built; the sum reads this many fields.
     */
    int n=3;
    double v=0;
    String[] items = new String[]{"F", "mF", "\u00B5F", "nF", "pF", "fF"};
    String unit="";
    /**
     * Last formatted result, kept so a unit change can show it again without recalculating.
     */
    String st="0";
    /**
     * Ids given to the ten possible rows in order; ten entries is also why the count is capped at
     * ten.
     */
    int[] iidp = new int[]
            {
                    R.id.prph1, R.id.prph2, R.id.prph3, R.id.prph4, R.id.prph5,
                    R.id.prph6, R.id.prph7, R.id.prph8, R.id.prph9, R.id.prph10
            };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_seriescapacitor, container, false);
        getActivity().setTitle(R.string.seriescapacitor);
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        Bundle b=new Bundle();
        b.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, "series_capacitor");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, b);
        capacitornum=rootView.findViewById(R.id.capacitornum);
        capacitornum.setText("");
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        capacitornum.removeTextChangedListener(this);
        capacitornum.addTextChangedListener(this);
        container=rootView.findViewById(R.id.inputcontainer);
        // The spinner is looked up in the activity rather than in this fragment's view, and is
        // given this fragment's unit list. unit is also set here, so it holds the third entry
        // before any selection callback arrives.
        Spinner sp=getActivity().findViewById(R.id.spinner1);
        sp.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item,items));
        sp.setSelection(2);
        sp.setOnItemSelectedListener(this);
        unit=items[2];
        minflater=LayoutInflater.from(getContext());

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A change counts as a count edit only when the editable's hash equals that of the count
        // field's text and that text is not empty; row edits and the null call below go to the sum
        // instead.
        if(editable != null && editable.hashCode()==capacitornum.getText().hashCode() && capacitornum.getText().length()>0) {
            // Text longer than two characters sets 10 without parsing; shorter text is parsed and
            // then capped, so 7 gives 7 and 25 gives 10.
            if (capacitornum.getText().length() > 2)
                n = 10;
            else
            n = Integer.parseInt(capacitornum.getText().toString());
            if (n > 10)
                n = 10;
            // Old rows are dropped before the new set is built, so the row count always equals n.
            container.removeAllViews();
            for (int i = 1; i <= n; i++) {
                View ll = minflater.inflate(R.layout.inputbar, container, false);
                ((TextView) ll.findViewById(R.id.ibt)).setText(getString(R.string.capacitor) + " " + i);
                // The row's EditText is moved from ibet to its own iidp id, so the rows can be
                // told apart and the lookups below use the new id.
                ll.findViewById(R.id.ibet).setId(iidp[i - 1]);
                // Only the last row gets the done action on the keyboard.
                if (i == n)
                    ((EditText) ll.findViewById(iidp[i - 1])).setImeOptions(EditorInfo.IME_ACTION_DONE);
                ((EditText) ll.findViewById(iidp[i - 1])).setHint(getString(R.string.capacitor) + " " + i);
                container.addView(ll);
                ((TextView) rootView.findViewById(iidp[i - 1])).addTextChangedListener(this);
            }
            // The new rows are empty, and the result is worked out again from them.
            afterTextChanged(null);
        }
        else
        {
            // Series capacitors add as reciprocals, and empty rows are skipped: inputs 2 and 3
            // give r = 0.5 + 0.333 = 0.833 and a total of 1.2.
            double r=0;
            try {
                for (int i = 1; i <= n; i++) {
                    String s=((EditText) rootView.findViewById(iidp[i - 1])).getText().toString();
                    if(s.length()>0)
                    r += 1/Double.parseDouble(s);

                }

                v = 1/r;
                if (v < 0)
                    v = 0;
                st = Main.dts(v);
            }
            catch (Exception e)
                {
                    // Any failure, such as text that is not a number, shows the error string in
                    // place of a value.
                    st=getString(R.string.error);
                }
            ((TextView) rootView.findViewById(R.id.capacitancep)).setText(st + " " + unit);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the label changes; the stored st is shown again as it is.
        unit=items[i];
        ((TextView) rootView.findViewById(R.id.capacitancep)).setText(st+" "+unit);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
