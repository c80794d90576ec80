package moc.spn.sbil.lellaw.utility.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * Reply to a water bill or recharge PIN payment.
 */
public class RcPayment extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String available_balance;
        /**
         * The purchased PIN, for a recharge PIN.
         */
        public String extra1;
        public String transaction_id;
        public String gateway_id;
    }
}
