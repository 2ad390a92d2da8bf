/*
 * Lists paired and nearby Bluetooth devices, connects to the one the user taps over an RFCOMM
 * socket, and then turns the fragment into a small serial console with terminal, toggle-button,
 * slider and options tabs. onStart binds the list button, and a press fills the list and starts
 * discovery. A tap stores the MAC address and runs ConnectBT off the main thread, whose
 * onPostExecute starts the reader thread and swaps in the terminal layout. onClick both switches
 * tabs and sends, framing every payload as begstr + payload + endstr. The framing strings and
 * slider range come from SharedPreferences in onStart and go back in onStop, which also
 * disconnects.
 */
package com.melrevan.toolkit;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Implementing the three listener interfaces lets one instance handle tab and send clicks, slider
 * moves and edits in the options fields.
 */
public class bluetooth extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher {

    View rootView;
    Button btnPaired;
    ListView devicelist;
    private BluetoothAdapter myBluetooth = null;
    private BluetoothSocket btSocket = null;
    private ProgressDialog progress;
    /**
     * Serial Port Profile service UUID, passed to createInsecureRfcommSocketToServiceRecord in
     * ConnectBT.
     */
    static final UUID myUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * MAC address of the tapped list entry, written by myListClickListener and read by
     * ConnectBT.doInBackground.
     */
    String address = null;
    /**
     * Set true only in ConnectBT.onPostExecute after a successful connect, and false again in
     * Disconnect; onStart skips its view binding while it is true.
     */
    private boolean isBtConnected = false;
    /**
     * Prefix of every terminal row, taken from the first line of the tapped list entry.
     */
    String deviceName = "";
    BroadcastReceiver mReceiver;
    /**
     * Backing list of the device ListView, each entry "name\naddress"; the discovery receiver's
     * duplicate check and the list click handler both rely on that format.
     */
    ArrayList arrayOfFoundBTDevices = new ArrayList();
    /**
     * Payload sent by the button tab when the toggle turns on; falsestring is sent when it turns
     * off.
     */
    String truestring = "1";
    String falsestring = "0";
    /**
     * Index into ids of the active tab: 0 terminal, 1 button, 2 slider, 3 options. It decides what
     * a send click writes and whether addText scrolls.
     */
    int selected = 0;
    /**
     * Suffix and prefix wrapped around every outgoing payload, edited in the options tab (in1 is
     * the end, in2 the beginning).
     */
    String endstr = "";
    String begstr = "";
    Set pairedDevices;
    /**
     * Maximum value of the slider tab's SeekBar, so values 0..sliderrange can be sent; 255 is also
     * the fallback when the options field does not parse.
     */
    int sliderrange = 255;
    /**
     * On/off state of the button tab; it picks the image from butImages and the payload sent.
     */
    boolean but = false;
    /**
     * Set when the phone has no Bluetooth adapter, which makes the list button do nothing.
     */
    boolean trystop = false;
    LinearLayout terminal;
    /**
     * Full text of the tapped list entry, split in onPostExecute to get deviceName.
     */
    String selectedFromList = "name";

    /**
     * Tab buttons in order; a button's position here is the value stored in selected.
     */
    int[] ids = {R.id.ub1, R.id.ub2, R.id.ub3, R.id.ub4};
    /**
     * Indexed by but: 0 shows the off image, 1 the on image.
     */
    int[] butImages = {R.drawable.power_off, R.drawable.power_on};
    /**
     * View whose children are replaced each time the tab or the connection state changes.
     */
    LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        getActivity().setTitle(R.string.bluetooth);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // An analytics view event is logged on every start, before any Bluetooth work.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "bluetooth");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // Framing strings and slider range are read before any tab can use them.
        load();

        // While a connection is up, the bound views and listeners are left as they are.
        if (isBtConnected == false) {
            //Bind the controls with a variable
            container = rootView.findViewById(R.id.container);
            btnPaired = rootView.findViewById(R.id.button);
            devicelist = rootView.findViewById(R.id.listView);

            //Determine the phone have bluetooth or not
            myBluetooth = BluetoothAdapter.getDefaultAdapter();

            // A null default adapter means the phone has no Bluetooth hardware.
            if (myBluetooth == null) {
                //Show a message that the device has no Bluetooth adapter
                Toast.makeText(getContext().getApplicationContext(), R.string.bluetooth_not_available, Toast.LENGTH_LONG).show();

                trystop = true;
            } else if (!myBluetooth.isEnabled()) {
                //Ask to the user turn the bluetooth on
                try {
                    // Asks the user to switch Bluetooth on through the system dialog, with request
                    // code 1.
                    Intent turnBTon = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(turnBTon, 1);
                } catch (Exception e) {
                    try {
                        // Fallback when the request intent cannot be started; any failure here is
                        // ignored and the adapter stays off.
                        BluetoothAdapter.getDefaultAdapter().enable();
                    } catch (Exception e1) {

                    }
                }
            }

            btnPaired.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh list on each press keeps repeated presses from listing the paired
                    // devices twice.
                    if (trystop == false) {
                        arrayOfFoundBTDevices = new ArrayList();
                        pairedDevicesList();
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Settings are saved before Disconnect tears down the views.
        save();
        Disconnect();

        // Interrupting ends the reader loop at its next check; workerThread stays null until a
        // connection has succeeded.
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    private void pairedDevicesList() {
        // Bonded devices come from the adapter's pairing records, not from a scan.
        pairedDevices = myBluetooth.getBondedDevices();
        ArrayList list = new ArrayList();

        if (pairedDevices.size() > 0) {
            for (Object bt : pairedDevices) {
                BluetoothDevice device = (BluetoothDevice) bt;
                // Example: a paired device "HC-05" at 98:D3:31:F5:12:34 becomes the entry
                // "HC-05\n98:D3:31:F5:12:34".
                list.add(device.getName() + "\n" + device.getAddress()); //Get the device's name and the address
            }
        } else {
            Toast.makeText(getContext().getApplicationContext(), R.string.no_paired_bluetooth, Toast.LENGTH_LONG).show();
        }
        // Paired devices head the list that a tap connects from; discovery adds only names not
        // listed yet.
        arrayOfFoundBTDevices.addAll(list);
        // The adapter is given arrayOfFoundBTDevices itself, the list the discovery receiver
        // appends to.
        devicelist.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, arrayOfFoundBTDevices));
        devicelist.setOnItemClickListener(myListClickListener);

        displayListOfFoundDevices();
    }

    private void displayListOfFoundDevices() {
        // Found devices arrive as ACTION_FOUND broadcasts to the receiver registered below. The
        // receiver of an earlier press is unregistered first, so one receiver listens at a time.
        myBluetooth.startDiscovery();
        unregisterDiscovery();

        // Create a BroadcastReceiver for ACTION_FOUND
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // When discovery finds a device
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Get the BluetoothDevice object from the Intent
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

                    // A device without a name starts at 0, so it is never listed.
                    int onlist = device.getName() == null ? 0 : 1;
                    // The check is by name only: the first line of each entry is compared with the
                    // found device's name, so a second device with an already listed name, even at
                    // another address, is not added.
                    for (int n = 0; n < arrayOfFoundBTDevices.size(); n++) {
                        String[] parts = arrayOfFoundBTDevices.get(n).toString().split("\\r?\\n");
                        if (parts[0].equals(device.getName())) {
                            onlist = 0;
                        }
                    }

                    if (onlist == 1) {
                        // Added in the same "name\naddress" form as the paired entries, so tapping
                        // it works the same way.
                        arrayOfFoundBTDevices.add(device.getName() + "\n" + device.getAddress()); //Get the device's name and the address
                        // A new adapter is set for each found device; any failure while rebuilding
                        // it is ignored.
                        try {
                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, arrayOfFoundBTDevices);
                            devicelist.setAdapter(adapter);
                            devicelist.setOnItemClickListener(myListClickListener);
                        } catch (Exception e) {

                        }
                    }

                }
            }
        };
        // Register the BroadcastReceiver
        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // The receiver is unregistered in ConnectBT.onPostExecute once a connection succeeds,
            // or in Disconnect.
            getContext().registerReceiver(mReceiver, filter);
        } catch (Exception e) {

        }
    }


    private AdapterView.OnItemClickListener myListClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView av, View v, int arg2, long arg3) {
            // Get the device MAC address, the last 17 chars in the View
            String info = ((TextView) v).getText().toString();
            // A MAC address in text form is 17 characters, so for "HC-05\n98:D3:31:F5:12:34" this
            // yields "98:D3:31:F5:12:34".
            address = info.substring(info.length() - 17);
            // The whole entry is kept so that onPostExecute can take the name before the newline.
            selectedFromList = av.getItemAtPosition(arg2).toString();
            // The blocking connect runs on the AsyncTask's background thread, away from the UI
            // thread.
            new ConnectBT().execute(); //Call the class to connect
        }
    };

    private class ConnectBT extends AsyncTask<Void, Void, Void>
    {
        /**
         * Starts true, and only the IOException path clears it, so a call that skips the connect
         * because a socket is already connected still reports success.
         */
        private boolean ConnectSuccess = true;

        @Override
        protected void onPreExecute() {
            // The dialog is kept in a fragment field and dismissed in onPostExecute on both
            // success and failure.
            progress = ProgressDialog.show(getContext(), getString(R.string.connecting), getString(R.string.please_wait)); //show a progress dialog
        }

        @Override
        protected Void doInBackground(Void... devices) //while the progress dialog is shown, the connection is done in background
        {
            try {
                // A new socket is made only when none exists or no connection is up.
                if (btSocket == null || !isBtConnected) {
                    myBluetooth = BluetoothAdapter.getDefaultAdapter();//get the mobile bluetooth device
                    BluetoothDevice dispositivo = myBluetooth.getRemoteDevice(address);//get the remote device by its address
                    btSocket = dispositivo.createInsecureRfcommSocketToServiceRecord(myUUID);//create a RFCOMM (SPP) connection
                    // Discovery is cancelled before connecting because an ongoing scan slows down
                    // the connection.
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    btSocket.connect();//start connection
                }
            } catch (IOException e) {
                // Only IOException is caught here. The failure is reported in onPostExecute, and
                // the socket that failed is closed, as a retry makes a new one.
                ConnectSuccess = false;//if the try failed, you can check the exception here
                try {
                    if (btSocket != null) btSocket.close();
                } catch (IOException e1) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) //after the doInBackground, it checks if everything went fine
        {
            super.onPostExecute(result);

            // The failure toast is shown and the device list stays on screen for another try.
            if (!ConnectSuccess) {
                msg(getString(R.string.connection_failed));
            } else {
                msg(getString(R.string.connected));
                isBtConnected = true;
                // Example: "HC-05\n98:D3:31:F5:12:34" gives deviceName "HC-05".
                String[] parts = selectedFromList.split("\\r?\\n");
                deviceName = parts[0];
                // The reader's Handler is made here on the main thread, so rows it posts run after
                // this method, once terminal is set below.
                beginListenForData();
                // Discovery results are no longer needed once a device is connected.
                getContext().unregisterReceiver(mReceiver);


                // The device list is replaced with the terminal tab, whose send button, tab
                // buttons and selection are wired next.
                container.removeAllViews();
                View inflatedLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bluetoothterminal, null);
                container.addView(inflatedLayout);
                terminal = rootView.findViewById(R.id.terminal);

                rootView.findViewById(R.id.sendbutton).setOnClickListener(bluetooth.this);
                setButtonListeners();
                // Marks tab 0 and sets selected to 0, so send clicks go to the terminal branch.
                setSelected(R.id.ub1);
            }
            // Runs on both outcomes, after the success branch has swapped the layout.
            progress.dismiss();
        }

    }

    /**
     * Called after every layout swap, so the tab buttons that rootView finds at that moment get
     * this fragment as their click listener.
     */
    private void setButtonListeners() {
        rootView.findViewById(R.id.ub1).setOnClickListener(this);
        rootView.findViewById(R.id.ub2).setOnClickListener(this);
        rootView.findViewById(R.id.ub3).setOnClickListener(this);
        rootView.findViewById(R.id.ub4).setOnClickListener(this);
    }

    /**
     * Closes the socket, clears the connection state and the found-device list, unregisters the
     * discovery receiver, and puts the device-list layout back into container.
     */
    private void Disconnect() {
        // A close failure only shows a toast; the state below is cleared either way.
        if (btSocket != null) //If the btSocket is busy
        {
            try {
                btSocket.close(); //close connection
            } catch (IOException e) {
                this.msg("Error");
            }
        }

        // The adapter reference is dropped; the next onStart fetches the default adapter again.
        myBluetooth = null;
        btSocket = null;

        isBtConnected = false;
        // The next list press starts from an empty list.
        arrayOfFoundBTDevices = new ArrayList();

        unregisterDiscovery();
        mReceiver = null;


        // Puts the device-list layout back into container, the reverse of the swap in
        // onPostExecute.
        container.removeAllViews();
        View inflatedLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_bluetooth, null);
        container.addView(inflatedLayout);
    }

    /**
     * Unregisters the discovery receiver. It may already be unregistered, after a connection, or
     * never have been registered.
     */
    private void unregisterDiscovery() {
        try {
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
    }

    // fast way to call Toast
    private void msg(String s) {
        // Any failure, such as getContext returning null after the fragment is detached, drops the
        // toast.
        try {
            Toast.makeText(getContext().getApplicationContext(), s, Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }

    /**
     * Marks only the button whose id matches and stores its index in selected; an id not in ids
     * unmarks all four and leaves selected as it was.
     */
    public void setSelected(int id) {
        for (int j = 0; j < ids.length; j++) {
            if (ids[j] == id) {
                rootView.findViewById(ids[j]).setSelected(true);
                selected = j;
            } else {
                rootView.findViewById(ids[j]).setSelected(false);
            }
        }
    }

    /**
     * Clicks on the four tab buttons switch the layout in container; any other clicked view is a
     * send control and takes the final branch.
     */
    public void onClick(View view) {
        if (view.getId() == ids[0]) {

            container.removeAllViews();
            View inflatedLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bluetoothterminal, null);
            container.addView(inflatedLayout);
            terminal = rootView.findViewById(R.id.terminal);

            setSelected(view.getId());

            rootView.findViewById(R.id.sendbutton).setOnClickListener(this);

            // The terminal is scrolled to its newest row as soon as the tab is shown again.
            ScrollView s = getActivity().findViewById(R.id.terminalscroll);
            s.fullScroll(View.FOCUS_DOWN);

            setButtonListeners();
        } else if (view.getId() == ids[1]) {
            container.removeAllViews();
            View inflatedLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bluetoothbutton, null);
            container.addView(inflatedLayout);

            setSelected(view.getId());

            rootView.findViewById(R.id.sendbutton).setOnClickListener(this);
            ((ImageButton) rootView.findViewById(R.id.sendbutton)).setImageResource(butImages[but == true ? 1 : 0]);

            // The button area gets the container height minus 80 pixels and the full width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, container.getHeight() - 80);
            rootView.findViewById(R.id.butrel).setLayoutParams(lp);
            setButtonListeners();
        } else if (view.getId() == ids[2]) {
            container.removeAllViews();
            View inflatedLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bluetoothslider, null);
            container.addView(inflatedLayout);

            // In the slider layout the view with id sendbutton is a SeekBar; it gets this fragment
            // as its change listener and sliderrange as its maximum.
            setSelected(view.getId());

            ((SeekBar) rootView.findViewById(R.id.sendbutton)).setOnSeekBarChangeListener(this);
            ((SeekBar) rootView.findViewById(R.id.sendbutton)).setMax(sliderrange);
            setButtonListeners();
        } else if (view.getId() == ids[3]) {
            container.removeAllViews();
            View inflatedLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bluetoothoptions, null);
            container.addView(inflatedLayout);

            // Each field is filled before its watcher is added, so the prefill does not call
            // afterTextChanged.
            setSelected(view.getId());
            ((EditText) rootView.findViewById(R.id.in1)).setText(endstr);
            ((EditText) rootView.findViewById(R.id.in1)).addTextChangedListener(this);
            ((EditText) rootView.findViewById(R.id.in2)).setText(begstr);
            ((EditText) rootView.findViewById(R.id.in2)).addTextChangedListener(this);
            ((EditText) rootView.findViewById(R.id.in3)).setText(sliderrange + "");
            ((EditText) rootView.findViewById(R.id.in3)).addTextChangedListener(this);

            setButtonListeners();
        } else {
            // The payload depends on the active tab: text from the terminal, the toggle value from
            // the button tab.
            String data = "null";
            if (selected == 0) {
                // Example: begstr "<", typed text "hi" and endstr ">" give "<hi>", which is echoed
                // as a sent row and then written to the socket.
                data = begstr + ((EditText) rootView.findViewById(R.id.edittext)).getText().toString() + endstr;
                addText(data, 0);
                ((EditText) rootView.findViewById(R.id.edittext)).setText("");
            } else if (selected == 1) {
                // Each press flips the toggle and then sends its new state.
                but = !but;
                ((ImageButton) rootView.findViewById(R.id.sendbutton)).setImageResource(butImages[but == true ? 1 : 0]);
                // Example: with begstr "" and endstr "\n", switching on sends "1\n" and switching
                // off sends "0\n".
                data = begstr + (but == true ? truestring : falsestring) + endstr;
            } else if (selected == 2) {

            }

            // Without a socket nothing is written; the bytes use the platform's default charset.
            if (btSocket != null) {
                try {
                    btSocket.getOutputStream().write(data.getBytes());
                } catch (IOException e) {
                    msg("Error");
                }

            }

        }
    }

    /**
     * Called for every value change of the slider, so dragging sends one framed value per step;
     * for example progress 128 with endstr "\n" writes "128\n".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView) rootView.findViewById(R.id.t1)).setText(progress + "");

        if (btSocket != null) {
            try {
                btSocket.getOutputStream().write((begstr + progress + endstr).getBytes());
            } catch (IOException e) {
                msg("Error");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reader thread started by beginListenForData and interrupted in onStop.
     */
    Thread workerThread;
    /**
     * Holds the bytes of the current line across reads; readBufferPosition is the next free index.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Set by the reader itself when a read fails, ending its loop.
     */
    boolean stopWorker;

    void beginListenForData() {
        // Made on the calling thread, the main thread from onPostExecute, so the rows it posts are
        // added on the UI thread.
        final Handler handler = new Handler();
        // The reader keeps its own reference: Disconnect clears btSocket, and the closed socket
        // then ends the loop through an IOException.
        final BluetoothSocket socket = btSocket;

        // Each newline ends one terminal row; the newline itself is not shown, while a carriage
        // return before it stays in the text.
        final byte delimiter = 10; //This is the ASCII code for a newline character

        // The line buffer is reset for each new connection.
        stopWorker = false;
        readBufferPosition = 0;
        readBuffer = new byte[1024];
        workerThread = new Thread(new Runnable() {
            public void run() {
                // The loop ends on interrupt from onStop or when stopWorker is set after a failed
                // read.
                while (!Thread.currentThread().isInterrupted()) {
                    if (stopWorker) {
                        break;
                    }
                    try {
                        // available() does not block, so bytes are read only once some are
                        // waiting.
                        int bytesAvailable = socket.getInputStream().available();
                        if (bytesAvailable > 0) {
                            byte[] packetBytes = new byte[bytesAvailable];
                            // Only bytesAvailable bytes of packetBytes are scanned below.
                            socket.getInputStream().read(packetBytes);
                            for (int i = 0; i < bytesAvailable; i++) {
                                byte b = packetBytes[i];
                                if (b == delimiter) {
                                    // Example: the bytes "OK\n" give a row "OK"; a line split
                                    // across two reads is joined in readBuffer.
                                    byte[] encodedBytes = new byte[readBufferPosition];
                                    System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                    // Bytes are read as US-ASCII, so multi-byte characters do not
                                    // come through intact.
                                    final String data = new String(encodedBytes, "US-ASCII");
                                    readBufferPosition = 0;

                                    handler.post(new Runnable() {
                                        public void run() {
                                            addText(data, 1);
                                        }
                                    });

                                } else {
                                    // When 1024 bytes arrive without a newline they are posted as
                                    // a row of their own; with 1500 such bytes, one 1024-byte row
                                    // is posted and the other 476 wait for the next newline.
                                    if (readBufferPosition >= readBuffer.length) {
                                        final String part = new String(readBuffer, 0, readBufferPosition, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                                addText(part, 1);
                                            }
                                        });
                                    }
                                    // This runs after the flush above, so the write stays within
                                    // 0..1023.
                                    readBuffer[readBufferPosition++] = b;
                                }
                            }
                        }
                    } catch (IOException ex) {
                        // A closed or broken socket ends the loop, and the thread then finishes.
                        stopWorker = true;
                    }
                }
            }
        });

        workerThread.start();
    }

    /**
     * rx 0 marks a row the phone sent, 1 a row it received; the row reads deviceName, then "<-" or
     * "->", then the text, for example "HC-05->OK".
     */
    private void addText(String text, int rx) {
        // Any exception while building or adding the row drops it without notice.
        try {
            TextView t = new TextView(getContext());
            t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            t.setTextSize(24);
            t.setTextColor(ContextCompat.getColor(getContext(), R.color.text));
            String arrow = rx == 0 ? "<-" : "->";
            t.setText(deviceName + arrow + text);

            // The oldest row is removed once more than 50 are present, so at most 51 rows are
            // kept.
            if (terminal.getChildCount() > 50) {
                terminal.removeViewAt(0);
            }

            terminal.addView(t);
            // The view auto-scrolls only on the terminal tab. The 100 ms delay lets the new row be
            // laid out before scrolling to the bottom, if the terminal is still shown by then.
            if (selected == 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The fragment may be detached when the delay runs, so a null activity or
                        // scroll view skips the scroll.
                        ScrollView s = getActivity() == null ? null : (ScrollView) getActivity().findViewById(R.id.terminalscroll);
                        if (s != null) s.fullScroll(View.FOCUS_DOWN);
                    }
                }, 100);
            }
        } catch (Exception e) {

        }
    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }

    /**
     * Every edit in any of the three fields re-reads all three, so each field's value is taken as
     * it now stands.
     */
    public void afterTextChanged(Editable s) {
        endstr = ((EditText) rootView.findViewById(R.id.in1)).getText().toString();
        begstr = ((EditText) rootView.findViewById(R.id.in2)).getText().toString();
        try {
            // Empty or non-numeric text such as "abc" falls back to 255; "1023" sets a range of
            // 0..1023.
            sliderrange = Integer.parseInt(((EditText) rootView.findViewById(R.id.in3)).getText().toString());
        } catch (Exception e) {
            sliderrange = 255;
        }
    }


    /**
     * Reads the "bluetooth" preferences with keys endstr, begstr and sr, defaulting to empty
     * framing and a range of 255.
     */
    public void load() {
        SharedPreferences settings = getContext().getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
        endstr = settings.getString("endstr", "");
        begstr = settings.getString("begstr", "");
        sliderrange = settings.getInt("sr", 255);
    }

    public void save() {
        SharedPreferences settings = getContext().getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("endstr", endstr);
        editor.putString("begstr", begstr);
        editor.putInt("sr", sliderrange);
        // apply writes the preferences in the background, without blocking onStop.
        editor.apply();
    }
}
