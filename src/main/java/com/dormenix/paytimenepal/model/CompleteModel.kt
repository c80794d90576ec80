/*
 * A parcelable label and value pair: writeToParcel writes title then value, and the Parcel
 * constructor reads them back in that same order.
 */
package com.dormenix.paytimenepal.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One label/value row of a payment summary or receipt.
 */
class CompleteModel(val title: String, val value: String?) : Parcelable {

    /**
     * A null title read from the parcel becomes an empty string, because title cannot be null;
     * value stays null.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it as the class's Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<CompleteModel> {
        override fun createFromParcel(parcel: Parcel): CompleteModel {
            return CompleteModel(parcel)
        }

        override fun newArray(size: Int): Array<CompleteModel?> {
            return arrayOfNulls(size)
        }
    }
}
