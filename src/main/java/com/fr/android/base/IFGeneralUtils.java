/*
 * Converts loosely typed values for script and formula code: objectToString renders numbers and
 * dates as display text, and objectToNumber builds on it to parse anything into a Number. isLetter
 * tests ASCII letter ranges using the code constants. The remaining helpers bridge to the Rhino
 * JavaScript engine by wrapping Java values and registering a global object in a scope, and they
 * log and swallow engine exceptions.
 */
package com.fr.android.base;

import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.script.IFJSGlobalObject;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;

import java.sql.Time;
import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFGeneralUtils {
    public static int ascCodeA = 65;
    public static int ascCodeZ = 90;

    public static int ascCodea = 97;
    public static int ascCodez = 122;

    public static int ascCode0 = 48;
    public static int ascCode9 = 57;

    public static int ascCodef = 102;
    public static int ascCodeW = 87;
    private static final int TAIL_LENGTH = 9;

    /**
     *
     * @param obj
     * @param isX 为true时无法转换则返回NULL，否则返回0
     * @return
     */
    public static Number objectToNumber(Object obj, boolean isX) {
        if (obj == null) {
            // isX decides what an unconvertible value becomes: null when true, 0 when false.
            return isX ? null : Integer.valueOf(0);
        }
        if (obj instanceof Number) {
            return (Number) obj;
        }

        String text = objectToString(obj);
        if (text != null) {
            text = text.trim();
        }
        // Non-numbers go through their display text, so " 12 " is trimmed to "12" before parsing;
        // text that does not parse becomes null, or 0 when isX is false.
        Number retval = string2Number(text);
        if(retval == null && !isX){
            retval = 0;
        }
        return retval;
    }

    public static String objectToString(Object value) {
        if (value == null) {
            // Treating null as an empty string means this method returns "" for null instead of
            // "null".
            value = "";
        }

        if (value instanceof String) {
            return (String) value;
        }

        if (value instanceof Number) {
            return IFStableUtils.convertNumberStringToString((Number) value, false);
        }

        if (value instanceof Date) {
            IFDefaultValues defaultFormat = new IFDefaultValues();

            if (value instanceof Time) {
                return defaultFormat.getTimeFormat().format(value);
            } else {
                String v = defaultFormat.getDateTimeFormat().format(value);
                // Midnight date-times drop the trailing nine characters, which are the eight of
                // "00:00:00" and the separator before them, so only the date part is shown. Time
                // values are handled above and never trimmed.
                if (v.endsWith("00:00:00")) {
                    v = v.substring(0, v.length() - TAIL_LENGTH);
                }
                return v;
            }
        }

        return value.toString();
    }

    public static Number string2Number(String statement) {
        return IFStableUtils.string2Number(statement);
    }

    public static boolean isLetter(char curChar) {
        // Accepts only the ASCII ranges A to Z and a to z, so digits, accented letters and CJK
        // characters give false.
        return (curChar >= ascCodeA && curChar <= ascCodeZ)
                || (curChar >= ascCodea && curChar <= ascCodez);
    }

    public static Object javaToJS(Object original, Scriptable scope) {
        try {
            // Rhino's Context.javaToJS needs a context entered on the current thread, so one is
            // entered from the global factory first.
            ContextFactory.getGlobal().enterContext();
            return Context.javaToJS(original, scope);
        } catch (Exception k) {
            IFLogger.error("Error in javaToJS");
        }

        // On failure the Java object is returned unwrapped, so callers always get a value back.
        return original;
    }

    public static void putProperty(Scriptable scope, String name, Object value) {
        try {
            ScriptableObject.putProperty(scope, name, value);
        } catch (Exception k) {
            IFLogger.error("Error in putProperty : " + name);
        }
    }

    public static void initJSGlobalObject(Scriptable scope,
                                          IFParameterUI singleWidgetController,
                                          IFJSGlobalObject jsGlobalObject) {
        putProperty(scope, "globalObject", jsGlobalObject);
        // The object is registered under "globalObject" before the parameter UI is attached; the
        // variant below only registers it.
        jsGlobalObject.setParameterUI(singleWidgetController);
    }

    public static void initJSGlobalObjectWithoutParameterUI(Scriptable scope,
                                                            IFJSGlobalObject jsGlobalObject) {
        putProperty(scope, "globalObject", jsGlobalObject);
    }
}
