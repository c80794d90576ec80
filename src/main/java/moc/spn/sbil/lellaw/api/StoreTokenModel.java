package moc.spn.sbil.lellaw.api;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

/**
 * Reply to the device token update; only the envelope is read.
 */
public class StoreTokenModel extends NpsModel {
}
