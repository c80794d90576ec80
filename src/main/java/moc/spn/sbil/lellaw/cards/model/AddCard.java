/*
 * Reply to adding a card; it has only NpsModel's fields.
 */
package moc.spn.sbil.lellaw.cards.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

public class AddCard extends NpsModel {
}
