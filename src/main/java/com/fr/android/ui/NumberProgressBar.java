/*
 * Keeps max and progress as ints, with progress clamped to the range 0 to max, and every setter
 * calls invalidate so onDraw repaints from these fields. onDraw splits the padded width at the
 * reached point and draws the blue part. It then leaves a gap the width of the percentage text,
 * fills the rest grey and draws the text in the gap.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * A thin horizontal progress bar: the reached part in blue, the rest in grey, with the percentage
 * drawn at the end of the reached part when the text is visible.
 */
public class NumberProgressBar extends View {

    public enum ProgressTextVisibility {
        Visible, Invisible
    }

    /**
     * Bar height and text size are both in dp and go through IFHelper.dip2px before use.
     */
    private static final int DEFAULT_HEIGHT = 5;
    private static final int TEXT_SIZE = 10;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private int max = 100;
    private int progress = 0;
    private boolean textVisible = true;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public NumberProgressBar(Context context) {
        super(context);
        reachedPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        textPaint.setTextSize(IFHelper.dip2px(context, TEXT_SIZE));
    }

    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        textVisible = visibility == ProgressTextVisibility.Visible;
        invalidate();
    }

    /**
     * A maximum of 0 or less is kept, so an empty download shows an empty bar.
     */
    public void setMax(int max) {
        // Keeping max above 0 also keeps the divisions in onDraw from dividing by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Progress stays between 0 and the maximum.
     */
    public void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void incrementProgressBy(int by) {
        // Zero or negative steps are ignored, so this only ever moves the bar forward.
        if (by > 0) {
            setProgress(progress + by);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = IFHelper.dip2px(getContext(), DEFAULT_HEIGHT);
        // Width follows the parent's spec. Height is 5dp, replaced by an exact spec or cut down to
        // an at-most limit by resolveSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Float arithmetic: with 200px between the paddings and progress 30 of 60, the blue part
        // ends at left + 100.
        float reachedEnd = left + (right - left) * progress / max;

        String text = null;
        float textWidth = 0;
        if (textVisible) {
            // Integer percent, rounded down: progress 1 of 3 shows "33%".
            text = (progress * 100 / max) + "%";
            textWidth = textPaint.measureText(text);
        }

        rect.set(left, top, reachedEnd, bottom);
        canvas.drawRect(rect, reachedPaint);

        // The grey part starts after the text, which leaves the text's width as a gap; near the
        // end that start passes right and no grey is drawn.
        float unreachedStart = textVisible ? reachedEnd + textWidth : reachedEnd;
        if (unreachedStart < right) {
            rect.set(unreachedStart, top, right, bottom);
            canvas.drawRect(rect, unreachedPaint);
        }

        if (textVisible) {
            // Ascent is negative, so this puts the baseline below the middle by half the text's
            // height, which centres the glyphs on the bar.
            float baseline = (top + bottom) / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            // The text starts at the reached point but never after right minus its width, so at
            // 100% it ends at the right edge, drawn over the blue part.
            canvas.drawText(text, Math.min(reachedEnd, right - textWidth), baseline, textPaint);
        }
    }
}
