package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFAboutUI4Phone extends RelativeLayout {
	/**
	 * The icon and label that setOnCloseClick wires; both are set during construction.
	 */
	private ImageView close;
	private TextView back;
	
	/**
	 * Children are added in call order, so later blocks draw over earlier ones where they overlap.
	 */
	public IFAboutUI4Phone(Context context) {
		super(context);
		RelativeLayout bodylayout = new RelativeLayout(context);
		LayoutParams boParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bodylayout.setLayoutParams(boParams);
		bodylayout.setBackgroundColor(Color.WHITE);
		this.addView(bodylayout);
		createTopLine(bodylayout, context);
		createCenterView(bodylayout, context);
		createBottom(bodylayout, context);
	}

	/**
	 * The bar is 50dp tall; the icon (25x40dp with 9dp top and bottom padding) and the 50x40dp
	 * label sit in a wrap-content row at its left.
	 */
	private void createTopLine(RelativeLayout mainView, Context context){
		RelativeLayout topLine = new RelativeLayout(context);
		topLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		mainView.addView(topLine);
		
		close = new ImageView(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 25),IFHelper.dip2px(context, 40)));
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		close.setLayoutParams(closeParams);
		close.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		close.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		
		back = new TextView(context);
		back.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50), IFHelper
				.dip2px(context, 40)));
		back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		back.setGravity(Gravity.CENTER);
		back.setTextSize(17);
		back.setText("返回");
		
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lparams);
		layout.addView(close);
		layout.addView(back);
		topLine.addView(layout);
		
		TextView textView = new TextView(context);
		textView.setText("关于");
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		// The title fills the bar so its text centers on the full width; it is added after the
		// back row and draws over it.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		
		
		topLine.addView(textView);
	}
	
	/**
	 * Lines are centered horizontally in a block that is vertically centered in the body.
	 */
	private void createCenterView(RelativeLayout mainView,Context context){
		LinearLayout center = new LinearLayout(context);
		center.setOrientation(LinearLayout.VERTICAL);
		center.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		center.setLayoutParams(params);
		mainView.addView(center);
		
		String appIcon = "app_icon";
		String appName = IFVersionHelper.frAppName;
		String versionInfo = IFVersionHelper.getVersionInfo();
		String versionDate = "2015/07/16";

		// Every one of the four values is replaced together, so OEM use never mixes in default
		// values here.
		if(IFWelcome.isOutAppUsing){
			appIcon = IFVersionHelper.getOEMIcon();
			appName = IFVersionHelper.getOEMAppName();
			versionInfo = IFVersionHelper.getOEMVersionInfo();
			versionDate =IFVersionHelper.getOEMVersionDate();
		}
		
		ImageView image = new ImageView(context);
		// The drawable is resolved by resource name, which must exist for both the default and the
		// OEM icon name.
		image.setImageDrawable(IFResourceUtil.getDrawableById(context, appIcon));
		center.addView(image);
		
		TextView textView = new TextView(context);
		textView.setText(appName);
		textView.setTextColor(Color.rgb(0, 125, 253));
		textView.setGravity(Gravity.CENTER);
		center.addView(textView);
		textView.setTextSize(20);
		// setPadding takes raw pixels, so the 10 and 20 here do not scale with screen density,
		// unlike the dip2px sizes in the top bar; text sizes are in sp.
		textView.setPadding(0, 10, 0, 0);
		
		TextView version = new TextView(context);
		version.setText(versionInfo);
		version.setTextColor(Color.rgb(108, 122, 133));
		center.addView(version);
		version.setTextSize(16);
		version.setPadding(0, 20, 0, 0);
		version.setGravity(Gravity.CENTER);
		
		TextView date = new TextView(context);
		date.setText(versionDate);
		date.setTextColor(Color.rgb(108, 122, 133));
		center.addView(date);
		date.setTextSize(16);
		date.setPadding(0, 20, 0, 0);
		date.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Three centered lines at the bottom of the body; only the middle one depends on the OEM flag.
	 */
	private void createBottom(RelativeLayout mainView, Context context){
		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom.setLayoutParams(params);
		mainView.addView(bottom);
		
		TextView textView = new TextView(context);
		textView.setText("版权所有");
		textView.setTextColor(Color.rgb(88, 93, 100));
		textView.setGravity(Gravity.CENTER);
		bottom.addView(textView);
		textView.setTextSize(14);
		
		String copyright = IFVersionHelper.frCopyrightInfo;
		
		// getOEMCopyrightInfo replaces frCopyrightInfo when the OEM flag is set.
		if(IFWelcome.isOutAppUsing) {
			copyright = IFVersionHelper.getOEMCopyrightInfo();
		}
		
		TextView second = new TextView(context);
		second.setText(copyright);
		second.setTextColor(Color.rgb(88, 93, 100));
		second.setGravity(Gravity.CENTER);
		bottom.addView(second);
		second.setTextSize(14);
		second.setPadding(0, 10, 0, 0);
		
		TextView third = new TextView(context);
		third.setText("All Rights Reserved");
		third.setTextColor(Color.rgb(88, 93, 100));
		third.setGravity(Gravity.CENTER);
		bottom.addView(third);
		third.setTextSize(14);
		// The 30-pixel bottom padding on the last line keeps the block off the screen edge, more
		// than the pad version's 10.
		third.setPadding(0, 10, 0, 30);
	}
	
	/**
	 * One listener serves both the icon and the label, so either one triggers the same close
	 * action.
	 */
	public void setOnCloseClick(View.OnClickListener listener) {
		close.setOnClickListener(listener);
		back.setOnClickListener(listener);
	}
}
