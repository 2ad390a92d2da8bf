package com.melrevan.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Capacitors, inductors, signals, wires and units, each opened from the tool list in a running
 * Main. Expected values are worked out by hand from each screen's formula.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentToolsTest {
    App app = new App();

    private String s(int id) {
        return app.main.getString(id);
    }

    @Test
    public void capacitanceFromChargeAndVoltage() {
        app.open(capacitance.class);
        app.type(R.id.chargecapacitance, "10");
        app.type(R.id.voltagecapacitance, "5");
        // C = Q / V
        assertEquals("2", app.text(R.id.capacitance));
        // A new pair after the clearing focus: Q = C * V
        app.type(R.id.capacitance, "3");
        assertEquals("", app.text(R.id.chargecapacitance));
        app.type(R.id.voltagecapacitance, "4");
        assertEquals("12", app.text(R.id.chargecapacitance));
    }

    @Test
    public void capacitorEnergyAndCharge() {
        app.open(capacitor_energy.class);
        app.type(R.id.voltagetext, "3");
        app.type(R.id.capacitancetext, "2");
        // W = C * U^2 / 2, Q = C * U
        assertEquals(s(R.string.stored_energy_) + " 9" + s(R.string.J), app.text(R.id.a1));
        assertEquals(s(R.string.stored_charge_) + " 6" + s(R.string.C), app.text(R.id.a2));
        app.type(R.id.voltagetext, "-");
        assertEquals("Error", app.text(R.id.a1));
    }

    @Test
    public void plateCapacitor() {
        app.open(pccapacitance.class);
        app.type(R.id.in1, "100");
        app.type(R.id.in2, "1");
        app.type(R.id.in3, "1");
        // C = e0 * k * A / d = 8.854e-12 * 100e-6 m2 / 1e-3 m = 0.8854 pF
        assertEquals(s(R.string.capacitance_) + " 0.8854pF", app.text(R.id.a1));
        app.type(R.id.in3, "2000");
        // 1770.8 pF steps up one unit
        assertEquals(s(R.string.capacitance_) + " 1.7708nF", app.text(R.id.a1));
    }

    @Test
    public void airCoreInductor() {
        app.open(aircoreinductor.class);
        app.type(R.id.in1, "25.4");
        app.type(R.id.in2, "50.8");
        app.type(R.id.in3, "10");
        // Wheeler, inches: d^2 n^2 / (18 d + 40 l) = 100 / 98 uH; wire = pi * d * n = 79.8 cm
        assertEquals(s(R.string.inductance_) + " 1.0204" + s(R.string.uh), app.text(R.id.a1));
        assertEquals(s(R.string.wirelength) + " 79.8" + s(R.string.cm), app.text(R.id.a2));
    }

    @Test
    public void reactanceBothTabs() {
        app.open(reactance.class);
        app.type(R.id.frequency, "1000");
        app.type(R.id.capacitance, "1");
        // Xc = 1 / (2 pi f C), C in uF
        assertEquals("159.1549", app.text(R.id.reactance));
        app.click(R.id.ub2);
        app.type(R.id.frequency, "50");
        app.type(R.id.capacitance, "1");
        // XL = 2 pi f L, L in H
        assertEquals("314.1593", app.text(R.id.reactance));
    }

    /** Home and back on the second tab: each screen is on its first tab again, and computes it. */
    @Test
    public void tabScreensComeBackOnTheirFirstTab() {
        app.leaveOnSecondTab(reactance.class);
        app.type(R.id.frequency, "1000");
        app.type(R.id.capacitance, "1");
        assertEquals("159.1549", app.text(R.id.reactance));
        app.leaveOnSecondTab(lowpassfilter.class);
        app.type(R.id.resistance, "1000");
        app.type(R.id.capacitance, "1");
        assertEquals("159.1549", app.text(R.id.frequency));
        app.leaveOnSecondTab(timercalculator.class);
        app.type(R.id.in1, "1");
        app.type(R.id.in2, "1000");
        app.type(R.id.in3, "1000");
        assertEquals(s(R.string.frequency_) + " 480.8983" + s(R.string.hz), app.text(R.id.a1));
        app.leaveOnSecondTab(adcdac.class);
        assertEquals(s(R.string.t11), app.text(R.id.t1));
        app.type(R.id.et0, "5");
        app.type(R.id.et1, "2.5");
        app.type(R.id.et2, "8");
        assertEquals(s(R.string.t14) + ": 127 - 1111111", app.text(R.id.t4));
    }

    @Test
    public void lowPassFilterBothTabs() {
        app.open(lowpassfilter.class);
        app.type(R.id.resistance, "1000");
        app.type(R.id.capacitance, "1");
        // f = 1 / (2 pi R C), C in uF
        assertEquals("159.1549", app.text(R.id.frequency));
        app.click(R.id.ub2);
        app.type(R.id.resistance, "1000");
        app.type(R.id.capacitance, "100");
        // f = R / (2 pi L), L in mH
        assertEquals("1591.5494", app.text(R.id.frequency));
    }

    @Test
    public void timer555BothTabs() {
        app.open(timercalculator.class);
        app.type(R.id.in1, "1");
        app.type(R.id.in2, "1000");
        app.type(R.id.in3, "1000");
        // Astable: f = 1 / (ln2 C (R1 + 2 R2)); high = ln2 C (R1 + R2); low = ln2 C R2
        assertEquals(s(R.string.frequency_) + " 480.8983" + s(R.string.hz), app.text(R.id.a1));
        assertEquals(s(R.string.period_) + " 2.0794" + s(R.string.ms), app.text(R.id.a2));
        assertEquals(s(R.string.duty_cycle_) + " 66.6667%", app.text(R.id.a3));
        assertEquals(s(R.string.time_high_) + " 1.3863" + s(R.string.ms), app.text(R.id.a4));
        assertEquals(s(R.string.time_low_) + " 0.6931" + s(R.string.ms), app.text(R.id.a5));
        app.click(R.id.ub2);
        app.type(R.id.in1, "10");
        app.type(R.id.in2, "100000");
        // Monostable: t = 1.1 R C
        assertEquals(s(R.string.output_pulse_width) + ": 1.1000" + s(R.string.seconds), app.text(R.id.a1));
    }

    @Test
    public void adcAndDac() {
        app.open(adcdac.class);
        assertEquals(s(R.string.t11), app.text(R.id.t1));
        app.type(R.id.et0, "5");
        app.type(R.id.et1, "2.5");
        app.type(R.id.et2, "8");
        // code = Vin (2^n - 1) / Vref = 127.5, shown whole with its binary form
        assertEquals(s(R.string.t14) + ": 127 - 1111111", app.text(R.id.t4));
        assertEquals(s(R.string.t15) + ": 0 - 255", app.text(R.id.t5));
        app.click(R.id.ub2);
        assertEquals(s(R.string.t21), app.text(R.id.t1));
        app.type(R.id.et0, "5");
        app.type(R.id.et1, "4");
        app.type(R.id.et2, "1010");
        // Vout = code / (2^n - 1) * Vref = 10 / 15 * 5
        assertEquals(s(R.string.t24) + ": 3.3333", app.text(R.id.t4));
        app.type(R.id.et2, "101");
        assertEquals(s(R.string._0), app.text(R.id.t4));
        // A 12-bit code, read as binary: 2048 / 4095 * 5
        app.type(R.id.et1, "12");
        app.type(R.id.et2, "100000000000");
        assertEquals(s(R.string.t24) + ": 2.5006", app.text(R.id.t4));
    }

    @Test
    public void decibelsForPowerVoltageAndWatts() {
        app.open(dbcalculator.class);
        app.type(R.id.powerin, "1");
        app.type(R.id.powerout, "100");
        assertEquals("20", app.text(R.id.decibel));
        app.click(R.id.ub2);
        app.type(R.id.vin, "1");
        app.type(R.id.vout, "10");
        assertEquals("20", app.text(R.id.decibel));
        app.click(R.id.ub3);
        app.type(R.id.powerwatt, "1");
        // 1 W = 0 dBW = 30 dBm
        assertEquals("30", app.text(R.id.powerdbm));
        assertEquals("0", app.text(R.id.powerdbw));
    }

    @Test
    public void rmsVoltageForEachMode() {
        app.open(rmsvoltage.class);
        app.type(R.id.voltagein, "10");
        // peak / sqrt 2
        assertEquals("7.0711", app.text(R.id.voltageout));
        app.pick(R.id.spinner1, 1);
        // peak-to-peak / (2 sqrt 2)
        assertEquals("3.5355", app.text(R.id.voltageout));
        app.pick(R.id.spinner1, 2);
        // average * pi / (2 sqrt 2)
        assertEquals("11.1072", app.text(R.id.voltageout));
    }

    @Test
    public void wavelengthForEachMediumAndACustomSpeed() {
        app.open(wavelengthfrequency.class);
        // lambda = v / f: light at 1000 MHz, sound at 1 kHz, in cm
        String[][] media = {{"299792458", "1000", "29.9792"}, {"224849965", "1000", "22.485"},
                {"340", "0.001", "34"}, {"1500", "0.001", "150"}};
        for (int i = 0; i < media.length; i++) {
            app.pick(R.id.spinner1, i);
            assertEquals(media[i][0], app.text(R.id.wavevelocity));
            app.type(R.id.frequency, media[i][1]);
            assertEquals(media[i][2], app.text(R.id.wavelength));
        }
        app.type(R.id.wavevelocity, "1000");
        // Focusing the speed picks "custom" and clears the old result.
        assertEquals(4, ((Spinner) app.view(R.id.spinner1)).getSelectedItemPosition());
        app.type(R.id.frequency, "1");
        // 1000 m/s / 1 MHz = 1 mm = 0.1 cm
        assertEquals("0.1", app.text(R.id.wavelength));
    }

    @Test
    public void aPresetPickedAfterAComputedValueTakesItsValue() {
        app.open(wavelengthfrequency.class);
        app.pick(R.id.spinner1, 4);
        app.type(R.id.frequency, "0.05");
        app.type(R.id.wavelength, "20");
        assertEquals("10000", app.text(R.id.wavevelocity));
        app.pick(R.id.spinner1, 2);
        assertEquals("340", app.text(R.id.wavevelocity));
        // 340 m/s / 0.05 MHz = 6.8 mm
        assertEquals("0.68", app.text(R.id.wavelength));
        // With no field focused there is no lock; a preset is still an input. Picked with one
        // selection callback, as a tap in the list gives.
        app.view(R.id.wavelength).clearFocus();
        ((Spinner) app.view(R.id.spinner1)).setSelection(0, false);
        App.idle();
        assertEquals("299792458", app.text(R.id.wavevelocity));
        // 299792458 m/s / 0.05 MHz, in cm
        assertEquals("599584.916", app.text(R.id.wavelength));
        app.open(wireresistance.class);
        app.pick(R.id.spinner1, 5);
        app.type(R.id.length, "100");
        app.type(R.id.diameter, "1");
        app.type(R.id.resistance, "0.05");
        // rho = R A / L = 0.05 * pi * 0.0005^2 / 1 m, in 10^-9 ohm m
        assertEquals("39.2699", app.text(R.id.resistivity));
        app.pick(R.id.spinner1, 0);
        assertEquals("16.78", app.text(R.id.resistivity));
        assertEquals("0.0214", app.text(R.id.resistance));
        app.view(R.id.resistance).clearFocus();
        ((Spinner) app.view(R.id.spinner1)).setSelection(1, false);
        App.idle();
        assertEquals("26.55", app.text(R.id.resistivity));
        // 26.55e-9 ohm m * 1 m / (pi * 0.0005^2)
        assertEquals("0.0338", app.text(R.id.resistance));
    }

    @Test
    public void wireResistanceOfCopper() {
        app.open(wireresistance.class);
        assertEquals("16.78", app.text(R.id.resistivity));
        app.type(R.id.length, "100");
        app.type(R.id.diameter, "1");
        // R = rho L / A = 16.78e-9 * 1 m / (pi * 0.0005^2)
        assertEquals("0.0214", app.text(R.id.resistance));
    }

    @Test
    public void resistivityTable() {
        TableLayout table = app.open(resistivity.class).getView().findViewById(R.id.container);
        assertEquals(34, table.getChildCount());
        TableRow copper = (TableRow) table.getChildAt(10);
        assertEquals(s(R.string.copper), ((TextView) copper.findViewById(R.id.x1)).getText().toString());
        assertEquals("17", ((TextView) copper.findViewById(R.id.x2)).getText().toString());
        assertTrue(app.text(R.id.resistivityunit).endsWith("n\u03a9\u00b7m"));
    }

    @Test
    public void batteryRunTime() {
        app.open(batterydischarge.class);
        app.type(R.id.capacity, "2000");
        app.type(R.id.discharge, "500");
        assertEquals("4", app.text(R.id.runtime));
    }

    private String convert(int category, int from, int to, String value) {
        app.click(category);
        app.pick(R.id.spinner1, from);
        app.pick(R.id.spinner2, to);
        app.type(R.id.et1, value);
        return app.text(R.id.et2);
    }

    @Test
    public void unitConverterEachCategory() {
        app.open(unitconverter.class);
        assertEquals("2000", convert(R.id.ub1, 1, 0, "2"));     // km to m
        assertEquals("212", convert(R.id.ub2, 0, 2, "100"));    // C to F
        assertEquals("10000", convert(R.id.ub3, 5, 0, "1"));    // hectare to m2
        assertEquals("1000", convert(R.id.ub4, 4, 5, "1"));     // liter to milliliter
        assertEquals("1000", convert(R.id.ub5, 0, 1, "1"));     // kg to g
        assertEquals("60", convert(R.id.ub6, 6, 5, "1"));       // hour to minute
        assertEquals("60", convert(R.id.ub7, 0, 4, "1"));       // degree to arc minute
        assertEquals("1000", convert(R.id.ub8, 8, 11, "1"));    // kW to W
        assertEquals("ff", convert(R.id.ub9, 7, 10, "255"));    // decimal to hexadecimal
        assertEquals("Unit converter > Number base", app.main.getTitle().toString());
    }

    @Test
    public void unitConverterKeepsSignAndDecimalPointAndWholeUnitsStayWhole() {
        app.open(unitconverter.class);
        app.click(R.id.ub1);
        int flags = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        assertEquals(flags, app.<EditText>view(R.id.et1).getInputType() & flags);
        assertEquals("9460730472580.8", convert(R.id.ub1, 10, 1, "1")); // light-year to km
        assertEquals("7", convert(R.id.ub6, 8, 7, "1"));                // week to day
        assertEquals("7200", convert(R.id.ub6, 6, 0, "2"));             // hour to second
        assertEquals("365.25", convert(R.id.ub6, 10, 7, "1"));          // year to day
    }

    @Test
    public void unitPrefixes() {
        app.open(unitprefixes.class);
        app.pick(R.id.spinner1, 7);
        app.pick(R.id.spinner2, 12);
        app.type(R.id.et1, "5");
        // 5 kilo = 5e6 milli
        assertEquals("5000000", app.text(R.id.et2));
    }
}
