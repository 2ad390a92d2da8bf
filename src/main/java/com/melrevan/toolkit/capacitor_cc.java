/*
 * Shows capacitor color codes on a custom-drawn view: a body with four, five or six bands, an
 * arrow above and below each band, the value as text, two tabs at the top and three band-count
 * buttons at the bottom. The inner view keeps the color index of each band in selected. Arrow taps
 * step one band through the colors allowed for its role, and button or tab taps change bn or mode.
 * Each change calls invalidate, so onDraw redraws and recomputes the value, which is reckoned in
 * picofarads and shown with pF, nF or µF.
 */
package com.melrevan.toolkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class capacitor_cc extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_capacitor_cc, container, false);

        RelativeLayout rl = rootView.findViewById(R.id.resistorcont);
        Rectangle rec = new Rectangle(getActivity());
        rl.addView(rec);

        getActivity().setTitle(R.string.capacitorcc);

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "capacitor_color_codes");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }


    /**
     * Draws the whole tool and handles its taps; bands, arrows and their hit zones are all placed
     * from the same body rectangle, rw and rh, so what is drawn and what is tapped stay aligned.
     */
    private class Rectangle extends View {

        Paint paint = new Paint();
        Rect bounds = new Rect();
        RectF resistor = new RectF();
        /**
         * Set by every size change and never cleared, so onDraw rebuilds the body rectangle and rw
         * on every frame; this also keeps the rw cut made in onDraw from compounding across
         * frames.
         */
        boolean mSizeChanged;

        int w = 1,h = 1;
        float rw = 1,rh = 1;
        int bn = 4; // band number
        /**
         * 0 shows the body, bands and value; 1 shows only the tabs and buttons, and band taps are
         * ignored.
         */
        int mode = 0;

        // color,string res id,value,multiplier
        int[][] colorCodes = {{R.color.black, R.string.black, 0, 1},
                {R.color.brown, R.string.brown, 1, 10},
                {R.color.red, R.string.red, 2, 100},
                {R.color.orange, R.string.orange, 3, 1000},
                {R.color.yellow, R.string.yellow, 4, 10000},
                {R.color.green, R.string.green, 5, 100000},
                {R.color.blue, R.string.blue, 6, 1000000},
                {R.color.violet, R.string.violet, 7, 99},
                {R.color.gray, R.string.gray, 8, 99},
                {R.color.white, R.string.white, 9, 99},
                {R.color.gold, R.string.gold, 99, -1},
                {R.color.silver, R.string.silver, 99, -2},
                {R.color.resistor, R.string.none,99,99}};

        // Selected color index for each band
        int[] selected = {1, 0, 2, 10, 0, 4}; // brown,black,red,gold

        // tolerance
        double[] tolerances = {99.0,1.0,2.0,99.0,99.0,0.5,0.25,0.1,99.0,99.0,5.0,10.0,20.0};

        // temperature coefficient
        double[] tempCoefficients = {99.0,100.0,50.0,15.0,25.0,99.0,10.0,5.0,99.0,99.0,99.0,99.0,99.0};

        /**
         * Indexed by how many times the value was divided by 1000; the largest possible product,
         * 999 × 1000000, stays below 1e9, so the index never passes the third entry.
         */
        String[] units = {"pF","nF","µF"};

        public Rectangle(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            mSizeChanged = true;
        }

        @Override
        public void onDraw(Canvas canvas) {


            // The body spans w/10 to 9w/10 across, starts at h/2.7 and is w/4 tall; rw and rh are
            // its width and height before the band margin is taken off below.
            if (mSizeChanged) {
                canvas.getClipBounds(bounds);
                w = bounds.right;
                h = bounds.bottom;

                resistor = new RectF(w / 10, h / 2.7f, w / 10 * 9, h / 2.7f + w / 4);

                rw = resistor.right - resistor.left;
                rh = resistor.bottom - resistor.top;

            }

            // draw resistor
            if(mode == 0) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.resistor));

                canvas.drawRect(resistor, paint);

                // rw becomes 14/15 of the body width, and every band position below is offset by
                // rw/15 from the body's left edge.
                rw = rw - rw / 15;

                // draw color codes
                paint.setTextSize(w/35);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setAntiAlias(true);
                // Each band has a slot of rw/bn; the colored strip fills the first 1/1.67 (about
                // 60%) of the slot, and the color name and both arrow tips sit at the strip's
                // center, rw/3.33/bn in.
                for (int i = 0; i < bn; i++) {
                    // Band X
                    paint.setColor(ContextCompat.getColor(getContext(), colorCodes[selected[i]][0]));
                    canvas.drawRect(resistor.left + rw / 15 + rw * i / bn, resistor.top, resistor.left + rw / 15 + rw / (1.67f) / bn + rw * i / bn, resistor.bottom, paint);
                    paint.setColor(Color.BLACK);
                    canvas.drawText(getString(colorCodes[selected[i]][1]),resistor.left + rw / 15 + rw * i / bn + rw / 3.33f / bn, (resistor.bottom) + rh/2, paint);

                    // draw up arrow
                    paint.setColor(Color.DKGRAY);
                    paint.setStyle(Paint.Style.FILL);

                    // Up triangle: base rh/6 above the body, tip rh/3 above it, as wide as the
                    // band strip.
                    Point p1 = new Point((int)(resistor.left + rw / 15 + rw * i / bn), (int)(resistor.top-rh/6));
                    Point p2 = new Point((int)(resistor.left + rw / 15 + rw * i / bn + rw / 3.33f / bn), (int)(resistor.top-rh/3));
                    Point p3 = new Point((int)(resistor.left + rw / 15 + rw * i / bn + rw / (1.67f) / bn), (int)(resistor.top-rh/6));

                    Path path2 = new Path();
                    path2.setFillType(Path.FillType.EVEN_ODD);
                    path2.moveTo(p1.x, p1.y);
                    path2.lineTo(p2.x, p2.y);
                    path2.lineTo(p3.x, p3.y);
                    path2.lineTo(p1.x, p1.y);
                    path2.close();

                    canvas.drawPath(path2, paint);

                    // draw down arrow
                    p1 = new Point((int)(resistor.left + rw / 15 + rw * i / bn), (int)(resistor.bottom+rh/6));
                    p2 = new Point((int)(resistor.left + rw / 15 + rw * i / bn + rw / 3.33f / bn), (int)(resistor.bottom+rh/3));
                    p3 = new Point((int)(resistor.left + rw / 15 + i*rw / bn + rw / (1.67f) / bn), (int)(resistor.bottom+rh/6));
                    path2 = new Path();
                    path2.setFillType(Path.FillType.EVEN_ODD);
                    path2.moveTo(p1.x, p1.y);
                    path2.lineTo(p2.x, p2.y);
                    path2.lineTo(p3.x, p3.y);
                    path2.lineTo(p1.x, p1.y);
                    path2.close();

                    canvas.drawPath(path2, paint);
                }
            }

            // calculate value
            double mul = 0.0;
            // The multiplier is band 2 with four bands and band 3 with five or six; gold and
            // silver hold -1 and -2 in the table and are mapped to ×0.1 and ×0.01 just below.
            if (bn == 4) { // 4 bands
                mul = colorCodes[selected[2]][3];
            } else if(bn>=5){ // 5,6 bands
                mul = colorCodes[selected[3]][3];
            }
            if(mul == -1.0){
                mul = 0.1;
            }
            if(mul == -2.0){
                mul = 0.01;
            }

            // The digit bands form a two- or three-digit number that is multiplied out in pF; the
            // defaults brown, black, red give (1·10 + 0)·100 = 1000.
            double result = 0.0;
            if (bn == 4) { // 4 bands
                result = (colorCodes[selected[0]][2]*10 + colorCodes[selected[1]][2]*1)*mul;
            } else if(bn>=5){ // 5,6 bands
                result = (colorCodes[selected[0]][2]*100 + colorCodes[selected[1]][2]*10 + colorCodes[selected[2]][2]*1)*mul;
            }

            double dn = result;

            int counter = 0;

            // Each division by 1000 moves one step up the units array, e.g. 47000 becomes 47 with
            // counter 1, shown as nF.
            while(dn>=1000){
                counter++;
                dn = dn / 1000.0;
            }

            // Rounding to two places absorbs the binary error of products with 0.1 or 0.01, such
            // as 47 × 0.1; en keeps the whole pF value for the second line.
            dn = new BigDecimal(dn).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            double en = new BigDecimal(result).setScale(2, RoundingMode.HALF_EVEN).doubleValue();

            String d = ""+dn;
            // Strips trailing zeros and a bare ".0", so "1.0" becomes "1" and "4.70" becomes
            // "4.7". Example: 1000 gives dn=1 with counter 1, which prints "1nF".
            d = d.replaceAll("()\\.0+$|(\\..+?)0+$", "");
            d = d + units[counter];

            // c = d + tolerance
            String c = "";

            // Tolerance comes from band 3 with four bands and band 4 with five or six; the default
            // gold gives "1nF  5.0%", because a double prints with its ".0".
            if (bn == 4) { // 4 bands
                c = d + "  " + tolerances[selected[3]] + "%";
            } else if(bn>=5){ // 5,6 bands
                c = d + "  " + tolerances[selected[4]] + "%";
            }

            // In mode 1 the value is still computed, but none of this text is drawn.
            if(mode == 0) { // display in large text
                paint.setTextSize(w/10);
                canvas.drawText(c, w / 2, h / 4.5f, paint);
                // The sixth band is the temperature coefficient, drawn above the value; the
                // default index 4 gives "TCR : 25.0 ppm/K".
                if (bn == 6) {
                    paint.setTextSize(w/17);
                    String y = tempCoefficients[selected[5]]+" ppm/K";
                    canvas.drawText("TCR : " + y, w / 2, h / 6, paint);
                }

                // show well formatted text
                paint.setTextSize(w/25);
                paint.setTextAlign(Paint.Align.LEFT);
                // Shown only when a prefix was used. It spells out the full value, e.g. "1nF =
                // 1000pF".
                if(counter != 0) canvas.drawText(d + " = " + String.format("%.0f",en) + units[0],w/10,h*0.8f,paint);
            }

            // Draw tabs in the top
            if(mode==0) paint.setColor(Color.GRAY);
            else paint.setColor(Color.LTGRAY);
            // Tabs fill the strip above h/14, and the selected one is drawn darker; onTouchEvent
            // splits this strip at w/2.
            canvas.drawRect(0,0,w/2,h/14,paint);

            if(mode==1) paint.setColor(Color.GRAY);
            else paint.setColor(Color.LTGRAY);
            canvas.drawRect(w/2,0,w,h/14,paint);

            canvas.drawRect(w/3*2,0,w,h/14,paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.BLACK);
            canvas.drawText("keramisch", w/3,h/20,paint);
            canvas.drawText("folie", w/3*2,h/20,paint);

            // draw 3 selection button
            // band4
            if(bn == 4) paint.setColor(Color.GRAY);
            else paint.setColor(Color.LTGRAY);
            // Band-count buttons fill the area below h/1.1; onTouchEvent splits it at w/3 and
            // 2w/3, and the current band count is drawn darker.
            canvas.drawRect(0,h/1.1f,w/3,h,paint);

            // band5
            if(bn == 5) paint.setColor(Color.GRAY);
            else paint.setColor(Color.LTGRAY);
            canvas.drawRect(w/3,h/1.1f,w,h,paint);

            // band6
            if(bn == 6) paint.setColor(Color.GRAY);
            else paint.setColor(Color.LTGRAY);
            canvas.drawRect(w/3*2,h/1.1f,w,h,paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.BLACK);
            canvas.drawText(getString(R.string.swt5), w/2,h/1.04f,paint);
            canvas.drawText(getString(R.string.swt4), w/6,h/1.04f,paint);
            canvas.drawText(getString(R.string.swt6), w/6*5,h/1.04f,paint);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // ACTION_DOWN returns true even when no arrow was hit; returning true from the down
            // event is what lets the view get the matching ACTION_UP for the buttons and tabs.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Hit zones extend rw/5/bn past each side of a band, to about the middle of
                    // the gap, and rh/3 around its arrow. No two zones overlap, so one tap moves
                    // one band by one step. The bands take taps only while they are drawn (mode 0).
                    boolean i = false;
                    for (int n = 0; mode == 0 && n < bn; n++) {
                        if (x > resistor.left + rw / 15 + rw * n / bn - rw / 5 / bn && x < resistor.left + rw / 15 + rw * n / bn + rw/(1.67f) / bn + rw / 5 / bn
                                && y > (resistor.top - rh / 3) - rh / 3 && y < (resistor.top - rh / 6) + rh /3) {

                            // The plain step wraps after 11, or after 12 for the last band, so
                            // this wrap lets only the last band reach index 12, the uncolored
                            // entry. The role rules below then move past colors that mean nothing
                            // for that band.
                            selected[n]++;
                            if(n != bn-1 && selected[n] > 11){
                                selected[n] = 0;
                            } else if(n == bn-1 && selected[n] > 12){
                                selected[n] = 0;
                            }

                            // rule 4 color bands
                            if(bn==4) {
                                // Four-band roles: bands 0 and 1 are digits and stay black to
                                // white; band 2 is the multiplier and goes from blue straight to
                                // gold, passing the entries whose multiplier is 99; band 3 is
                                // tolerance and passes every index whose tolerance is 99.0, e.g.
                                // up from red (2) lands on green (5).
                                if ((n == 0 || n == 1) && selected[n] > 9) {
                                    selected[n] = 0;
                                }
                                if (n == 2 && selected[n] == 7) {
                                    selected[n] = 10;
                                }
                                if (n == 3 && selected[n] == 3) {
                                    selected[n] = 5;
                                }
                                if (n == 3 && selected[n] == 0) {
                                    selected[n] = 1;
                                }
                                if (n == 3 && selected[n] == 8) {
                                    selected[n] = 10;
                                }
                            }
                            // rule 5,6 color bands
                            else if(bn>=5) {
                                // The same rules shifted by one band for five and six bands. Band
                                // 5, the temperature coefficient, cycles through indices 1, 2, 3,
                                // 4, 6, 7, whose entries are not 99.0, and goes from violet back
                                // to brown.
                                if ((n == 0 || n == 1 || n == 2) && selected[n] > 9) {
                                    selected[n] = 0;
                                }
                                if (n == 3 && selected[n] == 7) {
                                    selected[n] = 10;
                                }
                                if (n == 4) {
                                    if (selected[n] == 3) {
                                        selected[n] = 5;
                                    }
                                    if (selected[n] == 0) {
                                        selected[n] = 1;
                                    }
                                    if (selected[n] == 8) {
                                        selected[n] = 10;
                                    }
                                }
                                if (n == 5) {
                                    if (selected[n] == 5) {
                                        selected[n] = 6;
                                    }
                                    if (selected[n] == 8) {
                                        selected[n] = 1;
                                    }
                                }
                            }
                            i = true;
                        }

                        if (x > resistor.left + rw / 15 + rw * n / bn - rw / 5 / bn && x < resistor.left + rw / 15 + rw * n / bn + rw/(1.67f) / bn + rw / 5 / bn
                                && y > (resistor.bottom + rh / 6) - rh / 3 && y < (resistor.bottom + rh / 3) + rh /3) {

                            // Stepping down runs the same rules in reverse: below 0 wraps to 11,
                            // or 12 for the last band, and each rule passes the same skipped
                            // indices, e.g. a multiplier below gold goes from 9 back to blue (6).
                            selected[n]--;
                            if(selected[n] < 0){
                                if(n!=bn-1) {
                                    selected[n] = 11;
                                } else {
                                    selected[n] = 12;
                                }
                            }

                            // rule 4 color bands
                            if(bn==4) {
                                if ((n == 0 || n == 1) && selected[n] == 11) {
                                    selected[n] = 9;
                                }
                                if (n == 2 && selected[n] == 9) {
                                    selected[n] = 6;
                                }
                                if (n == 3 && selected[n] == 9) {
                                    selected[n] = 7;
                                }
                                if (n == 3 && selected[n] == 4) {
                                    selected[n] = 2;
                                }
                                // Tolerance below brown wraps to the uncolored entry, whose
                                // tolerance is 20%.
                                if (n == 3 && selected[n] == 0) {
                                    selected[n] = 12;
                                }
                            }
                            // rule 5,6 color bands
                            else if(bn>=5) {
                                if ((n == 0 || n == 1 || n == 2) && selected[n] == 11) {
                                    selected[n] = 9;
                                }
                                if (n == 3 && selected[n] == 9) {
                                    selected[n] = 6;
                                }
                                if (n == 4 && selected[n] == 9) {
                                    selected[n] = 7;
                                }
                                if (n == 4 && selected[n] == 4) {
                                    selected[n] = 2;
                                }
                                if (n == 4 && selected[n] == 0) {
                                    selected[n] = 12;
                                }
                                if (n == 5) {
                                    if (selected[n] == 0) {
                                        selected[n] = 7;
                                    }
                                    if (selected[n] == 5) {
                                        selected[n] = 4;
                                    }
                                }
                            }
                            i = true;
                        }
                    }

                    // Redraws only when an arrow was hit.
                    if(i) invalidate();
                    return true;
                case MotionEvent.ACTION_UP:

                    boolean changed = false;

                    // Going to four bands rotates slots 2 to 4 so that multiplier and tolerance
                    // keep their roles and the third digit is parked in slot 4: {1,0,0,2,10}
                    // becomes {1,0,2,10,0}.
                    if(x < w/3 && y > h / 1.1f && bn != 4) {
                        changed = true;
                        int temp = selected[2];
                        selected[2] = selected[3];
                        selected[3] = selected[4];
                        selected[4] = temp;
                        bn = 4;
                    }
                    if(x > w/3 && x < w/3*2 && y > h / 1.1f && bn != 5) {
                        changed = true;
                        // Coming from four bands, the rotation runs the other way and brings the
                        // parked digit back to slot 2. The defaults {1,0,2,10,0} become
                        // {1,0,0,2,10}, which is 100 × 100 = 10000 pF, shown as 10nF. Five and six
                        // bands share slot roles, so switching between them needs no rotation.
                        if(bn==4){
                            int temp = selected[4];
                            selected[4] = selected[3];
                            selected[3] = selected[2];
                            selected[2] = temp;
                        }
                        bn = 5;
                    }
                    if(x > w/3 * 2 && y > h / 1.1f && bn != 6) {
                        changed = true;
                        if(bn==4){
                            int temp = selected[4];
                            selected[4] = selected[3];
                            selected[3] = selected[2];
                            selected[2] = temp;
                        }
                        bn = 6;
                    }

                    // Taps in the top strip choose the mode: left of w/2 is mode 0 and right of it
                    // is mode 1.
                    if(x < w/2 && y < h / 14) {
                        mode=0;
                        changed=true;
                    }
                    if(x > w/2 && y < h / 14) {
                        mode=1;
                        changed=true;
                    }

                    if(changed) invalidate();
                    return true;
            }
            return false;
        }
    }
}
