/*
 * Holds a fund transfer response. Its data field nests the transfer details, with every value,
 * amounts, service charge and date included, kept as a String.
 */
package moc.spn.sbil.lellaw.velroLio.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class VelroLioFundTransfer extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String agent_mobile_no;
        public String agent_name;
        public String amount;
        public String date;
        public String receiver_account_number;
        public String receiver_name;
        public String remarks;
        public String servicecharge;
        public String status;
        public String total_amount;
        public String transactionid;
    }
}
