package com.sytenor.karonew.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One attached file: its local path, whether it was picked and uploaded on this device
 * (isFromDraft) and the uploaded file object the server answered, as a JSON string.
 * Callers read the fields both as properties and through getX()/isX() calls, so both are offered.
 */
class KaroFileModel(private var mLocalPath: String = "", private var mIsFromDraft: Boolean = false, private var mUploadedObj: String = "") : Parcelable, Serializable {

    var localPath: String
        @JvmName("localPathProp") get() = mLocalPath
        @JvmName("localPathProp") set(value) { mLocalPath = value }

    val isFromDraft: Boolean
        @JvmName("fromDraftProp") get() = mIsFromDraft

    var uploadedObj: String
        @JvmName("uploadedObjProp") get() = mUploadedObj
        @JvmName("uploadedObjProp") set(value) { mUploadedObj = value }

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readInt() != 0, parcel.readString() ?: "")

    fun getLocalPath(): String = mLocalPath

    fun isFromDraft(): Boolean = mIsFromDraft

    fun getUploadedObj(): String = mUploadedObj

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mLocalPath)
        dest.writeInt(if (mIsFromDraft) 1 else 0)
        dest.writeString(mUploadedObj)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<KaroFileModel> {
        override fun createFromParcel(parcel: Parcel): KaroFileModel = KaroFileModel(parcel)

        override fun newArray(size: Int): Array<KaroFileModel?> = arrayOfNulls(size)
    }
}
