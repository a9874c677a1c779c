/*
 * Draws a boolean switch widget: a 40dp FrameLayout holding a label TextView and, above it, a
 * right-aligned row with an ImageView showing an on or off drawable. The checked flag is the only
 * store of the value. Taps on the image, setValue(boolean) and setValue(String) flip or set it and
 * swap the drawable to match, and getValue reports it as "true" or "false". createRenderer reloads
 * parameters from the options on every call but builds the views only once, then rewires the tap
 * listener. While the app is offline, taps only show a toast.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckbox extends IFWidget {
    private LinearLayout linearLayout;
    private ImageView button;
    private TextView text;
    /**
     * Current switch state, read from the "value" option and changed by taps and setValue.
     */
    private boolean checked;
    private int resChecked;
    private int resUnChecked;
    /**
     * Inverse of the "disabled" option; it is used only to pick the label colour when the views
     * are first built, and setEnable does not update it.
     */
    private boolean enabled;
    private FrameLayout root;

    public IFCheckbox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                      String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID);
    }

    @Override
    protected View createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        initParameter(context, options);
        if (root == null) {
            root = new FrameLayout(context);
            // Fixed 40dp height, matching getWidgetMinimumHeight.
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40)));
            root.setForegroundGravity(Gravity.CENTER_VERTICAL);

            linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.RIGHT);

            button = new ImageView(context);
            // A 120x30dp image box; the 52dp left padding below leaves 68dp of content width,
            // pushing the drawable toward the right of the box.
            button.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 120), IFHelper.dip2px(context, 30)));
            if (checked) {
                button.setImageResource(resChecked);
            } else {
                button.setImageResource(resUnChecked);
            }
            button.setPadding(IFHelper.dip2px(context, 52), IFHelper.dip2px(context, 4), 0, IFHelper.dip2px(context, 4));

            text = new TextView(context);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28)));
            text.setText(options.optString("text"));
            text.setTextSize(17);
            text.setPadding(IFHelper.dip2px(context, 7), 0, 0, 0);
            if (enabled) {
                text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            } else {
                text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            }
            // The text is added first and the row second, so the switch row draws over the label
            // on the right side of the frame.
            root.addView(text);
            linearLayout.addView(button);
            root.addView(linearLayout);
        }
        // Runs on every call; setting a new listener replaces the previous one, so the image keeps
        // exactly one handler.
        initClick();
        return root;
    }

    private void initParameter(Context context, JSONObject options) {
        // optBoolean returns false for a missing key, so a widget with no "disabled" or "value"
        // option starts enabled and unchecked.
        enabled = !options.optBoolean("disabled");
        this.widgetName = options.optString("widgetName");
        checked = options.optBoolean("value");
        resChecked = IFResourceUtil.getDrawableId(context, "switch_on");
        resUnChecked = IFResourceUtil.getDrawableId(context, "switch_off");
    }

    private void initClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        	    // Offline taps leave checked unchanged.
        	    if (IFAppConfig.isOffLine) {
        	        IFUIMessager.toast(getContext(), "离线状态不可用", 300);
                } else {
                    checked = !checked;
                    if (checked) {
                        button.setImageResource(resChecked);
                    } else {
                        button.setImageResource(resUnChecked);
                    }
                }
            }
        });
    }

    @Override
    public void setText(String text) {
        this.text.setText(text);
    }

    @Override
    public String getText() {
        return null;
    }

    public void setValue(boolean selected) {
        this.checked = selected;
        if (checked) {
            button.setImageResource(resChecked);
        } else {
            button.setImageResource(resUnChecked);
        }
    }

    @Override
    public void setValue(String value) {
        // Only the exact strings "true" and "false" change the state; anything else, such as "1",
        // is logged and ignored.
        if (IFComparatorUtils.equals(value, "true")) {
            setValue(true);
        } else if (IFComparatorUtils.equals(value, "false")) {
            setValue(false);
        } else {
            IFLogger.info("Wrong value in IFCheckbox!");
        }
    }

    @Override
    public String getValue() {
        return checked ? "true" : "false";
    }

    @Override
    public void setVisible(boolean visible) {
        this.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isEnable() {
        return this.isEnabled();
    }

    @Override
    public void setEnable(boolean enable) {
        this.setEnabled(enable);
        // Clickability is toggled on the image because taps are handled there, not on this view.
        this.button.setClickable(enable);
        if (!enable) {
            text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        } else {
            text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
    }

    @Override
    public int getWidgetMinimumHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        //do nothing
    }
    
    @Override
    public boolean isPlain(){
    	return true;
    }
    
    @Override
	public boolean concretHeight(){
		return true;
	}
}
