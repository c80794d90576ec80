package moc.spn.sbil.lellaw.isp.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * Reply to an internet or TV bill payment.
 */
public class ISPPayment extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String available_balance;
        public String transaction_id;
        public String gateway_id;
    }
}
