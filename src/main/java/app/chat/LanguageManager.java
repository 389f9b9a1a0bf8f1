/*
 * Stores and reads the app's language code under the key "language". getLanguage falls back to
 * "en" when nothing is stored, and setLanguage writes in the background with apply.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's language code in the private preferences "AppLangPref".
 */
public class LanguageManager {
    private final SharedPreferences preferences;

    public LanguageManager(Context context) {
        preferences = context.getSharedPreferences("AppLangPref", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return preferences.getString("language", "en");
    }

    public void setLanguage(String code) {
        preferences.edit().putString("language", code).apply();
    }
}
