/*
 * Demonstrates seven logic gates. Selector buttons pick the gate, two buttons toggle inputs A and
 * B, and a third shows the output; an image shows the gate symbol and a four-row table shows that
 * gate's column. Every click ends in calc, which computes the output on a worker thread and posts
 * the button texts and a table refill to the UI thread. The shared state is selected, s1, s2 and
 * s3. For NOT, the B button is disabled and the table masks B and the last two rows with X. Each
 * start logs a view event to analytics.
 */
package com.melrevan.toolkit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class logicgates extends Fragment implements View.OnClickListener {
    View rootView;
    ImageView img;
    /**
     * ids, imgs and names are parallel and indexed by selected: 0 AND, 1 OR, 2 NOT, 3 NAND, 4 NOR,
     * 5 XOR, 6 XNOR, matching the cases in calc.
     */
    int[] ids = {R.id.ub1, R.id.ub2, R.id.ub3, R.id.ub4, R.id.ub5, R.id.ub6, R.id.ub7};
    int[] imgs = {R.drawable.andgate, R.drawable.orgate, R.drawable.notgate, R.drawable.nandgate, R.drawable.norgate, R.drawable.xorgate, R.drawable.xnorgate};
    int[] names = {R.string.and,R.string.or,R.string.not, R.string.nand, R.string.nor, R.string.xor, R.string.xnor};
    Button b1, b2, b3;
    /**
     * Twelve table cells, three per row in the order A, B, output, for the four rows of data.
     */
    int[] cells = {R.id.cell00, R.id.cell10, R.id.cell20, R.id.cell01, R.id.cell11, R.id.cell21, R.id.cell02, R.id.cell12, R.id.cell22, R.id.cell03, R.id.cell13, R.id.cell23};
    int selected = 0;
    /**
     * s1 and s2 are inputs A and B, flipped on the UI thread; s3 is the output written by the
     * worker in calc.
     */
    boolean s1 = false, s2 = false, s3 = false;

    /**
     * Truth table. Each row is one input pair and each column is a gate in the order of names. The
     * rows are A,B = 0,0; 1,0; 0,1; 1,1, matching the inputs written in fillTable.
     */
    String data[][] = {
            {"0","0","1","1","1","0","1"},
            {"0","1","0","1","0","1","0"},
            {"0","1","1","1","0","1","0"},
            {"1","1","0","0","0","0","1"}
    };

    public logicgates() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_logicgates, container, false);

        getActivity().setTitle(getString(R.string.logicgates) + " > " + getString(names[selected]));

        for(int i : ids) {
            rootView.findViewById(i).setOnClickListener(this);
        }

        rootView.findViewById(R.id.ub1).setSelected(true);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Analytics
        Bundle bun = new Bundle();
        bun.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bun.putString(FirebaseAnalytics.Param.ITEM_NAME, "logic_gates");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bun);

        // Buttons and image are looked up here, not in onCreateView, so onClick, calc and
        // showOutput rely on onStart having run.
        b1 = rootView.findViewById(R.id.ob1);
        b2 = rootView.findViewById(R.id.ob2);
        b3 = rootView.findViewById(R.id.ob3);

        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);

        img = rootView.findViewById(R.id.imageView);

        // Fills the table for the current gate; the button texts are set only once showOutput
        // runs.
        fillTable();
    }

    @Override
    public void onClick(View v) {
        // ob1 and ob2 flip an input and compute at once. Every other id, ob3 included, goes to the
        // gate selection, where an id without a case changes nothing. All paths then retitle and
        // compute again.
        switch (v.getId()){
            case R.id.ob1:
                s1 = !s1;
                calc();
                break;
            case R.id.ob2:
                s2 = !s2;
                calc();
                break;
            default:
                switch (v.getId()){
                    case R.id.ub1:
                        selected = 0;
                        b2.setEnabled(true);
                        setSelected(v.getId());
                        break;
                    case R.id.ub2:
                        selected = 1;
                        b2.setEnabled(true);
                        setSelected(v.getId());
                        break;
                    case R.id.ub3:
                        selected = 2;
                        // NOT has only input A, so the B button is disabled; s2 keeps its value,
                        // but case 2 ignores it.
                        b2.setEnabled(false);
                        setSelected(v.getId());
                        break;
                    case R.id.ub4:
                        selected = 3;
                        b2.setEnabled(true);
                        setSelected(v.getId());
                        break;
                    case R.id.ub5:
                        selected = 4;
                        b2.setEnabled(true);
                        setSelected(v.getId());
                        break;
                    case R.id.ub6:
                        selected = 5;
                        b2.setEnabled(true);
                        setSelected(v.getId());
                        break;
                    case R.id.ub7:
                        selected = 6;
                        b2.setEnabled(true);
                        setSelected(v.getId());
                        break;
                }
        }

        getActivity().setTitle(getString(R.string.logicgates) + " > " + getString(names[selected]));

        calc();
    }

    private void calc(){
        // The output is computed on a worker thread. Views are touched only through showOutput,
        // which posts to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One worker at a time reads the inputs and shows its output, so the last one to
                // run, which reads the latest inputs, is the one left on screen.
                synchronized (logicgates.this) {
                    // A selected value outside 0 to 6 leaves s3 as it was.
                    switch (selected){
                        case 0:
                            s3 = (s1 && s2) ? true : false;
                            break;
                        case 1:
                            s3 = (s1 || s2) ? true : false;
                            break;
                        case 2:
                            s3 = !s1;
                            break;
                        case 3:
                            s3 = (!s1 || !s2) ? true : false;
                            break;
                        case 4:
                            s3 = (!s1 && !s2) ? true : false;
                            break;
                        case 5:
                            // XOR is true when at least one input is set but not both: A 1 and B 1
                            // give true and false, so 0.
                            s3 = ((s1 || s2) && (!s1 || !s2)) ? true : false;
                            break;
                        case 6:
                            // XNOR is true when both inputs are clear or both are set.
                            s3 = (((!s1 && !s2) || (s1 && s2))) ? true : false;
                            break;
                        default:

                            break;
                    }

                    showOutput();
                }
            }
        }).start();
    }

    /**
     * Writes the fixed input columns and the selected gate's column from data; it runs on the UI
     * thread, from onStart and from showOutput's posted task.
     */
    private void fillTable(){
        ((TextView)rootView.findViewById(cells[0])).setText("0");
        ((TextView)rootView.findViewById(cells[1])).setText("0");
        ((TextView)rootView.findViewById(cells[2])).setText(data[0][selected]);
        ((TextView)rootView.findViewById(cells[3])).setText("1");
        ((TextView)rootView.findViewById(cells[4])).setText("0");
        ((TextView)rootView.findViewById(cells[5])).setText(data[1][selected]);
        ((TextView)rootView.findViewById(cells[6])).setText("0");
        ((TextView)rootView.findViewById(cells[7])).setText("1");
        ((TextView)rootView.findViewById(cells[8])).setText(data[2][selected]);
        ((TextView)rootView.findViewById(cells[9])).setText("1");
        ((TextView)rootView.findViewById(cells[10])).setText("1");
        ((TextView)rootView.findViewById(cells[11])).setText(data[3][selected]);

        // NOT keeps only the first two rows, A 0 and A 1, with B shown as X; the last two rows
        // become all X.
        if(selected == 2){
            ((TextView)rootView.findViewById(cells[1])).setText("X");
            ((TextView)rootView.findViewById(cells[4])).setText("X");
            ((TextView)rootView.findViewById(cells[6])).setText("X");
            ((TextView)rootView.findViewById(cells[7])).setText("X");
            ((TextView)rootView.findViewById(cells[8])).setText("X");
            ((TextView)rootView.findViewById(cells[9])).setText("X");
            ((TextView)rootView.findViewById(cells[10])).setText("X");
            ((TextView)rootView.findViewById(cells[11])).setText("X");
        }
    }

    private void showOutput(){
        // Views may only be changed on the UI thread. The post goes through the screen's view,
        // which stays valid when the screen is left before the worker gets here.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The posted task reads s1, s2, s3 and selected when it runs, not when it was
                // posted.
                b1.setText(s1 ? "1" : "0");
                b2.setText(s2 ? "1" : "0");
                b3.setText(s3 ? "1" : "0");

                fillTable();
            }
        });
    }

    //set highlighted circuit if selected
    public void setSelected(int a){
        // Marks only the button whose id equals a as selected and shows the matching image; an id
        // not in ids leaves every button unselected and the image unchanged.
        for(int i = 0; i < ids.length; i++){
            if(ids[i] == a){
                rootView.findViewById(ids[i]).setSelected(true);
                img.setImageResource(imgs[i]);
            }else{
                rootView.findViewById(ids[i]).setSelected(false);
            }

            // Called on each of the seven passes, so each selection change posts seven refreshes.
            showOutput();
        }
    }
}
