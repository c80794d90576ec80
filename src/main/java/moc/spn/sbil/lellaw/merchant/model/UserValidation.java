/*
 * Response model whose single Data object carries a mobile number and full name as Strings.
 */
package moc.spn.sbil.lellaw.merchant.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class UserValidation extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String mobile_number;
        public String full_name;
    }
}
