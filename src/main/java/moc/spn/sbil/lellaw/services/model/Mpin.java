/*
 * Model type that adds no fields or methods to NpsModel.
 */
package moc.spn.sbil.lellaw.services.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class Mpin extends NpsModel {
}
