package download;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's shared preferences, so they outlive the process.
 */
public class PreferencesUtils {

    public static boolean putLong(Context context, String key, long value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }
}
