package com.quatator.finance.util;

import java.util.regex.Pattern;

public class DigitUtil {

    private static final Pattern DIGIT = Pattern.compile("\\d");

    /**
     * Whether the text holds any digit, e.g. "+3.2%" yes, "null%" no.
     */
    public static boolean containsDigit(String text) {
        // find searches anywhere in the text; a null text throws.
        return DIGIT.matcher(text).find();
    }
}
