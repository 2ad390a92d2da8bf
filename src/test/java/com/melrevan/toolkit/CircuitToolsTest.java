package com.melrevan.toolkit;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The circuit calculators, each opened from the tool list in a running Main. Expected values are
 * worked out by hand from each screen's formula.
 */
@RunWith(RobolectricTestRunner.class)
public class CircuitToolsTest {
    static final String OHM = "\u2126";
    App app = new App();

    @Test
    public void ohmsLawGivesTheOtherTwoFromAnyTwo() {
        app.open(ohms_law.class);
        app.type(R.id.voltagetextohm, "12");
        app.type(R.id.currenttextohm, "2");
        // R = V / I, P = V * I
        assertEquals("6", app.text(R.id.resistancetextohm));
        assertEquals("24", app.text(R.id.powertextohm));
        // Focusing a field after a result clears the form; then P and R give I = sqrt(P/R), V = I*R.
        app.type(R.id.powertextohm, "8");
        assertEquals("", app.text(R.id.voltagetextohm));
        app.type(R.id.resistancetextohm, "2");
        assertEquals("2", app.text(R.id.currenttextohm));
        assertEquals("4", app.text(R.id.voltagetextohm));
    }

    @Test
    public void ohmsLawKeepsItsTargetWhileTheInputIsEditedAndShowsErrors() {
        app.open(ohms_law.class);
        app.type(R.id.voltagetextohm, "12");
        app.type(R.id.currenttextohm, "2");
        // Still in the current field: the lock keeps R and P as the outputs.
        App.type(app.view(R.id.currenttextohm), "4");
        assertEquals("3", app.text(R.id.resistancetextohm));
        assertEquals("48", app.text(R.id.powertextohm));
        App.type(app.view(R.id.currenttextohm), ".");
        assertEquals("Error", app.text(R.id.resistancetextohm));
        assertEquals("Error", app.text(R.id.powertextohm));
    }

    @Test
    public void voltageDividerSolvesForEachField() {
        app.open(voltagedivider.class);
        app.type(R.id.vin, "10");
        app.type(R.id.res1, "1000");
        app.type(R.id.res2, "3000");
        // Vout = Vin * R2 / (R1 + R2)
        assertEquals("7.5", app.text(R.id.vout));
        // After the result, a new set: Vin 10, Vout 4, R2 2000 gives R1 = R2 * (Vin / Vout - 1) = 3000.
        app.type(R.id.vin, "10");
        app.type(R.id.vout, "4");
        app.type(R.id.res2, "2000");
        assertEquals("3000", app.text(R.id.res1));
    }

    @Test
    public void capacitiveDividerUsesTheCapacitanceRatio() {
        app.open(capacitivevoltagedivider.class);
        app.type(R.id.voltage, "12");
        app.type(R.id.capacitance, "2");
        app.type(R.id.capacitance2, "4");
        // Vout across C2 = Vin * C1 / (C1 + C2)
        assertEquals("4", app.text(R.id.vout));
    }

    private void rows(int countField, String... values) {
        app.type(countField, "" + values.length);
        LinearLayout rows = app.view(R.id.inputcontainer);
        assertEquals(values.length, rows.getChildCount());
        int[] ids = {R.id.prph1, R.id.prph2, R.id.prph3};
        for (int i = 0; i < values.length; i++)
            app.type(ids[i], values[i]);
    }

    @Test
    public void seriesAndParallelResistorsAddUp() {
        app.open(seriesresistor.class);
        rows(R.id.resistornum, "100", "220", "330");
        assertEquals("650 " + OHM, app.text(R.id.resistancep));
        // Another count gives new, empty rows, and the sum starts again from them.
        app.type(R.id.resistornum, "2");
        assertEquals("0 " + OHM, app.text(R.id.resistancep));
        app.open(parallelresistor.class);
        rows(R.id.resistornum, "100", "300");
        // 1 / (1/100 + 1/300) = 75
        assertEquals("75 " + OHM, app.text(R.id.resistancep));
    }

    @Test
    public void seriesAndParallelCapacitorsAddUp() {
        app.open(seriescapacitor.class);
        rows(R.id.capacitornum, "10", "40");
        // 1 / (1/10 + 1/40) = 8
        assertEquals("8 \u00B5F", app.text(R.id.capacitancep));
        app.type(R.id.capacitornum, "3");
        assertEquals("\u221E \u00B5F", app.text(R.id.capacitancep));
        app.open(parallelcapacitor.class);
        rows(R.id.capacitornum, "10", "22");
        assertEquals("32 \u00B5F", app.text(R.id.capacitancep));
    }

    @Test
    public void partCountBuildsAtMostTenRowsAndBadInputShowsError() {
        app.open(seriesresistor.class);
        app.type(R.id.resistornum, "25");
        assertEquals(10, ((LinearLayout) app.view(R.id.inputcontainer)).getChildCount());
        app.type(R.id.prph1, "-");
        assertEquals("Error " + OHM, app.text(R.id.resistancep));
    }

    @Test
    public void ledResistorAndItsColourCode() {
        app.open(ledresistor.class);
        app.type(R.id.etsv, "9");
        app.type(R.id.etlv, "2");
        app.type(R.id.etlc, "20");
        // (9 - 2) V / 20 mA = 350 ohm; the next E24 value up is 360: orange, blue, brown, gold.
        assertEquals("350\u03a9", app.text(R.id.etres));
        assertEquals("Recommended: Orange Blue Brown Gold", app.text(R.id.recres));
        // (5 - 2.8) V / 10 mA is 220 ohm, an E24 value itself: red, red, brown.
        app.type(R.id.etsv, "5");
        app.type(R.id.etlv, "2.8");
        app.type(R.id.etlc, "10");
        assertEquals("220\u03a9", app.text(R.id.etres));
        assertEquals("Recommended: Red Red Brown Gold", app.text(R.id.recres));
        // 0.095 ohm is past 91 * 0.001: the next value up is 10 * 0.01.
        app.type(R.id.etsv, "2.095");
        app.type(R.id.etlv, "2");
        app.type(R.id.etlc, "1000");
        assertEquals("Recommended: Brown Black Silver Gold", app.text(R.id.recres));
        app.type(R.id.etlc, "0");
        assertEquals("Error", app.text(R.id.etres));
    }

    @Test
    public void lm317OutputAndResistor() {
        app.open(lm317.class);
        app.type(R.id.resistor1, "240");
        app.type(R.id.resistor2, "720");
        // Vout = 1.25 * (1 + R2 / R1)
        assertEquals("5", app.text(R.id.outputvoltage));
        app.type(R.id.resistor1, "240");
        app.type(R.id.outputvoltage, "12.5");
        // R2 = R1 * (Vout - 1.25) / 1.25
        assertEquals("2160", app.text(R.id.resistor2));
    }

    @Test
    public void zenerRegulator() {
        app.open(zener.class);
        app.type(R.id.in1, "15");
        app.type(R.id.in2, "12");
        app.type(R.id.in3, "5");
        app.type(R.id.in4, "25");
        // R = (Vin min - Vz) / (I load + 10 mA) = 7 V / 35 mA = 200; P(R) = (15 - 5)^2 / 200;
        // P(zener) = (15 - 5) / 200 * 5.
        assertEquals("Resistance: 200\u03a9  -  0.5W", app.text(R.id.a1));
        assertEquals("Zener: 5V  -  0.25W", app.text(R.id.a2));
    }

    @Test
    public void wheatstoneBridgeBothTabs() {
        app.open(wheatstone_bridge.class);
        app.type(R.id.res1, "100");
        app.type(R.id.res2, "200");
        app.type(R.id.res3, "50");
        // Balance: R1 * R4 = R2 * R3
        assertEquals("400", app.text(R.id.res0));
        app.click(R.id.ub2);
        app.type(R.id.vol, "12");
        app.type(R.id.res0, "1000");
        app.type(R.id.res1, "1000");
        app.type(R.id.res2, "1000");
        app.type(R.id.res3, "3000");
        // (R4 / (R3 + R4) - R2 / (R1 + R2)) * Vin = (0.75 - 0.5) * 12
        assertEquals(app.main.getString(R.string.vout_) + " 3 " + app.main.getString(R.string.V), app.text(R.id.btext));
    }

    /** Home and back on the second tab: the screen is on its first tab again, and computes it. */
    @Test
    public void bridgeAndStarDeltaComeBackOnTheirFirstTab() {
        app.leaveOnSecondTab(wheatstone_bridge.class);
        app.type(R.id.res1, "100");
        app.type(R.id.res2, "200");
        app.type(R.id.res3, "50");
        assertEquals("400", app.text(R.id.res0));
        app.leaveOnSecondTab(stardelta.class);
        app.type(R.id.res0, "10");
        app.type(R.id.res1, "20");
        app.type(R.id.res2, "30");
        assertEquals("Ra: 110" + OHM, app.text(R.id.t4));
    }

    @Test
    public void starDeltaBothWaysWithTheUnitPicked() {
        app.open(stardelta.class);
        app.type(R.id.res0, "10");
        app.type(R.id.res1, "20");
        app.type(R.id.res2, "30");
        // S = 10*20 + 10*30 + 20*30 = 1100; Ra = S / R1, Rb = S / R2, Rc = S / R3
        assertEquals("Ra: 110" + OHM, app.text(R.id.t4));
        assertEquals("Rb: 55" + OHM, app.text(R.id.t5));
        assertEquals("Rc: 36.6667" + OHM, app.text(R.id.t6));
        app.pick(R.id.spinner1, 1);
        assertEquals("Ra: 110K" + OHM, app.text(R.id.t4));
        app.click(R.id.ub2);
        // The fields now read as a delta: R1 = Rb * Rc / (Ra + Rb + Rc) = 20 * 30 / 60
        assertEquals("R1: 10K" + OHM, app.text(R.id.t4));
        app.type(R.id.res0, "30");
        app.type(R.id.res1, "30");
        app.type(R.id.res2, "60");
        // R1 = Rb * Rc / (Ra + Rb + Rc) = 30 * 60 / 120
        assertEquals("R1: 15K" + OHM, app.text(R.id.t4));
        assertEquals("R3: 7.5K" + OHM, app.text(R.id.t6));
    }

    @Test
    public void opampEachAmplifier() {
        app.open(opamp.class);
        app.type(R.id.b1, "2");
        app.type(R.id.b3, "1000");
        app.type(R.id.b4, "4000");
        // Non-inverting: Vout = (1 + Rf / Rg) * Vin
        assertEquals("10", app.text(R.id.b2));
        assertEquals("Gain 5", app.text(R.id.gain));
        app.click(R.id.ub2);
        app.type(R.id.b1, "1");
        app.type(R.id.b3, "1000");
        app.type(R.id.b4, "2000");
        // Inverting: Vout = -Rf / Rin * Vin
        assertEquals("-2", app.text(R.id.b2));
        app.click(R.id.ub3);
        app.type(R.id.b1, "1");
        app.type(R.id.b2, "2");
        app.type(R.id.b3, "1000");
        app.type(R.id.b4, "1000");
        app.type(R.id.b5, "2000");
        app.type(R.id.b6, "2000");
        // Differential: -V1 * R3 / R1 + V2 * R4 / (R2 + R4) * (1 + R3 / R1) = -2 + 4
        assertEquals("Vout: 2" + app.main.getString(R.string.V), app.text(R.id.gain));
        app.click(R.id.ub4);
        app.type(R.id.b1, "10000");
        app.type(R.id.b2, "2");
        app.type(R.id.prph1, "1");
        app.type(R.id.pr2ph1, "10000");
        app.type(R.id.prph2, "0.5");
        app.type(R.id.pr2ph2, "5000");
        // Summing: -Rf * (V1 / R1 + V2 / R2) = -(1 + 1)
        assertEquals("Vout: -2" + app.main.getString(R.string.V), app.text(R.id.gain));
        assertEquals("Operational amplifier > Inverting summing", app.main.getTitle().toString());
    }

    /** After Home and back, a mode change leaves the fields empty, with nothing computed into them. */
    @Test
    public void opampModeChangeAfterAReturnClearsTheFields() {
        app.open(opamp.class);
        app.leaveAndReturn();
        app.type(R.id.b1, "2");
        app.type(R.id.b3, "1000");
        app.type(R.id.b4, "4000");
        assertEquals("10", app.text(R.id.b2));
        app.click(R.id.ub2);
        for (int field : new int[]{R.id.b1, R.id.b2, R.id.b3, R.id.b4})
            assertEquals("", app.text(field));
    }

    @Test
    public void slewRate() {
        app.open(slew_rate.class);
        app.type(R.id.voltagetext, "10");
        app.type(R.id.frequencytext, "100000");
        // 2 * pi * f * V, in V/us
        assertEquals("Slew rate: 6.2832" + app.main.getString(R.string.vus), app.text(R.id.a1));
    }
}
