package com.sytenor.karonew.models

import java.io.Serializable

/**
 * One proof-of-evidence document slot of a transaction (travels as "DocModel", Serializable):
 * the document type, its display name, whether it is mandatory and the files attached to it.
 */
class KaroPOEModel : Serializable {
    var documentType: String = ""
    var documentName: String = ""
    var isMandatory: Boolean = false
    var fileList: ArrayList<KaroFileModel> = ArrayList()
}
