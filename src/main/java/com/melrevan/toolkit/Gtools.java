package com.melrevan.toolkit;

class Gtools{

    /**
     * This array and colorColor are parallel. Indexes 0–9 are digit colours, 10 is gold and 11 is
     * silver. As a multiplier the index is a power of ten, with 10 meaning ×0.1 and 11 meaning
     * ×0.01.
     */
    private static int[] colorString = new int[]{R.string.black, R.string.brown, R.string.red, R.string.orange, R.string.yellow, R.string.green, R.string.blue, R.string.violet, R.string.gray, R.string.white, R.string.gold, R.string.silver};

    private static int[] colorColor = new int[]{R.color.black, R.color.brown, R.color.red, R.color.orange, R.color.yellow, R.color.green, R.color.blue, R.color.violet, R.color.gray, R.color.white, R.color.gold, R.color.silver};

    /**
     * The leading "0" is only a lower bound, so 1–10 map to "10". Anything above 91 has no entry.
     */
    private static String[] EL24 = new String[]{"0","10","11","12","13","15","16","18","20","22","24","27","30","33","36","39","43","47","51","56","62","68","75","82","91"};

    /**
     * Selector for firstUp. Any other value makes it return "00".
     */
    private static int E24=2;

    // Return the string and color resource ids of the bands (two digits, multiplier, tolerance), -111 in the first slot if out of range
    static int[] findExactResistorCode(double value) {
        int i = 0;
        int exponent = 0;
        // Ids are stored in pairs (string, colour): 0–1 first digit, 2–3 second digit, 4–5
        // multiplier, 6–7 tolerance, which is always gold.
        int[] bands = {0,0,0,0,0,0,0,0};
        if (value<0.01) {
            bands[0]= -111;
            return bands;
        }
        // Reduces the value below 100, e.g. 4700 → 47 with exponent 2. exponent above 7 means an input of
        // at least 1e9, which no multiplier band covers.
        while ((value>=100)){
            value = value /10;
            exponent++;
        }
        if(exponent > 7) {
            bands[0] = -111;
            return bands;
        }
        // Values under 10 are widened to two digits with a gold or silver multiplier. For example
        // 2 → 20 → red, black, gold (20 × 0.1).
        if ((exponent==0) && (value<10)) {
            if(value<0.1) {
                // A "00" result becomes 0.1: brown, black, silver.
                String search = firstUp((value*1000), E24);
                int first = search.equals("00") ? 1 : 0;
                i = Integer.parseInt(search.substring(0, 1));
                if (i==10) i=9;
                bands[0]=colorString[first];
                bands[1]=colorColor[first];
                bands[2]=colorString[i];
                bands[3]=colorColor[i];
                bands[4]=colorString[11];
                bands[5]=colorColor[11];
            }
            else if(value<1) {
                // Both digits of the rounded value are kept. For example 0.5 → 50 → "51" → green,
                // brown, silver (51 × 0.01). A "00" result becomes 1.0: brown, black, gold.
                String search = firstUp((value*100), E24);
                int multiplier = 11;
                if(search.equals("00")) {
                    multiplier = 10;
                    search = "10";
                }
                i = Integer.parseInt(search.substring(0, 1));
                int j = Integer.parseInt(search.substring(1, 2));
                bands[0]=colorString[i];
                bands[1]=colorColor[i];
                bands[2]=colorString[j];
                bands[3]=colorColor[j];
                bands[4]=colorString[multiplier];
                bands[5]=colorColor[multiplier];
            } else if(value<10) {
                // A "00" result becomes 10: brown, black, black.
                String search = firstUp((value*10), E24);
                int multiplier = 10;
                if(search.equals("00")) {
                    multiplier = 0;
                    search = "10";
                }
                i = Integer.parseInt(search.substring(0, 1));
                int j = Integer.parseInt(search.substring(1, 2));
                bands[0] = colorString[i];
                bands[1] = colorColor[i];
                bands[2] = colorString[j];
                bands[3] = colorColor[j];
                bands[4] = colorString[multiplier];
                bands[5] = colorColor[multiplier];
            }
        } else {
            // Rounds up to E24, e.g. 47 → "47" → yellow, violet, red. A "00" result becomes "10"
            // with one more power of ten, so 950 → brown, black, red (1000).
            String search =firstUp(value, E24);
            if(search.equals("00")) {
                    exponent++;
                    search = "10";
            }
            bands[0]=colorString[Integer.parseInt(search.substring(0, 1))];
            bands[1]=colorColor[Integer.parseInt(search.substring(0, 1))];
            bands[2]=colorString[Integer.parseInt(search.substring(1, 2))];
            bands[3]=colorColor[Integer.parseInt(search.substring(1, 2))];
            bands[4]=colorString[exponent];
            bands[5]=colorColor[exponent];
        }
        bands[6]=colorString[10];
        bands[7]=colorColor[10];
        return bands;
    }

    // Return the color indexes of the bands (two digits, multiplier, tolerance) for the exact value, -111 in the first slot if out of range
    static int[] findExactResistorColor(double value){
        // Scale the value below 100, counting the multiplier
        int exponent = 0;
        // Slots 0–3 hold colour indexes (first digit, second digit, multiplier, tolerance). Slots
        // 4–7 stay 0.
        int[] bands = {0,0,0,0,0,0,0,0};
        if (value<0.01) {
            bands[0]= -111;
            return bands;
        }
        while ((value>=100)){
            value = value /10;
            exponent++;
        }
        if(exponent > 7) {
            bands[0] = -111;
            return bands;
        }
        if ((exponent==0) && (value<10)) {
            if(value<0.1) {
                // Digits are read from the decimal text without rounding, so 47.5 gives 4 and 7.
                // Scaled values here lie in [10,100), so the text is never in E notation.
                String s = Double.toString(value * 1000);
                int i;
                i = Integer.parseInt(s.substring(0, 1));
                if (i == 10) i = 9;
                bands[0] = 0;
                bands[1] = i;
                bands[2] = 11;
            } else if(value<1) {
                String s = Double.toString(value*100);
                bands[0]=Integer.parseInt(s.substring(0, 1));
                bands[1]=Integer.parseInt(s.substring(1, 2));
                bands[2]=11;
        } else if(value<10) {
                String s = Double.toString(value*10);
                bands[0]=Integer.parseInt(s.substring(0, 1));
                bands[1]=Integer.parseInt(s.substring(1, 2));
                bands[2]=10;
            }
        } else {
            String s =Double.toString(value);
            if(s.equals("00")) {
                exponent++;
                s = "10";
            }
            bands[0]=Integer.parseInt(s.substring(0, 1));
            bands[1]=Integer.parseInt(s.substring(1, 2));
            bands[2]=exponent;
        }
        bands[3]=10;
        return bands;
    }

    // Return the color indexes of the bands (two digits, multiplier, tolerance) for the next E24 value, -111 in the first slot if out of range
    static int[] findResistorColor(double value){
        // Scale the value below 100, counting the multiplier
        int exponent = 0;
        // Same banding as findExactResistorCode, but returns colour indexes instead of resource
        // ids.
        int[] bands = {0,0,0,0,0,0,0,0};
        if (value<0.01) {
            bands[0]= -111;
            return bands;
        }
        while ((value>=100)){
            value = value /10;
            exponent++;
        }
        if(exponent > 7) {
            bands[0] = -111;
            return bands;
        }
        if ((exponent==0) && (value<10)) {
            if(value<0.1) {
                // A "00" result becomes 0.1: brown, black, silver.
                String search = firstUp((value*1000), E24);
                int i = Integer.parseInt(search.substring(0, 1));
                if (i==10) i=9;
                bands[0]=search.equals("00") ? 1 : 0;
                bands[1]=i;
                bands[2]=11;
            }
            else if(value<1) {
                // A "00" result becomes 1.0: brown, black, gold.
                String search = firstUp((value*100), E24);
                bands[2]=11;
                if(search.equals("00")) {
                    bands[2]=10;
                    search = "10";
                }
                bands[0]=Integer.parseInt(search.substring(0, 1));
                bands[1]=Integer.parseInt(search.substring(1, 2));
            } else if(value<10) {
                // A "00" result becomes 10: brown, black, black.
                String search = firstUp((value*10), E24);
                bands[2]=10;
                if(search.equals("00")) {
                    bands[2]=0;
                    search = "10";
                }
                bands[0]=Integer.parseInt(search.substring(0, 1));
                bands[1]=Integer.parseInt(search.substring(1, 2));
            }
        } else {
            String search =firstUp(value, E24);
            if(search.equals("00")) {
                exponent++;
                search = "10";
            }
            bands[0]=Integer.parseInt(search.substring(0, 1));
            bands[1]=Integer.parseInt(search.substring(1, 2));
            bands[2]=exponent;
        }
        bands[3]=10;
        return bands;
    }

    // Return the next value of the series at or above the input, "00" if none
    private static String firstUp(double input, int list) {
        if (list == E24) {
            // The input is rounded up to an integer first: 46.2 → 47 → "47", while a value within
            // rounding error of a whole number counts as that number (22.000000000000004 → 22).
            // Values of 0 or less, or above 91, return "00".
            int input_ = (int)Math.ceil(input - 1e-9);
            for (int i = 1; i < EL24.length; i++)
                if ((input_ > Integer.parseInt(EL24[i - 1])) && (input_ <= Integer.parseInt(EL24[i])))
                    return EL24[i];
        }
        return "00";
    }

}
