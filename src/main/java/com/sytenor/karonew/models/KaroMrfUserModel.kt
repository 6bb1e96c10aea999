/*
 * Parcelable share of one MRF worker: the user id, quantity and work hours, written to and read
 * from a Parcel field by field.
 */
package com.sytenor.karonew.models

import android.os.Parcel
import android.os.Parcelable

/** One MRF worker's share of a sorted / processed item: quantity and hours worked. */
class KaroMrfUserModel() : Parcelable {
    var userID: String? = ""
    var quantity: Float = 0f
    var workHours: Float = 0f

    /**
     * Reads in the order writeToParcel writes: the id string, then quantity, then hours. Both
     * sides must change together, and a null id stays null.
     */
    constructor(parcel: Parcel) : this() {
        userID = parcel.readString()
        quantity = parcel.readFloat()
        workHours = parcel.readFloat()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userID)
        dest.writeFloat(quantity)
        dest.writeFloat(workHours)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<KaroMrfUserModel> {
        override fun createFromParcel(parcel: Parcel): KaroMrfUserModel = KaroMrfUserModel(parcel)

        override fun newArray(size: Int): Array<KaroMrfUserModel?> = arrayOfNulls(size)
    }
}
