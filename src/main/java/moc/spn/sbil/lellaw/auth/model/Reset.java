/*
 * Reply to the reset request and OTP check; envelope only.
 */
package moc.spn.sbil.lellaw.auth.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class Reset extends NpsModel {
}
