/*
 * Shows the phone about screen in portrait: an IFAboutUI4Phone, kept in the field aboutUI4Pad,
 * fills the window, and its icon and back label both finish the activity.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class IFAboutActivity4Phone extends Activity {
	private IFAboutUI4Phone aboutUI4Pad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aboutUI4Pad = new IFAboutUI4Phone(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		aboutUI4Pad.setLayoutParams(params);
		// Alpha 100 of 255 makes this dark gray about 39% opaque.
		aboutUI4Pad.setBackgroundColor(Color.argb(100, 20, 20, 20));
		this.setContentView(aboutUI4Pad);
		aboutUI4Pad.setOnCloseClick(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
	}
	
	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
