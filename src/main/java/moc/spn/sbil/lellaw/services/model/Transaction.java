package moc.spn.sbil.lellaw.services.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * Reply to a top-up or landline payment: the new balance and the transaction id.
 */
public class Transaction extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String transaction_id;
        public String available_balance;
    }
}
