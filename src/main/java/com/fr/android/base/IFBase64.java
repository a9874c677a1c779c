/*
 * Encodes bytes as base64 with NO_WRAP, so no line breaks appear.
 */
package com.fr.android.base;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public class IFBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
