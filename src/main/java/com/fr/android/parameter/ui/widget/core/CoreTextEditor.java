/*
 * Builds a vertical editor made of a white, top-aligned EditText with a light-gray divider below
 * it, and routes value, hint, focus and keyboard calls to that inner EditText. The inner EditText
 * drops the Enter key unless allowEnter() returns true, which subclasses can override to permit
 * new lines. Text longer than 800 characters is cut by an input filter, whether typed or set
 * through setValue. Touch handling wraps the superclass calls in try/catch, so an exception there
 * is logged and reported as an unhandled event instead of propagating.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;

public class CoreTextEditor extends CoreBaseEditor {

    protected EditText editor;
    private ImageView line;

    public CoreTextEditor(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // An anonymous EditText subclass checks allowEnter() on every Enter key press; returning
        // true consumes the press, so no newline is inserted and the default key handling is
        // skipped, while all other keys pass through to super.
        editor = new EditText(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && !allowEnter()) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        // The height is dip2px(177) minus one pixel and the width fills the parent; setPasswdMode
        // later replaces this height with a much shorter one.
        editor.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper
                .dip2px(context, 177) - 1));
        editor.setBackgroundColor(Color.WHITE);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setGravity(Gravity.TOP);
        editor.setCursorVisible(true);

        editor.setFocusable(true);
        editor.setFocusableInTouchMode(true);
        // Focus is requested as soon as the editor is built; getFocus() repeats the same request
        // later on.
        editor.requestFocus();
        // The length filter also runs on text passed to setText, so setValue with 900 characters
        // keeps only the first 800.
        editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});
        editor.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 7));

        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(Color.LTGRAY);

        // The order of the addView calls places the editor above the divider in the vertical
        // layout.
        addView(editor);
        addView(line);
    }

    /**
     * Whether Enter starts a new line; the text editor keeps its value on one line.
     */
    protected boolean allowEnter() {
        return false;
    }

    /**
     * 设置值
     */
    public void setValue(String value) {
        // A null value is shown as empty text, so getValue() then returns an empty string rather
        // than null.
        editor.setText(value);

        if (value != null) {
            // Selection uses the length of the filtered text, which may be shorter than the value.
            editor.setSelection(editor.getText().length());//将光标移至文字末尾
        }
    }

    /**
     * 获取值
     */
    public String getValue() {
        // String.valueOf turns the Editable into a plain String copy of its current text, after
        // the length filter has run.
        return String.valueOf(editor.getText());
    }

    /**
     * 设置水印提示语
     *
     * @param waterMark 水印缺省值
     */
    @Override
    public void setWaterMark(String waterMark) {
        editor.setHint(waterMark);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        try {
            // Any exception from the default touch handling is caught and logged, and the event is
            // reported as not consumed (false).
            result = super.onTouchEvent(event);
        } catch (Exception e) {
            result = false;
            IFLogger.error("error in onTouchEvent CoreTextArea");
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            // The same guard applies to dispatch: a failure while routing the event to children is
            // logged and returns false.
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            result = false;
            IFLogger.error("error in dispatchTouchEvent CoreTextArea");
        }

        return result;
    }

    /**
     * 让输入框重新获取焦点
     */
    @Override
    public void getFocus() {
        if (editor != null) {
            editor.requestFocus();
        }
    }

    /**
     * 若要在文本域加密状态，修改功能和样式
     */
    public void setPasswdMode() {
        // Password mode shrinks the editor to dip2px(40) minus one pixel and masks the characters;
        // Enter stays blocked because allowEnter() is unchanged.
        editor.setHeight(IFHelper
                .dip2px(getContext(), 40)
                - 1);
        editor.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Delegates to the base class's hideInputMethod with the inner EditText.
        hideInputMethod(editor);
    }

}
