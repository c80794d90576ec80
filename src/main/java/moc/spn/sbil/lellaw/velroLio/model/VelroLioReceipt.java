package moc.spn.sbil.lellaw.velroLio.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class VelroLioReceipt extends NpsModel {
    public Data data;

    /**
     * Field names here are capitalized, unlike the other VelroLio models, and every value is a
     * String.
     */
    public static class Data extends ResponseData {
        public String Amount;
        public String AvailableBalance;
        public String BankName;
        public String Date;
        public String GatewayStatus;
        public String InstrumentName;
        public String TransacationId;
    }
}
