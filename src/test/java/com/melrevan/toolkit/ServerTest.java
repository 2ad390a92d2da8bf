/*
 * Robolectric tests of the app's server-backed jobs, each run against a fresh AppServer. Before
 * every test a temp log is made, the server starts on a free port serving stubs/toolkitserver, and
 * its address goes into the toolkit.server property; afterwards the property is cleared, the
 * server stopped and the log deleted. Tests drive the app through App (view, click, await, settle)
 * and check the screen and what the server saw: its requests list and the lines in the log. The
 * helpers build on each other: search feeds openIc, which feeds toggleFavourite.
 */
package com.melrevan.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import toolkitserver.AppServer;

/**
 * The jobs that rest on the app's server, with the stand-in server in stubs/ running on this
 * machine and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    AppServer server;
    /**
     * Log file the server appends one line to for each report, idea or IC report; read back
     * through receivedLines.
     */
    File received;

    @Before
    public void startServer() throws Exception {
        // A new temp file per test, so each test starts with an empty log.
        received = File.createTempFile("received", ".log");
        // Port 0 lets the system pick a free port; address() then reports the port actually bound.
        server = AppServer.start(0, new File("stubs/toolkitserver"), received);
        // Set before any App is built in a test, so the app reaches this run's port.
        System.setProperty("toolkit.server", server.address());
    }

    @After
    public void stopServer() {
        // Cleared so the address does not carry over to later test classes in the same JVM.
        System.clearProperty("toolkit.server");
        server.stop();
        received.delete();
    }

    private String receivedLines() throws Exception {
        // Read whole on each call, so a condition passed to App.await sees lines appended since
        // the last check; UTF-8 matches how the server writes them.
        return new String(Files.readAllBytes(received.toPath()), "UTF-8");
    }

    private static String kept(String file, String key) {
        // Gives "" when the preferences file or key is absent, so contains checks stay false until
        // the app has stored its data.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /** A started Main that has its IC data from the server. */
    private App appWithData() {
        App app = new App();
        // The stored IC JSON containing NE555 shows that the fetch finished and the answer was
        // kept.
        App.await(() -> kept("ICData", "json").contains("NE555"));
        return app;
    }

    @Test
    public void icDataIsFetchedKeptAndAskedForAgainWithItsVersion() {
        appWithData();
        // requests holds the path plus the raw query, so this query string must match exactly,
        // including its parameter order.
        assertTrue(server.requests.contains("/php/getICs?v=0&c=56842456"));
        String data = kept("ICData", "json");
        new App();
        // The second start asks with the kept version, 3. The server answers "0" unless the asked
        // version is lower than the one in ics.json, and 3 < 3 is false.
        App.await(() -> server.requests.contains("/php/getICs?v=3&c=56842456"));
        // Settled after the request is seen, so the app has handled the "0" answer before the kept
        // JSON is compared.
        App.settle();
        assertEquals(data, kept("ICData", "json"));
    }

    private List<String> rows(App app) {
        // Builds one name per child row. It uses the row's ictext1 text, or the row's own text
        // when the row is a bare TextView such as a heading, or else the row's class name.
        LinearLayout container = app.view(R.id.iccontainer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            TextView name = row.findViewById(R.id.ictext1);
            if (name == null && row instanceof TextView)
                name = (TextView) row;
            names.add(name != null ? name.getText().toString() : row.getClass().getSimpleName());
        }
        return names;
    }

    private List<String> search(final App app, String words) {
        ((EditText) app.view(R.id.icsearchinput)).setText(words);
        // Emptied here so that the results, which replace everything, can be waited for.
        ((LinearLayout) app.view(R.id.iccontainer)).removeAllViews();
        app.click(R.id.icsearchbutton);
        // The container was emptied just before, so any row at all means the results have been
        // shown.
        App.await(() -> !rows(app).isEmpty());
        return rows(app);
    }

    @Test
    public void icSearchBestMatchFirstAndNothingFound() {
        App app = appWithData();
        app.click(R.id.b2);
        // Before any search, the ICs screen starts with the Favourites heading.
        assertEquals("Favourites", rows(app).get(0));
        assertEquals("7400", search(app, "nand gate").get(0));
        assertEquals("NE555", search(app, "timer").get(0));
        assertEquals("LM358", search(app, "lm358").get(0));
        // No match gives a single row whose ictext1 reads "No IC found"; its ictext2 quotes the
        // query.
        assertEquals("[No IC found]", search(app, "zzz").toString());
        TextView why = ((LinearLayout) app.view(R.id.iccontainer)).getChildAt(0).findViewById(R.id.ictext2);
        assertEquals("Nothing found for \"zzz\".", why.getText().toString());
    }

    private void openIc(App app, String name) {
        search(app, name);
        ((LinearLayout) app.view(R.id.iccontainer)).getChildAt(0).performClick();
        // Waits for the Similar ICs heading and at least one row after it. The heading alone would
        // let the similar list be read while still empty.
        App.await(() -> rows(app).contains("Similar ICs") && rows(app).size() > rows(app).indexOf("Similar ICs") + 1);
    }

    @Test
    public void openingAnIcShowsItsPinoutDescriptionAndSimilarOnes() {
        App app = appWithData();
        app.click(R.id.b2);
        openIc(app, "7400");
        ImageView pinout = app.view(R.id.inicimageid);
        assertEquals(800, ((BitmapDrawable) pinout.getDrawable()).getBitmap().getWidth());
        LinearLayout container = app.view(R.id.iccontainer);
        // Child 2 of the opened IC's screen is the plain TextView holding its description.
        assertEquals("Quad 2-input NAND gate", ((TextView) container.getChildAt(2)).getText().toString());
        List<String> similar = rows(app).subList(rows(app).indexOf("Similar ICs") + 1, rows(app).size());
        // The list is the failure message, so a wrong match shows what was listed. The opened IC
        // itself must not be among its similar ones.
        assertTrue(similar.toString(), similar.contains("7408") && similar.contains("7486") && !similar.contains("7400"));
    }

    @Test
    public void everyServedIcIsADipWhoseLabelsFitBesideItsBody() {
        App app = appWithData();
        app.click(R.id.b2);
        ICs screen = (ICs) app.main.getSupportFragmentManager().findFragmentById(R.id.container);
        // ICList holds every IC from the served data, which has 11.
        assertEquals(11, screen.ICList.size());
        for (ICs.IC ic : screen.ICList) {
            // The pinout is drawn with pinCount / 2 pins on each of two sides.
            assertTrue(ic.name, ic.pinCount >= 8 && ic.pinCount % 2 == 0 && ic.pins.length == ic.pinCount);
            // At the drawing's label size, an 8-pin part has room for five capitals beside its body.
            for (String pin : ic.pins)
                assertTrue(ic.name + " " + pin, ic.pinCount > 8 || pin.length() <= 5);
        }
    }

    /** Opens the IC, taps the favourite button, and returns to the ICs screen's start. */
    private List<String> toggleFavourite(App app, String ic, int toast) {
        openIc(app, ic);
        app.click(R.id.icbutton1);
        // Matching the toast's string resource tells an add from a remove, so the test knows which
        // way the button toggled.
        App.await(() -> app.main.getString(toast).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        App.settle();
        // Going to b1 and back to b2 rebuilds the ICs screen, so its rows show the kept lists.
        app.click(R.id.b1);
        app.click(R.id.b2);
        return rows(app);
    }

    @Test
    public void favouritesAndHistoryAreKept() {
        App app = appWithData();
        app.click(R.id.b2);
        assertEquals("[Favourites, NE555, History, NE555]", toggleFavourite(app, "NE555", R.string.addtofav).toString());
        // Home and back: the kept lists are read again, not added to what the screen holds.
        app.leaveAndReturn();
        // History still shows NE555 once after it was opened a second time.
        assertEquals("[Favourites, No favourites yet, History, NE555]", toggleFavourite(app, "NE555", R.string.removefromfav).toString());
    }

    @Test
    public void reportingAnIcSendsItsNameAndTheImageIsSaved() throws Exception {
        App app = appWithData();
        app.click(R.id.b2);
        openIc(app, "LM741");
        app.click(R.id.icbutton2);
        App.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.await(() -> receivedLines().contains("ic report: LM741"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click(R.id.icbutton3);
        App.await(() -> app.main.getString(R.string.image_saved_to_gallery).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The gallery is Robolectric's content resolver, which keeps what was inserted.
        ShadowContentResolver.InsertStatement saved = shadowOf(app.main.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("LM741", saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void otherAppsListWithIconsAndOpenTheirStorePage() {
        // No wait for IC data here: the other-apps list is fetched on its own.
        App app = new App();
        NavigationView nav = app.view(R.id.nav_view);
        app.main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_otherapps));
        // The server sends two records, so two rows means the whole list is shown.
        App.await(() -> ((LinearLayout) app.view(R.id.otherappscontainer)).getChildCount() == 2);
        View first = ((LinearLayout) app.view(R.id.otherappscontainer)).getChildAt(0);
        assertEquals("Circuit Notes", ((TextView) first.findViewById(R.id.mText)).getText().toString());
        // A drawable means the icon URL, which the server points at its own /icons/ path, was
        // fetched.
        assertNotNull(((ImageView) first.findViewById(R.id.mImage)).getDrawable());
        first.performClick();
        assertEquals("market://details?id=org.example.circuitnotes", shadowOf(app.main).getNextStartedActivity().getDataString());
    }

    private void sendFromDrawer(App app, int item, String text) {
        NavigationView nav = app.view(R.id.nav_view);
        app.main.onNavigationItemSelected(nav.getMenu().findItem(item));
        // The dialog is taken as the latest one only after App.idle.
        App.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by searching its view tree, since no id is used for it.
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search; returns the first EditText met, or null when the tree has none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void reportAndIdeaReachTheServer() {
        App app = new App();
        sendFromDrawer(app, R.id.nav_report, "the dB tab is wrong");
        // The space and & must arrive encoded. The server splits the query on & before decoding,
        // so an unencoded & would cut the idea to "a 4-20 mA tool ".
        sendFromDrawer(app, R.id.nav_idea, "a 4-20 mA tool & more");
        // Each check includes the trailing newline, so it matches whole log lines.
        App.await(() -> receivedLines().contains("report: the dB tab is wrong\n") && receivedLines().contains("idea: a 4-20 mA tool & more\n"));
    }

    @Test
    public void adSettingsComeFromTheServerAndAreKept() {
        // Set below the served value first, so reaching 90000 proves the server's settings were
        // applied.
        Main.minTimeBetweenAds = 60000;
        new App();
        App.await(() -> Main.minTimeBetweenAds == 90000);
        assertEquals(5, Main.clicksPerAd);
        assertEquals(1000, Main.prob);
        assertEquals(90000, RuntimeEnvironment.getApplication().getSharedPreferences("adData", Context.MODE_PRIVATE).getInt("time", 0));
        // Without the server, the kept settings apply.
        server.stop();
        // The statics are reset so that only the kept preferences can restore 90000 and 5.
        Main.minTimeBetweenAds = 60000;
        Main.clicksPerAd = 3;
        new App();
        // Checked at once, without waiting, after the server was stopped.
        assertEquals(90000, Main.minTimeBetweenAds);
        assertEquals(5, Main.clicksPerAd);
    }
}
