/*
 * Reply to an MPIN change; envelope only.
 */
package moc.spn.sbil.lellaw.change.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class ChangePin extends NpsModel {
}
