/*
 * Footer text button whose label follows the status given to setStatus (提交全部 for SUBMIT_ALL, 提交所选
 * for SUBMIT_SELECTED) and whose text colour follows its enabled state; it is built labelled for
 * submitting all.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.fr.android.stable.IFUIConstants;

/**
 * The footer button of the temp storage page: it submits every kept fill-in, or in edit mode the
 * selected ones. It is greyed out while a submit runs.
 */
public class IFTempStorageFeetButton extends TextView {

    /**
     * Picks only the label; the button's click behaviour is left to whoever attaches a listener.
     */
    public enum Status {
        SUBMIT_ALL, SUBMIT_SELECTED
    }

    private static final int TEXT_SIZE = 17;

    public IFTempStorageFeetButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TEXT_SIZE);
        setBackgroundColor(Color.WHITE);
        setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        // Set here so the label is never empty before the first setStatus call.
        setStatus(Status.SUBMIT_ALL);
    }

    public void setStatus(Status status) {
        setText(status == Status.SUBMIT_SELECTED ? "提交所选" : "提交全部");
    }

    /**
     * Each call overwrites the text colour: light while disabled, blue again once enabled, so a
     * colour set from outside does not survive a setEnabled call.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setTextColor(enabled ? IFUIConstants.TEXT_COLOR_BLUE : IFUIConstants.TEXT_COLOR_LIGHT);
    }
}
