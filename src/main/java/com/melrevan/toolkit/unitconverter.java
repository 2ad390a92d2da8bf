/*
 * Converts a typed value between two units of one category, picked with nine category buttons and
 * two spinners, and writes the result into a second field. The field selected holds the category
 * index and picks the row in names, items and values. onClick sets it from the button id;
 * setSelected then clears the input, highlights the button and refills both spinners from
 * items[selected]. Every edit of et1 and every spinner pick calls calc, which reads both spinner
 * positions as indexes into the current row. onStart must assign et1 and et2 before it calls
 * onClick, because onClick and setSelected use et1 at once.
 */
package com.melrevan.toolkit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.analytics.FirebaseAnalytics;

public class unitconverter extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Inflated in onCreateView. The category buttons and both edit fields are looked up through
     * it, while the spinners are looked up on the activity.
     */
    View rootView;
    /**
     * Category buttons in the same order as names, items and values, so the button at position k
     * matches selected == k in onClick. setSelected walks this list to highlight the clicked
     * button.
     */
    int[] ids = {
            R.id.ub1,
            R.id.ub2,
            R.id.ub3,
            R.id.ub4,
            R.id.ub5,
            R.id.ub6,
            R.id.ub7,
            R.id.ub8,
            R.id.ub9,
    };
    int[] names = {
            R.string.length,
            R.string.temperature,
            R.string.area,
            R.string.volume,
            R.string.weight,
            R.string.time,
            R.string.angle,
            R.string.power,
            R.string.numberbase,
    };
    /**
     * Spinner labels per category. setSelected turns items[selected] into strings and gives that
     * list to both spinners, so a spinner position indexes the same unit in the matching values
     * row.
     */
    int[][] items = {
            {
                    R.string.meter,
                    R.string.kilometer,
                    R.string.centimeter,
                    R.string.millimeter,
                    R.string.micrometer,
                    R.string.nanometer,
                    R.string.mile,
                    R.string.yard,
                    R.string.foot,
                    R.string.inch,
                    R.string.light_year,
            },
            {
                    R.string.celsius,
                    R.string.kelvin,
                    R.string.fahrenheit,
            },
            {
                    R.string.smeter,
                    R.string.skmeter,
                    R.string.scmeter,
                    R.string.smmeter,
                    R.string.smimeter,
                    R.string.hectare,
                    R.string.smile,
                    R.string.syard,
                    R.string.sfoot,
                    R.string.sinch,
            },
            {
                    R.string.cmeter,
                    R.string.ckmeter,
                    R.string.ccmeter,
                    R.string.cmmeter,
                    R.string.liter,
                    R.string.mliter,
                    R.string.usgallon,
                    R.string.usquart,
                    R.string.uspint,
                    R.string.uscup,
                    R.string.usfluidounce,
                    R.string.ustspoon,
                    R.string.usteaspoon,
                    R.string.igallon,
                    R.string.iquart,
                    R.string.ipint,
                    R.string.ifounce,
                    R.string.itspoon,
                    R.string.iteaspoon,
                    R.string.cmile,
                    R.string.cyard,
                    R.string.cfoot,
                    R.string.cinch,
            },
            {
                    R.string.kilogram,
                    R.string.gram,
                    R.string.milligram,
                    R.string.metricton,
                    R.string.longton,
                    R.string.shortton,
                    R.string.pound,
                    R.string.ounce,
                    R.string.carrat,
                    R.string.amu,

            },
            {
                    R.string.second,
                    R.string.millisecond,
                    R.string.microsecond,
                    R.string.nanosecond,
                    R.string.picosecond,
                    R.string.minute,
                    R.string.hour,
                    R.string.day,
                    R.string.week,
                    R.string.month,
                    R.string.year,
            },
            {
                    R.string.degree,
                    R.string.radian,
                    R.string.grad,
                    R.string.gon,
                    R.string.minute_2,
                    R.string.second_2,
                    R.string.sign,
                    R.string.mil,
                    R.string.revolution,
                    R.string.circle,
                    R.string.turn,
                    R.string.quadrant,
                    R.string.rightangle,
                    R.string.sextant,
            },
            {
                    R.string.btuhour,
                    R.string.btusecond,
                    R.string.calsecond,
                    R.string.ergsecond,
                    R.string.fpsecond,
                    R.string.gigawatt,
                    R.string.horsepower,
                    R.string.kcalsec,
                    R.string.kilowatt,
                    R.string.megawatt,
                    R.string.milliwatt,
                    R.string.watt,
            },
            {
                    R.string.binary,
                    R.string.ternary,
                    R.string.quaternary,
                    R.string.quinary,
                    R.string.senary,
                    R.string.septenary,
                    R.string.octal,
                    R.string.decimal,
                    R.string.undecimal,
                    R.string.duodecimal,
                    R.string.hexadecimal,
                    R.string.vigesimal,
            },
    };
    /**
     * Per-category factors, lined up with items: an entry is how many of that unit equal one of
     * the row's first unit. calc divides by the source factor to reach the first unit, then
     * multiplies by the target factor, so 5 kilometer to meter gives 5 / 1e-3 * 1 = 5000. The
     * temperature row stays empty because calc handles those units with formulas. The last row
     * holds radixes, which calc casts to int.
     */
    double[][] values = {
            {
                    1e0,
                    1e-3,
                    1e2,
                    1e3,
                    1e6,
                    1e9,
                    6.213689e-4,
                    1.0936132983,
                    3.280839895,
                    39.37007874,
                    1.0 / 9.4607304725808e15,
            },
            {
            },
            {
                    1e0,
                    1e-6,
                    1e4,
                    1e6,
                    1e12,
                    1e-4,
                    3.861018768e-7,
                    1.1959900463,
                    1.0763910417e1,
                    1.5500031e3,
                    2.471054e-4,
            },
            {
                    1e0,
                    1e-9,
                    1e6,
                    1e9,
                    1e3,
                    1e6,
                    2.641721768600e2,
                    1.056688707400e3,
                    2.113377414900e3,
                    4.226754829700e3,
                    3.381403863800e4,
                    6.762807727600e4,
                    2.028842318300e5,
                    2.199692483000e2,
                    8.798769932000e2,
                    1.759753986400e3,
                    3.519507972800e4,
                    5.631212756500e4,
                    1.689363826900e5,
                    2.399128636e-10,
                    1.3079506193,
                    35.314666721,
                    61023.744095,
            },
            {
                    1e0,
                    1e3,
                    1e6,
                    1e-3,
                    9.842073e-4,
                    1.102312200000e-3,
                    2.204624420200,
                    35.2739907230,
                    5000,
                    6.022136652e26,
            },
            {
                    1e0,
                    1e3,
                    1e6,
                    1e9,
                    1e12,
                    1.0 / 60,
                    1.0 / 3600,
                    1.0 / 86400,
                    1.0 / 604800,
                    1.0 / 2629800,
                    1.0 / 31557600,
            },
            {
                    1e0,
                    0.017453293,
                    1.111111111e0,
                    1.111111111e0,
                    60.0,
                    3600.0,
                    0.033333333,
                    17.777777778,
                    0.002777778,
                    0.002777778,
                    0.002777778,
                    0.011111111,
                    0.011111111,
                    0.016666667,
            },
            {
                    1,
                    0.0002777777777778,
                    0.0699988323089500,
                    2.930711111111e6,
                    0.2161581586022,
                    2.930711111111e-10,
                    0.00039301483382210,
                    0.0000699988323089500,
                    0.00029307111111110,
                    2.930711111111e-7,
                    293.0711111111,
                    0.2930711111111,
            },
            {
                    2,
                    3,
                    4,
                    5,
                    6,
                    7,
                    8,
                    10,
                    11,
                    12,
                    16,
                    20,
            },
    };
    /**
     * Index of the current category, 0 to 8. It starts at 0 and is set back to 0 in onStart before
     * the first button is replayed.
     */
    int selected = 0;

    public unitconverter() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_unitconverter, container, false);
        // On first creation selected is 0, so the title shows the first category.
        getActivity().setTitle(getString(R.string.unitconverter) + " > " + getString(names[selected]));

        // All nine buttons route to onClick, which tells them apart by view id.
        for (int i : ids)
            rootView.findViewById(i).setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a view-item event each time the screen starts. Main.mFirebaseAnalytics has to be
        // set before this fragment starts, or this call fails.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "unit_converter");
        Main.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        selected = 0;
        et1 = rootView.findViewById(R.id.et1);
        // onStart runs again on the same fields after a return, so each watcher is taken off
        // before it is added.
        et1.removeTextChangedListener(this);
        et1.addTextChangedListener(this);
        // et2 is only written to and never watched, so filling it with a result does not run calc
        // again.
        et2 = rootView.findViewById(R.id.et2);
        // The first category comes back whole: spinners filled from items[0], keyboard and title.
        onClick(rootView.findViewById(R.id.ub1));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the setText("") that setSelected does on a category
        // change, which leaves et2 at "0".
        calc();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Reads et1 and the two spinner positions and writes the converted value to et2. Empty input
     * shows "0", and any parse or lookup failure shows the error string. Temperature (1) and
     * number base (8) cannot use the factor table, so they branch off; the other categories go
     * through values[selected].
     */
    private void calc() {
        if (!et1.getText().toString().equals("")) {
            if (selected == 1 || selected == 8) {
                if (selected == 1) { //temperature
                    try {
                        double num = Double.parseDouble(et1.getText().toString());
                        // The spinners are looked up on the activity, not on rootView. If one is
                        // not found, the exception is caught below and the error text is shown.
                        int t1 = ((Spinner) getActivity().findViewById(R.id.spinner1)).getSelectedItemPosition();
                        int t2 = ((Spinner) getActivity().findViewById(R.id.spinner2)).getSelectedItemPosition();
                        // Formulas are chosen by source and target position. When both spinners
                        // match, no branch changes num, so 100 Celsius to Celsius stays 100. As
                        // examples, 100 Celsius to Fahrenheit gives 1.8 * 100 + 32 = 212, and 212
                        // Fahrenheit to Kelvin gives (212 - 32) / 1.8 + 273.15 = 373.15.
                        if (t1 == 0) { //celsius
                            if (t2 == 1) num += 273.15;
                            if (t2 == 2) num = 1.8 * num + 32;
                        } else if (t1 == 1) { //kelvin
                            if (t2 == 0) num -= 273.15;
                            if (t2 == 2) num = 1.8 * (num - 273.15) + 32;
                        } else if (t1 == 2) { //fahrenheit
                            if (t2 == 0) num = (num - 32) / 1.8;
                            if (t2 == 1) num = (num - 32) / 1.8 + 273.15;
                        }
                        et2.setText(Main.dts(num));
                    } catch (Exception e) {
                        et2.setText(getString(R.string.error));
                    }
                } else { //number base
                    try {

                        // Kept as a string because bases above ten need letters as digits. The
                        // spinner positions pick radixes from values[8], so hexadecimal to decimal
                        // passes 16 and 10.
                        String num = et1.getText().toString();
                        int t1 = ((Spinner) getActivity().findViewById(R.id.spinner1)).getSelectedItemPosition();
                        int t2 = ((Spinner) getActivity().findViewById(R.id.spinner2)).getSelectedItemPosition();
                        num = base(num, (int) values[8][t1], (int) values[8][t2]);
                        // base catches its own exceptions, so a bad digit or an out-of-range
                        // number shows base's literal "error" text rather than R.string.error.
                        et2.setText(num);
                    } catch (Exception e) {
                        et2.setText(getString(R.string.error));
                    }
                }


            } else {
                try {
                    int t1 = ((Spinner) getActivity().findViewById(R.id.spinner1)).getSelectedItemPosition();
                    int t2 = ((Spinner) getActivity().findViewById(R.id.spinner2)).getSelectedItemPosition();
                    // Divides by the source factor to reach the row's first unit, then multiplies
                    // by the target factor. For 2 hour to minute that is 2 / (1/3600) * (1/60) =
                    // 120.
                    double num = Double.parseDouble(et1.getText().toString()) / values[selected][t1] * values[selected][t2];
                    et2.setText(Main.dts(num));
                } catch (Exception e) {
                    et2.setText(getString(R.string.error));
                }
            }
        } else et2.setText("0");
    }

    @Override
    public void onClick(View v) {
        // Every category starts with a signed decimal keyboard. Only the number-base case below
        // swaps it for text, so leaving that category brings the numeric keyboard back.
        et1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Maps each button to its index in names, items and values. An id not listed here leaves
        // selected unchanged.
        switch (v.getId()) {
            case R.id.ub1:
                selected = 0;
                break;
            case R.id.ub2:
                selected = 1;
                break;
            case R.id.ub3:
                selected = 2;
                break;
            case R.id.ub4:
                selected = 3;
                break;
            case R.id.ub5:
                selected = 4;
                break;
            case R.id.ub6:
                selected = 5;
                break;
            case R.id.ub7:
                selected = 6;
                break;
            case R.id.ub8:
                selected = 7;
                break;
            case R.id.ub9:
                // Number-base input needs letters for digits above nine, such as ff in
                // hexadecimal.
                et1.setInputType(InputType.TYPE_CLASS_TEXT);
                selected = 8;
                break;
        }
        // Must run after selected is set, since setSelected fills the spinners from
        // items[selected].
        setSelected(v.getId());
        getActivity().setTitle(getString(R.string.unitconverter) + " > " + getString(names[selected]));
    }


    /**
     * Parses i as an int in radix from and prints it in radix to. For "ff" with 16 and 10,
     * parseInt gives 255 and toString gives "255". Input outside the int range, or with digits
     * that are not valid in the radix, makes parseInt throw, and the literal "error" is returned
     * instead.
     */
    private String base(String i, int from, int to) {
        try {
            return Integer.toString(Integer.parseInt(i, from), to);
        } catch (Exception e) {
            return "error";
        }
    }

    public void setSelected(int a) {
        // Clearing the input first fires afterTextChanged, so et2 drops to "0" before the spinners
        // are refilled.
        et1.setText("");
        for (int i : ids) {
            if (i == a) rootView.findViewById(i).setSelected(true);
            else rootView.findViewById(i).setSelected(false);
        }
        Spinner s1 = getActivity().findViewById(R.id.spinner1);
        String s[] = Main.reftostring(items[selected], getContext());
        // Both spinners get their own adapter over the same label array, so a position refers to
        // the same unit in either spinner.
        ArrayAdapter<String> a1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, s);
        s1.setAdapter(a1);
        // Both spinners start on the first unit, so a new category converts the first unit to
        // itself until the user picks others.
        s1.setSelection(0);
        s1.setOnItemSelectedListener(this);
        Spinner s2 = getActivity().findViewById(R.id.spinner2);
        s2.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, s));
        s2.setSelection(0);
        s2.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picking a different unit in either spinner recomputes from the current input, with no
        // new typing needed.
        calc();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Assigned in onStart. et1 is watched by this fragment; et2 only receives output.
     */
    EditText et1, et2;
}
