/*
 * Response model for a fund transfer: an NpsModel whose data holds the sender and receiver user
 * ids, a message and the available balance, all kept as strings.
 */
package moc.spn.sbil.lellaw.transfer.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class FundTransfer extends NpsModel {

    public Data data;

    public static class Data extends ResponseData {

        public String sender_user_id;

        public String message;

        public String available_balance;

        public String reveiver_user_id;

        /**
         * Labels its output ResponseData rather than the class name.
         */
        @Override
        public String toString() {
            return "ResponseData{" +
                    "sender_user_id='" + sender_user_id + '\'' +
                    ", message='" + message + '\'' +
                    ", available_balance='" + available_balance + '\'' +
                    ", reveiver_user_id='" + reveiver_user_id + '\'' +
                    '}';
        }
    }
}
