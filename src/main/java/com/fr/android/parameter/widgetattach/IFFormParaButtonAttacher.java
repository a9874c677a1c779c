/*
 * Shows the widget's value as the label of a rounded blue button that fills the attacher, in place
 * of the base class's bordered box, so initBox is not called. The base class's setValue and
 * showValue write the text into this valueView. The protected constructor lets the pad subclass
 * choose the text size.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Phone attacher of a form button: its text centred on a blue button. The text is the value.
 */
public class IFFormParaButtonAttacher extends IFAbsFormParaWidgetAttacher {

    public IFFormParaButtonAttacher(Context context) {
        // Phone text size 15.
        this(context, 15);
    }

    protected IFFormParaButtonAttacher(Context context, float textSize) {
        super(context);
        int padding = IFHelper.dip2px(context, 4);
        setPadding(IFHelper.dip2px(context, 8), padding, IFHelper.dip2px(context, 8), padding);
        setClickable(true);

        valueView = new TextView(context);
        valueView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(textSize);
        valueView.setTextColor(Color.WHITE);
        valueView.setSingleLine(true);
        // The cast in setEnabled relies on this GradientDrawable staying the background.
        GradientDrawable background = new GradientDrawable();
        background.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        background.setCornerRadius(IFHelper.dip2px(context, 4));
        valueView.setBackground(background);
        addView(valueView);
    }

    /**
     * A disabled button keeps its text white on a grey face.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Needed after super.setEnabled, which would dim the text of a disabled button.
        valueView.setTextColor(Color.WHITE);
        ((GradientDrawable) valueView.getBackground()).setColor(enabled ? IFUIConstants.TEXT_COLOR_BLUE : IFUIConstants.TEXT_COLOR_LIGHT);
    }
}
