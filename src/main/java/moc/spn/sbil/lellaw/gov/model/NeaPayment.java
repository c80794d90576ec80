package moc.spn.sbil.lellaw.gov.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * Reply to an electricity bill payment; data carries the balance left after it.
 */
public class NeaPayment extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String available_balance;
    }
}
