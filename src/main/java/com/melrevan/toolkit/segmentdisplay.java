/*
 * Shows an interactive seven-segment digit: sixteen buttons load the segment pattern for a hex
 * digit, and taps on the drawing toggle single segments. The on/off state of each segment lives in
 * the fragment's boolean flags, which both onClick and the inner Rectangle view's onDraw read and
 * write. onStart must run before the first draw, because it fills the bitmaps array that onDraw
 * paints from. A tap is handed from onTouchEvent to onDraw through x, y and touchIdle, and onDraw
 * does the hit test while it lays out each segment.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

public class segmentdisplay extends Fragment implements View.OnClickListener {
    View rootView;
    /**
     * One flag per segment plus the decimal point; onDraw paints a segment's bitmap only while its
     * flag is true.
     */
    boolean segA=false,segB=false,segC=false,segD=false,segE=false,segF=false,segG=false,dp=false;
    // false while a touch-up is waiting to be handled by the next draw
    boolean touchIdle=true;
    Rectangle r;
    /**
     * Buttons sb1 to sb16 in order; onStart attaches this fragment as the click listener of all
     * sixteen.
     */
    int[] ids =new int[]{
            R.id.sb1,R.id.sb2,R.id.sb3,R.id.sb4,R.id.sb5,R.id.sb6,R.id.sb7,R.id.sb8,R.id.sb9,R.id.sb10,
            R.id.sb11,R.id.sb12,R.id.sb13,R.id.sb14,R.id.sb15,R.id.sb16
    };

    /**
     * The order here must match the indices onDraw uses: 0 is the background, 1 to 7 are segments
     * a, f, b, g, e, c, d, and 8 is the decimal point.
     */
    int[] images = new int[]{
            R.drawable.segmentbackground,R.drawable.top,R.drawable.top_left,
            R.drawable.top_right,R.drawable.center,R.drawable.bottom_left,
            R.drawable.bottom_right,R.drawable.bottom,R.drawable.dp
    };

    /**
     * Filled in onStart with one decoded bitmap per entry of images, at the same index.
     */
    Bitmap[] bitmaps =new Bitmap[9];
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_segmentdisplay, container, false);
        LinearLayout layout =rootView.findViewById(R.id.segcont);
        // The drawing view is built in code and appended to the segcont layout, after anything the
        // layout already holds there.
        r=new Rectangle(getActivity());
        layout.addView(r);
        getActivity().setTitle(R.string.segmentdisplay);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle b=new Bundle();
        b.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, "segment_display");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, b);
        // Each onStart sets the listeners again and decodes all nine bitmaps anew, replacing the
        // previous array entries.
        for(int i=0;i<16;i++)
        {
           rootView.findViewById(ids[i]).setOnClickListener(this);
        }
        /******Create Bitmap Memory Referances For seven Segment display with border*****/
        for(int i=0;i<9;i++)
        bitmaps[i] = BitmapFactory.decodeResource(getContext().getResources(),images[i]);

    }

    /**
     * Each button loads one hex digit. set0 first clears every flag, the decimal point included,
     * and then the case turns on that digit's segments, so sb1 gives 0, sb8 gives 7, sb11 gives A
     * and sb16 gives F.
     */
    @Override
    public void onClick(View view) {
        // invalidate only schedules a redraw on the UI thread, so what gets painted is the flags
        // as the switch below leaves them.
        r.invalidate();
        switch (view.getId())
        {
            case  R.id.sb1 : set0();segA=true;segB=true;segC=true;segD=true;segE=true;segF=true;break;
            case  R.id.sb2 : set0();segB=true;segC=true;break;
            case  R.id.sb3 : set0();segA=true;segB=true;segG=true;segE=true;segD=true;break;
            case  R.id.sb4 : set0();segA=true;segB=true;segC=true;segD=true;segG=true;break;
            case  R.id.sb5 : set0();segF=true;segG=true;segB=true;segC=true;break;
            case  R.id.sb6 : set0();segA=true;segF=true;segG=true;segC=true;segD=true;break;
            case  R.id.sb7 : set0();segA=true;segF=true;segG=true;segE=true;segC=true;segD=true;break;
            case  R.id.sb8 : set0();segA=true;segB=true;segC=true;break;
            case  R.id.sb9 : set0();segA=true;segF=true;segB=true;segG=true;segE=true;segD=true;segC=true;break;
            case  R.id.sb10 : set0();segA=true;segF=true;segB=true;segG=true;segC=true;segD=true;break;
            case  R.id.sb11 : set0();segA=true;segF=true;segB=true;segG=true;segE=true;segC=true;break;
            case  R.id.sb12 : set0();segF=true;segE=true;segG=true;segC=true;segD=true;segE=true;break;
            case  R.id.sb13 : set0();segA=true;segF=true;segE=true;segD=true;break;
            case  R.id.sb14 : set0();segB=true;segG=true;segC=true;segE=true;segD=true;break;
            case  R.id.sb15 : set0();segA=true;segF=true;segG=true;segE=true;segD=true;break;
            case  R.id.sb16 : set0();segA=true;segF=true;segG=true;segE=true;break;

        }
    }

    private void set0() {
        segA=segB=segC=segD=segE=segF=segG=dp=false;
    }

    /**
     * Draws the background and each lit segment, scaled to the view's size, and toggles the
     * segment under a finished tap.
     */
    private class Rectangle extends View implements TextWatcher {
        Paint paint=new Paint();
        Rect bounds=new Rect();
        /**
         * Set on every size change and never cleared, so after the first change onDraw reads the
         * size from the clip bounds on every draw.
         */
        boolean mSizeChanged;
        /**
         * w and h start at 1 so the sizes below stay finite until a size is read; x and y hold the
         * last touch point.
         */
        int w =1,h=1;
        float x=0,y=0;
        public Rectangle(Context context) {
            super(context);
        }
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w,h,oldw,oldh);
            mSizeChanged = true;
        }

        @Override
        public void onDraw(Canvas canvas){
            if(mSizeChanged==true)
            {
                // The clip's right and bottom edges are taken as the width and height.
                canvas.getClipBounds(bounds);
                w=bounds.right;
                h=bounds.bottom;

            }
            // Label size follows the width, so with w=1000 the letters are about 55 pixels high.
            paint.setTextSize(w/18);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            // K is the digit's height, and every segment box is a fraction of it placed around
            // w/2. With w=1000 and h=700, K=500, and the background spans x 333.3 to 666.7 and y 0
            // to 500.
            float K=h/1.4F;
            paint.setColor(Color.WHITE);
            RectF rf =new RectF((w-K/1.5F)/2F,0,(w-K/1.5F)/2+K/1.5F,K);
            canvas.drawBitmap(bitmaps[0],null,rf,null);

            // Box for segment a; with the numbers above it runs from x 443.2 to 583.3 and y 51.0
            // to 96.2. A pending tap strictly inside the box flips the flag and sets touchIdle, so
            // the boxes after it in this draw are not tested, and one tap toggles at most one
            // segment.
            RectF b = new RectF((w-K/4.4F)/2,K/9.8F,(w+K/3)/2,K/5.2F);
            if(touchIdle==false && (x>b.left && x<b.right) && (y>b.top && y<b.bottom)){
                segA=!segA;
                touchIdle=true;

            }
            // The letter is always drawn above the box; the bitmap only while the flag is on,
            // scaled to fill the box.
            canvas.drawText("a",(b.right+b.left)/2,b.top-K/40,paint);
            if(segA)
                canvas.drawBitmap(bitmaps[1],null,b,null);
            // The remaining boxes are tested in the order f, b, g, e, c, d, dp, so where two
            // overlap the earlier one takes the tap.
            b = new RectF((w-K/2.15F)/2,K/9.8F,(w-K/4.5F)/2,K/2F);
            if(touchIdle==false && (x>b.left && x<b.right) && (y>b.top && y<b.bottom)) {
                segF = !segF;
                touchIdle = true;
            }
            canvas.drawText("f",b.left-K/50,(b.bottom+b.top)/2,paint);
            if(segF)
                canvas.drawBitmap(bitmaps[2],null,b,null);
            b = new RectF((w+K/3.8F)/2,K/10,(w+K/2.10F)/2,K/2.03F);
            if(touchIdle==false && (x>b.left && x<b.right) && (y>b.top && y<b.bottom)) {
                segB = !segB;
                touchIdle = true;
            }
            canvas.drawText("b",b.right+K/30,(b.bottom+b.top)/2,paint);
            if(segB)
                canvas.drawBitmap(bitmaps[3],null,b,null);
            b = new RectF((w-K/2.65F)/2,K/2.20F,(w+K/3.03F)/2,K/1.84F);
            if(touchIdle==false && (x>b.left && x<b.right) && (y>b.top && y<b.bottom)) {
                segG = !segG;
                touchIdle = true;
            }
            canvas.drawText("g",(b.right+b.left)/2,b.top-K/40,paint);
            if(segG)
                canvas.drawBitmap(bitmaps[4],null,b,null);
            b = new  RectF((w-K/1.81F)/2,K/1.98F,(w-K/3.03F)/2,K/1.103F);
            if(touchIdle==false && (x>b.left && x<b.right) && (y>b.top && y<b.bottom)) {
                segE = !segE;
                touchIdle = true;
            }
            canvas.drawText("e",b.left-K/50,(b.bottom+b.top)/2,paint);
            if(segE)
                canvas.drawBitmap(bitmaps[5],null,b,null);
            b = new RectF((w+K/6.68F)/2,K/2F,(w+K/2.4F)/2,K/1.107F);
            if(touchIdle==false && (x>b.left && x<b.right) && (y>b.top && y<b.bottom)) {
                segC = !segC;
                touchIdle = true;
            }
            canvas.drawText("c",b.right+K/30,(b.bottom+b.top)/2,paint);
            if(segC)
                canvas.drawBitmap(bitmaps[6],null,b,null);
            b = new RectF((w-K/2.65F)/2,K/1.23F,(w+K/6)/2,K/1.1F);
            if(touchIdle==false && (x>b.left && x<b.right) && (y>b.top && y<b.bottom)) {
                segD = !segD;
                touchIdle = true;
            }
            canvas.drawText("d",(b.right+b.left)/2,b.top-K/40,paint);
            if(segD)
                canvas.drawBitmap(bitmaps[7],null,b,null);
            b = new RectF((w+K/2.68F)/2,K/1.25F,(w+K/1.75F)/2,K/1.107F);
            if(touchIdle==false && (x>b.left && x<b.right) && (y>b.top && y<b.bottom)) {
                dp = !dp;
                touchIdle = true;
            }
            // The dp label uses a smaller size; the next draw sets w/18 again before any other
            // letter is drawn.
            paint.setTextSize(w/28);
            canvas.drawText("dp",(b.right+b.left)/2,b.bottom+K/22,paint);
            if(dp)
                canvas.drawBitmap(bitmaps[8],null,b,null);
        }
        @Override
        public void afterTextChanged(Editable arg0) {

        }

        /**
         * Records the position of every event, but only a lift marks a tap as pending and asks for
         * a redraw, in which onDraw does the hit test. Returning true keeps this view receiving
         * the rest of the gesture after the down event.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            x=event.getX();
            y=event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP){
                touchIdle=false;
                invalidate();
            }
            return true;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

    }

}
