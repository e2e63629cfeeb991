package com.torvotia.currencyedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText for an amount of money: digits with at most decimal_digits after the separator, and
 * a leading minus only when allow_negative_values is set.
 */
public class CurrencyEditText extends AppCompatEditText {

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CurrencyEditText);
        boolean allowNegativeValues = attributes.getBoolean(R.styleable.CurrencyEditText_allow_negative_values, false);
        int decimalDigits = attributes.getInt(R.styleable.CurrencyEditText_decimal_digits, 2);
        attributes.recycle();

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | (allowNegativeValues ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        String amount = (allowNegativeValues ? "-?" : "") + "\\d*"
                + (decimalDigits > 0 ? "([.,]\\d{0," + decimalDigits + "})?" : "");
        // Refuses any edit whose result is not an amount; setText goes through the same filter
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            return result.matches(amount) ? null : "";
        }});
    }
}
