/*
 * Response model carrying a list of merchants; each nested Data entry holds one merchant's fields
 * as public Strings, with no parsing or checks of its own.
 */
package moc.spn.sbil.lellaw.merchant.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class Merchant extends NpsModel {
    public List<Data> data;

    public static class Data extends ResponseData {
        public String merchant_id;
        public String merchant_name;
        public String merchant_logo;
        public String merchant_description;
        public String merchant_status;
        public String merchant_qr_image;
    }
}
