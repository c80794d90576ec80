/*
 * Response type for KYC submission; it adds nothing to NpsModel.
 */
package moc.spn.sbil.lellaw.kyc.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class KYCModel extends NpsModel {

}
