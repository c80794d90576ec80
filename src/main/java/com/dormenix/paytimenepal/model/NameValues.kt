/*
 * Pairs a display name with a value string, parcels the pair, and offers lookup helpers that scan
 * a list of pairs in order and return the first match. The helpers are instance methods that
 * ignore the receiver's own fields. Any instance, even an empty one, can therefore be used to call
 * them.
 */
package com.dormenix.paytimenepal.model

import android.os.Parcel
import android.os.Parcelable

class NameValues : Comparable<NameValues>, Parcelable {
    var name: String? = ""
    var value: String? = ""

    constructor() {
        name = ""
        value = ""
    }

    constructor(text: String?, value: String?) {
        this.name = text
        this.value = value
    }

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        value = parcel.readString()
    }

    /**
     * Orders alphabetically by name using String.compareTo. If either name is null the result is
     * 0, so the pair is treated as equal.
     */
    override fun compareTo(other: NameValues): Int {
        return if (this.name != null && other.name != null) {
            this.name!!.compareTo(other.name!!)
        } else {
            0
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Matches on value, not name, and returns -1 for a null list or no match. For example, with
     * values ["a", "b"], searching for "b" returns 1.
     */
    fun getIndexOfValue(value: String, list: List<NameValues>?): Int {
        if (list == null) return -1
        for (i in list.indices) {
            if (list[i].value == value) {
                return i
            }
        }
        return -1
    }

    private fun findIndexInArray(a: Array<String?>, key: String?): Int {
        for (i in a.indices) {
            if (a[i] == key) {
                return i
            }
        }
        return -1
    }

    fun getValueOfName(name: String, list: List<NameValues>): String? {
        for (nameValues in list) {
            if (nameValues.name == name) {
                return nameValues.value
            }
        }
        return null
    }

    fun getNameOfValue(value: String, list: List<NameValues>): String? {
        for (nameValues in list) {
            if (nameValues.value == value) {
                return nameValues.name
            }
        }
        return null
    }

    /**
     * Compares only the value field of item, so an entry with a different name but the same value
     * is found at its index.
     */
    fun findIndexOf(item: NameValues, list: List<NameValues>?): Int {
        if (list == null) return -1
        for (i in list.indices) {
            if (list[i].value == item.value) {
                return i
            }
        }
        return -1
    }

    /**
     * The array has the same length and order as data, and a null name stays null in its slot.
     */
    fun getNamesFromList(data: List<NameValues>): Array<String?> {
        val result = arrayOfNulls<String>(data.size)
        for (i in data.indices) {
            result[i] = data[i].name
        }
        return result
    }

    companion object CREATOR : Parcelable.Creator<NameValues> {
        override fun createFromParcel(parcel: Parcel): NameValues {
            return NameValues(parcel)
        }

        override fun newArray(size: Int): Array<NameValues?> {
            return arrayOfNulls(size)
        }
    }
}

// Java-style getters for Kotlin callers that use the get forms.
fun NameValues.getName(): String? = name
fun NameValues.getValue(): String? = value
