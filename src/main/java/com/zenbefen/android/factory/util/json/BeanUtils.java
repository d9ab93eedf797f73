package com.zenbefen.android.factory.util.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Copies the values of a JSON object into the bean's public fields of the same name (String, the
 * number types and boolean); keys the bean has no field for, and values that do not convert, are
 * left out.
 */
public class BeanUtils {

    /**
     * Covers public fields only, inherited ones included. Static and final fields are never
     * written. A key that is missing or null in the JSON leaves the field at its current value.
     */
    public static void parseBeanFromJson(Object bean, JSONObject obj) {
        for (Field f : bean.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())
                    || !obj.has(f.getName()) || obj.isNull(f.getName())) {
                continue;
            }
            String value = BaseJsonUtil.parseJsonBykey(obj, f.getName());
            Class<?> t = f.getType();
            try {
                if (t == String.class) {
                    f.set(bean, value);
                } else if (t == int.class || t == Integer.class) {
                    // Numbers come as text and are trimmed first. "12.5" into an int field throws,
                    // and the field keeps its value.
                    f.set(bean, Integer.valueOf(value.trim()));
                } else if (t == long.class || t == Long.class) {
                    f.set(bean, Long.valueOf(value.trim()));
                } else if (t == double.class || t == Double.class) {
                    f.set(bean, Double.valueOf(value.trim()));
                } else if (t == float.class || t == Float.class) {
                    f.set(bean, Float.valueOf(value.trim()));
                } else if (t == boolean.class || t == Boolean.class) {
                    // True for "1" or for "true" in any case; anything else, "0" included, sets
                    // false.
                    f.set(bean, "1".equals(value) || Boolean.parseBoolean(value));
                }
            } catch (Exception e) {
                // a value of another type is skipped
            }
        }
    }
}
