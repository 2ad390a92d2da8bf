/*
 * Draws a resistor whose colored bands follow the resistance typed into a text field. onCreateView
 * inserts the custom drawing view at the top of the layout container and wires both the text field
 * and a mode spinner to it. Each edit or mode change starts a background thread that asks Gtools
 * for band indices and swaps in the new array. onDraw then paints the background bitmap, one bar
 * per band and each band's color name beneath it. The bitmap decoded here is read by every onDraw
 * call.
 */
package com.melrevan.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ResistanceToColor extends Fragment {
    Bitmap resistorImg;
    Rectangle resistorView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_resistance_to_color, container, false);
        LinearLayout root = rootView.findViewById(R.id.rtccontainer);
        // Added at index 0 so the drawing sits above the other children of the container.
        resistorView = new Rectangle(getActivity());
        root.addView(resistorView, 0);
        getActivity().setTitle(R.string.resistance_to_color);
        // The view reads this field in afterTextChanged, so it is set before the view is
        // registered as the field's watcher.
        resistorView.input = rootView.findViewById(R.id.resistanceinput);
        resistorView.input.addTextChangedListener(resistorView);

        Spinner spinner = rootView.findViewById(R.id.modeselect);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.rtcmodes, android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(resistorView);

        resistorImg = BitmapFactory.decodeResource(getResources(), R.drawable.resistor_background);

        return rootView;
    }

    /**
     * Logs a view_item analytics event through the shared Main.mFirebaseAnalytics instance each
     * time the fragment starts, so a return to this screen logs again.
     */
    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "resistance_to_color");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Acts as its own text watcher and spinner listener, so input changes lead straight to recalc.
     */
    private class Rectangle extends View implements TextWatcher, AdapterView.OnItemSelectedListener {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        RectF resistor = new RectF();
        RectF resistor2;
        /**
         * w and h hold the canvas clip size, and rw and rh the size of the resistor body; they
         * start at 1 until the first draw after a resize.
         */
        int w = 1, h = 1;
        float rw = 1, rh = 1;
        int mode = 0;
        /**
         * Only ever set to true here, so after the first resize every onDraw recomputes the
         * geometry, which also restores rw before onDraw trims it.
         */
        boolean mSizeChanged;
        EditText input;
        /**
         * Number of bands drawn; onDraw reads col[0] to col[bn-1], so col must hold at least bn
         * entries.
         */
        int bn = 4;
        /**
         * colors and strings are parallel: a band index n paints colors[n] and labels it
         * strings[n]; indices 0 to 9 are the digit colors, 10 gold, 11 silver and 12 the body
         * color or none.
         */
        int[] colors = new int[]{R.color.black, R.color.brown, R.color.red, R.color.orange
                , R.color.yellow, R.color.green, R.color.blue, R.color.violet, R.color.gray
                , R.color.white, R.color.gold, R.color.silver, R.color.resistor};
        int[] strings = new int[]{R.string.black, R.string.brown, R.string.red, R.string.orange
                , R.string.yellow, R.string.green, R.string.blue, R.string.violet, R.string.gray
                , R.string.white, R.string.gold, R.string.silver, R.string.none};
        /**
         * Volatile because the worker thread replaces the whole array and the UI thread reads it
         * in onDraw.
         */
        volatile int[] col = new int[]{1, 0, 2, 10};
        String text = "";

        public Rectangle(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int wi, int h, int w0, int h0) {
            super.onSizeChanged(wi, h / 2, w0, h0);
            mSizeChanged = true;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (mSizeChanged) {
                // The right and bottom of the clip bounds are taken as width and height, which
                // assumes the clip starts at the origin.
                canvas.getClipBounds(bounds);
                w = bounds.right;
                h = bounds.bottom;
                // Integer division applies to w/10 and h/4; with w=1000 and h=800 the body spans
                // 100..900 across and 200..450 down, giving rw=800 and rh=250.
                resistor = new RectF(w / 10, h / 4, w / 10 * 9, h / 4 + w / 4);
                // The bitmap box is wider than the canvas on both sides; with w=1000 it spans
                // -125..1125 across and 150..about 517.5 down, and the bitmap is stretched into
                // it.
                resistor2 = new RectF(-w / 8, h / 4 - w / 20, w / 8 * 9, h / 4 + w / 3.15f);
                rw = resistor.right - resistor.left;
                rh = resistor.bottom - resistor.top;
            }
            canvas.drawBitmap(resistorImg, null, resistor2, null);
            // Trims the band area by a fifteenth: 800 becomes about 746.7, and the bars are spaced
            // across that narrower width.
            rw = rw - rw / 15;
            paint.setTextSize(w / 35);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            for (int i = 0; i < bn; i++) {
                paint.setColor(ContextCompat.getColor(getContext(), colors[col[i]]));

                // Each bar starts rw/15 plus i*rw/bn past the body's left edge and is rw/1.67/bn
                // wide; with rw=746.7 and bn=4 the first bar runs from about 149.8 to 261.6, and
                // each next bar starts about 186.7 further right.
                RectF bar2 = new RectF(resistor.left + rw / 15 + rw * i / bn, resistor.top, resistor.left + rw / 1.67f / bn + rw * i / bn + rw / 15, resistor.bottom);
                canvas.drawRect(bar2, paint);
                paint.setColor(Color.BLACK);
                // The label is offset by rw/3.33/bn, about half a bar width, so its centered text
                // lines up with the bar, and it sits rh/2 below the body (y=575 in the example).
                canvas.drawText(getString(strings[col[i]]), resistor.left + rw / 15 + rw * i / bn + rw / 3.33f / bn, resistor.bottom + rh / 2, paint);
            }
        }

        /**
         * Starts a new thread for each call; a parse failure on empty or non-numeric text is
         * caught, and col keeps its old bands.
         */
        private void recalc() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The bands are worked out in this local array and handed to the view
                        // whole, so onDraw never sees a half-made result. mode is the spinner
                        // position: 0 uses findResistorColor, any other value uses
                        // findExactResistorColor.
                        int[] col;
                        if (mode == 0) {
                            col = Gtools.findResistorColor(Double.parseDouble(text));
                            // A -111 in the first slot is replaced by four zeros, so the view
                            // shows four black bands.
                            if (col[0] == -111) {
                                col[0] = 0;
                                col[1] = 0;
                                col[2] = 0;
                                col[3] = 0;
                            }
                        } else {
                            col = Gtools.findExactResistorColor(Double.parseDouble(text));
                            if (col[0] == -111) {
                                col[0] = 0;
                                col[1] = 0;
                                col[2] = 0;
                                col[3] = 0;
                            }
                        }
                        Rectangle.this.col = col;
                        // Redrawn once the new bands are in place.
                        postInvalidate();
                    } catch (Exception e) {

                    }
                }
            }).start();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Read from the field rather than from s and stored for the worker thread to parse.
            text = input.getText().toString();
            recalc();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner position becomes the mode that picks the lookup in recalc.
            mode = position;
            recalc();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
