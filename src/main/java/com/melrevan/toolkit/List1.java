/*
 * Shows the tool names in a ListView and, on a tap, builds the fragment class at the same index
 * and has Main place it in container. The titles are turned into strings by Main.reftostring, so
 * row i always reads titles[i]. A tap clears Main.exit, asks Main to replace the fragment, then
 * calls Main.newFragmentSelected, in that order.
 */
package com.melrevan.toolkit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Home screen: the list of tools. A tap opens the tool in container, which replaces this list in
 * portrait and fills the detail pane in landscape.
 */
public class List1 extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Parallel to screens: titles[i] names the tool that screens[i] opens.
     */
    int[] titles = new int[]{R.string.resistorcc, R.string.resistance_to_color, R.string.capacitorcc, R.string.capacitorcodes,
            R.string.inductorcodes, R.string.ohms_law, R.string.voltagedivider, R.string.capacitivevoltagedivider,
            R.string.seriesresistor, R.string.parallelresistor, R.string.seriescapacitor, R.string.parallelcapacitor,
            R.string.ledresistor, R.string.lm317, R.string.zener, R.string.wheatstonebridge, R.string.stardelta,
            R.string.opamp, R.string.slewrate, R.string.capacitance, R.string.capacitorenergy, R.string.pccapacitance,
            R.string.aircoreinductor, R.string.reactance_, R.string.lowpassfilter, R.string.timercalculator,
            R.string.adcdac, R.string.dbcalculator, R.string.rmsvoltage, R.string.wfreq, R.string.wireresistance,
            R.string.resistivity, R.string.batterydischarge, R.string.unitconverter, R.string.unitprefixes,
            R.string.segmentdisplay, R.string.logicgates, R.string.bluetooth, R.string.arduino, R.string.ascii,
            R.string.abbreviations};
    /**
     * Each entry must be a Fragment subclass with a public no-argument constructor, since
     * onItemClick builds it by reflection; the test helper also finds a tool's row through indexOf
     * on this array.
     */
    Class[] screens = new Class[]{resistorcc.class, ResistanceToColor.class, capacitor_cc.class, capacitorcodes.class,
            inductorcodes.class, ohms_law.class, voltagedivider.class, capacitivevoltagedivider.class,
            seriesresistor.class, parallelresistor.class, seriescapacitor.class, parallelcapacitor.class,
            ledresistor.class, lm317.class, zener.class, wheatstone_bridge.class, stardelta.class,
            opamp.class, slew_rate.class, capacitance.class, capacitor_energy.class, pccapacitance.class,
            aircoreinductor.class, reactance.class, lowpassfilter.class, timercalculator.class,
            adcdac.class, dbcalculator.class, rmsvoltage.class, wavelengthfrequency.class, wireresistance.class,
            resistivity.class, batterydischarge.class, unitconverter.class, unitprefixes.class,
            segmentdisplay.class, logicgates.class, bluetooth.class, Arduino.class, ascii.class,
            abbreviations.class};

    /**
     * Fragments need a public empty constructor so the framework can create them again after the
     * activity is recreated.
     */
    public List1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Put back each time the list is shown, replacing any title that the tool opened last had
        // set.
        getActivity().setTitle(R.string.app_name);
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // layout's root must be a ListView or this cast fails.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_list1, container, false);
        // Adapter position i holds titles[i], so a row's position is also its index into screens.
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                Main.reftostring(titles, getContext())));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception from building or casting the screen is caught and ignored, and the tap
        // then changes nothing.
        try {
            // The row position indexes screens directly: row 5 builds ohms_law.
            Fragment f = (Fragment) screens[position].newInstance();
            // In portrait, back then restores this list instead of finishing.
            Main.exit = false;
            ((Main) getActivity()).replaceFragment(f, R.id.container);
            // Reached only when the fragment was built, and only after replaceFragment was called.
            Main.newFragmentSelected();
        } catch (Exception e) {
        }
    }
}
