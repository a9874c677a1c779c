/*
 * Length and emptiness checks that treat a null array as length 0.
 */
package com.fr.android.base;

/**
 * Null-safe array checks.
 */
public class IFArrayUtils {

    public static int getLength(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static boolean isEmpty(Object[] array) {
        return getLength(array) == 0;
    }
}
