/*
 * One row of a choice list, built in code. A vertical root holds a horizontal row (text label plus
 * icon button) above a 1-pixel divider line. Icon ids are looked up by name once in the
 * constructor. select and deselect set the isSelected flag and show the on or off icon of the
 * single- or multi-choice style chosen by setMultiChoice. setNoButton and setAddButton show other
 * icons without changing the flag.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFParaRadio extends LinearLayout {
    /**
     * Row height and button width in dp, converted with IFHelper.dip2px; PADDING is the horizontal
     * inset used by the label and the button.
     */
    private static final int HEIGHT = 40;
    private static final int WIDTH = 50;
    private static final int PADDING = 15;

    private static final int TEXT_COLOR = Color.parseColor("#3a454e");
    private static final int TEXT_SIZE = 17;

    private LinearLayout root;
    private LinearLayout sub;
    private TextView label;
    private ImageView button;
    private ImageView line;
    private boolean multiChoice;
    /**
     * The row's own selection flag; isSelected() returns it in place of the View's selected state.
     */
    private boolean isSelected;
    private int iconOnlyOn;
    private int iconOnlyOff;
    private int iconManyOn;
    private int iconManyOff;
    private int iconAdd;
    private int iconWhite;

    public IFParaRadio(Context context) {
        super(context);
        initParameter();
        if(root == null) {
            // Resources are resolved before initButton, which uses iconOnlyOff as the first image.
            initResource();
            initLayout(context);
            initLabel(context);
            initButton(context);
            initLine(context);

            // The label comes before the button in the horizontal row, so the button sits at the
            // right end.
            sub.addView(label);
            sub.addView(button);
            root.addView(sub);
            root.addView(line);
        }
        addView(root);
    }

    private void initParameter() {
        isSelected = false;
        multiChoice = false;
    }



    private void initResource(){
        iconOnlyOn = IFResourceUtil.getDrawableId(getContext(), "icon_only_press");
        iconOnlyOff = IFResourceUtil.getDrawableId(getContext(), "icon_only_normal");
        iconManyOn = IFResourceUtil.getDrawableId(getContext(), "icon_many_press");
        iconManyOff = IFResourceUtil.getDrawableId(getContext(), "icon_many_normal");
        iconAdd = IFResourceUtil.getDrawableId(getContext(), "icon_add_normal");
        iconWhite = IFResourceUtil.getDrawableId(getContext(), "test_white");

    }

    private void initLayout(Context context) {
        root = new LinearLayout(context);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, HEIGHT)));
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);

        sub = new LinearLayout(context);
        sub.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, HEIGHT)-1));
        sub.setGravity(Gravity.CENTER_VERTICAL);
        sub.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initLabel(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Label width is the screen width minus the button's WIDTH dp, so label and button
        // together fill the row.
        int width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, WIDTH);
        label = new TextView(context);
        label.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
        label.setTextSize(TEXT_SIZE);
        label.setTextColor(TEXT_COLOR);
        label.setText("item");
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        label.setSingleLine(true);
        // valueOf("END") is TruncateAt.END, so long single-line text ends with an ellipsis.
        label.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    private void initButton(Context context) {
        button = new ImageView(context);
        button.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, WIDTH), LayoutParams.WRAP_CONTENT));
        button.setBackgroundColor(Color.WHITE);
        // The left padding is 5 pixels smaller than the right one.
        button.setPadding(IFHelper.dip2px(context, PADDING) -5, 0, IFHelper.dip2px(context, PADDING), 0);
        button.setImageResource(iconOnlyOff);
    }

    private void initLine(Context context) {
        line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // The divider uses the same color as the label text.
        line.setBackgroundColor(TEXT_COLOR);
    }

    /**
     * Only the image changes; isSelected stays as it was, and a later select or deselect puts the
     * choice icon back.
     */
    public void setNoButton() {
        button.setImageResource(iconWhite);
    }

    public void setAddButton() {
        button.setImageResource(iconAdd);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public String getText(){
        // Converts the label's CharSequence into a String.
        String tmpStr = String.valueOf(label.getText());
        return null==tmpStr ? null:tmpStr;
    }

    /**
     * Overrides View.isSelected, so callers of that method get this row's flag.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void select() {
        isSelected = true;
        if(multiChoice) {
            button.setImageResource(iconManyOn);
        } else {
            button.setImageResource(iconOnlyOn);
        }
    }

    public void deselect() {
        isSelected = false;
        if(multiChoice) {
            button.setImageResource(iconManyOff);
        } else {
            button.setImageResource(iconOnlyOff);
        }
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    /**
     * Shows the off icon of the chosen style without touching isSelected, so a selected row needs
     * select() again to show the on icon.
     */
    public void setMultiChoice(boolean multi) {
        multiChoice = multi;
        if(multi) {
            button.setImageResource(iconManyOff);
        } else {
            button.setImageResource(iconOnlyOff);
        }
    }

}
