/*
 * Writes text values into Settings fields by reflection: each key is looked up as a public field
 * name and its value is parsed by the field's type. load passes every entry of a SharedPreferences
 * file through set, and AssetLoader uses set for preset lines, so both sources share one text
 * format.
 */
package com.dradanex;

import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Map;

/** Stored settings: each key is a Settings field name; arrays are comma-separated text. */
public class SettingsStore {

    public static void load(Context context, Settings settings, String name) {
        // String.valueOf turns every stored type into text, so a stored 2.5f becomes "2.5", which
        // set parses back.
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
            set(settings, entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** The lastVersion stored in LWPSettings, or 0 on a first start. */
    public static int readStoredVersion(Context context) {
        return context.getSharedPreferences("LWPSettings", Context.MODE_PRIVATE).getInt("lastVersion", 0);
    }

    /** Parses value by the type of the field named key; a key that names no such field is skipped. */
    public static void set(Settings settings, String key, String value) {
        try {
            Field field = Settings.class.getField(key);
            Class<?> type = field.getType();
            // Text that cannot be parsed, such as "abc" for an int field, throws
            // NumberFormatException out of set. Fields of any other type are left unchanged.
            if (type == int.class) {
                field.setInt(settings, Integer.parseInt(value));
            } else if (type == float.class) {
                field.setFloat(settings, Float.parseFloat(value));
            } else if (type == boolean.class) {
                field.setBoolean(settings, Boolean.parseBoolean(value));
            } else if (type == int[].class || type == boolean[].class) {
                // Written into the instance's own array, which keeps its length.
                String[] items = value.split(",");
                Object array = field.get(settings);
                // Each item goes to the same index. Fewer items than slots leave the remaining
                // slots as they were, and more items than slots make Array.set throw.
                for (int i = 0; i < items.length; i++) {
                    String item = items[i].trim();
                    Array.set(array, i, type == int[].class ? Integer.valueOf(item) : (Object) Boolean.valueOf(item));
                }
            }
        } catch (NoSuchFieldException e) {
            // Not a Settings field: skipped.
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
