/*
 * Reuses the pad row as an on/off switch. The constructor discards the views the parent built and
 * shows only a label and a switch image above a 1dp divider. setValue shows the on image only when
 * the value matches "true" under IFUIHelper.equalsNoCap. The overrides for selection, error, icon
 * and clear handling either record a flag or do nothing, because the parent's views are no longer
 * on screen.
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

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

@SuppressWarnings({ "unused", "deprecation" })
public class IFParaLabelSwitch extends IFParaLabel4Pad{
	
	private ImageView switcher;
	private TextView labelText;
	
	private String value;
	
	public IFParaLabelSwitch(Context context) {
		super(context);
		// The parent's fields still point at its now-detached views, so any parent method not
		// overridden here updates views that are not displayed.
		removeAllViews();
		initUI(context);
	}
	
	private void initUI(Context context){
		LinearLayout switchlayout = new LinearLayout(context);
		switchlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 54)));
		switchlayout.setOrientation(LinearLayout.HORIZONTAL);
		switchlayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// Uses the same Activity cast and half-width cap as the parent; the label takes that width
		// minus the 52dp switch.
		WindowManager wm = ((Activity)context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth()/2;
        if(width > IFHelper.dip2px(context, 640)/2){
        	width = IFHelper.dip2px(context, 640)/2;
        }
		int buttonWidth = IFHelper.dip2px(context, 52);
		labelText = new TextView(context);
		labelText.setLayoutParams(new ViewGroup.LayoutParams(width - buttonWidth , ViewGroup.LayoutParams.WRAP_CONTENT));
		labelText.setSingleLine();
		labelText.setEllipsize(TextUtils.TruncateAt.END);
		labelText.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
		labelText.setTextSize(17);
		labelText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		labelText.setText("请选择参数条件");
		
		switcher = new ImageView(context);
		switcher.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		switcher.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_off"));
        switcher.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
		
		switchlayout.addView(labelText);
		switchlayout.addView(switcher);
		
		ImageView line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper
				.dip2px(context, 1)));
        line.setBackgroundColor(Color.LTGRAY);
        
        setOrientation(LinearLayout.VERTICAL);
        addView(switchlayout);
        addView(line);
	}
	
	// Only records the flag; no colors or views change.
	@Override
	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}
	
	@Override
	public void setOnClearListener(OnClickListener listener) {
		//跟其他的layout不一样，此处不需要实现清空的点击事件
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Does not call super, so the View's own enabled state stays as it was and only the switch
		// image's clickability follows the argument.
		switcher.setClickable(enabled);
	}
	
	@Override
	public boolean isSelected(){
		return this.isSelected;
	}
	
	@Override
	public void setLabelText(String label){
		labelText.setText(label);
	}
	
	// The image is reloaded only when the new value differs from the stored one under equalsNoCap;
	// any value other than a match for "true" shows the off image.
	@Override
	public void setValue(String value){
		if(!IFUIHelper.equalsNoCap(this.value, value)){
			this.value = value;
			if(IFUIHelper.equalsNoCap(value, "true")){
				switcher.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_on"));
			}else{
				switcher.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_off"));
			}
		}
	}
	
	@Override
	public String getLabel(){
		return (String)labelText.getText();
	}
	
	// This row has no value text to color, so the error and normal states change nothing.
	@Override
	public void setError(){
	}
	
	@Override
	public void setNormal(){
	}
	
	@Override
	public void setWidgetName(String name){
		this.widgetName = name;
	}
	
	@Override
	public String getWidgetName(){
		return this.widgetName;
	}
	
	// No icon view is attached in this layout, so the resource id is ignored.
	@Override
	public void setIcon(int resId){
	}

}
