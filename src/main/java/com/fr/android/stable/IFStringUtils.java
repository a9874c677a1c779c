/*
 * Null-safe helpers for strings: a null input counts as empty and blank, has length 0, contains
 * nothing, and becomes "" in isNullStringToEmpty.
 */
package com.fr.android.stable;

import java.util.List;

/**
 * Null-safe string checks.
 */
public class IFStringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // trim drops every character up to the space, so text made only of tabs and newlines is
        // blank too.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    public static int getLength(String str) {
        return str == null ? 0 : str.length();
    }

    public static String isNullStringToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Joins the items with ",".
     */
    public static String makeStringFromList(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives ""; ["a","b"] gives "a,b", and a null item is written as
        // "null".
        for (int i = 0; list != null && i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
