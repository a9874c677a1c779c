package com.fr.android.base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The formats a date or time is shown in when nothing else is given.
 */
public class IFDefaultValues {

    public DateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public DateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm:ss");
    }
}
