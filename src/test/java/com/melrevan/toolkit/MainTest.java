/*
 * Drives Main through Robolectric, idling the main looper after each step so fragment transactions
 * have committed before the container is read. Two tests tap rows of the tool list and check which
 * fragment fills the container and which title shows. The third opens every screen in
 * List1.screens, leaves and returns, then walks the view tree for text fields that hold the same
 * watcher more than once.
 */
package com.melrevan.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startsWithTheToolListAndOpensATool() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        Main main = c.get();
        // Without this idle, findFragmentById may still see no fragment, because the commit is
        // only queued.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof List1);
        ListView list = main.findViewById(R.id.toollist);
        // Pins the list to 41 rows, so adding or removing a tool changes this number.
        assertEquals(41, list.getAdapter().getCount());
        // Position 5 and id 5 stand for a tap on the sixth row, which must be ohms_law.
        list.performItemClick(list, 5, 5);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ohms_law);
        assertEquals(main.getString(R.string.ohms_law), main.getTitle().toString());
    }

    @Test
    public void everyToolOpensFromTheList() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        List1 home = (List1) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Row i of the list must match screens[i] and titles[i], so all three must stay in the
        // same order.
        for (int i = 0; i < home.screens.length; i++) {
            // Looked up again on each pass because going back rebuilds the list view.
            ListView list = main.findViewById(R.id.toollist);
            list.performItemClick(list, i, i);
            ShadowLooper.idleMainLooper();
            assertEquals(home.screens[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            // Only the part before " > " is compared, since sub-screens append their own name to
            // the title.
            assertEquals(main.getString(home.titles[i]), main.getTitle().toString().split(" > ")[0]);
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Home and back on each tool: every field still has each of its watchers once. */
    @Test
    public void everyToolKeepsOneWatcherAFieldAfterAReturn() {
        App app = new App();
        // Collects findings from every screen, so the single assertion at the end reports all of
        // them at once.
        List<String> twice = new ArrayList<>();
        for (Class screen : new List1().screens) {
            app.open(screen);
            app.leaveAndReturn();
            watchedTwice(app.view(R.id.container), twice);
        }
        assertEquals(Collections.emptyList(), twice);
    }

    private static void watchedTwice(View v, List<String> twice) {
        if (v instanceof TextView) {
            List<TextWatcher> watchers = shadowOf((TextView) v).getWatchers();
            for (TextWatcher w : watchers)
                if (Collections.frequency(watchers, w) > 1 && !twice.contains(w + " " + v))
                    twice.add(w + " " + v);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                watchedTwice(((ViewGroup) v).getChildAt(i), twice);
    }
}
