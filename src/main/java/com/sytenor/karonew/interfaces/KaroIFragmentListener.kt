package com.sytenor.karonew.interfaces

/** A hosted fragment tells its activity what happened ("Success", "OnBack", ...). */
interface KaroIFragmentListener {
    fun onClick(data: Any)
}
