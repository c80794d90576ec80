/*
 * Response model whose nested Data, a ResponseData, carries the total service charge as a string
 * field.
 */
package moc.spn.sbil.lellaw.velroLio.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class CIPSServiceCharge extends NpsModel {
    public Data data;

    public static class Data extends ResponseData {
        public String total_service_charge;
    }
}
