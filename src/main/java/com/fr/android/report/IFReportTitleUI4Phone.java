/*
 * Builds a fixed phone title bar in code: a full-width centred title, with a row of controls laid
 * over its left edge in the same FrameLayout. The controls start in a set state, with back visible
 * and the menu icon and close gone. The public methods only toggle visibility, set the title text
 * or attach listeners, so callers choose which controls apply. Close acts on its own, while back
 * and the menu icon do nothing until a listener is set.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

/**
 * The phone title bar: the title centred over the whole bar, and on the left the menu icon
 * (hidden until activeToMain), back ("返回") and close ("关闭", hidden until showClose, which leaves
 * all drilled pages).
 */
public class IFReportTitleUI4Phone extends FrameLayout {

    /**
     * The text size in sp, shared by the title and the blue text buttons.
     */
    private static final int TEXT_SIZE = 17;

    private TextView title;
    private LinearLayout back;
    private ImageView toMain;
    private TextView close;

    public IFReportTitleUI4Phone(Context context) {
        super(context);
        setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);

        title = new TextView(context);
        title.setTextSize(TEXT_SIZE);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        // The title spans the whole bar, so it stays centred whichever left controls are visible.
        // It is added first, so the left row draws above it.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        toMain = new ImageView(context);
        toMain.setImageResource(IFResourceUtil.getDrawableId(context, "icon_contents_normal"));
        toMain.setVisibility(View.GONE);
        // The menu icon has a fixed width of 40dp.
        left.addView(toMain, new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40), LayoutParams.WRAP_CONTENT));

        back = new LinearLayout(context);
        back.setGravity(Gravity.CENTER_VERTICAL);
        ImageView arrow = new ImageView(context);
        // The 9dp vertical padding shrinks the arrow inside its 30 by 40dp slot.
        arrow.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        arrow.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        back.addView(arrow, new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 40)));
        back.addView(createText(context, "返回"));
        left.addView(back, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        close = createText(context, "关闭");
        close.setPadding(IFHelper.dip2px(context, 10), 0, 0, 0);
        close.setVisibility(View.GONE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no listener from outside: it clears every drilled activity through
                // IFContextManager.
                IFContextManager.cleanDrilledActivity();
            }
        });
        left.addView(close);
    }

    /**
     * Makes the blue text used for back and close, centred vertically and as tall as the row.
     */
    private TextView createText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TEXT_SIZE);
        view.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void showClose() {
        close.setVisibility(View.VISIBLE);
    }

    public void hideBack() {
        back.setVisibility(View.GONE);
    }

    public void activeToMain() {
        toMain.setVisibility(View.VISIBLE);
    }

    public void setOnBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setOnToMainClickListener(OnClickListener listener) {
        toMain.setOnClickListener(listener);
    }
}
