/*
 * Lets a component handle a back press and answer with a Boolean.
 */
package moc.spn.sbil.lellaw.interfaces;

public interface OnActivityBackPressed {
    Boolean onBackPressed();
}
