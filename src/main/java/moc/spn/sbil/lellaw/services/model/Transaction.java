package moc.spn.sbil.lellaw.services.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

/**
 * Reply to a top-up or landline payment; only the envelope is read.
 */
public class Transaction extends NpsModel {
}
