package com.fr.android.base;

/**
 * A number read from Java number text; text that is no number reads as EMPTY.
 */
public class IFNumberParser {

    public static final IFNumberParser EMPTY = new IFNumberParser(Double.NaN);

    private final double value;

    private IFNumberParser(double value) {
        this.value = value;
    }

    public static IFNumberParser readJavaFormatString(String text) {
        if (text == null) {
            return EMPTY;
        }
        try {
            return new IFNumberParser(Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    public double doubleValue() {
        return value;
    }
}
