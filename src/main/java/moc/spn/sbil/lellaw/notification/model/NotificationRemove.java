/*
 * Response model for removal that adds no fields to NpsModel.
 */
package moc.spn.sbil.lellaw.notification.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class NotificationRemove extends NpsModel {
}
