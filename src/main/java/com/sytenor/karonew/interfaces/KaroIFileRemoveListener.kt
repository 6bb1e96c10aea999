package com.sytenor.karonew.interfaces

/** Hands back the remaining file list after the file at position was removed. */
interface KaroIFileRemoveListener {
    fun onRemoveFile(response: Any, position: Int)
}
