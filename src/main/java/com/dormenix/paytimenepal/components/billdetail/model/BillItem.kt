/*
 * Parcelable pair of title and amount strings for a bill row. writeToParcel and the parcel
 * constructor handle the two fields in the same order, and CREATOR relies on that order to rebuild
 * items.
 */
package com.dormenix.paytimenepal.components.billdetail.model

import android.os.Parcel
import android.os.Parcelable

class BillItem:Parcelable {
    var title:String? = ""
    var amount:String? = ""

    protected constructor(parcel: Parcel) {
        title = parcel.readString()
        amount = parcel.readString()
    }

    constructor(title: String, amount:String){
        this.title = title
        this.amount = amount
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's parcel machinery finds it as the static creator field a
     * Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<BillItem> {
        override fun createFromParcel(parcel: Parcel): BillItem {
            return BillItem(parcel)
        }

        override fun newArray(size: Int): Array<BillItem?> {
            return arrayOfNulls(size)
        }
    }


}
