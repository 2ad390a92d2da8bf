package com.melrevan.toolkit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import toolkitserver.AppServer;

/**
 * The README's start command, not one of the tests: it starts the stand-in server from stubs/ on
 * this machine, points the app at it, has Robolectric (the host) create Main, and prints what its
 * screen shows as a tree of the visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0, new File("stubs/toolkitserver"), new File("target/received.log"));
        System.setProperty("toolkit.server", server.address());
        System.out.println("Server: " + server.address());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The IC data and ad settings arrive in the background.
        for (int i = 0; i < 100 && Main.json.optInt("VersionCode") == 0; i++)
            Thread.sleep(20);
        ShadowLooper.idleMainLooper();
        System.out.println("IC data version: " + Main.json.optInt("VersionCode") + ", ICs: " + Main.json.optInt("DataLength"));
        System.out.println("Title: " + main.getTitle());
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        String line = v.getClass().getSimpleName();
        if (v.getId() > 0) {
            try {
                line += " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {}
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            line += " \"" + ((TextView) v).getText() + "\"";
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
            line += " [picture]";
        System.out.println(indent + line);
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++)
                System.out.println(indent + "  - " + a.getItem(i));
            return;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
