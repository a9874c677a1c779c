/*
 * Builds IFBackground objects from JSON by looking up the "backgroundType" string in a static
 * registry of six classes. It then calls, through reflection, the chosen class's public
 * constructor that takes a JSONObject. JSON that is null or lacks the type key falls back to
 * IFColorBackground built from that same object. A reflection failure or an unregistered type is
 * logged and gives null, so callers must handle a null result.
 */
package com.fr.android.base;

import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**背景工厂，从json组装背景对象
 */
public class IFBackgroundFactory {

    /**
     * Registry from type name to class, filled once in the static block; each registered class
     * needs a public JSONObject constructor, or creation ends in NoSuchMethodException.
     */
    private static Map<String, Class<? extends IFBackground>> maps = new HashMap<String, Class<? extends IFBackground>>();

    static {
        maps.put("ColorBackground", IFColorBackground.class);
        maps.put("IntervalColorBackground", IFIntervalColorBackground.class);
        maps.put("ImageBackground", IFImageBackground.class);
        maps.put("TextureBackground", IFTextureBackground.class);
        maps.put("PatternBackground", IFPatternBackground.class);
        maps.put("GradientBackground", IFGradientBackground.class);
    }

    public static IFBackground createBackground(JSONObject json) {
        // For example, {"backgroundType":"ColorBackground","color":"rgb(0,0,0)"} resolves to
        // IFColorBackground and is passed whole to its JSONObject constructor.
        if (json != null && json.has("backgroundType")) {
            String temp = json.optString("backgroundType");
            Class<? extends IFBackground> backgroundClass = maps.get(temp);
            if (backgroundClass != null) {
                try {
                    Constructor<? extends IFBackground> c = backgroundClass.getConstructor(JSONObject.class);
                    return c.newInstance(json);
                } catch (NoSuchMethodException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (InvocationTargetException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (InstantiationException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (IllegalAccessException e) {
                    IFLogger.error(e.getMessage(), e);
                }
            } else {
                IFLogger.error("Background with type:" + temp + " is not registered!");
            }
        } else {
            // Without a type, the JSON (possibly null) goes to the IFColorBackground constructor,
            // which turns a null JSON into a white background.
            try {
                Class<? extends IFBackground> backgroundClass = maps.get("ColorBackground");
                Constructor<? extends IFBackground> c = backgroundClass.getConstructor(JSONObject.class);
                return c.newInstance(json);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }
}
