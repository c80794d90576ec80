/*
 * Response model for password setting that adds no fields to NpsModel.
 */
package moc.spn.sbil.lellaw.register.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class RegisterPassword extends NpsModel {
}
