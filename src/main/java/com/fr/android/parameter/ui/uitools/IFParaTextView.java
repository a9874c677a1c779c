/*
 * Draws one line of text straight onto the canvas, or the hint when the text is empty. If the
 * string is wider than the text area, it is cut and ends in "...". The setters only store values
 * and invalidate; all measuring happens in onDraw. onDraw sets the paint colour and size, builds
 * the shortened string, and then works out the baseline position from it. The text area is the
 * layout size minus the padding fields, and it is only computed once a positive pixel width is
 * known.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

public class IFParaTextView extends View {

    private Paint paint;

    private int startX;
    private int startY;

    private String text;
    private String drawText;
    private int textSize;
    private int textColor;
    private String hint;
    private int hintSize;
    private int hintColor;
    private int padding_left;
    private int padding_right;
    private int padding_top;
    private int padding_bottom;

    /**
     * Layout size minus padding. Until refreshParas runs these stay 0, so any non-empty string is
     * cut down to its first character plus "...".
     */
    private int textAreaWidth, textAreaHeight;
    private int width;
    private int height;

    private boolean textCenter;

    private int resId;

    /**
     * Average pixel width of one character of the last measured string. generateDrawText sets it,
     * and it is reused for the truncation count and for the vertical offset of centered text.
     */
    private int charWidth;

    private static final int TEXT_LENGTH = 16;


    public IFParaTextView(Context context) {
        super(context);
        initParas();
    }

    /**
     * Only an explicit pixel width triggers a recompute. MATCH_PARENT and WRAP_CONTENT are
     * negative, so they leave the text area as it was.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        width = params.width;
        height = params.height;
        if(width > 0){
            refreshParas();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Colour and size must be set before generateDrawText, because its measureText calls use
        // the paint's current size. generateDrawText must also run before generateStartPosition,
        // which reads charWidth.
        if (IFStringUtils.isEmpty(text)){
            paint.setColor(hintColor);
            paint.setTextSize(hintSize);
        } else {
            paint.setColor(textColor);
            paint.setTextSize(textSize);
        }
        generateDrawText();
        generateStartPosition();
        canvas.drawText(drawText, startX, startY, paint);
    }

    private void initParas() {
        paint = new Paint();
        text = "";
        drawText = "";
        textSize = IFHelper.dip2px(getContext(), 17);
        hintSize = textSize;
        textColor = IFUIConstants.TEXT_COLOR_DARK;
        hintColor = IFUIConstants.TEXT_COLOR_LIGHT;
        padding_left = 0;
        padding_top = 0;
        padding_right = 0;
        padding_bottom = 0;
        textCenter = false;
        resId = 0;
        startY = 0;
        startX = 0;
    }

    private void refreshParas() {
        textAreaWidth = width - (padding_left + padding_right);
        textAreaHeight = height - (padding_top + padding_bottom);
    }

    private void generateDrawText() {
        if (IFStringUtils.isNotEmpty(text)){
            int textWidth = (int) paint.measureText(text, 0, text.length());
            charWidth = textWidth / text.length();
            // Example: with an area of 200 px, 30 characters measuring 300 px give charWidth 10
            // and num = min(200 / 10 - 1, 30) = 19. So 19 characters plus "..." are drawn, one
            // character fewer than would fit.
            if (textWidth > textAreaWidth){
                int num = Math.min(textAreaWidth / charWidth - 1, text.length());
                // A narrow area can make num zero or negative, so at least one character is kept.
                if (num < 1){
                    num = 1;
                }
                drawText = text.substring(0, num) + "...";
            } else {
                drawText = text;
            }
        } else if (IFStringUtils.isEmpty(hint)){
            drawText = "";
            // With neither text nor hint, nothing is drawn, but charWidth is still set. It comes
            // from a 16-character sample of Latin and CJK characters divided by TEXT_LENGTH, so
            // centering still gets a vertical offset.
            charWidth = (int) paint.measureText("ABCDEFGH汉字长度汉字长度") / TEXT_LENGTH;
        } else {
            int textWidth = (int) paint.measureText(hint, 0, hint.length());
            charWidth = textWidth / hint.length();
            if (textWidth > textAreaWidth){
                int num = Math.min(textAreaWidth / charWidth - 1, hint.length());
                if (num < 1){
                    num = 1;
                }
                drawText = hint.substring(0, num) + "...";
            } else {
                drawText = hint;
            }

        }
    }

    private void generateStartPosition(){
        if (textCenter){
            int halfTextAreaWidth = textAreaWidth / 2;
            int halfTextWidth = (int) paint.measureText(text, 0, text.length()) / 2;
            // If half the string's width reaches half the area, it is drawn left-aligned at the
            // same height as the non-centered case.
            if (halfTextWidth >= halfTextAreaWidth){
                startX = padding_left;
                startY = padding_top + IFHelper.dip2px(getContext(), 15);
            } else {
                // Example: with an area of 300 px and text of 100 px, startX = padding_left + 150
                // - 50 = padding_left + 100, leaving 100 px on each side.
                startX = padding_left + halfTextAreaWidth - halfTextWidth;
                // The y passed to drawText is the text baseline. This places it near the middle of
                // the area, lowered by 10dp and raised by half a character width.
                startY = padding_top + IFHelper.dip2px(getContext(), 10) + textAreaHeight / 2 - charWidth / 2;
            }
        } else {
            startX = padding_left;
            startY = padding_top + IFHelper.dip2px(getContext(), 15);
        }
    }


    public String getText(){
        return text;
    }

    public void setText(String text) {
        this.text = text;
        this.invalidate();
    }

    /**
     * The size is in dp and is converted to pixels; zero or negative sizes are ignored.
     * setText(text) keeps the same string and only triggers a redraw.
     */
    public void setTextSize(int size){
        if (size > 0){
            this.textSize = IFHelper.dip2px(getContext(), size);
            this.setText(text);
        }
    }

    public void setTextColor(int color){
        this.textColor = color;
        this.setText(text);
    }

    public void setHint(String hint){
        this.hint = hint;
        this.invalidate();
    }

    public void setHintSize(int hintSize){
        if (hintSize > 0){
            this.hintSize = IFHelper.dip2px(getContext(), hintSize);
            this.setHint(hint);
        }
    }

    public void setHintColor(int color){
        this.hintColor = color;
        this.setHint(hint);
    }

    /**
     * This does not invalidate, so the new alignment shows on the next draw.
     */
    public void setTextCenter(boolean center){
        this.textCenter = center;
    }

    /**
     * These values feed only this class's drawing math, and the View's own padding is left
     * unchanged. The area is recomputed here only when both stored sizes are positive. Otherwise
     * the padding takes effect at the next setLayoutParams with a positive width.
     */
    public void setPadding(int padding_left, int padding_top, int padding_right, int padding_bottom) {
        this.padding_left = padding_left;
        this.padding_top = padding_top;
        this.padding_right = padding_right;
        this.padding_bottom = padding_bottom;
        if (width > 0 && height > 0) {
            refreshParas();
            invalidate();
        }
    }

    public boolean isEmpty(){
        return IFStringUtils.isEmpty(text);
    }

}
