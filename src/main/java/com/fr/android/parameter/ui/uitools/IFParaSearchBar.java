/*
 * Base of a two-state parameter search bar that moves the same child views between containers. At
 * rest, searchButton in root holds searchIcon and the label text. A click on searchButton hides
 * the title, shows coverView and moves searchIcon, editor, cleanIcon and text into searchText and
 * search; exit() moves them back. Edits are debounced through CountTimer, so
 * coreBaseEditor.applySearch gets the latest input once typing pauses. Subclasses build the views
 * and the timer, and callers must call setCoverView, setTitle and setInputWatcher before the user
 * interacts, because the listeners use those fields directly.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.widget.core.CoreBaseEditor;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public abstract class IFParaSearchBar extends LinearLayout {
    protected View coverView;

    protected boolean allowCustom = true;   // 是否允许自定义，影响搜索栏的提示文字

    protected final static int PADDING_HORIZONTAL = 10; // 整个搜索栏的水平padding
    protected final static int PADDING_VERTICAL = 5;

    protected final static int EDITOR_HEIGHT = 30;  //editor的高度，_dip
    /**
     * Used as both the duration and the tick interval of CountTimer, so a search fires 500 ms
     * after the last edit.
     */
    public final static int SEARCH_DELAY = 500;
    protected final static int SEARCH_MARGIN = 20;     //SearchBar距父容器左右两边的边距
    /**
     * Width in dp that text takes beside searchText during a search; the subclasses make
     * searchText 60dp narrower than their base width so that the two together span it.
     */
    protected final static int TEXT_AREA_MARGIN = 60;

    protected int iconSearch;
    protected int iconClean;
    protected int bgSearch;

    protected int widgetWidth;   //SearchBar的宽度，通过屏幕宽度获得
    /**
     * Read by CountTimer.onFinish, so the search always uses the value from the last edit.
     */
    protected String input; //实时记录输入框内容
    protected FrameLayout root;  //SearchBar上级容器
    protected LinearLayout search;  //二级容器，包含input和cancel
    protected LinearLayout searchText;  //三级容器，输入区域

    protected LinearLayout searchButton;    //三级容器，仅含搜索图标和“搜索”字样
    protected ImageView searchIcon; //搜索图标
    protected ImageView cleanIcon;  //清除输入内容图标
    protected EditText editor;
    protected TextView text;

    protected WindowManager wm;
    protected IFParaTitle title;
    protected CoreBaseEditor coreBaseEditor;

    protected CountTimer countTimer;

    public IFParaSearchBar(Context context) {
        super(context);
    }

    /**
     * 初始化资源ID
     *
     * @param context 上下文环境
     */
    protected void initResource(Context context) {
        // Must run before the subclasses' initLayout and initWidget, which apply bgSearch,
        // iconSearch and iconClean.
        iconSearch = IFResourceUtil.getDrawableId(getContext(), "icon_search_normal");
        iconClean = IFResourceUtil.getDrawableId(getContext(), "icon_cancel_normal");
        bgSearch = IFResourceUtil.getDrawableId(getContext(), "search_bg");
    }

    /**
     * 给搜索框设置文本内容监听器
     */
    public void setInputWatcher(Context context, CoreBaseEditor coreBaseEditor) {
        // The search-button click and exit() also call coreBaseEditor, so this method must run
        // before either one.
        this.coreBaseEditor = coreBaseEditor;
        this.editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // onTextChanged方法在输入框内容发生变化时监听
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before,
                                      int count) {
                // onTextChanged runs before afterTextChanged on each edit, so cancelling here and
                // starting there restarts the countdown. For example, typing a and then b 200 ms
                // apart searches once, for ab, 500 ms after b.
                countTimer.cancel();    //继续输入时取消上一次的延时搜索
            }

            // afterTextChanged方法在text发生变化后发生
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {//没有内容时
                    coverView.setVisibility(VISIBLE);
                    cleanIcon.setVisibility(INVISIBLE); //隐藏清除当前内容图标
                } else {
                    cleanIcon.setVisibility(VISIBLE);   //显示清除当前内容图标
                }
                input = String.valueOf(editable);
                countTimer.start();
            }
        });
    }

    public void setTitle(IFParaTitle title) {
        this.title = title;
    }

    protected void hideTitle(boolean isHide) {
        // title is set only by setTitle, so it must be set before the search button is clicked or
        // exit() runs.
        title.hide(isHide);
    }

    public void setText(String text) {
        editor.setText(text);
    }


    public String getText() {
        return String.valueOf(editor.getText());
    }

    /**
     * Shows or hides the soft keyboard according to the editor's current focus, so callers must
     * request or clear focus first, as initSearch and exit do.
     */
    public void onFocusChange(EditText editor) {
        // 根据焦点显示或隐藏键盘
        boolean isFocus = editor.isFocused();
        InputMethodManager imm = (InputMethodManager) editor.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (isFocus) {
            // 显示键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // 隐藏键盘
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    /**
     * Updates the idle label at once; exit() and the subclasses' initWidget choose between the
     * same two labels from allowCustom, so all three must stay in step.
     */
    public final void setAllowCustom(boolean allowCustom) {
        this.allowCustom = allowCustom;
        if (allowCustom) {
            this.text.setText("\u641c\u7d22\u6216\u6dfb\u52a0\u81ea\u5b9a\u4e49\u503c");
        } else {
            this.text.setText("\u641c\u7d22");
        }
    }

    // 设置searchBar的search图标和“搜索”文字的监听器
    protected void initSearch(final Context context) {
        // The order matters: searchIcon and text are removed from searchButton before they are
        // added to searchText and search, because Android rejects adding a view that still has a
        // parent.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTitle(true);
                coverView.setVisibility(VISIBLE);
                coreBaseEditor.enterSearch();
                // 移除UI
                searchButton.removeView(text);
                searchButton.removeView(searchIcon);
                root.removeView(searchButton);
                // 重新填充UI
                text.setLayoutParams(new LayoutParams(
                        IFHelper.dip2px(context, TEXT_AREA_MARGIN), ViewGroup.LayoutParams.MATCH_PARENT));
                text.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                text.setText("\u53d6\u6d88");
                text.setClickable(true);
                text.setPadding(IFHelper.dip2px(getContext(), 7), 0, 0, 0);
                searchText.addView(searchIcon);
                searchText.addView(editor);
                editor.setFocusable(true);//让输入框获取焦点，以便弹出软键盘
                editor.requestFocus();
                // Called after requestFocus, so isFocused() is true and the keyboard is shown.
                onFocusChange(editor);
                searchText.addView(cleanIcon);
                search.addView(searchText);
                search.addView(text);
                root.addView(search);
            }
        });
    }

    /**
     * Clears the applied search and leaves search mode first, then undoes initSearch's moves in
     * reverse, so each view is detached before it returns to searchButton.
     */
    public void exit() {
        coreBaseEditor.applySearch("");
        coreBaseEditor.exitSearch();
        // Clearing a non-empty box fires the text watcher, which shows coverView and restarts the
        // timer, so applySearch runs again with an empty input after the delay. For this reason
        // coverView is hidden after this step, not before it.
        if (editor.getText().length() > 0) {
            editor.setText("");
        }
        coverView.setVisibility(GONE);
        hideTitle(false);
        editor.clearFocus(); //隐藏软键盘
        onFocusChange(editor);
        searchText.removeView(cleanIcon);
        searchText.removeView(editor);
        searchText.removeView(searchIcon);
        search.removeView(text);
        search.removeView(searchText);
        root.removeView(search);
        // Restores the idle look that initWidget gave text: wrap width, light color, no padding
        // and not clickable, so taps on it no longer call exit().
        text.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        if (allowCustom) {
            text.setText("\u641c\u7d22\u6216\u6dfb\u52a0\u81ea\u5b9a\u4e49\u503c");
        } else {
            text.setText("\u641c\u7d22");
        }
        text.setPadding(0, 0, 0, 0);
        text.setClickable(false);
        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);

    }

    // 设置searchBar的cancel文字的监听器，退出搜索界面，恢复初始状态
    protected void exitSearch(final Context context) {
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    /**
     * onFinish sends the last recorded input to coreBaseEditor; onTick only logs.
     */
    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            coreBaseEditor.applySearch(input);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            IFLogger.info("tick-tok");
        }
    }
}
