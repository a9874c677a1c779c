/*
 * Shows a date spinner above a 24-hour time spinner, both fed from one Calendar that holds the
 * last value set. setFormat hides the spinners or date parts that the format leaves out. setValue
 * and reset load the Calendar into both spinners, and getValue reads the spinners back into a copy
 * and formats it. setFormat should come before setStartDate and setEndDate, because their text is
 * read in the current format.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.fr.android.parameter.utils.CustomDatePicker;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFStringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time editor: date spinners for the parts of the format that name a date (year, month,
 * day) and time spinners when it names hours or minutes. The value is read in the format.
 */
public class CoreDateTimeEditor extends CoreBaseEditor {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    private CustomDatePicker datePicker;
    private TimePicker timePicker;
    private String format = DEFAULT_FORMAT;
    /**
     * Holds the value last shown. getValue works on a copy, and this value's seconds carry into
     * the result.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * The time that reset returns to; it is the creation time until setValue is called.
     */
    private long initialValue;

    public CoreDateTimeEditor(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Spinners rather than a calendar page, so that parts of the date can be hidden.
        Context spinnerContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        datePicker = new CustomDatePicker(spinnerContext);
        datePicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timePicker = new TimePicker(spinnerContext);
        timePicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
        initialValue = calendar.getTimeInMillis();
        showValue();
    }

    /**
     * A Java date format; empty means yyyy-MM-dd.
     */
    public void setFormat(String format) {
        this.format = IFStringUtils.isEmpty(format) ? DEFAULT_FORMAT : format;
        // Example: "yyyy-MM" has M but no d and gets NO_DAY; "yyyy" gets YEAR_ONLY.
        if (!this.format.contains("d")) {
            datePicker.setShowType(this.format.contains("M") ? CustomDatePicker.NO_DAY : CustomDatePicker.YEAR_ONLY);
        }
        // A format such as "HH:mm" names no date part, so only the time spinner remains.
        if (!this.format.contains("y") && !this.format.contains("M") && !this.format.contains("d")) {
            datePicker.setVisibility(GONE);
        }
        // Lower-case m is minutes; the check is case sensitive, so upper-case M (month) does not
        // count here.
        boolean hasTime = this.format.contains("H") || this.format.contains("h") || this.format.contains("m");
        timePicker.setVisibility(hasTime ? VISIBLE : GONE);
    }

    /**
     * Shows the time; reset goes back to it.
     */
    public void setValue(long time) {
        initialValue = time;
        calendar.setTimeInMillis(time);
        showValue();
    }

    private void showValue() {
        // Calendar months and the date picker both count from 0, so the month passes unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * The chosen date and time in the format.
     */
    public String getValue() {
        // Copying keeps the Calendar at the value set, so the spinners never move what reset goes
        // back to.
        Calendar chosen = (Calendar) calendar.clone();
        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        chosen.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        chosen.set(Calendar.MINUTE, timePicker.getMinute());
        // Parts the format leaves out are still in the Date but are not printed. Example: with
        // "HH:mm" only the hour and minute appear.
        return new SimpleDateFormat(format).format(chosen.getTime());
    }

    /**
     * The earliest date that can be chosen, in the format; empty or unreadable sets no limit.
     */
    public void setStartDate(String startDate) {
        Date date = parse(startDate);
        if (date != null) {
            datePicker.setMinDate(date.getTime());
        }
    }

    /**
     * The latest date that can be chosen, in the format; empty or unreadable sets no limit.
     */
    public void setEndDate(String endDate) {
        Date date = parse(endDate);
        if (date != null) {
            datePicker.setMaxDate(date.getTime());
        }
    }

    /**
     * Tries the editor's format first, then the common formats of IFUIHelper.parseDate. Returns
     * null when neither reads the text.
     */
    private Date parse(String text) {
        if (IFStringUtils.isEmpty(text)) {
            return null;
        }
        Date date = IFUIHelper.parseDate(text, format);
        return date == null ? IFUIHelper.parseDate(text) : date;
    }

    /**
     * Back to the value first shown.
     */
    public void reset() {
        calendar.setTimeInMillis(initialValue);
        showValue();
    }

    @Override
    public void getFocus() {
        datePicker.requestFocus();
    }
}
