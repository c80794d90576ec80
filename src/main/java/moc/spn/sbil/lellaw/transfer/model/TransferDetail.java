/*
 * Response model for transfer details: its data holds the subscription number, full name, purpose,
 * requested amount and Status, all as strings.
 */
package moc.spn.sbil.lellaw.transfer.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class TransferDetail extends NpsModel {

    public Data data;

    public static class Data extends ResponseData {

        public String subscription_no;

        public String user_full_name;

        public String purpose;

        public String request_amount;

        public String Status;

    }
}
