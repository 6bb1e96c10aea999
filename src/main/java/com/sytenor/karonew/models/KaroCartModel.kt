/*
 * Parcelable record for one cart item: identifiers, quantities, prices, file entries, target
 * counts and nested lists of sub-items and users. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so any field added or moved must change in both places.
 * getPostFileArr turns draft file entries into a JSON array. getRemainingTarget and
 * getRemainingRecycled parse the string fields target, collected and recycled and return what is
 * left of the target, never less than zero when the target is positive.
 */
package com.sytenor.karonew.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

class KaroCartModel() : Parcelable {

    var isAdded : Boolean = false
    var categoryID: String = ""
    var parentCatID: String = ""
    var categoryCode: String = ""
    var categoryName: String = ""
    var uomID: String = ""
    var mrfFormID: String = ""
    var gstPercentage: Float = 0.0F
    var enteredQuantity : Float = 0F
    var enteredPrice : Float = 0F
    var sellerPOEs : ArrayList<KaroFileModel> = ArrayList()

    var itemID : String = ""
    var userID: String = ""
    var mrfBales: Int = 0
    var inspectedQuantity: Float = 0f
    var inwardQuantity: Float = 0f
    var actualPrice: Float = 0f
    var gstPrice: Float = 0f

    var description: String = ""
    var whID: String = ""
    var availableQuantity: Float = 0f
    var producerID: String = ""
    var invID: String = ""
    var recyclerQuantity: Float = 0f

    /**
     * These counts are numeric strings defaulting to "0". The remaining-* methods parse them, and
     * a value that does not parse makes those methods return zero.
     */
    var target: String = "0"
    var collected: String = "0"
    var recycled: String = "0"
    var returnQuantity: Float = 0f

    var sortedObj: String = ""
    var billID: String = ""
    var billNum: String = ""
    var billDate: String = ""
    var entityID: String = ""
    /**
     * Holds items of this same class. Its elements are parcelled recursively through CREATOR,
     * since writeList and readList handle each element as a Parcelable.
     */
    var subCategoryList: ArrayList<KaroCartModel> = ArrayList()
    var mrfUserList: ArrayList<KaroMrfUserModel> = ArrayList()

    /**
     * Each read must match the write order in writeToParcel, or every later field is shifted. Any
     * exception, such as !! on a null string from a mismatched parcel, is caught. Fields read
     * before the failure keep their values, and the rest keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        try {
            // The boolean travels as an int, and any non-zero value reads as true.
            isAdded = parcel.readInt() != 0
            categoryID = parcel.readString()!!
            parentCatID = parcel.readString()!!
            gstPercentage = parcel.readFloat()

            categoryCode = parcel.readString()!!
            categoryName = parcel.readString()!!
            enteredQuantity = parcel.readFloat()
            enteredPrice = parcel.readFloat()

            val qtsList: MutableList<KaroFileModel> = ArrayList()
            // readList fills the given list in place and uses this class loader to resolve each
            // element's class.
            parcel.readList(qtsList, KaroFileModel::class.java.classLoader)
            // The cast holds because qtsList was created as an ArrayList.
            sellerPOEs = qtsList as ArrayList<KaroFileModel>

            itemID = parcel.readString()!!
            uomID = parcel.readString()!!
            mrfFormID = parcel.readString()!!

            mrfBales = parcel.readInt()

            userID = parcel.readString()!!
            inspectedQuantity = parcel.readFloat()
            inwardQuantity = parcel.readFloat()
            actualPrice = parcel.readFloat()
            gstPrice = parcel.readFloat()

            description = parcel.readString()!!
            whID = parcel.readString()!!
            availableQuantity = parcel.readFloat()
            producerID = parcel.readString()!!
            invID = parcel.readString()!!
            recyclerQuantity = parcel.readFloat()

            target = parcel.readString()!!
            collected = parcel.readString()!!
            recycled = parcel.readString()!!
            returnQuantity = parcel.readFloat()

            sortedObj = parcel.readString()!!
            billID = parcel.readString()!!
            billNum = parcel.readString()!!
            billDate = parcel.readString()!!
            entityID = parcel.readString()!!

            val list: MutableList<KaroCartModel> = ArrayList()
            parcel.readList(list, KaroCartModel::class.java.classLoader)
            subCategoryList = list as ArrayList<KaroCartModel>

            val usersList: MutableList<KaroMrfUserModel> = ArrayList()
            parcel.readList(usersList, KaroMrfUserModel::class.java.classLoader)
            mrfUserList = usersList as ArrayList<KaroMrfUserModel>
        }
        catch (e:Exception){
            e.stackTrace
        }
    }

    /**
     * Only entries with isFromDraft set and a non-empty uploadedObj are included, each parsed as
     * JSON object text. The try wraps the whole loop. A null uploadedObj (via !!) or malformed
     * JSON ends the loop, and the entries already added are still returned.
     */
    fun getPostFileArr() : JSONArray {
        val resultantArr = JSONArray()
        try {
            for (i in 0 until sellerPOEs.size) {
                val fileObj = sellerPOEs[i]
                if(fileObj.isFromDraft){
                    val uploadedObj = fileObj.uploadedObj
                    if(uploadedObj!!.length > 0) {
                        val fileJson = JSONObject(uploadedObj)
                        resultantArr.put(fileJson)
                    }
                }
            }
        }
        catch (e: Exception) {}
        return resultantArr
    }

    /**
     * Examples: target "100" and collected "30" give 70.0, and collected "120" gives 0.0. An
     * empty, zero or negative collected gives 100.0. An empty, zero or negative target gives 0.0.
     * A non-numeric target or collected throws NumberFormatException inside the try and gives 0.0.
     */
    fun getRemainingTarget() : Double {
        var remainingTarget = 0.0
        try{
            if(target.isNotEmpty()){
                val totalTarget = target.toDouble()
                if(totalTarget > 0){
                    if(collected.isNotEmpty()){
                        val completedTarget = collected.toDouble()
                        if(completedTarget > 0){
                            if(completedTarget > totalTarget){   //Set max limit
                                remainingTarget = 0.0
                            }else{
                                remainingTarget = totalTarget - completedTarget
                            }
                        }else{
                            remainingTarget = totalTarget
                        }
                    }else{
                        remainingTarget = totalTarget
                    }
                }
            }
        }catch (e:Exception){}
        return remainingTarget
    }

    /**
     * This works like getRemainingTarget but in Float, and it tests for non-zero rather than
     * positive. Example: target "50" and recycled "20" give 30.0. Recycled "-10" gives 60.0, and
     * target "-5" with recycled "" gives -5.0.
     */
    fun getRemainingRecycled() : Float {
        var remainingTarget = 0.0f
        try{
            if(target.isNotEmpty()){
                val totalTarget = target.toFloat()
                if(totalTarget != 0.00f){
                    if(recycled.isNotEmpty()){
                        val completedTarget = recycled.toFloat()
                        if(completedTarget != 0.00f){
                            if(completedTarget > totalTarget){   //Set max limit
                                remainingTarget = 0.00f
                            }else{
                                remainingTarget = totalTarget - completedTarget
                            }
                        }else{
                            remainingTarget = totalTarget
                        }
                    }else{
                        remainingTarget = totalTarget
                    }
                }
            }
        }catch (e:Exception){}
        return remainingTarget
    }


    /**
     * Naming the companion CREATOR exposes a static CREATOR field on the class. Parcel looks up
     * that field to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<KaroCartModel> {
        override fun createFromParcel(parcel: Parcel): KaroCartModel {
            return KaroCartModel(parcel)
        }

        override fun newArray(size: Int): Array<KaroCartModel?> {
            // The framework fills the returned array. Its slots start as null.
            return arrayOfNulls(size)
        }
    }

    /**
     * The write order here defines the parcel layout that the Parcel constructor reads back. The
     * flags argument is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isAdded) 1 else 0)
        dest.writeString(categoryID)
        dest.writeString(parentCatID)
        dest.writeFloat(gstPercentage)

        dest.writeString(categoryCode)
        dest.writeString(categoryName)
        dest.writeFloat(enteredQuantity)
        dest.writeFloat(enteredPrice)

        // writeList writes each element with writeValue, so every element must be of a type that
        // Parcel can write.
        dest.writeList(sellerPOEs)

        dest.writeString(itemID)
        dest.writeString(uomID)
        dest.writeString(mrfFormID)

        dest.writeInt(mrfBales)

        dest.writeString(userID)
        dest.writeFloat(inspectedQuantity)
        dest.writeFloat(inwardQuantity)
        dest.writeFloat(actualPrice)
        dest.writeFloat(gstPrice)

        dest.writeString(description)
        dest.writeString(whID)
        dest.writeFloat(availableQuantity)
        dest.writeString(producerID)
        dest.writeString(invID)
        dest.writeFloat(recyclerQuantity)

        dest.writeString(target)
        dest.writeString(collected)
        dest.writeString(recycled)
        dest.writeFloat(returnQuantity)

        dest.writeString(sortedObj)
        dest.writeString(billID)
        dest.writeString(billNum)
        dest.writeString(billDate)
        dest.writeString(entityID)

        // Nested items are written last and in this order, so they must be read back after
        // entityID and before mrfUserList.
        dest.writeList(subCategoryList)
        dest.writeList(mrfUserList)
    }

    /**
     * Zero means the parcelled contents carry no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


}
