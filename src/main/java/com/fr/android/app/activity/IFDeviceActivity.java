package com.fr.android.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.app.widgets.IFDeviceAdapter;
import com.fr.android.stable.IFResourceUtil;

/**
 * Device binding: lists the devices bound to the current user, this device first, each with a
 * switch that grants or withdraws its access on the server.
 */
public class IFDeviceActivity extends Activity {

    protected ListView listView;
    protected IFDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));
        layout.addView(IFMainPageTitleUI4Phone.createBackTitle(this, "设备绑定"));

        listView = new ListView(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        adapter = new IFDeviceAdapter(this,
                IFResourceUtil.getLayoutId(this, "fr_device_item"),
                IFResourceUtil.getId(this, "device_name"),
                IFResourceUtil.getId(this, "device_mac"));
        listView.setAdapter(adapter);
        layout.addView(listView);

        setContentView(layout);
    }
}
