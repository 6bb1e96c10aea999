package com.sytenor.karonew.interfaces

/** Filters hand the chosen values back to the list they narrow. */
interface KaroIApplyFilterClickListener {
    fun onApply(obj: Any) {}
}
