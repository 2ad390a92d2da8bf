/*
 * Computes timing values from two or three numeric fields, with two tabs that swap a different
 * input layout into the sscontainer group. onStart and onClick each empty the container, inflate
 * ti0 or ti1 into it, mark the tab and call set, which looks up the fields through v and attaches
 * this fragment as their text watcher. afterTextChanged then uses selected to choose the
 * five-output or the one-output formula, and dts formats each number it prints.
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

import java.text.DecimalFormat;

public class timercalculator extends Fragment implements TextWatcher,View.OnClickListener{

    /**
     * Root view from onCreateView; the container and every field and label are found through it.
     */
    View v;
    EditText e1,e2,e3;
    /**
     * a1 is looked up for both tabs, while e3 and a2 to a5 are looked up only for tab 0, and
     * afterTextChanged reads them only in that mode.
     */
    TextView a1,a2,a3,a4,a5;
    public timercalculator() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v =  inflater.inflate(R.layout.fragment_timercalculator, container, false);
        getActivity().setTitle(R.string.timercalculator);//установка заголовка
        return v;
    }
    int[] ids = new int[]{R.id.ub1, R.id.ub2};//активные  кнопки
    /**
     * 0 selects the three-input layout ti0 with five outputs; any other value takes
     * afterTextChanged's two-input branch with one output.
     */
    int selected = 0;
    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "timer_calculator");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        for(int i=0;i<ids.length;i++)
        {
            TextView v = this.v.findViewById(ids[i]);
            v.setOnClickListener(this);
        }
        // onStart always returns to the first tab, whatever was chosen before.
        setSelected(R.id.ub1);
        selected=0;
        // Clearing the old children before addView keeps one input layout in the container, which
        // matters on a return where the previous one is still attached.
        if (((LinearLayout)v.findViewById(R.id.sscontainer)).getChildCount()>0){
            ((LinearLayout)v.findViewById(R.id.sscontainer)).removeAllViews();
        }
        LayoutInflater ltInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = ltInflater.inflate(R.layout.ti0, null);
        ((LinearLayout)v.findViewById(R.id.sscontainer)).addView(view);
        set(0);
    }
    /**
     * The parameter hides the field of the same name. set is only called right after the container
     * has been emptied and refilled, so its lookups see the freshly added layout.
     */
    private void set(int selected){
        e1 = v.findViewById(R.id.in1);
        e1.addTextChangedListener(this);
        e2 = v.findViewById(R.id.in2);
        e2.addTextChangedListener(this);
        a1 = v.findViewById(R.id.a1);
        if (selected==0) {
            e3 = v.findViewById(R.id.in3);
            e3.addTextChangedListener(this);
            a2 = v.findViewById(R.id.a2);
            a3 = v.findViewById(R.id.a3);
            a4 = v.findViewById(R.id.a4);
            a5 = v.findViewById(R.id.a5);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ub1:
                selected = 0;
                if (((LinearLayout)v.findViewById(R.id.sscontainer)).getChildCount()>0){
                    ((LinearLayout)v.findViewById(R.id.sscontainer)).removeAllViews();
                }
                LayoutInflater ltInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view0 = ltInflater.inflate(R.layout.ti0, null);
                ((LinearLayout)v.findViewById(R.id.sscontainer)).addView(view0);
                // The tab highlight and the field lookups both follow the layout swap, so set(0)
                // finds in3 and the a2 to a5 labels.
                setSelected(view.getId());
                set(0);
                break;
            case R.id.ub2:
                selected = 1;
                if (((LinearLayout)v.findViewById(R.id.sscontainer)).getChildCount()>0){
                    ((LinearLayout)v.findViewById(R.id.sscontainer)).removeAllViews();
                }
                LayoutInflater ltInflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1 = ltInflater1.inflate(R.layout.ti1, null);
                ((LinearLayout)v.findViewById(R.id.sscontainer)).addView(view1);
                setSelected(view.getId());
                set(1);
                break;
        }
    }
    public void setSelected(int id)
    {
        for(int i=0;i<ids.length;i++)
        {
            if(ids[i]==id) v.findViewById(ids[i]).setSelected(true);
            else v.findViewById(ids[i]).setSelected(false);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (selected==0) {
            String sa = e1.getText().toString();//результат преобразования из edittext
            String sb = e2.getText().toString();//результат преобразования из edittext
            String sc = e3.getText().toString();//результат преобразования из edittext
            boolean csa = sa.length()>0;
            boolean csb = sb.length()>0;
            boolean csc = sc.length()>0;
            if (csa&&csb&&csc) {
                try {
                    double ra = Double.parseDouble(sa);
                    double rb = Double.parseDouble(sb);
                    double rc = Double.parseDouble(sc);
                    // The same product ra × 0.69314718056 × (rb + 2·rc) over 1 000 000 gives the
                    // period in seconds, and dc + tc gives it over 1000 in milliseconds. With 1,
                    // 1000 and 1000 the period is 0.0020794 s, so fr is about 480.9 Hz, dc about
                    // 1.3863 ms and tc about 0.6931 ms.
                    double fr = 1/((ra*0.69314718056/1000000)*(rb+2*rc));
                    double dc = 0.69314718056*(rb+rc)*ra/1000;
                    double tc = 0.69314718056*rc*ra/1000;
                    a1.setText(getString(R.string.frequency_)+" "+dts(fr)+getString(R.string.hz));
                    a2.setText(getString(R.string.period_)+" "+dts(1/fr*1000)+getString(R.string.ms));
                    // The duty cycle reduces to (rb + rc)/(rb + 2·rc), at or above 50 % for
                    // non-negative inputs; the example gives 2000/3000, shown as 66.6667 %.
                    a3.setText(getString(R.string.duty_cycle_)+" "+dts(dc/(dc+tc)*100)+"%");
                    a4.setText(getString(R.string.time_high_)+" "+dts(dc)+getString(R.string.ms));
                    a5.setText(getString(R.string.time_low_)+" "+dts(tc)+getString(R.string.ms));
                } catch (Exception e) {
                    // Only a parse failure reaches this. A zero ra makes fr infinite and the duty
                    // cycle NaN without throwing.
                    a1.setText(R.string.error);
                    a2.setText(R.string.error);
                    a3.setText(R.string.error);
                    a4.setText(R.string.error);
                    a5.setText(R.string.error);

                }
            }
        }
        else {
            // Only the two fields of the second layout are read; e3 and a2 to a5 keep their old
            // references but are not touched here.
            String sa = e1.getText().toString();//результат преобразования из edittext
            String sb = e2.getText().toString();//результат преобразования из edittext
            boolean csa = sa.length()>0;
            boolean csb = sb.length()>0;
            if (csa&&csb) {
                try {
                    double ra = Double.parseDouble(sa);
                    double rb = Double.parseDouble(sb);
                    // Product times 1.1 over 1 000 000, shown in seconds: 100000 and 10 give 1.1.
                    double tw = ra*rb*1.1/1000000;
                    a1.setText(getString(R.string.output_pulse_width)+": "+dts(tw)+getString(R.string.seconds));
                }catch (Exception e) {
                    a1.setText(R.string.error);
                }
            }
        }
    }

    // whole numbers without decimals, fractional ones with four places
    public String dts(double d){
        // The cast truncates toward zero, so d - i is the fractional part for positive d: 2.5
        // prints as 2.5000 and 3.0 as 3. A negative fraction such as -1.5 gives -0.5, not above
        // zero, so it takes the whole-number pattern and is rounded.
        int i = (int)d;
        DecimalFormat decimalFormat;
        if (d-i>0) decimalFormat = new DecimalFormat("0.0000");
        else decimalFormat = new DecimalFormat("0");
        return decimalFormat.format(d);
    }
}
