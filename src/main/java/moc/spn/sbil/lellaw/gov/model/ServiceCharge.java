/*
 * Response wrapper whose data reuses the Data type nested in CIPSServiceCharge.
 */
package moc.spn.sbil.lellaw.gov.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.velroLio.model.CIPSServiceCharge;

public class ServiceCharge extends NpsModel {
    public CIPSServiceCharge.Data data;
}
