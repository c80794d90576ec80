/*
 * Keeps a username, password and biometric preference flags in a store named by getName, and
 * clears the login and payment flags when a different user logs in.
 */
package moc.spn.sbil.lellaw.session;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsMemory;

public final class BioSession extends NpsMemory {

    public BioSession(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "noissesoib";
    }

    /**
     * Overwrites both stored credentials; getUsername and getPassword read the same keys.
     */
    public void store(String username, String password) {
        putString("yek_u", username);
        putString("yek_p", password);
    }

    public String getUsername() {
        return getString("yek_u");
    }

    public String getPassword() {
        return getString("yek_p");
    }

    public void setMpinBio(String mPinBio) {
        putString("KEY_BIO_MPIN", mPinBio);
    }

    public void setPaymentBio(Boolean val) {
        putBoolean("KEY_BIO_PAYMENT", val);
    }

    public void setLoginBio(Boolean val) {
        putBoolean("KEY_BIO_LOGIN", val);
    }

    public String getMpinBio() {
        return getString("KEY_BIO_MPIN");
    }

    /**
     * Both biometric flags read as false until they are set.
     */
    public Boolean getPaymentBio() {
        return getBoolean("KEY_BIO_PAYMENT", false);
    }

    public Boolean getLoginBio() {
        return getBoolean("KEY_BIO_LOGIN", false);
    }

    /**
     * Compares the stored username with the last recorded user, ignoring case. If a last user
     * exists and differs, it records the new user, turns off both biometric flags and returns
     * false; otherwise it records the user and returns true. For example, last user "A" and stored
     * username "B" gives false. When a last user exists, store must already have run, since the
     * stored username is compared directly.
     */
    public Boolean checkLastLoginUser() {
        if (null != getLastUser() && !getLastUser().isEmpty()) {
            if (!getUsername().equalsIgnoreCase(getLastUser())) {
                setLastUser(getUsername());
                setLoginBio(false);
                setPaymentBio(false);
                return false;
            }
        }
        setLastUser(getUsername());
        return true;
    }

    public String getLastUser() {
        return getString("key_last_user");
    }

    public void setLastUser(String lastUserName) {
        putString("key_last_user", lastUserName);
    }
}
