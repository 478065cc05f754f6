/*
 * Thin helper over one named, private SharedPreferences file. of() builds a new helper on every
 * call with no caching, and every method reopens the file by name. Each put, remove, clear or
 * putAll uses a fresh editor and ends in EditorCompat.applyEditor, so it is saved as one batch.
 * Reads choose the typed getter from the runtime type of the default value passed in.
 */
package com.zenroro.club.sv.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PrefsHelper {

    private Context context;

    private String prefsName = "";

    private PrefsHelper(Context context, String name) {
        this.context = context;
        this.prefsName = name;
    }

    public static PrefsHelper of(final Context context, String name) {
        return new PrefsHelper(context, name);
    }

    /**
     * Dispatches on the value's runtime type. Any other type, such as a Double 1.5, is stored as
     * its toString text "1.5" and must later be read back with a String default.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    /**
     * 获取 SharedPreferences.
     *
     * @param key key
     * @param value 默认值
     * @return value
     */
    public Object get(String key, Object value) {
        // The default both supplies the fallback and selects the getter: get("n", 0) reads an int
        // and returns an Integer. If the stored entry has a different type, SharedPreferences
        // throws ClassCastException. A default of any other type returns null without reading.
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (value instanceof String) {
            return sp.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return sp.getInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            return sp.getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            return sp.getLong(key, (Long) value);
        }
        return null;
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        EditorCompat.applyEditor(editor);
    }

    public Map<String, ?> getAll() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getAll();
    }

    public void clear() {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.applyEditor(editor);
    }

    /**
     * All entries go into one editor, so they are written together in a single apply or commit.
     */
    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        EditorCompat.applyEditor(editor);
    }

    // Uses apply() through reflection when available, otherwise commit().
    private static class EditorCompat {

        /**
         * Resolved once when EditorCompat loads; null means the platform's Editor has no apply().
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * apply() updates memory at once and writes to disk in the background, while commit()
         * writes synchronously. Any reflective failure falls back to commit(), so the edit is
         * still saved.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            editor.commit();
        }
    }
}
