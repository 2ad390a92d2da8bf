/*
 * Exercises Main's navigation with a fresh App per test: drawer items, the options screen's
 * language choice, the three buttons, back handling in portrait and landscape, the banner slot and
 * the static ad counter. The helper drawer selects a menu item, idles, and hands back whatever
 * activity intent Main started, or null when none started. shown reads the fragment in the main
 * container, and drawerScreen pairs the two for items that swap a fragment instead of starting an
 * activity. Language and ad state are read back through new App instances and Main's static
 * fields.
 */
package com.melrevan.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

/**
 * Main's own ways around: drawer, options, the three buttons, back and the banner slot.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    App app = new App();

    private Fragment shown() {
        return app.main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Intent drawer(int item) {
        NavigationView nav = app.view(R.id.nav_view);
        // Calls the selection handler directly with the real menu item, as a tap in the drawer
        // would.
        app.main.onNavigationItemSelected(nav.getMenu().findItem(item));
        App.idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // item started.
        return shadowOf(app.main).getNextStartedActivity();
    }

    @Test
    public void optionsKeepsTheLanguageAndMainStartsInIt() {
        // Starts options with the very intent the drawer item produced.
        options opt = Robolectric.buildActivity(options.class, drawer(R.id.nav_options)).setup().get();
        Spinner spinner = opt.findViewById(R.id.spinner1);
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(3);
        App.idle();
        // The default "A" makes a missing key fail visibly instead of matching.
        assertEquals("de", opt.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang", "A"));
        assertEquals(Main.class.getName(), shadowOf(opt).getNextStartedActivity().getComponent().getClassName());
        // The next start applies it: Main, Buttons and options all read German resources.
        Main again = new App().main;
        assertEquals("de", again.getString(R.string.lang));
        assertEquals("[Elektronik-Werkzeugkasten, Widerstands-Farbcode, Werkzeuge, Sprache]", shows(again));
        options next = Robolectric.buildActivity(options.class).setup().get();
        Spinner languages = next.findViewById(R.id.spinner1);
        // The options screen shows the saved language as its selected row.
        assertEquals(3, languages.getSelectedItemPosition());
        languages.setSelection(9);
        App.idle();
        assertEquals("[\u7535\u5b50\u5de5\u5177\u7bb1, \u7535\u963b\u8272\u73af, \u5de5\u5177, \u8bed\u8a00]", shows(new App().main));
        languages.setSelection(0);
        App.idle();
        assertEquals("[Electronics Toolkit, Resistor colour code, Tools, Language]", shows(new App().main));
        // The back menu item must finish the options screen.
        next.onOptionsItemSelected(new RoboMenuItem(R.id.back));
        assertTrue(next.isFinishing());
    }

    /** The home screen's title, first tool, first button and the drawer's language item. */
    private static String shows(Main main) {
        ListView list = main.findViewById(R.id.toollist);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Title, first tool row, first button and the drawer's language item, joined in that order
        // by List.toString.
        return Arrays.asList(main.getTitle(), list.getAdapter().getItem(0), ((TextView) main.findViewById(R.id.b1)).getText(),
                nav.getMenu().findItem(R.id.nav_options).getTitle()).toString();
    }

    @Test
    public void drawerItemsStartTheirIntents() {
        Intent rate = drawer(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.melrevan.toolkit", rate.getDataString());
        Intent email = drawer(R.id.nav_email);
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT.
        Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("electronics toolkit", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent website = drawer(R.id.nav_website);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.toolkit-app.example", website.getDataString());
        assertEquals("https://www.toolkit-app.example/en/mobile/privacy", drawer(R.id.nav_privacy).getDataString());
        // Share also goes through a chooser; only the wrapped text is checked.
        Intent share = drawer(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Let me recommend you this application"));
        assertEquals(otherApps.class, drawerScreen(R.id.nav_otherapps));
    }

    private Class drawerScreen(int item) {
        drawer(item);
        return shown().getClass();
    }

    @Test
    public void withNothingToOpenThemTheAppGoesOnAndRateFallsBackToTheWeb() {
        // With this set, Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, so Main must handle that case itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // No store app, browser or mail app: nothing starts, Main stays.
        for (int item : new int[]{R.id.nav_rate, R.id.nav_email, R.id.nav_website, R.id.nav_privacy, R.id.nav_share})
            assertNull(drawer(item));
        assertFalse(app.main.isFinishing());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melrevan.toolkit"));
        // Registering a handler for the web address lets the rate item fall back to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(web.getDataString(), drawer(R.id.nav_rate).getDataString());
    }

    @Test
    public void buttonsShowTheListTheIcsAndTheUpgradePage() {
        app.click(R.id.b2);
        assertTrue(shown() instanceof ICs);
        app.click(R.id.b1);
        assertTrue(shown() instanceof List1);
        app.click(R.id.b3);
        // The third button starts a store intent instead of swapping a fragment.
        Intent store = shadowOf(app.main).getNextStartedActivity();
        assertEquals("market://details?id=com.melrevan.toolkitpro&referrer=utm_source%3Dupgrade", store.getDataString());
    }

    @Test
    public void backReturnsToTheListThenFinishes() {
        assertEquals(otherApps.class, drawerScreen(R.id.nav_otherapps));
        app.main.onBackPressed();
        App.idle();
        assertTrue(shown() instanceof List1);
        assertFalse(app.main.isFinishing());
        // Back from a tool opened through the list also lands on the list, and only back from the
        // list finishes Main.
        app.open(lm317.class);
        app.main.onBackPressed();
        App.idle();
        assertTrue(shown() instanceof List1);
        assertFalse(app.main.isFinishing());
        app.main.onBackPressed();
        assertTrue(app.main.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheListStaysBesideTheToolAndBackIsAbsorbedOnce() {
        // In landscape the list sits in container2 and stays there while a tool opens beside it.
        assertTrue(app.main.getSupportFragmentManager().findFragmentById(R.id.container2) instanceof List1);
        app.open(lm317.class);
        assertTrue(app.main.getSupportFragmentManager().findFragmentById(R.id.container2) instanceof List1);
        // The first back is absorbed; only the second finishes Main.
        app.main.onBackPressed();
        assertFalse(app.main.isFinishing());
        app.main.onBackPressed();
        assertTrue(app.main.isFinishing());
    }

    @Test
    public void bannerSlotShowsTheUpgradeBannerThatOpensTheStore() {
        LinearLayout slot = app.view(R.id.adContainer);
        ImageView banner = slot.findViewById(R.id.mIcon);
        assertNotNull(banner.getDrawable());
        // Gives the drawable's resource id; the message lists the candidate ids if the check
        // fails.
        int picture = shadowOf(banner.getDrawable()).getCreatedFromResId();
        assertTrue(java.util.Arrays.toString(app.main.bannerImages), contains(app.main.bannerImages, picture));
        // adView is static on Main, so it is reached through the class.
        Main.adView.performClick();
        assertEquals("market://details?id=com.melrevan.toolkitpro&referrer=utm_source%3Dupgradebanner",
                shadowOf(app.main).getNextStartedActivity().getDataString());
    }

    private static boolean contains(int[] all, int one) {
        for (int a : all)
            if (a == one)
                return true;
        return false;
    }

    @Test
    public void everyThirdToolOpenedAfterTheGapRestartsTheAdCount() {
        // Static fields keep their values between tests, so they are set to known values here.
        Main.clicksPerAd = 3;
        Main.adClicks = 0;
        // One millisecond past the gap, so the next opens count toward an ad.
        Main.lastAd = System.currentTimeMillis() - Main.minTimeBetweenAds - 1;
        app.open(lm317.class);
        app.open(zener.class);
        assertEquals(2, Main.adClicks);
        app.open(ohms_law.class);
        // The third open reaches clicksPerAd, which resets the count to 0 and sets lastAd to now.
        assertEquals(0, Main.adClicks);
        assertTrue(System.currentTimeMillis() - Main.lastAd < Main.minTimeBetweenAds);
        // Within the gap the count only grows.
        app.open(lm317.class);
        app.open(zener.class);
        app.open(ohms_law.class);
        // lastAd is now inside the gap, so three more opens raise the count to 3 with no reset.
        assertEquals(3, Main.adClicks);
    }
}
