/*
 * Caches the signed-in user's profile from a UserDetail.Data in NpsMemory storage, so screens can
 * read it without another server call. setUserDetail overwrites all eight keys together.
 * setUserBalance and setKycState each change one value between refreshes. KYC is stored as text
 * and turned back into a KycState on every read.
 */
package moc.spn.sbil.lellaw.session;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsMemory;
import moc.spn.sbil.lellaw.kyc.model.KycState;
import moc.spn.sbil.lellaw.userdetail.UserDetail;

/**
 * Profile of the signed-in user as last sent by the server. The mobile number is kept as sent
 * ("+977-" and 10 digits) and the balance with its "Rs. " prefix.
 */
public final class UserSession extends NpsMemory {

    /**
     * These strings are the keys in the store. Renaming one makes values saved under the old key
     * unreachable.
     */
    private static final String KEY_NAME = "key_full_name";
    private static final String KEY_MOBILE = "key_mobile_no";
    private static final String KEY_BALANCE = "key_available_balance";
    private static final String KEY_REWARD = "key_reward_point";
    private static final String KEY_KYC = "key_kyc_status";
    private static final String KEY_CONTENT_TITLE = "key_content_title";
    private static final String KEY_CONTENT_BODY = "key_content_body";
    private static final String KEY_QR = "key_user_qr";

    public UserSession(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "UserSession";
    }

    public void setUserDetail(UserDetail.Data data) {
        // Writes all eight fields with no null checks, so whatever the reply holds replaces the
        // stored value. data itself must be non-null.
        putString(KEY_NAME, data.full_name);
        putString(KEY_MOBILE, data.mobile_no);
        putString(KEY_BALANCE, data.available_balance);
        putString(KEY_REWARD, data.reward_point);
        putString(KEY_KYC, data.kyc_status);
        putString(KEY_CONTENT_TITLE, data.content_title);
        putString(KEY_CONTENT_BODY, data.content_body);
        putString(KEY_QR, data.user_qr);
    }

    public String getUserName() {
        return getString(KEY_NAME);
    }

    public String getMobileNo() {
        return getString(KEY_MOBILE);
    }

    public String getUserBalance() {
        return getString(KEY_BALANCE);
    }

    public void setUserBalance(String balance) {
        // Stored exactly as given. Nothing here adds the "Rs. " form that setUserDetail stores
        // from the server.
        putString(KEY_BALANCE, balance);
    }

    public String getUserReward() {
        return getString(KEY_REWARD);
    }

    public KycState getKycState() {
        // Parsing is left to KycState.getKycState, including the case where the key was never
        // written.
        return KycState.getKycState(getString(KEY_KYC));
    }

    public void setKycState(KycState state) {
        // Stores state.toString(). getKycState reads back both this form and the server's raw
        // kyc_status text, so the two forms must map to the same state.
        putString(KEY_KYC, state.toString());
    }

    public String getContentTitle() {
        return getString(KEY_CONTENT_TITLE);
    }

    public String getContentBody() {
        return getString(KEY_CONTENT_BODY);
    }

    public String getUserQR() {
        return getString(KEY_QR);
    }
}
