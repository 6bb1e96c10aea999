package com.sytenor.karonew.models

/** One vault entry (file or folder) as the vault grids show it. */
class KaroVaultFileModel {
    var vaultID: String? = ""
    var fileType: String? = ""
    var type: String? = ""
    var date: String? = ""
    var name: String? = ""
    var favorite: String? = ""
}
