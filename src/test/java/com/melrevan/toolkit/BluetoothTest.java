/*
 * Drives the Bluetooth screen inside a Robolectric-started Main: each test sets the shadow
 * adapter's state, opens the screen from the tool list and feeds discovery broadcasts by hand.
 * connect() then taps the found row, waits for the terminal and takes the screen's socket by
 * reflection. Bytes the screen sends are read from the shadow socket's output sink, while bytes
 * "from the device" go into its input feeder, and App.await pumps the main looper until the
 * screen's reads post their rows. The tests cover listing, receiver cleanup, the terminal, button
 * and slider tabs, framing options and line splitting.
 */
package com.melrevan.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Bluetooth serial terminal. Robolectric's Bluetooth shadows stand in for the adapter, the
 * device and its socket.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * JUnit makes a new instance per test, so every test starts its own Main.
     */
    App app = new App();
    /**
     * Set by openWithBluetooth; connect reads btSocket from this same fragment.
     */
    bluetooth screen;

    private void openWithBluetooth(boolean on) {
        // Must come before opening, since the screen checks the adapter as it opens: when it is
        // off, an enable request follows at once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        screen = app.open(bluetooth.class);
    }

    private static BluetoothDevice device(String name, String address) {
        // The name is set on the shadow so the list row reads name, newline, address.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static void found(BluetoothDevice device) {
        // Acts as the system does during discovery; it reaches the screen only once the scan
        // button has registered a receiver, and idling lets that receiver run before the list is
        // read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        App.idle();
    }

    /** Discovery finds HC-05, and a tap on its row connects to it. */
    private BluetoothSocket connect() {
        openWithBluetooth(true);
        // Starts discovery, which registers the ACTION_FOUND receiver that found() needs.
        app.click(R.id.button);
        found(device("HC-05", "00:11:22:33:44:55"));
        ListView list = app.view(R.id.listView);
        assertEquals("HC-05\n00:11:22:33:44:55", list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The connection completes off the main thread, so the test polls until the terminal
        // layout appears.
        App.await(() -> app.main.findViewById(R.id.terminal) != null);
        return ReflectionHelpers.getField(screen, "btSocket");
    }

    private static String received(BluetoothSocket socket, int count) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[count];
        int read = 0;
        // A single read may return fewer bytes than asked, so reading goes on until count bytes
        // are in.
        while (read < count)
            read += sink.read(bytes, read, count - read);
        return new String(bytes, "US-ASCII");
    }

    private String rows() {
        LinearLayout terminal = app.view(R.id.terminal);
        // Each row's text is followed by '|': rows "a" and "b" give "a|b|".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < terminal.getChildCount(); i++)
            b.append(((TextView) terminal.getChildAt(i)).getText()).append('|');
        return b.toString();
    }

    @Test
    public void findsConnectsAndTalksInTheTerminal() throws Exception {
        BluetoothSocket socket = connect();
        assertEquals(ShadowToast.getTextOfLatestToast(), app.main.getString(R.string.connected));
        // The progress dialog shown while connecting is still the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(app.view(R.id.ub1).isSelected());
        EditText line = app.view(R.id.edittext);
        line.setText("hi");
        app.click(R.id.sendbutton);
        // The typed line goes out as is, with no newline added, while no framing options are set.
        assertEquals("hi", received(socket, 2));
        OutputStream device = shadowOf(socket).getInputStreamFeeder();
        device.write("hello\n".getBytes());
        device.flush();
        App.await(() -> rows().contains("HC-05->hello|"));
        // Outgoing rows are marked "<-" and incoming ones "->", each after the device name.
        assertEquals("HC-05<-hi|HC-05->hello|", rows());
    }

    private static int discoveryReceivers() {
        int n = 0;
        // Counts only receivers whose filter includes ACTION_FOUND.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.getIntentFilter().hasAction(BluetoothDevice.ACTION_FOUND))
                n++;
        return n;
    }

    /** A second scan replaces the first one's receiver, and leaving the screen lets it go. */
    @Test
    public void scanningAgainOrLeavingKeepsNoOldReceiver() {
        openWithBluetooth(true);
        app.click(R.id.button);
        app.click(R.id.button);
        // One after two scans shows the first scan's receiver was removed.
        assertEquals(1, discoveryReceivers());
        app.leaveAndReturn();
        // leaveAndReturn stops and restarts Main, so zero here means the receiver stays
        // unregistered after the restart.
        assertEquals(0, discoveryReceivers());
    }

    @Test
    public void pairedDevicesAreListedFirstAndEachOnce() {
        openWithBluetooth(true);
        BluetoothDevice hc06 = device("HC-06", "00:11:22:33:44:66");
        // A LinkedHashSet fixes the bonded order, HC-06 then BT04-A.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(hc06, device("BT04-A", "00:11:22:33:44:77"))));
        app.click(R.id.button);
        // HC-06 is both paired and found, yet shows up only once; HC-05, found only, comes after
        // the paired ones.
        found(hc06);
        found(device("HC-05", "00:11:22:33:44:55"));
        ListView list = app.view(R.id.listView);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getItem(i));
        assertEquals("[HC-06\n00:11:22:33:44:66, BT04-A\n00:11:22:33:44:77, HC-05\n00:11:22:33:44:55]", rows.toString());
    }

    @Test
    public void leavingTheTerminalRightAfterALineIsSafe() {
        connect();
        ((EditText) app.view(R.id.edittext)).setText("ping");
        app.click(R.id.sendbutton);
        app.click(R.id.ub2);
        // The row's delayed scroll comes when the terminal is gone: another tab, then no screen.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        app.click(R.id.ub1);
        ((EditText) app.view(R.id.edittext)).setText("ping");
        app.click(R.id.sendbutton);
        app.main.onBackPressed();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Back still reaches the list even with the row's scroll pending.
        assertTrue(app.main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof List1);
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndNoAdapterSaysSo() {
        openWithBluetooth(false);
        // Bluetooth off leads to the enable request being started for a result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app.main).getNextStartedActivityForResult().intent.getAction());
        app.main.onBackPressed();
        // Without Bluetooth support the screen gets no adapter and only shows a toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        app.open(bluetooth.class);
        assertEquals(app.main.getString(R.string.bluetooth_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonTabSendsOneThenZeroAndShowsItsState() throws Exception {
        BluetoothSocket socket = connect();
        app.click(R.id.ub2);
        ImageButton button = app.view(R.id.sendbutton);
        button.performClick();
        assertEquals(R.drawable.power_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The tab opened again shows the state it was left in.
        app.click(R.id.ub1);
        app.click(R.id.ub2);
        button = app.view(R.id.sendbutton);
        assertEquals(R.drawable.power_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.power_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The first press sent "1" and the second "0", read back as "10".
        assertEquals("10", received(socket, 2));
    }

    @Test
    public void optionsFrameWhatIsSentAndAreKept() throws Exception {
        BluetoothSocket socket = connect();
        app.click(R.id.ub4);
        // in1 is the end marker and in2 the begin marker, as the saved "endstr" and "begstr" show;
        // in3 becomes the slider maximum, saved as "sr".
        app.type(R.id.in1, ">");
        app.type(R.id.in2, "<");
        app.type(R.id.in3, "100");
        app.click(R.id.ub3);
        SeekBar slider = app.view(R.id.sendbutton);
        assertEquals(100, slider.getMax());
        slider.setProgress(42);
        // The slider value is framed as begin, value, end: 42 gives "<42>".
        assertEquals("<42>", received(socket, 4));
        assertEquals("42", app.text(R.id.t1));
        app.click(R.id.ub1);
        ((EditText) app.view(R.id.edittext)).setText("go");
        app.click(R.id.sendbutton);
        assertEquals("<go>", received(socket, 4));
        // Leaving the screen keeps them.
        app.main.onBackPressed();
        App.idle();
        SharedPreferences kept = app.main.getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
        assertEquals("<", kept.getString("begstr", ""));
        assertEquals(">", kept.getString("endstr", ""));
        assertEquals(100, kept.getInt("sr", 0));
    }

    @Test
    public void incomingBytesAreSplitIntoLinesAtNewline() throws Exception {
        BluetoothSocket socket = connect();
        OutputStream device = shadowOf(socket).getInputStreamFeeder();
        // "ab" ends at the newline and shows as a row; "cd" is held until a later newline.
        device.write("ab\ncd".getBytes());
        device.flush();
        App.await(() -> rows().contains("->ab|"));
        device.write("e\r\n".getBytes());
        device.flush();
        App.await(() -> rows().contains("->cde"));
        // Only '\n' splits lines, so the '\r' stays in the row "cde\r".
        assertEquals("HC-05->ab|HC-05->cde\r|", rows());
        StringBuilder longLine = new StringBuilder();
        for (int i = 0; i < 1030; i++)
            longLine.append('x');
        device.write((longLine + "\n").getBytes());
        device.flush();
        App.await(() -> rows().endsWith("->xxxxxx|"));
        // A line is cut at 1024 characters: of 1030 x's the first 1024 make one row and the other
        // 6 the next.
        assertTrue(rows().contains("HC-05->" + longLine.substring(0, 1024) + "|"));
    }
}
