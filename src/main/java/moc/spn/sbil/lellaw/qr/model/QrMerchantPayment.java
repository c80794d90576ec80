/*
 * Response model for a merchant payment. Its single Data object carries the id, date, merchant
 * name, amount, remarks, and both the customer and merchant balances, all as Strings.
 */
package moc.spn.sbil.lellaw.qr.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class QrMerchantPayment extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String id;
        public String date;
        public String merchant_name;
        public String payable_amount;
        public String merchant_remarks;
        public String customer_available_balance;
        public String merchant_available_balance;
    }
}
