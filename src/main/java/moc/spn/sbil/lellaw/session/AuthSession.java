/*
 * Keeps the signed-in user's session token in NpsMemory storage. storeUser writes the token from a
 * User reply, getToken reads it back, and logout overwrites it with null.
 */
package moc.spn.sbil.lellaw.session;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsMemory;
import moc.spn.sbil.lellaw.auth.model.User;

/**
 * Holds the session token of the signed-in user.
 */
public final class AuthSession extends NpsMemory {

    private static final String KEY_TOKEN = "key_token";

    public AuthSession(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "AuthSession";
    }

    public void storeUser(User user) {
        // Only the token is kept from the User. If user.data is null, this throws
        // NullPointerException.
        putString(KEY_TOKEN, user.data.token);
    }

    /**
     * Null when nobody is signed in.
     */
    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public void logout() {
        // Overwrites the token with null rather than using a separate removal call.
        putString(KEY_TOKEN, null);
    }
}
