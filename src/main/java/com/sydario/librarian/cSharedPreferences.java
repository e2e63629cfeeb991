package com.sydario.librarian;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All methods use the single private preferences file named by Variables.prefs, so keys share one
 * namespace.
 */
public class cSharedPreferences {
    
    public cSharedPreferences() {
    }

    public String readSharedPreferencesString(Context oContext, String sItem, String sDefaultValue) {
        SharedPreferences sharedPreferences = oContext.getSharedPreferences(Variables.prefs, oContext.MODE_PRIVATE);
        return sharedPreferences.getString(sItem, sDefaultValue);
    }

    public void writeSharedPreferencesString(Context oContext, String sItem, String sValue) {
        SharedPreferences.Editor sEditor = oContext.getSharedPreferences(Variables.prefs, oContext.MODE_PRIVATE).edit();
        sEditor.putString(sItem, sValue);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value.
        sEditor.apply();
    }

    /**
     * The Boolean arguments are unboxed, so a null default or value throws NullPointerException.
     */
    public Boolean readSharedPreferencesBoolean(Context oContext, String sItem, Boolean bDefaultValue) {
        SharedPreferences sharedPreferences = oContext.getSharedPreferences(Variables.prefs, oContext.MODE_PRIVATE);
        return sharedPreferences.getBoolean(sItem, bDefaultValue);
    }

    public void writeSharedPreferencesBoolean(Context oContext, String sItem, Boolean bValue) {
        SharedPreferences.Editor sEditor = oContext.getSharedPreferences(Variables.prefs,oContext.MODE_PRIVATE).edit();
        sEditor.putBoolean(sItem, bValue);
        sEditor.apply();
    }

    public int readSharedPreferencesInt(Context oContext, String sItem, int iDefaultValue) {
        SharedPreferences sharedPreferences = oContext.getSharedPreferences(Variables.prefs, oContext.MODE_PRIVATE);
        // If this key was stored with a different type, getInt throws ClassCastException instead
        // of returning the default.
        return sharedPreferences.getInt(sItem, iDefaultValue);
    }

    public void writeSharedPreferencesInt(Context oContext, String sItem, int iValue) {
        SharedPreferences.Editor sEditor = oContext.getSharedPreferences(Variables.prefs, oContext.MODE_PRIVATE).edit();
        sEditor.putInt(sItem, iValue);
        sEditor.apply();
    }
}
