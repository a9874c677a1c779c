/*
 * Base of the form widget attachers: a horizontal row whose valueView shows the value string, or
 * the hint while the value is empty. Subclasses either call initBox to build the bordered box or
 * build valueView themselves. Until one of them does, the setters keep the value but show nothing.
 * value, delimiter and items are plain state that subclasses and the widget read back.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;

/**
 * Shows a form widget's value on the form: a box with the value, or the hint while the value is
 * empty, and an arrow where a tap opens an editor. It only displays: the widget sets the value
 * after the editor returns.
 */
public abstract class IFAbsFormParaWidgetAttacher extends LinearLayout {

    private static final int BORDER_COLOR = Color.rgb(0xd9, 0xd9, 0xd9);

    /**
     * Null until initBox or a subclass creates it, hence the null checks in the setters.
     */
    protected TextView valueView;

    /**
     * Never null: setValue stores an empty string instead.
     */
    protected String value = "";

    /**
     * A comma unless setDelimiter gives another.
     */
    protected String delimiter = ",";

    protected ArrayList<String> items;

    public IFAbsFormParaWidgetAttacher(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Builds the box: the value text on the left and, when a tap opens an editor, an arrow on the
     * right.
     */
    protected void initBox(Context context, float textSize, boolean withArrow) {
        // 8dp of padding on the sides and 4dp above and below, around the box.
        int padding = IFHelper.dip2px(context, 8);
        setPadding(padding, IFHelper.dip2px(context, 4), padding, IFHelper.dip2px(context, 4));

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A white face with a 1dp grey border and 4dp corners.
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(IFHelper.dip2px(context, 1), BORDER_COLOR);
        border.setCornerRadius(IFHelper.dip2px(context, 4));
        box.setBackground(border);
        box.setPadding(padding, 0, padding, 0);

        valueView = new TextView(context);
        // Width 0 with weight 1 lets the text take the space the arrow leaves, cutting long values
        // with an ellipsis.
        valueView.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        valueView.setTextSize(textSize);
        valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        valueView.setHintTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        box.addView(valueView);

        if (withArrow) {
            TextView arrow = new TextView(context);
            arrow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The arrow is 3 sizes larger than the value text.
            arrow.setTextSize(textSize + 3);
            arrow.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            arrow.setText("\u203a");
            box.addView(arrow);
        }
        addView(box);
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
        showValue();
    }

    public String getValue() {
        return value;
    }

    public void setText(String text) {
        // Same as setValue, so the text and the value never differ.
        setValue(text);
    }

    public void setHint(String hint) {
        if (valueView != null) {
            valueView.setHint(hint);
        }
    }

    /**
     * The delimiter that joins several chosen values; null keeps the current one.
     */
    public void setDelimiter(String delimiter) {
        if (delimiter != null) {
            this.delimiter = delimiter;
        }
    }

    /**
     * The texts of the items to choose from, for attachers that show them.
     */
    public void setItems(ArrayList<String> items) {
        // Stores the list itself, not a copy, so later changes by the caller show through.
        this.items = items;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    protected void showValue() {
        if (valueView != null) {
            valueView.setText(value);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (valueView != null) {
            // The value text is dimmed when disabled; the hint colour stays.
            valueView.setTextColor(enabled ? IFUIConstants.TEXT_COLOR_DARK : IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }
}
