/*
 * Response model whose single Data object carries the merchant name, merchant code and agent type
 * as Strings.
 */
package moc.spn.sbil.lellaw.qr.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class QrResponse extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String merchant_name;
        public String merchant_Code;
        public String agent_type;
    }
}
