package com.sytenor.karonew.models

/** A state's share of a producer target category. */
class KaroStateQuantityModel {
    var stateID: String? = ""
    var actionType: String = ""
    var target: Float = 0f
    var isAdded: Boolean = false
}
