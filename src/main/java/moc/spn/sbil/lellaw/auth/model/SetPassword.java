/*
 * Reply to setting a new password after the OTP; envelope only.
 */
package moc.spn.sbil.lellaw.auth.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class SetPassword extends NpsModel {
}
