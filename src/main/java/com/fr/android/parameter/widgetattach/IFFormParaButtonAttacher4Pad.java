/*
 * Only the text size differs: 17 here against 15 on the phone.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Pad twin of IFFormParaButtonAttacher, in the pad's larger text.
 */
public class IFFormParaButtonAttacher4Pad extends IFFormParaButtonAttacher {

    public IFFormParaButtonAttacher4Pad(Context context) {
        super(context, 17);
    }
}
