/*
 * Key-value store over one named preferences file. The constructor opens the file and keeps a
 * single editor. Each saveData overload stages one value on that editor and commits it, and each
 * readData overload returns the stored value or the caller's default.
 */
package com.seltetra.admin.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over one SharedPreferences file opened with MODE_PRIVATE. Every save commits
 * synchronously before returning.
 */
public class XmlStored {

    private SharedPreferences mSharedPreferences;
    /**
     * Shared by every write method; each of them commits right away, so no change stays staged
     * between calls.
     */
    private SharedPreferences.Editor mEditor;
    private String fileName;

    /**
     * 创建存储工具时要赋予一个文件名称
     */
    public XmlStored(Context context, String fileName) {
        this.fileName = fileName;
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.commit();
    }

    public String getFileName() {
        return this.fileName;
    }

    public void saveData(String valueName, int value) {
        mEditor.putInt(valueName, value);
        mEditor.commit();
    }

    public void saveData(String valueName, String value) {
        mEditor.putString(valueName, value);
        mEditor.commit();
    }

    /**
     * Deletes one key and commits, so a later read returns the caller's default.
     */
    public void remove(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    public void saveData(String valueName, boolean value) {
        mEditor.putBoolean(valueName, value);
        mEditor.commit();
    }

    public void saveData(String valueName, float value) {
        mEditor.putFloat(valueName, value);
        mEditor.commit();
    }

    /**
     * A plain integer literal selects the int overload, so saving a long needs an L suffix or a
     * long variable.
     */
    public void saveData(String valueName, long value) {
        mEditor.putLong(valueName, value);
        mEditor.commit();
    }

    /**
     * The overload is chosen by the default's type: readData("vc", -2) uses getInt. A key must be
     * read with the type it was saved as, or SharedPreferences throws ClassCastException.
     */
    public int readData(String valueName, int defaultValue) {
        return mSharedPreferences.getInt(valueName, defaultValue);
    }

    public String readData(String valueName, String defaultValue) {
        return mSharedPreferences.getString(valueName, defaultValue);
    }

    public boolean readData(String valueName, boolean defaultValue) {
        return mSharedPreferences.getBoolean(valueName, defaultValue);
    }

    public float readData(String valueName, float defaultValue) {
        return mSharedPreferences.getFloat(valueName, defaultValue);
    }

    public long readData(String valueName, long defaultValue) {
        return mSharedPreferences.getLong(valueName, defaultValue);
    }

}
