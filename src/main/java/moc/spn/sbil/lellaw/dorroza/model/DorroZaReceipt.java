/*
 * Response model for a DorroZa receipt. It holds one Data object with bank and instrument names,
 * amount, date, available balance, gateway status and transaction id, each as a String.
 */
package moc.spn.sbil.lellaw.dorroza.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class DorroZaReceipt extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String BankName;
        public String Amount;
        public String Date;
        public String AvailableBalance;
        public String InstrumentName;
        public String GatewayStatus;
        public String TransacationId;
    }
}
