package com.fr.android.utils;

/**
 * The server's encoding of names and values: each character from 128 up, and '[' and ']', is
 * sent as "[hex]".
 */
public class IFCodeUtils {

    private static final int ASCII_91 = 91;
    private static final int ASCII_93 = 93;
    private static final int ASCII_128 = 128;


    public static final String cjkEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer newTextBuf = new StringBuffer();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            if (ch < ASCII_128 && ch != ASCII_91 && ch != ASCII_93) {
                newTextBuf.append(ch);
            } else {
                newTextBuf.append('[');
                newTextBuf.append(Integer.toString(ch, 16));
                newTextBuf.append(']');
            }
        }
        return newTextBuf.toString();
    }
}
