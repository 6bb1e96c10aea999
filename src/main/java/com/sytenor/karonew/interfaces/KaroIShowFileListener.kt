package com.sytenor.karonew.interfaces

import com.sytenor.karonew.models.KaroFileModel

/** Answer of a file look-up: the files found, or the failure message. */
interface KaroIShowFileListener {
    fun onSuccess(fileList: ArrayList<KaroFileModel>)
    fun onFail(data: Any) {}
}
