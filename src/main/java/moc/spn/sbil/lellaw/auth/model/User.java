package moc.spn.sbil.lellaw.auth.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * Reply to login and to setting the MPIN at sign-up.
 */
public class User extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String token;
        public String full_name;
        public String mobile_no;
        /**
         * The user must change the password before using the app.
         */
        public boolean f_change_password;
        /**
         * The user must change the MPIN before using the app.
         */
        public boolean f_change_mpin;
    }
}
