/*
 * Wraps a form button as a scriptable widget: createRenderer builds a pad or phone button attacher
 * once and fills it from the options JSON, and every accessor after that reads or writes that same
 * attacher. A click fires the widget's "click" event unless the app is offline or running from a
 * temp page; in either of those cases only a toast is shown. The accessors assume createRenderer
 * has already run, since the attacher field is null until then.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaButtonAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaButtonAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFButton extends IFWidget {
    private IFAbsFormParaWidgetAttacher button;

    public IFButton(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                    String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    @Override
    protected IFAbsFormParaWidgetAttacher createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Later calls return the same attacher, so the text and listener set here are applied only
        // on the first build.
        if(button == null) {
            this.widgetName = options.optString("widgetName");
            if(IFContextManager.isPad()){
                button = new IFFormParaButtonAttacher4Pad(context);
            } else {
                button = new IFFormParaButtonAttacher(context);
            }
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setText(options.optString("text"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both conditions must be false for the event to fire; for example, being
                    // offline on a normal page still takes the toast branch.
                    if(!IFContextManager.isFromTempPage() && !IFAppConfig.isOffLine) {
                        fireEvent("click");
                    } else {
                        IFUIMessager.toast(context, "离线状态控件不可用", 300);
                    }
                }
            });
        }
        return button;
    }
    
    @Override
	public void setText(String text) {
    	button.setText(text);
	}

	@Override
	public String getText() {
    	// Reads the attacher's value rather than the label text set by setText.
    	return button.getValue();
	}
	
	@Override
	public void setVisible(boolean visible) {
		// INVISIBLE, not GONE, so a hidden button keeps its space in the form layout.
		button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public int getWidgetMinimumHeight() {
		return IFHelper.dip2px(getContext(), 40);
	}

	@Override
	public boolean isVisible() {
		return button.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public boolean isEnable() {
		return button.isEnabled();
	}
	
	@Override
	public void setEnable(boolean enable) {
		button.setEnabled(enable);
	}
	
	@Override
	public void setClickable(boolean clickable) {
		button.setClickable(clickable);
	}
	
	public void setIcon(int rid) {
		// Replaces the whole background with the drawable resource rid.
		button.setBackgroundResource(rid);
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
