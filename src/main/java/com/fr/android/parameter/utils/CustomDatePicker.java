/*
 * Extends DatePicker to locate its year, month and day NumberPicker children by position in the
 * inflated layout, and makes each picker's text field unable to take focus. Every constructor
 * calls findPickers() right after super, once the platform layout exists. setShowType then hides
 * one or two of those columns according to the constants. If the layout does not match, the picker
 * fields stay null and setShowType does nothing.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fr.android.stable.IFLogger;

public class CustomDatePicker extends DatePicker {

    /**
     * Type codes for setShowType: the NO_ values hide one column, and the _ONLY values leave only
     * that column visible.
     */
    public static final int NO_DAY = 0;
    public static final int NO_MONTH = 1;
    public static final int NO_YEAR = 2;
    public static final int DAY_ONLY = 3;
    public static final int MONTH_ONLY = 4;
    public static final int YEAR_ONLY = 5;

    private NumberPicker yearPicker, monthPicker, dayPicker;

    public CustomDatePicker(Context context) {
        super(context);
        findPickers();
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        findPickers();
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findPickers();
    }

    private void findPickers() {
        // The casts here expect the first child, and that child's first child, to be LinearLayouts
        // holding the pickers.
        LinearLayout root = (LinearLayout) CustomDatePicker.this.getChildAt(0);
        if (root != null) {
            // get the container
            LinearLayout pickerContainer = (LinearLayout) root.getChildAt(0);

            if (pickerContainer != null) {
                try {
                    // The first attempt assumes year, month and day sit at indexes 0, 1 and 2. If
                    // one of those children is not a NumberPicker, the cast throws and the
                    // fallback reads indexes 0, 2 and 4, for layouts with other views between the
                    // pickers.
                    yearPicker = (NumberPicker) pickerContainer.getChildAt(0);
                    monthPicker = (NumberPicker) pickerContainer.getChildAt(1);
                    dayPicker = (NumberPicker) pickerContainer.getChildAt(2);
                } catch (Exception e) {
                    IFLogger.error("error in CustomDatepicker # 53 : not a standard layout");
                    try {
                        yearPicker = (NumberPicker) pickerContainer.getChildAt(0);
                        monthPicker = (NumberPicker) pickerContainer.getChildAt(2);
                        dayPicker = (NumberPicker) pickerContainer.getChildAt(4);
                    } catch (Exception e1) {
                        IFLogger.error("error in CustomDatepicker # 59 : not an known layout");
                    }
                }
            } else {
                IFLogger.error("Error in findPickers with pickerContainer == null");
            }
            // Each picker that was found gets its text field made unfocusable; any null picker is
            // skipped.
            if (yearPicker != null)
                disableInput(yearPicker);
            if (monthPicker != null)
                disableInput(monthPicker);
            if (dayPicker != null)
                disableInput(dayPicker);
        }
    }

    private void disableInput(NumberPicker numPicker) {
        // Only the first EditText child is changed, and the loop returns right after it; a picker
        // with no EditText is left as it is.
        int childCount = numPicker.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = numPicker.getChildAt(i);
            if (childView instanceof EditText) {
                childView.setFocusable(false);
                return;
            }
        }
    }

    public void setShowType(int type) {
        // All three pickers are required; if any is missing, no column is hidden.
        if (yearPicker == null || monthPicker == null || dayPicker == null) {
            return;
        }
        // Columns are hidden with GONE so the rest take up the freed space. Cases only hide and
        // never show again, so calling NO_DAY and then NO_MONTH leaves both columns hidden, and an
        // unknown type leaves all of them visible.
        switch (type) {
            case NO_DAY: {
                dayPicker.setVisibility(View.GONE);
            }
            break;
            case NO_MONTH: {
                monthPicker.setVisibility(View.GONE);
            }
            break;
            case NO_YEAR: {
                yearPicker.setVisibility(View.GONE);
            }
            break;
            case DAY_ONLY: {
                yearPicker.setVisibility(View.GONE);
                monthPicker.setVisibility(View.GONE);
            }
            break;
            case YEAR_ONLY: {
                monthPicker.setVisibility(View.GONE);
                dayPicker.setVisibility(View.GONE);
            }
            break;
            case MONTH_ONLY: {
                yearPicker.setVisibility(View.GONE);
                dayPicker.setVisibility(View.GONE);
            }
            break;
        }
    }
}
