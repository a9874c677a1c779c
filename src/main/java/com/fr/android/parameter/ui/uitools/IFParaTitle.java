/*
 * Builds a white header with a centered title between a left and a right text action, above a 4dp
 * shadow image. The header is a vertical LinearLayout holding a horizontal bar and the shadow
 * line. In the bar, each side slot takes 52dp, and the title slot takes the rest of the screen
 * width, or a fixed 436dp on a pad. Callers attach click listeners to the two side actions and can
 * trigger the right one from code with doBack. checkType drops the shadow for listed widget types.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

public class IFParaTitle extends LinearLayout {
    private LinearLayout titleBar;
    private LinearLayout backButton;
    private LinearLayout titleText;
    private LinearLayout confirmButton;
    /**
     * Type names for which checkType drops the shadow line. They are matched exactly and
     * case-sensitively by ArrayList.contains.
     */
    private ArrayList<String> typeList;

    private TextView confirm;
    private TextView title;
    private TextView clean;

    private ImageView line;

    private boolean inWrite = false;

    public IFParaTitle(Context context) {
        super(context);

        this.setBackgroundColor(Color.WHITE);

        // initLayout must run before initButton, because initButton adds the text views into the
        // containers created there.
        initList();
        initLayout(context);
        initButton(context);
    }

    private void initList() {
        typeList = new ArrayList<String>();
        typeList.add("tree");
        typeList.add("combo");
        typeList.add("combocheckbox");
        typeList.add("tagcombocheckbox");
        typeList.add("treeComboBox");
    }


    private void initLayout(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Example: on a 1080 px wide screen where 52dp comes to 156 px, the title slot gets 1080 -
        // 156 * 2 = 768 px, so the three slots fill the row exactly.
        int width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 52)*2;
        if(IFContextManager.isPad()){
            width = IFHelper.dip2px(context, 436);
        }
        titleBar = new LinearLayout(context);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44)));
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        // Because the bar is clickable, it consumes touches that land outside the two actions
        // instead of letting them reach views behind the header.
        titleBar.setClickable(true);

        backButton = new LinearLayout(context);
        backButton.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 52), LinearLayout.LayoutParams.WRAP_CONTENT));
        backButton.setGravity(Gravity.LEFT);
        backButton.setClickable(true);

        titleText = new LinearLayout(context);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleText.setGravity(Gravity.CENTER);

        confirmButton = new LinearLayout(context);
        confirmButton.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 52), LinearLayout.LayoutParams.WRAP_CONTENT));
        confirmButton.setGravity(Gravity.RIGHT);
        confirmButton.setClickable(true);
    }

    private void initButton(Context context) {

        confirm = new TextView(context);
        confirm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        confirm.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        confirm.setText("确定");
        confirm.setTextSize(17);
        confirm.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        confirm.setGravity(Gravity.RIGHT);

        title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setText("参数编辑");
        title.setGravity(Gravity.CENTER);
        title.setClickable(false);

        clean = new TextView(context);
        clean.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        clean.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        clean.setText("清空");
        clean.setTextSize(17);
        clean.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        clean.setGravity(Gravity.LEFT);

        line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 4)));
        line.setBackgroundResource(IFResourceUtil.getDrawableId(context, "line_shadow"));

        // clean goes in the left slot and confirm in the right slot.
        backButton.addView(clean);
        titleText.addView(title);
        confirmButton.addView(confirm);

        titleBar.addView(backButton);
        titleBar.addView(titleText);
        titleBar.addView(confirmButton);

        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(titleBar);
        this.addView(line);
    }

    public void setTitle(String string) {
        title.setText(string);
    }

    public void hide(boolean hide) {
        if (hide) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back listener is attached to confirm, the right-hand action; doBack fires this same
     * listener.
     */
    public void addOnBackListener(OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void addOnCleanListener(OnClickListener listener) {
        clean.setOnClickListener(listener);
    }


    public void checkType(String type) {
        // A null or unlisted type leaves the shadow in place.
        if (typeList.contains(type)) {
            this.hideShadow();
        }
    }

    public void hideShadow() {
        // Removing the 4dp line and shrinking the bar from 44dp to 40dp makes the header 40dp tall
        // instead of 48dp. Calling this again only reapplies the 40dp height.
        this.removeView(line);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40)));

    }

    public void doBack() {
        if (confirm == null) {
            return;
        }
        // Runs the listener set through addOnBackListener as if the right-hand action were tapped.
        confirm.performClick();
    }

    public void setInWrite(){
        this.inWrite = true;
    }
}
