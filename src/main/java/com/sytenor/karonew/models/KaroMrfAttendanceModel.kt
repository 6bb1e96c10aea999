/*
 * Parcelable record of one user's attendance entry: a taken flag, in and out time strings, a leave
 * value kept as a string, a type, an action defaulting to "ADD" and a description. The Parcel
 * constructor reads the eight fields in the same order writeToParcel writes them, so both must
 * change together.
 */
package com.sytenor.karonew.models

import android.os.Parcel
import android.os.Parcelable

class KaroMrfAttendanceModel () : Parcelable {


    var userID: String = ""
    var isTaken: Boolean = false
    var inTime: String = ""
    var outTime: String = ""
    var isLeave: String = "0"
    var attendanceType: String = ""
    var action: String = "ADD"
    var description: String = ""

    /**
     * The reads follow writeToParcel's order. An exception, for example !! on a null string, is
     * caught. Earlier fields keep the values already read, and later ones keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        try {
            userID = parcel.readString()!!
            // Written as 1 or 0, and any non-zero value reads back as true.
            isTaken = parcel.readInt() != 0
            inTime = parcel.readString()!!
            outTime = parcel.readString()!!
            isLeave = parcel.readString()!!
            attendanceType = parcel.readString()!!
            action = parcel.readString()!!
            description = parcel.readString()!!
        }
        catch (e:Exception){
            e.stackTrace
        }
    }

    companion object CREATOR : Parcelable.Creator<KaroMrfAttendanceModel> {
        override fun createFromParcel(parcel: Parcel): KaroMrfAttendanceModel {
            return KaroMrfAttendanceModel(parcel)
        }

        override fun newArray(size: Int): Array<KaroMrfAttendanceModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The write order must match the constructor's reads. The flags argument is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userID)
        dest.writeInt(if (isTaken) 1 else 0)
        dest.writeString(inTime)
        dest.writeString(outTime)
        dest.writeString(isLeave)
        dest.writeString(attendanceType)
        dest.writeString(action)
        dest.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }


}
