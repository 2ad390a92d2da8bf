package com.melrevan.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;

import java.util.Arrays;
import java.util.List;

/**
 * Colour codes, component codes, displays and references, each opened from the tool list in a
 * running Main. What the drawings show is read from the texts they draw.
 */
@RunWith(RobolectricTestRunner.class)
public class CodesToolsTest {
    static final String OHM = "\u03a9";
    App app = new App();

    /** Taps the up or down arrow of band i, placed from the band's drawn name: body height is w/4. */
    private static void arrow(View drawing, int band, boolean up) {
        TextHistoryEvent name = App.drawn(drawing).get(band);
        float bodyHeight = drawing.getWidth() / 4f;
        App.touch(drawing, MotionEvent.ACTION_DOWN, name.x, name.y - (up ? 1.75f : 0.25f) * bodyHeight);
        App.idle();
    }

    private static void bandButton(View drawing, int third) {
        App.tap(drawing, drawing.getWidth() * (third + 0.5f) / 3, drawing.getHeight() * 0.97f);
    }

    @Test
    public void resistorColourBands() {
        app.open(resistorcc.class);
        View drawing = app.drawing(R.id.resistorcont);
        // brown black red gold: 10 * 100 = 1 kOhm, 5 %
        assertEquals(Arrays.asList("Brown", "Black", "Red", "Gold", "1K" + OHM + "  5.0%"), App.drawnTexts(drawing).subList(0, 5));
        arrow(drawing, 1, true);
        arrow(drawing, 2, false);
        // brown brown brown gold: 11 * 10 = 110 Ohm
        assertEquals(Arrays.asList("Brown", "Brown", "Brown", "Gold", "110" + OHM + "  5.0%"), App.drawnTexts(drawing).subList(0, 5));
        bandButton(drawing, 1);
        // Five bands: brown brown black brown gold = 110 * 10 = 1.1 kOhm
        assertEquals("1.1K" + OHM + "  5.0%", App.drawnTexts(drawing).get(5));
        bandButton(drawing, 2);
        List<String> six = App.drawnTexts(drawing);
        assertEquals("Yellow", six.get(5));
        assertEquals("TCR : 25.0 ppm/K", six.get(7));
    }

    /** A tap in the gap beside band 0's up arrow, nearer band 0, steps band 0 alone. */
    private static List<String> tapInTheGap(View drawing) {
        List<TextHistoryEvent> names = App.drawn(drawing);
        float step = names.get(1).x - names.get(0).x;
        App.touch(drawing, MotionEvent.ACTION_DOWN, names.get(0).x + 0.49f * step, names.get(0).y - 1.75f * drawing.getWidth() / 4f);
        App.idle();
        return App.drawnTexts(drawing).subList(0, 2);
    }

    @Test
    public void aTapBetweenTwoBandsStepsOneOfThem() {
        app.open(resistorcc.class);
        assertEquals(Arrays.asList("Red", "Black"), tapInTheGap(app.drawing(R.id.resistorcont)));
        app.open(capacitor_cc.class);
        assertEquals(Arrays.asList("Red", "Black"), tapInTheGap(app.drawing(R.id.resistorcont)));
    }

    @Test
    public void resistorBandsSkipColoursWithoutAMeaning() {
        app.open(resistorcc.class);
        View drawing = app.drawing(R.id.resistorcont);
        // The multiplier steps from blue to gold, the tolerance from gold down past white to violet.
        for (int i = 0; i < 5; i++)
            arrow(drawing, 2, true);
        arrow(drawing, 3, false);
        assertEquals(Arrays.asList("Brown", "Black", "Gold", "Violet", "1" + OHM + "  0.1%"), App.drawnTexts(drawing).subList(0, 5));
    }

    private List<String> resistanceToColour(String value) {
        App.type(app.<EditText>view(R.id.resistanceinput), value);
        App.settle();
        return App.drawnTexts(app.drawing(R.id.rtccontainer));
    }

    @Test
    public void resistanceToColourInBothModes() {
        app.open(ResistanceToColor.class);
        // 4750 rounds up to the E24 value 5100: green brown red gold
        assertEquals(Arrays.asList("Green", "Brown", "Red", "Gold"), resistanceToColour("4750"));
        app.pick(R.id.modeselect, 1);
        // Exact: the first two digits, 47 * 100: yellow violet red gold
        assertEquals(Arrays.asList("Yellow", "Violet", "Red", "Gold"), resistanceToColour("4700"));
    }

    @Test
    public void resistanceToColourRedrawsOnceItsBandsAreWorkedOut() {
        app.open(ResistanceToColor.class);
        View drawing = app.drawing(R.id.rtccontainer);
        app.<EditText>view(R.id.resistanceinput).setText("4700");
        shadowOf(drawing).clearWasInvalidated();
        App.settle();
        assertTrue(shadowOf(drawing).wasInvalidated());
    }

    @Test
    public void resistanceToColourBelowTenOhmsKeepsBothDigits() {
        app.open(ResistanceToColor.class);
        // 4.7 = 47 * 0.1 and 0.47 = 47 * 0.01
        assertEquals(Arrays.asList("Yellow", "Violet", "Gold", "Gold"), resistanceToColour("4.7"));
        assertEquals(Arrays.asList("Yellow", "Violet", "Silver", "Gold"), resistanceToColour("0.47"));
        // Past 91 the next E24 value is 10 * 1 and 10 * 0.1.
        assertEquals(Arrays.asList("Brown", "Black", "Black", "Gold"), resistanceToColour("9.5"));
        assertEquals(Arrays.asList("Brown", "Black", "Gold", "Gold"), resistanceToColour("0.95"));
        assertEquals(Arrays.asList("Brown", "Black", "Silver", "Gold"), resistanceToColour("0.095"));
        app.pick(R.id.modeselect, 1);
        assertEquals(Arrays.asList("Brown", "Green", "Gold", "Gold"), resistanceToColour("1.5"));
        assertEquals(Arrays.asList("Orange", "Orange", "Silver", "Gold"), resistanceToColour("0.33"));
    }

    @Test
    public void capacitorColourBandsBothTabs() {
        app.open(capacitor_cc.class);
        View drawing = app.drawing(R.id.resistorcont);
        assertEquals("1nF  5.0%", App.drawnTexts(drawing).get(4));
        arrow(drawing, 2, true);
        // brown black orange gold: 10 * 1000 pF
        assertEquals("10nF  5.0%", App.drawnTexts(drawing).get(4));
        assertTrue(App.drawnTexts(drawing).contains("10nF = 10000pF"));
        arrow(drawing, 0, true);
        // red black orange gold: 20 * 1000 pF
        assertEquals("20nF  5.0%", App.drawnTexts(drawing).get(4));
        bandButton(drawing, 2);
        assertTrue(App.drawnTexts(drawing).contains("TCR : 25.0 ppm/K"));
        App.tap(drawing, drawing.getWidth() * 0.75f, 2);
        List<String> second = App.drawnTexts(drawing);
        assertFalse(second.contains("Red"));
        assertTrue(second.contains("folie"));
    }

    /** Types the code into the hidden field and returns the value line that the drawing shows. */
    private String code(int container, String typed) {
        App.type(app.<EditText>view(R.id.hiddenet), typed);
        return App.drawnTexts(app.drawing(container)).get(1);
    }

    @Test
    public void capacitorCodes() {
        app.open(capacitorcodes.class);
        // 10 * 10^4 pF = 100 nF
        assertEquals("100.0nF ", code(R.id.capacitorcont, "104"));
        // R is the decimal point; J is 5 %
        assertEquals("4.7pF  +/- 5%", code(R.id.capacitorcont, "4R7J"));
        // The multiplier digits 9 and 8 are x0.1 and x0.01.
        assertEquals("1.0pF ", code(R.id.capacitorcont, "109"));
        assertEquals("0.47pF ", code(R.id.capacitorcont, "478"));
        // Tapping the disc clears the code for new input.
        View drawing = app.drawing(R.id.capacitorcont);
        App.touch(drawing, MotionEvent.ACTION_DOWN, drawing.getWidth() / 2f, drawing.getHeight() / 3f + drawing.getWidth() / 6f);
        assertEquals("000", App.drawnTexts(drawing).get(0));
        assertTrue(app.view(R.id.hiddenet).hasFocus());
    }

    @Test
    public void inductorCodes() {
        app.open(inductorcodes.class);
        // 10 * 10^1 uH, K is 10 %
        assertEquals("100.0\u00b5H  +/- 10%", code(R.id.inductorcont, "101K"));
        // 10 * 10^2 uH = 1 mH, spelled out in uH below
        assertEquals("1.0mH ", code(R.id.inductorcont, "102"));
        assertEquals("1.0mH = 1000\u00b5H", App.drawnTexts(app.drawing(R.id.inductorcont)).get(2));
    }

    @Test
    public void sevenSegmentPresetsAndTaps() {
        segmentdisplay screen = app.open(segmentdisplay.class);
        // Segments a to g lit for 0-9, A, b, C, d, E, F on a common seven-segment display.
        String[] digits = {"ttttttf", "fttffff", "ttfttft", "ttttfft", "fttfftt", "tfttftt", "tfttttt", "tttffff",
                "ttttttt", "ttttftt", "tttfttt", "ffttttt", "tfftttf", "fttttft", "tfftttt", "tfffttt"};
        for (int i = 0; i < 16; i++) {
            app.click(screen.ids[i]);
            assertEquals("preset " + i, digits[i], segments(screen));
        }
        // "b" again; a tap on segment a's box then lights a on the next draw.
        app.click(R.id.sb12);
        View drawing = app.drawing(R.id.segcont);
        float k = drawing.getHeight() / 1.4f, w = drawing.getWidth();
        App.tap(drawing, w / 2, (k / 9.8f + k / 5.2f) / 2);
        App.drawn(drawing);
        assertEquals("tfttttt", segments(screen));
    }

    /** Segments a to g as t (lit) or f. */
    private static String segments(segmentdisplay s) {
        boolean[] lit = {s.segA, s.segB, s.segC, s.segD, s.segE, s.segF, s.segG};
        StringBuilder b = new StringBuilder();
        for (boolean l : lit)
            b.append(l ? 't' : 'f');
        return b.toString();
    }

    @Test
    public void logicGatesGiveTheirTruthTableOutput() {
        app.open(logicgates.class);
        int[] gates = {R.id.ub1, R.id.ub2, R.id.ub3, R.id.ub4, R.id.ub5, R.id.ub6, R.id.ub7};
        // Outputs of AND OR NOT NAND NOR XOR XNOR for A=1, B=0 and then A=1, B=1.
        String[] expected = {"0101010", "1100001"};
        app.click(R.id.ob1);
        App.settle();
        for (int row = 0; row < 2; row++) {
            if (row == 1) {
                app.click(R.id.ob2);
                App.settle();
            }
            StringBuilder out = new StringBuilder();
            for (int gate : gates) {
                app.click(gate);
                App.settle();
                out.append(app.text(R.id.ob3));
            }
            assertEquals(expected[row], out.toString());
        }
        // The truth table follows the selected gate, XNOR: 1 0 0 1.
        assertEquals("1", app.text(R.id.cell20));
        assertEquals("0", app.text(R.id.cell21));
        assertEquals("Logic gates > XNOR", app.main.getTitle().toString());
    }

    private void referencePicture(Class screen, int viewId, int picture, int title) {
        app.open(screen);
        ImageView image = app.view(viewId);
        assertEquals(picture, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        Intent started = shadowOf(app.main).getNextStartedActivity();
        image shown = Robolectric.buildActivity(image.class, started).setup().get();
        assertEquals(shown.getString(title), shown.getTitle().toString());
        assertEquals(picture, shadowOf(((ImageView) shown.findViewById(R.id.picture)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void arduinoAndAsciiOpenTheirPicture() {
        referencePicture(Arduino.class, R.id.arduino, R.drawable.arduino, R.string.arduino);
        referencePicture(ascii.class, R.id.ascii, R.drawable.ascii, R.string.ascii);
    }

    @Test
    public void abbreviationsShowTheirText() {
        ViewGroup page = (ViewGroup) ((ViewGroup) app.open(abbreviations.class).getView()).getChildAt(0);
        TextView text = (TextView) page.getChildAt(0);
        assertTrue(text.getText().toString().contains("LED: light-emitting diode"));
    }
}
