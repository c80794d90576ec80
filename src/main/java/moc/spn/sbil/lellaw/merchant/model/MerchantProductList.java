/*
 * Response model carrying a list of merchant products; amount and s_no are Strings, so the caller
 * has to parse them before any numeric use.
 */
package moc.spn.sbil.lellaw.merchant.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class MerchantProductList extends NpsModel {
    public List<Data> data;

    public static class Data extends ResponseData {
        public String s_no;
        public String merchant_id;
        public String product_label;
        public String product_description;
        public String amount;
        public String product_status;
    }
}
