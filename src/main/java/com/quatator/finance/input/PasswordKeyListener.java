package com.quatator.finance.input;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets only letters and digits into a password field, shown masked.
 */
public class PasswordKeyListener extends NumberKeyListener {

    /**
     * ASCII letters and digits only. The key listener's filter drops any other character, typed or
     * pasted.
     */
    private static final char[] ACCEPTED = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        // The password variation makes the field show its text masked.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
