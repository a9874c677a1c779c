/*
 * Shows read-only text in a scrollable box: a LinearLayout holding a ScrollView that wraps one
 * TextView. initTextLine reads a line count and a font ratio (font size over 17) from the options.
 * getWidgetMinimumHeight turns them into a height, and createRenderer sizes the scroll view from
 * that height on its first build. Text and value are the same string, held by the TextView.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFLabel extends IFWidget {
	private TextView textView;
	private LinearLayout root;
	private ScrollView scrollView;
	private int lines = 0;
	/**
	 * Font size divided by 17, so a size of 17 gives 1.0 and 34 gives 2.0.
	 */
	private float fontsRatio = 1.0f;
	private static final int MAX_LINE = 10;
    private static final float MAX_FONT_RATIO = 1.25f;
    private static final float TRIM_RAIO = (float)0.65;

    public IFLabel(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,
                   int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
        // Field initializers run after super returns, so this call sets lines and fontsRatio again
        // after they have been reset to 0 and 1.0.
        initTextLine(context, options);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Recomputed here because the scroll view height below depends on lines and fontsRatio.
        initTextLine(context, options);
        if (root == null) {
            root = new LinearLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.widgetName = options.optString("widgetName");
            scrollView = new ScrollView(context);
            int height = getWidgetMinimumHeight();
            int padding = IFHelper.dip2px(context, 4);
            // A zero height, returned for ten or more lines, falls back to 300dp minus the top and
            // bottom padding, which is 292dp.
            if(height == 0) {
                int defaultHeight = IFHelper.dip2px(context, 300) - 2 * padding;
                scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));
            } else {
                // Leaves 4dp above and below, so a 40dp minimum gives a 32dp scroll box.
                scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - 2 * padding));
            }
            textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if(!IFContextManager.isPad()){
                // On phones only: 8dp on the left and 16dp on the right.
                textView.setPadding(IFHelper.dip2px(context, 8), 0, 2 * IFHelper.dip2px(context, 8), 0);
            } 
            // Uses the same default of 17 as initTextLine, so a missing font size gives ratio 1.0;
            // setTextSize without a unit uses sp.
            textView.setTextSize(options.optInt("fontsize", 17));
            boolean isCenterVertical = options.optBoolean("verticalcenter", false);
            if(isCenterVertical) {
                textView.setGravity(Gravity.CENTER_VERTICAL | IFUIHelper.getTextAlign(options));
            } else {
                textView.setGravity(IFUIHelper.getTextAlign(options));
            }
            textView.setText(options.optString("value"));
            scrollView.addView(textView);
            root.addView(scrollView);
        }

		return root;
	}

    private void initTextLine(Context context, JSONObject options) {
        lines = IFUIHelper.getLineCount(context, options);
        fontsRatio = options.optInt("fontsize", 17) / (float) 17;
    }

	@Override
	public void setText(String value) {
		textView.setText(value);
	}

	@Override
	public void setValue(String value) {
		textView.setText(value);
	}

	@Override
	public String getValue() {
		return String.valueOf(textView.getText());
	}

	@Override
	public String getText() {
		return String.valueOf(textView.getText());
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
	public void setEnable(boolean enable) {
		this.setEnabled(enable);
		if(!enable){
			textView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		}else{
			textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		}
	}
	
	@Override
	public int getWidgetMinimumHeight() {
		int height = IFHelper.dip2px(getContext(), 40);
		// Example in dp, with height 40: 12 lines returns 0; fontsize 34 (ratio 2.0) with 2 lines
		// takes the large-font branch, 40*2.0*0.65*2 = 104; fontsize 17 with 3 lines gives
		// 40*1.0*3 = 120; one line or none at normal size gives 40.
		if (lines >= MAX_LINE){
		    return 0;
		}else if(fontsRatio > MAX_FONT_RATIO){
		    if(lines == 0){
		        return height;
		    }
		    return (int)(height * fontsRatio * TRIM_RAIO * lines);
		}else{
		    if(lines <= 1){
		        return height;
		    }
		    int h = (int)(height * fontsRatio * lines);
		    return h;
		}
	}
	
	@Override
	public boolean isEnable() {
		return this.isEnabled();
	}
	
	@Override
	public boolean isPlain(){
		return true;
	}
}
