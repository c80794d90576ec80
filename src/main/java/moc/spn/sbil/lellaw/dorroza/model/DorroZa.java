/*
 * Response model for a DorroZa request. It holds one Data object with the merchant and transaction
 * ids, process id, amount, remarks and instrument code, plus the gateway URL, gateway form method
 * and capture URL.
 */
package moc.spn.sbil.lellaw.dorroza.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class DorroZa extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String MerchantTxnId;
        public String TransactionRemarks;
        public String ProcessId;
        public String MerchantId;
        public String GatewayUrl;
        public String InstrumentCode;
        public String MerchantName;
        public String Amount;
        public String CaptureUrl;
        public String GatewayFormMethod;

    }
}
