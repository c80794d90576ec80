package moc.spn.sbil.lellaw.fundtransfer.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * The charge quoted for a bank transfer, as a String.
 */
public class VelroLioServiceCharge extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String total_commission;
    }
}
