/*
 * Numeric password field capped at six characters, set up in the constructor so views inflated
 * from XML and views built in code behave alike.
 */
package com.minevex.zncommonutils.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 6 位数字口令输入框。
 */
public class PasswordInputView extends AppCompatEditText {

    private static final int PIN_LENGTH = 6;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set from XML attributes, and the LengthFilter truncates
        // any edit, typed or pasted, past six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
    }
}
