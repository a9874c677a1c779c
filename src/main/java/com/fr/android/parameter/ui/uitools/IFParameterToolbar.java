/*
 * Builds a white 44dp toolbar with a text action on the left, a title in the middle and a text
 * action on the right, plus a shadow line beneath. The three pieces sit in a FrameLayout, each
 * inside a container that fills the whole bar. Left, center and right placement therefore comes
 * only from each container's gravity. The text views are public and also reachable through
 * setters; listeners attach to the two actions, and doOk fires the right one from code.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * Toolbar of the parameter view.
 *
 */
public class IFParameterToolbar extends LinearLayout {
    private FrameLayout titleBar;
    private LinearLayout cancelButton;
    private LinearLayout titleText;
    private LinearLayout okButton;
    public TextView cancel;
    public TextView title;
    public TextView ok;
    private ImageView line;

    public IFParameterToolbar(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        initLayout(context);
        initButton(context);
    }

    private void initLayout(Context context){
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44)));
        this.setOrientation(LinearLayout.VERTICAL);

        titleBar = new FrameLayout(context);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44)));

        cancelButton =new LinearLayout(context);
        // The side containers fill the whole bar and so overlap the title container. Their text
        // views keep WRAP_CONTENT width, so each one only covers its own text horizontally.
        cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cancelButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        titleText = new LinearLayout(context);
        titleText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleText.setGravity(Gravity.CENTER);

        okButton =new LinearLayout(context);
        okButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        okButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private void initButton(Context context) {

        cancel = new TextView(context);
        // MATCH_PARENT height with CENTER_VERTICAL gravity makes the text view span the full bar
        // height while the text stays vertically centered.
        cancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancel.setText("返回");
        cancel.setTextSize(17);
        cancel.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        cancel.setGravity(Gravity.CENTER_VERTICAL);

        title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setText("");
        title.setGravity(Gravity.CENTER);
        title.setClickable(false);

        ok = new TextView(context);
        ok.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ok.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        ok.setText("查询");
        ok.setTextSize(17);
        ok.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        ok.setGravity(Gravity.CENTER_VERTICAL);

        line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 4)));
        line.setBackgroundResource(IFResourceUtil.getDrawableId(context, "line_shadow"));

        cancelButton.addView(cancel);
        titleText.addView(title);
        okButton.addView(ok);

        // titleText is added first, so it lies beneath both action containers in the FrameLayout's
        // drawing and touch order.
        titleBar.addView(titleText);
        titleBar.addView(cancelButton);
        titleBar.addView(okButton);

        this.addView(titleBar);
        this.addView(line);
    }

    /**
     * true gives a 1dp grey line; false restores the 4dp shadow drawable. The background colour
     * replaces the drawable, so switching back must set the resource again.
     */
    public void setNoshadow(boolean noshadow){
        if(noshadow){
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
            line.setBackgroundColor(Color.GRAY);
        } else {
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 4)));
            line.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "line_shadow"));
        }
    }

    public void setCancelButton(String string) {
        cancel.setText(string);
    }


    public void setTitle(String string) {
        title.setText(string);
    }

    public void setOnOkListener(OnClickListener onOk) {
        ok.setOnClickListener(onOk);
    }

    public void setOnCancelListener(OnClickListener onCancel) {
        cancel.setOnClickListener(onCancel);
    }

    /**
     * GONE also gives up the toolbar's space in the parent layout, unlike INVISIBLE.
     */
    public void hide(boolean hide) {
        if (hide) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void setToolbarBackground(int color){
        this.setBackgroundColor(color);
    }

    /**
     * Runs the listener from setOnOkListener as if the right action were tapped. If no listener is
     * set, nothing happens.
     */
    public void doOk(){
        ok.performClick();
    }
}
