package com.sytenor.karonew.models

/** A producer target for one parent category, with its state-wise split. */
class KaroTargetModel {
    var categoryID: String = ""
    var categoryName: String = ""
    var categoryCode: String = ""
    var uomID: String = ""
    var actionType: String = ""
    var targetValue: Float = 0f
    var pendingValue: Float = 0f
    var isAdded: Boolean = false
    var isStateVisible: Boolean = false
    var stateList: ArrayList<KaroStateQuantityModel> = ArrayList()
}
