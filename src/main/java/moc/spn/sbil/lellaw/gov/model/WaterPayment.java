package moc.spn.sbil.lellaw.gov.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

/**
 * Reply to a water bill payment; only the envelope is read.
 */
public class WaterPayment extends NpsModel {
}
