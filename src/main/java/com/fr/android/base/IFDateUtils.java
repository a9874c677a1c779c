/*
 * Turns a date, a number of milliseconds or text into a Date, trying three default formats on text
 * in turn. The flag chooses the fallback when nothing fits.
 */
package com.fr.android.base;

import java.text.ParseException;
import java.util.Date;

/**
 * Dates from the values that reports and charts carry: dates, milliseconds and date text.
 */
public class IFDateUtils {

    /**
     * A Date, a number of milliseconds, or text in the default date-time, date or time format;
     * anything else gives null when asked, else the current time.
     */
    public static Date object2Date(Object value, boolean nullIfFail) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value != null) {
            String text = value.toString().trim();
            IFDefaultValues formats = new IFDefaultValues();
            // Date-time comes first: parse(String) only needs a match at the start of the text, so
            // a shorter format tried earlier could accept the text and drop its rest.
            java.text.DateFormat[] tries = {formats.getDateTimeFormat(), formats.getDateFormat(), formats.getTimeFormat()};
            for (java.text.DateFormat format : tries) {
                try {
                    return format.parse(text);
                } catch (ParseException e) {
                    // the next format
                }
            }
        }
        // Also reached for null input, so null gives the current time unless nullIfFail is set.
        return nullIfFail ? null : new Date();
    }
}
