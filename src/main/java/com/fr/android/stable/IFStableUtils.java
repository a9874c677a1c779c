/*
 * Reads whole asset files into text, and converts between number text and Number values; the two
 * parts share nothing but the class.
 */
package com.fr.android.stable;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Assets and number text.
 */
public class IFStableUtils {

    /**
     * A double holds 15 to 17 significant decimal digits, so rounding to 15 hides the noise of the
     * last binary digits.
     */
    private static final int SIGNIFICANT_DIGITS = 15;

    public static String readFromAsserts(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end, which ends the loop; the stream is closed in finally
            // even when reading throws.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only once all are read, so a character split across
            // two buffers still decodes whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * An Integer, Long or Double for number text, null for anything else.
     */
    public static Number string2Number(String statement) {
        if (IFStringUtils.isBlank(statement)) {
            return null;
        }
        String text = statement.trim();
        try {
            // Whole numbers are tried first: "42" gives an Integer and "3000000000" a Long, while
            // "1.5" or "1e3" fail here and are read as a Double.
            long value = Long.parseLong(text);
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            return value;
        } catch (NumberFormatException e) {
            try {
                double value = Double.parseDouble(text);
                // "NaN" parses as a double but gives null, while "Infinity" is returned as a
                // Double.
                return Double.isNaN(value) ? null : value;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    /**
     * Plain digits with no exponent and no trailing zeros; rounded to 15 significant digits when
     * asked, so that 0.1 + 0.2 shows as 0.3.
     */
    public static String convertNumberStringToString(Number number, boolean round) {
        if (number == null) {
            return "";
        }
        double value = number.doubleValue();
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal decimal = new BigDecimal(number.toString().trim());
        if (round && decimal.precision() > SIGNIFICANT_DIGITS) {
            decimal = decimal.round(new java.math.MathContext(SIGNIFICANT_DIGITS));
        }
        // stripTrailingZeros can leave an exponent, which toPlainString spells out: 100 becomes
        // 1E+2 and prints as "100".
        decimal = decimal.stripTrailingZeros();
        // Every zero prints as "0", whatever its scale, as with 0.000.
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }
}
