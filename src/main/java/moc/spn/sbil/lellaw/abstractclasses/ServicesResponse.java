package moc.spn.sbil.lellaw.abstractclasses;

import android.os.Parcelable;

/**
 * Base of the data items that travel in Bundles; each subclass writes and reads its own fields.
 */
public abstract class ServicesResponse implements Parcelable {
}
