package moc.spn.sbil.lellaw.userdetail;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * Profile and balance of the signed-in user; the first entry of data is the user.
 */
public class UserDetail extends NpsModel {
    public List<Data> data;

    public static class Data extends ResponseData {
        public String full_name;
        /**
         * "+977-" followed by the 10 digits.
         */
        public String mobile_no;
        /**
         * "Rs. " followed by the amount with 2 decimals.
         */
        public String available_balance;
        public String reward_point;
        /**
         * "Approved", "Pending", "Rejected" or "N".
         */
        public String kyc_status;
        public String content_title;
        public String content_body;
        /**
         * Image url of the user's QR code; may be "".
         */
        public String user_qr;
    }
}
