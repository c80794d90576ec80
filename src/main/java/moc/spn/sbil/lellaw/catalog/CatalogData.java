/*
 * Lets a catalog entry parsed from a reply be shown in a list through displayValue() and passed
 * between screens inside a Parcel. The readString calls in the Parcel constructor must stay in the
 * order that writeToParcel writes; swapping either side would silently exchange the shown text and
 * the sent value.
 */
package moc.spn.sbil.lellaw.catalog;

import android.os.Parcel;

import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * One catalog entry: the text shown and the value sent back to the server. The parcel holds text
 * then value.
 */
public class CatalogData extends ResponseData implements NpsCatalog {
    public String text;
    public String value;

    public CatalogData() {
    }

    protected CatalogData(Parcel in) {
        text = in.readString();
        value = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild entries, and arrays of
     * entries, from a Parcel.
     */
    public static final Creator<CatalogData> CREATOR = new Creator<CatalogData>() {
        @Override
        public CatalogData createFromParcel(Parcel in) {
            return new CatalogData(in);
        }

        @Override
        public CatalogData[] newArray(int size) {
            return new CatalogData[size];
        }
    };

    @Override
    public String displayValue() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(value);
    }
}
