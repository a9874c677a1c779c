/*
 * A single shared Format that turns values into display text. Null becomes empty text, numbers go
 * through IFStableUtils.convertNumberStringToString and anything else goes through
 * IFGeneralUtils.objectToString. Parsing returns the source string unchanged.
 */
package com.fr.android.base;

import com.fr.android.stable.IFStableUtils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class IFTextFormat extends Format {

    private static IFTextFormat format = new IFTextFormat();

    private IFTextFormat() {
    }

    public static IFTextFormat getInstance() {
        return format;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            // A null value formats as empty text.
            return new StringBuffer();
        }
        if (obj instanceof Number) {
            return new StringBuffer(IFStableUtils.convertNumberStringToString(((Number) obj), true));
        }
        return new StringBuffer(IFGeneralUtils.objectToString(obj));
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return source;
    }

    @Override
    public boolean equals(Object object) {
        // Equality means being the singleton itself. readResolve maps deserialized copies back to
        // the singleton, so this still holds after serialization.
        return object == format;
    }

    private Object readResolve() {
        return format;
    }
}
