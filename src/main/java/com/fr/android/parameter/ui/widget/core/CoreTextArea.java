/*
 * Keeps everything of the text editor except allowEnter, which this class always answers with
 * true.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;

/**
 * The text area editor: the text editor's box, in which Enter starts a new line.
 */
public class CoreTextArea extends CoreTextEditor {

    public CoreTextArea(Context context) {
        super(context);
    }

    @Override
    protected boolean allowEnter() {
        return true;
    }
}
