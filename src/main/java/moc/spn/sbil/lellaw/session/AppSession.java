/*
 * Stores app-level flags under the store name returned by getName, here whether the user is on
 * first run.
 */
package moc.spn.sbil.lellaw.session;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsMemory;

public class AppSession extends NpsMemory {
    public AppSession(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "AppSession";
    }

    /**
     * An unset key counts as first run, so a fresh store reports true; otherwise only a stored "1"
     * does, in any case.
     */
    public boolean isFirstTimeUser() {
        String key = "key_first_time";
        String flag = getString(key);
        if (null == flag) return true;
        return flag.equalsIgnoreCase("1");
    }

    public void setIsFirstTimeUser(boolean isFirstTime) {
        String key = "key_first_time";
        putString(key, isFirstTime ? "1" : "0");
    }
}
