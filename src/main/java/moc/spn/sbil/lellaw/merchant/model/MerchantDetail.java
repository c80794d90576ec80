/*
 * Response model for a single merchant: data is one Data object rather than a list, and it adds
 * merchant_url beyond the fields of the merchant list's entries.
 */
package moc.spn.sbil.lellaw.merchant.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class MerchantDetail extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String merchant_id;
        public String merchant_name;
        public String merchant_logo;
        public String merchant_description;
        public String merchant_status;
        public String merchant_url;
        public String merchant_qr_image;
    }
}
