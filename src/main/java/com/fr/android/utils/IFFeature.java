/*
 * A value built from a main string and an optional minor string through two factories. Two
 * instances are equal when both strings match by IFComparatorUtils.equals, so they can serve as
 * map keys or be compared with what IFFeatureObserver.feature returns.
 */
package com.fr.android.utils;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;

/**
 * 功能
 */

public class IFFeature {

    protected String mainFeature;
    protected String minorFeature;

    public static IFFeature createFeature(String mainFeature) {
        return new IFFeature(mainFeature);
    }

    public static IFFeature createFeature(String mainFeature, String minorFeature) {
        return new IFFeature(mainFeature, minorFeature);
    }

    private IFFeature(String mainFeature, String minorFeature) {
        this.mainFeature = mainFeature;
        this.minorFeature = minorFeature;
    }

    /**
     * minorFeature stays null, so this only equals another feature whose minor part compares equal
     * to null.
     */
    private IFFeature(String mainFeature) {
        this.mainFeature = mainFeature;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IFFeature
                && IFComparatorUtils.equals(((IFFeature) obj).mainFeature, mainFeature)
                && IFComparatorUtils.equals(((IFFeature) obj).minorFeature, minorFeature);
    }

    @Override
    public int hashCode() {
        // Starts at 11 and adds 17 times the hash of each non-blank string; blank strings add
        // nothing. Addition makes ("a", "b") and ("b", "a") hash alike, and int overflow wraps.
        int hashCode = 11;
        if (IFStringUtils.isNotBlank(mainFeature)) {
            hashCode += mainFeature.hashCode() * 17;
        }
        if (IFStringUtils.isNotBlank(minorFeature)) {
            hashCode += minorFeature.hashCode() * 17;
        }
        return hashCode;
    }

}
