package com.fr.android.bi.utils;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 数组的拼接, 查找, 删除, 替换; 元素按 IFComparatorUtils.equals 比较, JSON 对象按同一实例比较
 */
public class JSONUtils {

    private JSONUtils() {
    }

    /**
     * 把 b 的元素接到 a 的后面(就地修改 a)并返回 a; a 为 null 时新建, b 为 null 时不加
     */
    public static JSONArray jsonArrayConcat(JSONArray a, JSONArray b) {
        JSONArray result = a == null ? new JSONArray() : a;
        for (int i = 0; b != null && i < b.length(); i++) {
            result.put(b.opt(i));
        }
        return result;
    }

    /**
     * 数组的元素列表, null 给出空列表
     */
    public static List<?> JSONArrayToList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }

    /**
     * 第一个与 value 相同的元素的位置, 没有或数组为 null 时为 -1
     */
    public static int jsonArrayIndexOf(JSONArray array, Object value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (IFComparatorUtils.equals(array.opt(i), value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 去掉所有与 value 相同的元素后的新数组; null 返回 null
     */
    public static JSONArray removeFromJSONArray(JSONArray array, Object value) {
        if (array == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (!IFComparatorUtils.equals(item, value)) {
                result.put(item);
            }
        }
        return result;
    }

    /**
     * 把第 index 个元素换成 value 后的数组; index 越界(如 -1)时不变
     */
    public static JSONArray replaceFromJSONArray(JSONArray array, String value, int index) {
        if (array == null || index < 0 || index >= array.length()) {
            return array;
        }
        try {
            array.put(index, value);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return array;
    }

    /**
     * 按内容算的哈希
     */
    public static int hashOfArray(JSONArray array) {
        return array == null ? 0 : array.toString().hashCode();
    }

    public static int hashOfDictionary(JSONObject object) {
        return object == null ? 0 : object.toString().hashCode();
    }
}
