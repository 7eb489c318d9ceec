/*
 * Keeps string values by key in the private "session" preferences. apply saves in the background,
 * and a key that was never saved reads back as a default rather than null.
 */
package com.teldetra.wonk.earn.utill;

import android.content.Context;

public class SessionSave {
    public static void saveSession(String key, String value, Context context) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSession(String key, Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getString(key, "");
    }
}
