/*
 * Decodes a three- or four-character inductor code typed into a hidden field of the activity, then
 * draws the code, its value and its tolerance on a custom view. The fragment only inflates its
 * layout and adds a Rectangle, which watches that field. Each edit stores the padded code in t and
 * invalidates, and onDraw parses t afresh on every draw. Tapping the drawn body empties the field
 * and raises the keyboard. Each start logs a view event to analytics.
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

public class inductorcodes extends Fragment {
    View rootView;

    public inductorcodes() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_inductorcodes, container, false);
        LinearLayout cont = rootView.findViewById(R.id.inductorcont);
        // The constructor calls addTextChangedListener on the activity's hidden field, so that
        // field must already be findable through the activity at this point.
        cont.addView(new Rectangle(getActivity()));
        getActivity().setTitle(R.string.inductorcodes);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Analytics
        Bundle bun = new Bundle();
        bun.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bun.putString(FirebaseAnalytics.Param.ITEM_NAME, "inductor_codes");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bun);
    }

    private class Rectangle extends View implements TextWatcher{
        Paint paint = new Paint();
        Rect bounds = new Rect();
        int w = 1, h = 1;
        int bn = 4;
        EditText edit;
        /**
         * Unit suffixes indexed by the number of divisions by 1000; index 0 is the unit the code
         * is read in.
         */
        String[] s = {"\u00b5H","mH","H","kH"};
        /**
         * t starts as 102F, so 1.0mH +/- 1% is drawn before anything is typed.
         */
        String t = "102F", ex = "";

        public Rectangle(Context context) {
            super(context);
            edit = getActivity().findViewById(R.id.hiddenet);
            edit.addTextChangedListener(this);
        }

        @Override
        public void onDetachedFromWindow(){
            super.onDetachedFromWindow();
            // Removes the watcher added in the constructor; any exception from the lookup is
            // swallowed.
            try {
                ((EditText) getActivity().findViewById(R.id.hiddenet)).removeTextChangedListener(this);
            }catch (Exception e){}
        }

        /**
         * w and h stay 1 until onSizeChanged has run; the flag is never cleared, so every later
         * draw reloads them from the clip bounds.
         */
        boolean mSizeChanged;
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mSizeChanged = true;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (mSizeChanged) {
                canvas.getClipBounds(bounds);
                w = bounds.right;
                h = bounds.bottom;
            }
            //draw
            paint.setColor(Color.LTGRAY);
            paint.setTextSize(w/6);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.BLACK);
            //draw inductor body
            canvas.drawCircle(w/2,(h/3)+(w/5f)-(w/24),w/4,paint);
            //draw code
            paint.setColor(Color.WHITE);
            canvas.drawText(t,(w/2),(h/3)+w/4.5f,paint);
            paint.setColor(Color.BLACK);

            double e = 0;
            //value in base unit, rounded to 2 decimals
            double rounded = 0;
            int md = 0;
            String ma = "";
            // Lengths other than 3 or 4 leave e at 0, and so does a parse failure below, so both
            // draw 0.0µH.
            bn = t.length();
            //get if 3 or 4 digits
            try {
                if(bn==3 || bn==4){
                    //first 2 digits
                    if (Main.isInteger(t.substring(0,2))){
                        // When Main.isInteger accepts the first two characters, the third is a
                        // power of ten: 102 gives 10 × 10^2 = 1000.
                        double a = Double.parseDouble(t.substring(0,2));
                        int p = Integer.parseInt(t.substring(2,3));
                        e = a * Math.pow(10,p);
                    }else if (t.toLowerCase(Locale.US).contains("r")){
                        // Otherwise each R or r among the first three characters becomes a decimal
                        // point: 4R7 gives 4.7, and R47 gives .47, which is read as 0.47.
                        String n = "";
                        for(int i = 0; i < 3; i++){
                            if(("" + t.charAt(i)).toLowerCase(Locale.US).equals("r")){  //R is a floating point
                                n += ".";
                            }else {
                                n += t.charAt(i);
                            }
                        }
                        e = Double.parseDouble(n);
                    }
                }
                //tolerance letter
                if(bn == 4){
                    // Three-character codes leave ma empty, so getTol adds no tolerance text.
                    ma = "" + t.charAt(3);
                }
                rounded = new BigDecimal(e).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
                // rounded was taken before this loop, so it keeps the unscaled value. 1000 becomes
                // 1.0 with md 1, giving mH; the largest code, 99 with multiplier 9, stops at md 3,
                // the last suffix.
                while (e >= 1000) {
                    e /= 1000;
                    md++;
                }
            } catch (Exception e1) {}

            // e prints as a Java double, so 4.7 shows as 4.7µH and 1000 as 1.0mH.
            String b = e + s[md]; // Main text
            paint.setTextSize(w/10);
            paint.setColor(Color.DKGRAY);
            ex = getTol(ma);

            canvas.drawText(b + " " + ex, w/2,h/6, paint);

            paint.setTextSize(w/20);

            // The footnote appears only when a larger unit was chosen; for 102 it reads 1.0mH =
            // 1000µH.
            if(md!=0){
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(b + " = " + String.format(Locale.US, "%.0f", rounded) + s[0],w/10,h/1.14f,paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.performClick();

            float touchX = event.getX();
            float touchY = event.getY();
            // Only ACTION_DOWN is handled, and it returns true even outside the box, so the view
            // keeps receiving the gesture; other actions return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //on screen touch
                    if(touchX > w/8 && touchX < (w/8)*7 && touchY > h/3 && touchY < (h/3)+(w/3)){
                        // The box spans w/8 to 7w/8 across and h/3 to h/3 + w/3 down, around the
                        // drawn body. Emptying the field fires afterTextChanged, which resets t to
                        // 000.
                        edit.requestFocus();
                        edit.setText("");
                        //SHOWING THE SOFTWARE KEYBOARD
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                    }
                    return true;
            }
            return false;
        }

        @Override
        public boolean performClick() {
            super.performClick();
            return true;
        }

        /**
         * Letters in either case map to text. f, g, h, j, k, l, m, v and n give a percentage with
         * a leading space; b, c, s and d give an absolute nH value without one; anything else
         * gives an empty string.
         */
        private String getTol(String k){
            switch (k.toLowerCase(Locale.US)){
                case "f": return " +/- 1%";
                case "g": return " +/- 2%";
                case "h": return " +/- 3%";
                case "j": return " +/- 5%";
                case "k": return " +/- 10%";
                case "l": return " +/- 15%";
                case "m": return " +/- 20%";
                case "v": return " +/- 25%";
                case "n": return " +/- 30%";
                case "b": return "0.15nH";
                case "c": return "0.2nH";
                case "s": return "0.3nH";
                case "d": return "0.5nH";
                default: return "";
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The field is read directly. Input shorter than 3 is padded with zeros, so 1 becomes
            // 100 and empty becomes 000, while longer input is kept as typed.
            String u = "" + edit.getText().toString();
            t = u;
            for(int i = 0; i < 3-u.length(); i++){
                t += "0";
            }
            // Four or more characters hide the keyboard.
            if(u.length()>=4){
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(),0);
            }

            invalidate();
        }
    }
}
