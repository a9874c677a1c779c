/*
 * Shows a form on a landscape phone by reusing the pad layout unchanged. The only addition is a
 * way to pin its scroll view's height to the space left for the form.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A form on a phone held sideways: as on a pad, every widget at its designer bounds, the design
 * stretched over the width and the height the form is given between its bars.
 */
public class IFFitLayout4PhoneHorizontal extends IFFitLayout4Pad {

    public IFFitLayout4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                       JSONObject options, String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
    }

    /**
     * The height in pixels the design is stretched over.
     */
    public void setAbsHeight(int height) {
        // While scrollView is null, the height is dropped rather than kept for later.
        if (scrollView != null) {
            scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
