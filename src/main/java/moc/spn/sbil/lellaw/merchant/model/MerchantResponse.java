/*
 * Response model whose single Data object carries a transaction id and message as Strings.
 */
package moc.spn.sbil.lellaw.merchant.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class MerchantResponse extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String transaction_id;
        public String transaction_message;
    }
}
