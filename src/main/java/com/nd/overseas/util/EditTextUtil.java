/*
 * Shows a field's error look through its selected state; the flag is inverted, so passing false
 * marks the field wrong and focuses it.
 */
package com.nd.overseas.util;

import android.widget.EditText;

/**
 * Marks an input field as wrong (selected state, focused) or normal.
 */
public class EditTextUtil {

    public static void setErrorState(EditText editText, boolean normal) {
        if (editText == null) {
            return;
        }
        editText.setSelected(!normal);
        if (!normal) {
            editText.requestFocus();
        }
    }
}
