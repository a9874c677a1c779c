/*
 * Fixed-height title bar built in code as a RelativeLayout. The title fills the whole bar, so its
 * centred text stays centred whatever buttons sit on top of it. The left slot holds either the
 * back group (arrow plus 返回) or 取消, the right slot either 编辑 or 删除; setEditMode shows one pair and
 * hides the other with GONE. Click handling is supplied from outside through the four
 * setOn…Listener methods, each bound to one button.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * Title bar of the temp storage page. Normally it shows back on the left and 编辑 on the right; in
 * edit mode 取消 on the left and 删除 on the right. The title stays centred.
 */
public class IFTempStorageToolbar extends RelativeLayout {

    private static final int HEIGHT = 50;
    private static final int TEXT_SIZE = 17;
    private static final int TITLE_SIZE = 18;

    private TextView titleText;
    private LinearLayout backButton;
    private TextView editButton;
    private TextView cancelButton;
    private TextView deleteButton;

    public IFTempStorageToolbar(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, HEIGHT)));
        setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TITLE_SIZE);
        titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // Added first so the buttons added after it lie above it and take touches in their areas.
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        backButton = new LinearLayout(context);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        ImageView arrow = new ImageView(context);
        arrow.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        arrow.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        // The arrow has a fixed box and its vertical padding shrinks the drawn icon inside that
        // box.
        backButton.addView(arrow, new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40)));
        backButton.addView(createButton(context, "返回", IFUIConstants.TEXT_COLOR_BLUE));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(backButton, leftParams);

        cancelButton = createButton(context, "取消", IFUIConstants.TEXT_COLOR_BLUE);
        cancelButton.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        // Copying leftParams copies its ALIGN_PARENT_LEFT rule, so 取消 takes the same slot as the
        // back group; only one of the two is visible at a time.
        addView(cancelButton, new LayoutParams(leftParams));

        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        editButton = createButton(context, "编辑", IFUIConstants.TEXT_COLOR_BLUE);
        editButton.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        addView(editButton, rightParams);

        deleteButton = createButton(context, "删除", IFUIConstants.TEXT_COLOR_RED);
        deleteButton.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        // Copy of rightParams so 删除 shares 编辑's right-aligned slot.
        addView(deleteButton, new LayoutParams(rightParams));

        // Starts in normal mode; without this all four buttons would show and overlap in pairs.
        setEditMode(false);
    }

    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TEXT_SIZE);
        button.setTextColor(color);
        return button;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Swaps back/编辑 for 取消/删除 and the other way round.
     */
    public void setEditMode(boolean edit) {
        // GONE rather than INVISIBLE, so the hidden button neither draws nor receives clicks in
        // the shared slot.
        backButton.setVisibility(edit ? View.GONE : View.VISIBLE);
        editButton.setVisibility(edit ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnEditListener(View.OnClickListener listener) {
        editButton.setOnClickListener(listener);
    }

    /**
     * The cancel and delete listeners only fire while edit mode shows their buttons.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }
}
