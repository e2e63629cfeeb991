/*
 * Wraps the app's private SharedPreferences file, named by Variables.prefs, with typed read and
 * write helpers and a salted password store. Every method opens the file again from the given
 * Context, so the class keeps no state of its own. Writes go through apply, which queues the
 * change and returns before it reaches disk, while reads in the same process already see the new
 * value. Stored passwords are checked by hashing the candidate with the stored salt through
 * passwordHash, which must give the same result for the same password and salt.
 */
package com.sydario.librarian;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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
        sEditor.apply();
    }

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
        return sharedPreferences.getInt(sItem, iDefaultValue);
    }

    public void writeSharedPreferencesInt(Context oContext, String sItem, int iValue) {
        SharedPreferences.Editor sEditor = oContext.getSharedPreferences(Variables.prefs, oContext.MODE_PRIVATE).edit();
        sEditor.putInt(sItem, iValue);
        sEditor.apply();
    }

    /**
     * Keeps a salted PBKDF2 hash of the password, as "salt:hash" in Base64, never the password
     * itself.
     */
    public void writeSharedPreferencesPassword(Context oContext, String sItem, String sPassword) {
        // A new random 16-byte salt on each write means the same password stored twice gives
        // different stored text.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        writeSharedPreferencesString(oContext, sItem, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + passwordHash(sPassword, salt));
    }

    /**
     * Whether the password is the one kept by writeSharedPreferencesPassword. A password that an
     * earlier version kept as plain text is compared trimmed and lowercased, then replaced by its
     * hash.
     */
    public boolean checkSharedPreferencesPassword(Context oContext, String sItem, String sPassword) {
        String stored = readSharedPreferencesString(oContext, sItem, "");
        // Base64 never contains a colon, so the first colon splits the salt from the hash. A value
        // without one, including the empty default when nothing is stored, takes the plain-text
        // branch below.
        String[] saltAndHash = stored.split(":", 2);
        if (saltAndHash.length == 2)
            return saltAndHash[1].equals(passwordHash(sPassword, Base64.decode(saltAndHash[0], Base64.NO_WRAP)));
        // Only the stored side is trimmed and lowercased; sPassword is compared as given.
        boolean matches = sPassword.equals(stored.trim().toLowerCase());
        // On a match the value is rewritten in salt:hash form, so later checks take the hashed
        // branch.
        if (matches) writeSharedPreferencesPassword(oContext, sItem, sPassword);
        return matches;
    }

    private String passwordHash(String sPassword, byte[] salt) {
        try {
            // PBKDF2 with 20000 iterations and a 256-bit output; changing either makes every
            // stored hash stop matching.
            PBEKeySpec spec = new PBEKeySpec(sPassword.toCharArray(), salt, 20000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wrapped as an unchecked exception, so callers of the write and check methods need
            // not declare the checked one.
            throw new IllegalStateException(e);
        }
    }
}
