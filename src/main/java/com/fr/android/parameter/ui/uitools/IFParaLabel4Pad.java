/*
 * Builds a parameter row for wide screens: an icon, a label with its current value beneath it, and
 * a right-arrow image, underlined by a 1dp gray divider. Selecting the row paints the content area
 * blue with white text and swaps the arrow for a clear text whose clicks go to the listener from
 * setOnClearListener. An error flag keeps the value red across selection changes. Button mode
 * hides the icon, value, arrow and clear text and makes error coloring a no-op. The row also
 * carries a widget name and an IFParameter, both reachable by subclasses through protected fields.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaLabel4Pad extends LinearLayout {
    
    /**
     * Its own selection flag, separate from the View's selected state because setSelected here
     * never calls super; subclasses write it directly.
     */
    protected boolean isSelected = false;

    private LinearLayout contentLayout;

    private ImageView icon;

    private TextView itemLabel;

    private TextView itemValue;

    private ImageView button;

    /**
     * Set by setError and cleared by setNormal; setSelected checks it so that selection does not
     * overwrite the red value color.
     */
    private boolean error = false;

    /**
     * Created in initButton but attached to contentLayout only while the row is selected.
     */
    private TextView clear;

    private boolean buttonMode = false;

    protected String widgetName;

    protected IFParameter parameter;

    /**
     * initUI must run first, because initIcon adds the contentLayout that initUI creates.
     */
    public IFParaLabel4Pad(Context context) {
        super(context);

        initUI(context);
        initIcon(context);

    }

    // 为了显示方便 在每一个layout左边加上图标
    private void initIcon(Context context) {
        // The 50dp icon width matches the amount initUI subtracts when sizing the label column.
        icon = new ImageView(context);
        icon.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50), 
        		IFHelper.dip2px(context, 28)));
        icon.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 5), 0);

        LinearLayout iconLayout = new LinearLayout(context);
        iconLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconLayout.setGravity(Gravity.CENTER_VERTICAL);

        iconLayout.addView(icon);
        iconLayout.addView(contentLayout);

        addView(iconLayout);

        // The 55dp row height is the 54dp content plus this 1dp divider.
        ImageView line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper
				.dip2px(context, 1)));
        line.setBackgroundColor(Color.LTGRAY);
        addView(line);
    }

    private void initUI(Context context) {
    	// The context must be an Activity or the cast throws. Width is half the display width,
    	// capped at half of 640dp; a 1000px display at a scale where dip2px returns its input
    	// gives 500, capped to 320.
    	WindowManager wm = ((Activity)context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth()/2;
        if(width > IFHelper.dip2px(context, 640)/2){
        	width = IFHelper.dip2px(context, 640)/2;
        }
		int buttonWidth = IFHelper.dip2px(context, 52);

        setLayoutParams(new LayoutParams(width, 
        		IFHelper.dip2px(context, 55)));

        setOrientation(LinearLayout.VERTICAL);

        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
        		IFHelper.dip2px(context, 54)));
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout labelLayout = new LinearLayout(context);
        // The label column gets what is left after the 52dp arrow and the 50dp icon, e.g. 320 - 52
        // - 50 = 218 in the example above.
        labelLayout.setLayoutParams(new LayoutParams(width
        		- buttonWidth - IFHelper.dip2px(context, 50),
				LayoutParams.FILL_PARENT));
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        labelLayout.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout.setPadding(IFHelper.dip2px(context, 10), 0,
				IFHelper.dip2px(context, 15), 0);

        contentLayout.addView(labelLayout);

        itemLabel = new TextView(context);
        itemLabel.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        itemLabel.setTextSize(17);
        itemLabel.setSingleLine();
        itemLabel.setEllipsize(TextUtils.TruncateAt.END);

        labelLayout.addView(itemLabel);
        itemValue = new TextView(context);
        itemValue.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        itemValue.setTextSize(11);
        itemValue.setSingleLine();
        itemValue.setEllipsize(TextUtils.TruncateAt.END);

        labelLayout.addView(itemValue);
        initButton(context, buttonWidth);
    }
    
    private void initButton(Context context, int buttonWidth){
    	// The arrow is attached here, while the clear text is built but stays detached until
    	// setSelected(true).
    	button = new ImageView(context);
        button.setLayoutParams(new LayoutParams(buttonWidth,
				IFHelper.dip2px(getContext(), 28)));
        button.setImageResource(IFResourceUtil
                .getDrawableId(context, "icon_right_normal"));
        button.setPadding(IFHelper.dip2px(getContext(), 12), IFHelper.dip2px(getContext(), 7),
                0, IFHelper.dip2px(getContext(), 7));
        contentLayout.addView(button);

        clear = new TextView(context);
        clear.setLayoutParams(new LayoutParams(
        		buttonWidth, LayoutParams.WRAP_CONTENT));
        clear.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        clear.setPadding(0, 0, IFHelper.dip2px(getContext(), 12), 0);
        clear.setTextColor(Color.WHITE);
        clear.setTextSize(17);
        clear.setText("清空");
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        // Removing both and then adding one leaves exactly one of them at the end of
        // contentLayout; removeView on a view that is not a child does nothing.
        if (selected) {
            contentLayout.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
            itemLabel.setTextColor(Color.WHITE);
            // While error is set, the value keeps its red color.
            if(!error)
            itemValue.setTextColor(Color.WHITE);

            contentLayout.removeView(button);
            contentLayout.removeView(clear);
            contentLayout.addView(clear);

        } else {
            contentLayout.setBackgroundColor(Color.WHITE);
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            if(!error)
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

            contentLayout.removeView(button);
            contentLayout.removeView(clear);
            contentLayout.addView(button);
        }
    }

    public void setOnClearListener(OnClickListener listener) {
        clear.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Colors are set regardless of the error flag, so enabling or disabling replaces a red
        // value color.
        super.setEnabled(enabled);
        if (enabled) {
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        } else {
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setLabelText(String label) {
        itemLabel.setText(label);
    }

    public void setValue(String value) {
        itemValue.setText(value);
    }

    public String getValue() {
        return itemValue.getText().toString();
    }

    public CharSequence getLabel() {
        // String.valueOf turns the CharSequence into a plain String even when the text is spanned.
        return String.valueOf(itemLabel.getText());
    }
    
    public void setError(){
    	// In button mode the value is hidden, so both calls leave the flag and the color
    	// unchanged.
    	if(!buttonMode){
    		error = true;
    		itemValue.setTextColor(IFUIConstants.TEXT_COLOR_RED);
    	}
    }
    
    public void setNormal(){
    	if(!buttonMode){
    		error = false;
    		itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
    	}
    }

    /**
     * 设置成按钮模式 - 图标、取值、箭头和‘清空’字样都不显示
     */
    public void setButtonMode(){
    	// The icon and value are GONE and free their space, while the arrow and clear text are
    	// INVISIBLE and keep it; later setSelected swaps still move them, but they stay invisible.
    	buttonMode = true;
    	icon.setVisibility(GONE);
    	itemValue.setVisibility(GONE);
    	button.setVisibility(INVISIBLE);
    	clear.setVisibility(INVISIBLE);
    }

    public void setWidgetName(String name) {
        this.widgetName = name;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setParameter(IFParameter parameter ) {
        this.parameter = parameter;
    }

    public IFParameter getParameter() {
        return parameter;
    }
}
