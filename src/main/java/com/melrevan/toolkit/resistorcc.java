/*
 * Draws an interactive resistor whose colour bands can be stepped up or down with arrows, and
 * shows the value that the bands encode. The fragment adds a custom view to its layout and loads
 * the resistor background bitmap, which that view paints on each draw. The view keeps the whole
 * state in bandCount and selected: touch events change these fields and call invalidate(), and
 * onDraw then turns them into band colours, a value with units and tolerance, and a temperature
 * coefficient in six-band mode. The buttons along the bottom switch between the 4, 5 and 6 band
 * layouts, and they reorder selected so that each band keeps its role.
 */
package com.melrevan.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * {@link Fragment} Resistor Color Codes
 * Shows the resistor color codes
 */

public class resistorcc extends Fragment {
    /**
     * Decoded in onCreateView and drawn by Rectangle.onDraw, stretched to fit imageRect.
     */
    Bitmap resistorImg;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_resistorcc, container, false);

        //Add the drawing view
        RelativeLayout concatimage = rootView.findViewById(R.id.resistorcont);
        concatimage.addView(new Rectangle(getActivity()));

        getActivity().setTitle(R.string.resistorcc);

        //Load bitmap
        resistorImg = BitmapFactory.decodeResource(getResources(), R.drawable.resistor_background);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //Logging that the user has seen this screen
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "resistor_color_codes");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Custom view that lays out the bands relative to a body rectangle computed from the canvas
     * size. The same band-position formula appears in drawing and in hit testing, so the two must
     * be changed together.
     */
    private class Rectangle extends View {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        RectF body = new RectF();
        int width = 1;
        int height = 1;
        float bodyWidth = 1;
        float bodyHeight = 1;
        RectF imageRect;
        /**
         * Set by onSizeChanged, so that onDraw works out the geometry again from the canvas clip
         * bounds.
         */
        boolean mSizeChanged;
        /**
         * Holds 4, 5 or 6. It decides which slot of selected acts as the multiplier and which as
         * the tolerance: slots 2 and 3 with four bands, and slots 3 and 4 otherwise.
         */
        int bandCount=4;

        //2D array containing all resistor color code information
        int[][] codes = {
                {R.color.black, R.string.black, 0, 1},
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
                {R.color.resistor, R.string.none, 99, 99}
        };
        /**
         * Tolerance in percent for each row of codes, with 99 on rows that have no tolerance
         * meaning. The arrow rules keep the tolerance band on rows 1, 2, 5, 6, 7, 10, 11 and 12.
         */
        double[] tolerances={99, 1, 2, 99, 99, 0.5, 0.25, 0.1, 99, 99, 5, 10, 20};
        /**
         * Coefficient in ppm/K for each row of codes, with 99 where it does not apply. The arrow
         * rules keep the sixth band cycling through rows 1, 2, 3, 4, 6 and 7.
         */
        double[] tempCoeffs={99, 100, 50, 15, 25, 99, 10, 5, 99, 99, 99, 99, 99};
        /**
         * Row index into codes for each band slot. In four-band mode slots 0 to 3 read brown,
         * black, red, gold, which gives 10 × 100 = 1KΩ at 5%. Slot 4 holds the third digit while
         * it is not shown, and slot 5 is the six-band coefficient.
         */
        int[] selected={1, 0, 2, 10, 0, 4};
        /**
         * Indexed by the number of times the value was divided by 1000 in onDraw.
         */
        String[] units={"Ω", "KΩ", "MΩ"};

        public Rectangle(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mSizeChanged = true;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (mSizeChanged) {
                canvas.getClipBounds(bounds);
                width = bounds.right;
                height = bounds.bottom;
                // Body spans from 1/10 to 9/10 of the width, with its top at a quarter of the
                // height and a depth of a quarter of the width. For a 1000×1600 canvas this gives
                // left 100, right 900, top 400 and bottom 650, using integer division.
                body = new RectF(width / 10, height / 4, width / 10 * 9, (height / 4) + (width / 4));
                // The image rectangle reaches past the body on every side, so that the bitmap's
                // leads and outline surround the body area where the bands are placed.
                imageRect = new RectF(-width / 8, (height / 4) - (width / 20), width / 8 * 9, (height / 4) + (width / 3.15f));
                // Reset from body here, because the code below shrinks bodyWidth by a fifteenth
                // before it lays out the bands.
                bodyWidth = body.right - body.left;
                bodyHeight = body.bottom - body.top;
            }

            //Draw resistor body
            canvas.drawBitmap(resistorImg, null, imageRect, null);

            //Reduce band width to map to the top of the resistor body
            bodyWidth -= bodyWidth / 15;

            paint.setTextSize(width / 35);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);

            //Draw the bands
            for (int i = 0; i < bandCount; i++) {

                //Draw colored bands
                paint.setColor(ContextCompat.getColor(getContext(), codes[selected[i]][0]));
                // Band i starts at body.left + bodyWidth/15 + bodyWidth·i/n and is
                // (bodyWidth/1.67)/n wide, which is about 60% of its slot. For example, with
                // bodyWidth 800 (746.67 after the shrink) and n = 4, band 0 runs from about 149.8
                // to about 261.6.
                canvas.drawRect(body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount), body.top, body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) + ((bodyWidth / 1.67f) / bandCount), body.bottom, paint);

                //Draw color names
                paint.setColor(Color.BLACK);
                // The colour name is centred under the band, at half the band width
                // ((bodyWidth/3.33)/n), and drawn half a body height below the body.
                canvas.drawText(getString(codes[selected[i]][1]), body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) + ((bodyWidth / 3.33f) / bandCount), body.bottom + (bodyHeight / 2), paint);

                //Draw up arrows
                paint.setColor(Color.DKGRAY);
                paint.setStyle(Paint.Style.FILL);

                // The up arrow is a triangle whose base spans the band at body.top − bodyHeight/6
                // and whose apex sits over the band centre at body.top − bodyHeight/3.
                Point p1 = new Point((int)(body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount)), (int)(body.top - (bodyHeight / 6)));
                Point p2 = new Point((int)(body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) + (bodyWidth / 3.33f) / bandCount), (int)(body.top - (bodyHeight / 3)));
                Point p3 = new Point((int)(body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) + (bodyWidth / 1.67f) / bandCount), (int)(body.top - (bodyHeight / 6)));

                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.moveTo(p1.x, p1.y);
                path.lineTo(p2.x, p2.y);
                path.lineTo(p3.x, p3.y);
                path.lineTo(p1.x, p1.y);
                path.close();

                canvas.drawPath(path, paint);

                //Draw down arrows
                Point p4 = new Point((int)(body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount)), (int)(body.bottom + (bodyHeight / 6)));
                // Mirror of the up arrow below the body, with its base at bodyHeight/6 and its tip
                // at bodyHeight/3 under body.bottom.
                Point p5 = new Point((int)(body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) + (bodyWidth / 3.33f) / bandCount), (int)(body.bottom + (bodyHeight / 3)));
                Point p6 = new Point((int)(body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) + (bodyWidth / 1.67f) / bandCount), (int)(body.bottom + (bodyHeight / 6)));

                Path pat = new Path();
                pat.setFillType(Path.FillType.EVEN_ODD);
                pat.moveTo(p4.x, p4.y);
                pat.lineTo(p5.x, p5.y);
                pat.lineTo(p6.x, p6.y);
                pat.lineTo(p4.x, p4.y);
                pat.close();

                canvas.drawPath(pat, paint);
            }

            //Get the multiplier
            double multiplier=0;
            // The multiplier is the fourth column of the selected row. Five-band and six-band
            // layouts share one slot layout, so a single branch covers both.
            if(bandCount==4)
                multiplier=codes[selected[2]][3];
            else if(bandCount>=5)
                multiplier=codes[selected[3]][3];

            //Add a decimal multiplier
            if(multiplier==-1)
                multiplier=0.1;
            // Gold and silver store −1 and −2 as markers for ×0.1 and ×0.01. For example, brown
            // black gold in four-band mode gives 10 × 0.1 = 1Ω.
            if(multiplier==-2)
                multiplier=0.01;

            //Get resistance value
            double result=0;
            // Digit bands are weighted by position: brown, black, black with red in five-band mode
            // gives (100 + 0 + 0) × 100 = 10000.
            if(bandCount==4)
                result=((codes[selected[0]][2]*10)+(codes[selected[1]][2]))*multiplier;
            else if(bandCount>=5)
                result=((codes[selected[0]][2]*100)+(codes[selected[1]][2]*10)+(codes[selected[2]][2]))*multiplier;
            double tempcount=result;
            int counter=0;
            // Scales the value into the range below 1000 and counts the steps for the units index.
            // For example, 10000 becomes 10 with counter 1, which gives KΩ.
            while(tempcount>=1000){
                //Divide by 1000 and increment unit counter
                tempcount/=1000;
                counter++;
            }

            //Get rid of extra decimal places
            String shortresult="" + new BigDecimal(tempcount).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
            // result2 keeps the full ohm value for the conversion line further down. The regex
            // after this removes a bare ".0" (10.0 becomes 10) and leaves values such as 4.7 as
            // they are.
            double result2=new BigDecimal(result).setScale(2, RoundingMode.HALF_EVEN).doubleValue();

            //Trim off the '.0' if needed
            shortresult=shortresult.replaceAll("()\\.0+$|(\\..+?)0+$", "") + units[counter];

            //Build the value+tolerance string
            String result3="";

            // Tolerance doubles print with a decimal point, so the default reading shows as "1KΩ
            // 5.0%".
            if(bandCount==4)
                result3=shortresult + "  " + tolerances[selected[3]] + "%";
            else if(bandCount>=5)
                result3=shortresult + "  " + tolerances[selected[4]] + "%";

            paint.setTextSize(width/10);
            canvas.drawText(result3, width/2, height/10, paint);

            // Only six-band mode draws the temperature coefficient, taken from slot 5, on a
            // smaller line under the value.
            if(bandCount == 6) {
                paint.setTextSize(width / 17);
                String tempcoeff = tempCoeffs[selected[5]] + " ppm/K";

                canvas.drawText("TCR : " + tempcoeff, width/2, height/6, paint);
            }

            paint.setTextSize(width/25);
            paint.setTextAlign(Paint.Align.LEFT);

            // Drawn only when a unit prefix was applied, for example "1KΩ = 1000Ω". It is left out
            // when the value is already in plain ohms.
            if(counter != 0)
                canvas.drawText(shortresult + " = " + String.format("%.0f", result2) + units[0], width/10, height*0.8f, paint);

            //Draw those interactive buttons
            //4 band button background
            if(bandCount==4)
                paint.setColor(Color.GRAY);
            else
                paint.setColor(Color.LTGRAY);
            // The highlighted button, drawn in darker gray, is the one that matches bandCount. It
            // covers the left third of the strip, which runs from height/1.1 to the bottom.
            canvas.drawRect(0, height/1.1f, width/3, height, paint);

            //5 band button background
            if(bandCount==5)
                paint.setColor(Color.GRAY);
            else
                paint.setColor(Color.LTGRAY);
            // This rectangle reaches the right edge, and the six-band rectangle drawn next covers
            // its right third, so the order of these two draws matters.
            canvas.drawRect(width/3, height/1.1f, width, height, paint);

            //6 band button background
            if(bandCount==6)
                paint.setColor(Color.GRAY);
            else
                paint.setColor(Color.LTGRAY);
            canvas.drawRect(width/3*2, height/1.1f, width, height, paint);

            //Draw button labels
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.BLACK);
            // Labels are centred on the thirds: five-band in the middle, four-band at width/6 and
            // six-band at 5·width/6.
            canvas.drawText(getString(R.string.swt5), width/2, height/1.04f, paint);
            canvas.drawText(getString(R.string.swt4), width/6, height/1.04f, paint);
            canvas.drawText(getString(R.string.swt6), width/6*5, height/1.04f, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                // Arrows react on press and the band-count buttons react on release. Returning
                // true on ACTION_DOWN keeps this view receiving the rest of the gesture, including
                // ACTION_UP.
                case MotionEvent.ACTION_DOWN:
                    boolean needRedraw=false;
                    // Hit boxes reach bw/5/n past each band edge, to about the middle of the gap, so
                    // neighbouring boxes never overlap. Up arrows cover 2bh/3 above to bh/6 below
                    // the body top, and down arrows mirror that at the bottom.
                    for(int i=0;i<bandCount;i++) {
                        //Touched a up arrow?
                        if (x > body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) - (bodyWidth / 5 / bandCount) && x < body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) + (bodyWidth/1.67f) / bandCount + (bodyWidth / 5 / bandCount) && y > (body.top - (bodyHeight / 3) - (bodyHeight/3)) && y < (body.top - (bodyHeight / 6) + (bodyHeight/3))) {
                            // Digit and multiplier slots wrap after row 11 and the last band after
                            // row 12, the "none" row. The rules below then skip rows that are
                            // invalid for the band's role.
                            selected[i]++;

                            //Filter out invalid values
                            if((i!=bandCount-1 && selected[i]>11) || (i==bandCount-1 && selected[i]>12))
                                selected[i]=0;

                            //Make sure the valid colors are selectable
                            if(bandCount==4) {
                                // Digit bands stay on rows 0 to 9, so stepping up from white wraps
                                // back to black.
                                if((i==0 || i==1) && selected[i]>9)
                                    selected[i]=0;

                                // Violet, gray and white (rows 7 to 9) have no multiplier, so
                                // stepping up from blue jumps straight to gold.
                                if(i==2 && selected[i]==7)
                                    selected[i]=10;

                                // The tolerance band moves up through rows 1, 2, 5, 6, 7, 10, 11,
                                // 12, skipping 3, 4, 8, 9 and wrapping from 0 to 1.
                                if(i==3 && selected[i]==3)
                                    selected[i]=5;

                                if(i==3 && selected[i]==0)
                                    selected[i]=1;

                                if(i==3 && selected[i]==8)
                                    selected[i]=10;
                            } else if(bandCount>=5) {
                                // Five-band and six-band layouts have three digit slots, with the
                                // multiplier in slot 3 and the tolerance in slot 4. The same skip
                                // rules apply, shifted by one slot.
                                if((i==0 || i==1 || i==2) && selected[i]>9)
                                    selected[i]=0;

                                if(i==3 && selected[i]==7)
                                    selected[i]=10;

                                if(i==4)
                                {
                                    if(selected[i]==3)
                                        selected[i]=5;
                                    if(selected[i]==0)
                                        selected[i]=1;
                                    if(selected[i]==8)
                                        selected[i]=10;
                                }

                                // In six-band mode the coefficient band moves up through rows 1,
                                // 2, 3, 4, 6, 7 and then wraps back to 1.
                                if(i==5)
                                {
                                    if(selected[i]==5)
                                        selected[i]=6;
                                    if(selected[i]==8)
                                        selected[i]=1;
                                }
                            }

                            needRedraw=true;
                        }

                        //Touched a down arrow?
                        if (x > body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) - (bodyWidth / 5 / bandCount) && x < body.left + (bodyWidth / 15) + ((bodyWidth * i) / bandCount) + (bodyWidth/1.67f) / bandCount + (bodyWidth / 5 / bandCount) && y > (body.bottom + (bodyHeight / 6) - (bodyHeight/3)) && y < (body.bottom + (bodyHeight / 3) + (bodyHeight/3))) {
                            selected[i]--;

                            //Filter out invalid values
                            if(selected[i]<0) {
                                // Stepping down below black wraps to the highest row allowed for
                                // the slot: 11 for inner bands and 12 for the last one. The rules
                                // below then move on to the nearest valid row.
                                if (i != bandCount - 1) {
                                    selected[i]=11;
                                } else {
                                    selected[i]=12;
                                }
                            }

                            //Make sure the valid colors are selectable
                            if(bandCount==4) {
                                // Row 11 is silver, which is not a digit, so digit bands wrap down
                                // to white instead.
                                if((i==0 || i==1) && selected[i]==11)
                                    selected[i]=9;

                                // Stepping down from gold lands on white, which has no multiplier,
                                // so it moves on to blue.
                                if(i==2 && selected[i]==9)
                                    selected[i]=6;

                                // These three rules run the tolerance cycle in reverse: 10→7, 5→2,
                                // and 1→12 through row 0.
                                if(i==3 && selected[i]==9)
                                    selected[i]=7;

                                if(i==3 && selected[i]==4)
                                    selected[i]=2;

                                if(i==3 && selected[i]==0)
                                    selected[i]=12;
                            } else if(bandCount>=5) {
                                if((i==0 || i==1 || i==2) && selected[i]==11)
                                    selected[i]=9;

                                if(i==3 && selected[i]==9)
                                    selected[i]=6;

                                if(i==4 && selected[i]==9)
                                    selected[i]=7;

                                if(i==4 && selected[i]==4)
                                    selected[i]=2;

                                if(i==4 && selected[i]==0)
                                    selected[i]=12;

                                // Reverse of the coefficient cycle: 1→7 through row 0, and 6→4
                                // skipping row 5.
                                if(i==5)
                                {
                                    if(selected[i]==0)
                                        selected[i]=7;
                                    if(selected[i]==5)
                                        selected[i]=4;
                                }
                            }

                            needRedraw=true;
                        }
                    }

                    //If touched anywhere then redraw
                    if(needRedraw)
                        invalidate();
                    // Returned even when no arrow was hit, so that a press anywhere still delivers
                    // its ACTION_UP to the button checks.
                    return true;

                case MotionEvent.ACTION_UP:
                    needRedraw=false;

                    //Touched 4 band button
                    if (x < width / 3 && y > height / 1.1f) {
                        // Going back to four bands rotates slots 2, 3 and 4 the other way: the
                        // multiplier returns to slot 2, the tolerance to slot 3, and the third
                        // digit is kept in slot 4.
                        if(bandCount!=4) {
                            //Rotate the bands after the second digit
                            int temp = selected[2];
                            selected[2] = selected[3];
                            selected[3] = selected[4];
                            selected[4] = temp;
                            bandCount = 4;
                            needRedraw = true;
                        }
                    }

                    //Touched 5 band button
                    if (x > width / 3 && x < width / 3 * 2 && y > height / 1.1f) {
                        if(bandCount!=5) {
                            // Only a change from four bands needs the rotation. The third digit
                            // comes in from slot 4 and the multiplier and tolerance move up one
                            // slot, so {1,0,2,10,0} becomes {1,0,0,2,10}, which reads 10KΩ 5%.
                            // Five-band and six-band layouts already share their slots, so moving
                            // between them changes nothing.
                            if(bandCount==4) {
                                //Rotate the bands after the second digit
                                int temp = selected[4];
                                selected[4] = selected[3];
                                selected[3] = selected[2];
                                selected[2] = temp;
                            }
                            bandCount = 5;
                            needRedraw = true;
                        }
                    }

                    //Touched 6 band button
                    if (x > width / 3 * 2 && y > height / 1.1f) {
                        if(bandCount!=6) {
                            // The same rotation as for five bands. Slot 5 already holds a valid
                            // coefficient row, yellow at 25 ppm/K by default.
                            if(bandCount==4) {
                                //Rotate the bands after the second digit
                                int temp = selected[4];
                                selected[4] = selected[3];
                                selected[3] = selected[2];
                                selected[2] = temp;
                            }
                            bandCount = 6;
                            needRedraw = true;
                        }
                    }

                    //If touched anywhere then redraw
                    if(needRedraw)
                        invalidate();
                    return true;

                default:
                    break;
            }

            // Other actions, such as moves, are not consumed.
            return false;
        }
    }
}
