/*
 * Shows a capacitor marking as a drawn disc and decodes it into a capacitance with its tolerance.
 * The fragment only hosts a Rectangle view in the capacitorcont layout and logs a screen view on
 * each start. Rectangle reads the code from the activity's hidden EditText. Tapping the disc
 * clears that field and raises the keyboard. Each edit pads the text to three characters and calls
 * invalidate. onDraw then parses the code, scales picofarads into a unit and draws the value, the
 * tolerance and, for values of 1000 pF and up, the plain picofarad figure.
 */
package com.melrevan.toolkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class capacitorcodes extends Fragment {

    View rootView;

    public capacitorcodes() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_capacitorcodes, container, false);
        LinearLayout capacitorcont = rootView.findViewById(R.id.capacitorcont);
        // The view is built here, while the fragment has an activity, because Rectangle looks up
        // the hidden EditText through getActivity() when its fields are initialised.
        capacitorcont.addView(new Rectangle(getActivity()));
        getActivity().setTitle(R.string.capacitorcodes);
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle1 = new Bundle();
        bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "capacitor_codes");
        // Main.mFirebaseAnalytics is reached statically and the event fires on every onStart, so
        // coming back to this screen logs it again.
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle1);
    }

    /**
     * Holds the current code in t and redraws from it. It is also the TextWatcher of the hidden
     * field, registered in the constructor and removed in onDetachedFromWindow.
     */
    private class Rectangle extends View implements TextWatcher{
        Paint paint = new Paint();
        Rect bounds = new Rect();
        /**
         * w and h start at 1 and take the clip bounds after a size change. bn is overwritten with
         * the code length on every draw.
         */
        int w=1,h=1,bn=3;
        /**
         * Units rise in steps of 1000 from picofarads. The largest decodable value, 99 x 10^7 pF,
         * lands on index 2, "\u00b5F".
         */
        String[]s={"pF","nF","\u00b5F","mF","F"};
        /**
         * The initial code "102F" decodes to 10 x 10^2 = 1000 pF, drawn as "1.0nF" with tolerance
         * " +/- 1%".
         */
        String t="102F";
        String ex="";
        /**
         * Found in the activity rather than in rootView, so the field lies outside this fragment's
         * layout. The lookup runs during construction and needs getActivity() to be non-null.
         */
        EditText edit=getActivity().findViewById(R.id.hiddenet);

        boolean mSizeChanged;
        public Rectangle(Context context) {
            super(context);
            edit.addTextChangedListener(this);
        }
        @Override
        public void onDetachedFromWindow()
        {
            super.onDetachedFromWindow();
            try {
                // The lookup is repeated and any exception is swallowed, so detaching does not
                // throw even when the activity is gone.
                EditText edit=getActivity().findViewById(R.id.hiddenet);
                edit.removeTextChangedListener(this);
            }catch(Exception e){}
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Only sets a flag; onDraw reads the new width and height from the canvas clip bounds.
            mSizeChanged = true;
        }
        @Override
        public void onDraw(Canvas canvas) {
            if(mSizeChanged){
                canvas.getClipBounds(bounds);
                w=bounds.right;
                h=bounds.bottom;
            }
            paint.setColor(0xffcccccc);
            paint.setTextSize(w/6);
            paint.setAntiAlias(true);
            // Alignment is reset to CENTER on each draw because the conversion line below leaves
            // it at LEFT.
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setColor(Color.BLACK);
            // The disc is centred horizontally a little below h/3 with radius w/4, and the code is
            // drawn over it in white.
            canvas.drawCircle(w/2,h/3+w/5.0f-w/24,w/4,paint);

            paint.setColor(Color.WHITE);
            canvas.drawText(t, w / 2, h / 3 + w / 4.5f, paint);
            paint.setColor(Color.BLACK);

            String st="";
            double d=0;
            bn=t.length();
            try{
                // Only three- or four-character codes are decoded; any other length leaves d at 0.
                // A fourth character is kept in st as the tolerance letter.
                if(bn==3||bn==4){
                    // The first two digits form the significand and the third is the multiplier:
                    // "473" gives 47 x 10^3 = 47000 pF.
                    if(Main.isInteger(t.substring(0,3))){
                        double a = Double.parseDouble(t.substring(0,2));
                        // The multiplier digits 8 and 9 mean x0.01 and x0.1 ("478" = 0.47 pF).
                        int m = Integer.parseInt(t.substring(2,3));
                        d = m >= 8 ? a / Math.pow(10, 10 - m) : a * Math.pow(10, m);
                    }else{
                        // Otherwise an R among the first three characters marks the decimal point:
                        // "4R7" becomes "4.7", i.e. 4.7 pF. A string that still fails to parse,
                        // such as "4RR", throws and leaves d at 0.
                        if(t.toLowerCase(Locale.US).contains("r")) {
                            String ts = "";
                            for (int k = 0; k < 3; k++) {
                                if((""+t.charAt(k)).toLowerCase(Locale.US).equals("r"))
                                    ts += ".";
                                else
                                    ts += "" + t.charAt(k);
                            }
                            d = Double.parseDouble(ts);
                        }else
                            d = 0;
                    }
                }else{
                    d=0;
                }
                if(bn==4) {
                    st = "" + t.charAt(3);
                }
            }catch(Exception e){}
            // d2 is d rounded to two decimals with HALF_EVEN. It feeds only the picofarad line,
            // which prints it with no decimals.
            BigDecimal bd = new BigDecimal(d);
            bd = bd.setScale(2, RoundingMode.HALF_EVEN);
            double d2=bd.doubleValue();
            double d3=d;
            int i=0;
            // Divides by 1000 while the value is at least 1000, counting the steps as the unit
            // index: 47000 pF becomes 47.0 with i = 1, "nF".
            while(d3>=1000){
                d3=d3/1000;
                i++;
            }
            // d3 uses Double's default formatting, so 1000 pF shows as "1.0nF".
            String st2=d3+s[i];
            paint.setTextSize(w / 10);
            paint.setColor(Color.DKGRAY);
            // getTol returns "" for a missing or unknown letter. Its percent texts begin with a
            // space, so two spaces precede them on the drawn line.
            ex=getTol(st);
            canvas.drawText(st2+" "+ex, w / 2, h/6, paint);

            paint.setTextSize(w / 20);
            // The second line appears only when a unit above pF was chosen, e.g. "47.0nF =
            // 47000pF".
            if(i!=0) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("" + st2 + " = " + String.format(Locale.US, "%.0f", d2) + s[0], w / 10, h/ 1.14f, paint);
            }
        }
        @Override
        public boolean onTouchEvent(MotionEvent event){
            super.performClick();
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // The hit box spans the middle three quarters of the width and a band w/3 tall
                    // starting at h/3, around the disc. Clearing the field fires the text
                    // watchers, so the code drops to "000" until new digits arrive.
                    if(x>w/8&&x<w/8*7&&(y>h/3&&y<h/3 + w / 3)){
                        edit.requestFocus();
                        edit.setText("");
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(edit,InputMethodManager.SHOW_IMPLICIT);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
        @Override
        public boolean performClick() {
            super.performClick();
            return true;
        }

        /**
         * Maps the tolerance letter without regard to case. A to D give absolute picofarad
         * tolerances, the other letters give percentages, and anything else yields an empty
         * string.
         */
        private String getTol(String str){
            switch (str.toLowerCase(Locale.US)){
                case "a":return "0.05pF";
                case "b":return "0.1pF";
                case "c":return "0.25pF";
                case "d":return "0.5pF";
                case "e":return " +/- 0.5%";
                case "f":return " +/- 1%";
                case "g":return " +/- 2%";
                case "h":return " +/- 3%";
                case "j":return " +/- 5%";
                case "k":return " +/- 10%";
                case "l":return " +/- 15%";
                case "m":return " +/- 20%";
                case "v":return " +/- 25%";
                case "n":return " +/- 30%";
                case "z":return " +80% -20%";
            }
            return "";
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String et=""+edit.getText().toString();
            t=et;
            // Short input is padded with trailing zeros to three characters: "4" becomes "400" (40
            // pF) and "" becomes "000". Longer input is kept whole, so five or more characters
            // decode to 0.
            for(int i=0;i<3-et.length();i++){
                t+="0";
            }
            // The keyboard is hidden once a fourth character, the tolerance letter, has been
            // typed.
            if(et.length()>3){
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
            invalidate();
        }
    }
}
