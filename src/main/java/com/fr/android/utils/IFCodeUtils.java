/*
 * Makes this encoding available to the rest of the app by passing the text straight to
 * IFLoginInfo.cjkEncode.
 */
package com.fr.android.utils;

import com.fr.android.app.IFLoginInfo;

/**
 * The server's encoding of names and values: each character from 128 up, and '[' and ']', is
 * sent as "[hex]".
 */
public class IFCodeUtils {

    public static final String cjkEncode(String text) {
        return IFLoginInfo.cjkEncode(text);
    }
}
