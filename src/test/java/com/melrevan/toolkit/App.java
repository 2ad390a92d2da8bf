package com.melrevan.toolkit;

import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: Main started by Robolectric, and what a user does on it.
 */
class App {
    final Main main;
    final ActivityController<Main> controller;

    App() {
        // A fresh process: Robolectric keeps the app's static fields from the test before.
        Main.exit = true;
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        idle();
    }

    /** Home, then back to the app: Main and its screen are stopped and started again. */
    void leaveAndReturn() {
        controller.pause().stop();
        idle();
        controller.restart().resume();
        idle();
    }

    /** Opens the screen from the list on its second tab, then Home and back to the app. */
    void leaveOnSecondTab(Class<? extends Fragment> screen) {
        open(screen);
        click(R.id.ub2);
        leaveAndReturn();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Taps the tool in the home list (going back to it first) and returns the screen opened. */
    <T extends Fragment> T open(Class<T> screen) {
        if (!(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof List1)) {
            main.onBackPressed();
            idle();
        }
        List1 home = (List1) main.getSupportFragmentManager().findFragmentById(R.id.container);
        int position = Arrays.asList(home.screens).indexOf(screen);
        ListView list = main.findViewById(R.id.toollist);
        list.performItemClick(list, position, position);
        idle();
        return screen.cast(main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    <V extends View> V view(int id) {
        return main.findViewById(id);
    }

    /** Focuses the field, as a tap does, then types the text into it. */
    EditText type(int id, String text) {
        return type((EditText) view(id), text);
    }

    static EditText type(EditText field, String text) {
        field.requestFocus();
        idle();
        field.setText(text);
        idle();
        return field;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void pick(int spinnerId, int position) {
        ((Spinner) view(spinnerId)).setSelection(position);
        idle();
    }

    /** Runs the main looper until the condition holds, for work that background threads post. */
    static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call())
                    return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets work that a screen hands to a short background thread post its result. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The drawing in container: the custom view's texts, in drawing order, with their places. */
    static List<ShadowCanvas.TextHistoryEvent> drawn(View drawing) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888));
        drawing.draw(canvas);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadows.shadowOf(canvas);
        List<ShadowCanvas.TextHistoryEvent> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            texts.add(shadow.getDrawnTextEvent(i));
        return texts;
    }

    static List<String> drawnTexts(View drawing) {
        List<String> texts = new ArrayList<>();
        for (ShadowCanvas.TextHistoryEvent e : drawn(drawing))
            texts.add(e.text);
        return texts;
    }

    View drawing(int containerId) {
        ViewGroup container = view(containerId);
        return container.getChildAt(0);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }
}
