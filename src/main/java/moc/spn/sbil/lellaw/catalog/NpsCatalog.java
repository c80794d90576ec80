package moc.spn.sbil.lellaw.catalog;

import android.os.Parcelable;

/**
 * An entry of a catalog list. displayValue() is the text shown for it.
 */
public interface NpsCatalog extends Parcelable {
    String displayValue();
}
