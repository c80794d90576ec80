/*
 * Stores strings and booleans in a private preferences file whose name each subclass provides.
 */
package moc.spn.sbil.lellaw.abstractclasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper; getName() names the preferences file.
 */
public abstract class NpsMemory {
    private final Context context;

    public NpsMemory(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /**
     * The file is looked up on every access, so getName() must return the same name each time.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(getName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    protected String getString(String key) {
        return getPreferences().getString(key, null);
    }

    protected void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        getPreferences().edit().putString(key, value).apply();
    }

    protected Boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    protected void putBoolean(String key, Boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
