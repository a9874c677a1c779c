/*
 * Entry activity that stores the targetID intent extra in IFContextManager, installs a
 * process-wide uncaught exception handler, initializes the map SDK, the device context and
 * FineBIDefines, then opens the pad or phone welcome screen.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.tools.UncaughtExceptionHandler;
import com.fr.android.utils.IFContextManager;

public class IFAPPEntry extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intentIn = this.getIntent();
		String targetId = intentIn.getStringExtra("targetID");
		IFContextManager.setTargetID(targetId);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
		SDKInitializer.initialize(getApplicationContext());
		
		IFContextManager.registerDeviceContext(this);
		
		FineBIDefines.init(this);
		
		Intent intent = new Intent();
		if(IFContextManager.isPad()){
			intent.setClass(this, IFWelcome4Pad.class);
		}else{
			intent.setClass(this, IFWelcome4Phone.class);
		}
		startActivity(intent);
		// Finishing here removes this entry activity from the back stack, so Back from the welcome
		// screen does not return to it.
		finish();
	}
}
