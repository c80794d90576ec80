/*
 * Holds one bank or payment instrument entry as seven nullable strings and lets it travel between
 * Android components as a Parcelable. It is built in one of three ways: directly through the
 * public constructor, from a Bank.Data record through getInstance, or back from a Parcel through
 * CREATOR, which calls the protected Parcel constructor.
 */
package com.dormenix.paytimenepal.model

import android.os.Parcel
import android.os.Parcelable
import moc.spn.sbil.lellaw.dorroza.model.Bank

class ModelBank : Parcelable {
    var institutionName: String? = null
    var instrumentName: String? = null
    var instrumentCode: String? = null
    var instrumentValue: String? = null
    var logoUrl: String? = null
    var bankUrl: String? = null
    var bankType: String? = null

    constructor(
        institutionName: String?,
        instrumentName: String?,
        instrumentCode: String?,
        instrumentValue: String?,
        logoUrl: String?,
        bankUrl: String?,
        bankType: String?
    ) {
        this.institutionName = institutionName
        this.instrumentName = instrumentName
        this.instrumentCode = instrumentCode
        this.instrumentValue = instrumentValue
        this.logoUrl = logoUrl
        this.bankType = bankType
        this.bankUrl = bankUrl
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so changing one order without the other shifts every value into the wrong field.
     */
    protected constructor(`in`: Parcel) {
        institutionName = `in`.readString()
        instrumentName = `in`.readString()
        instrumentCode = `in`.readString()
        instrumentValue = `in`.readString()
        logoUrl = `in`.readString()
        bankUrl = `in`.readString()
        bankType = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(institutionName)
        dest.writeString(instrumentName)
        dest.writeString(instrumentCode)
        dest.writeString(instrumentValue)
        dest.writeString(logoUrl)
        dest.writeString(bankUrl)
        dest.writeString(bankType)
    }

    companion object {
        /**
         * Copies the seven Bank.Data fields one to one into the public constructor, whose
         * parameter order puts bankUrl before bankType.
         */
        fun getInstance(data: Bank.Data): ModelBank = data.run { ModelBank(InstitutionName, InstrumentName, InstrumentCode, InstrumentValue, LogoUrl, BankUrl, BankType) }
        @JvmField
        val CREATOR: Parcelable.Creator<ModelBank> =
            object : Parcelable.Creator<ModelBank> {
                override fun createFromParcel(`in`: Parcel): ModelBank {
                    return ModelBank(`in`)
                }

                override fun newArray(size: Int): Array<ModelBank?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
