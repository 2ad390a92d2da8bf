package com.melrevan.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startsWithTheToolListAndOpensATool() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        Main main = c.get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof List1);
        ListView list = main.findViewById(R.id.toollist);
        assertEquals(41, list.getAdapter().getCount());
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
        for (int i = 0; i < home.screens.length; i++) {
            ListView list = main.findViewById(R.id.toollist);
            list.performItemClick(list, i, i);
            ShadowLooper.idleMainLooper();
            assertEquals(home.screens[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            assertEquals(main.getString(home.titles[i]), main.getTitle().toString().split(" > ")[0]);
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }
}
