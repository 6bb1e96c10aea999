/*
 * Declares a required onConfirm callback; onCancel defaults to doing nothing.
 */
package com.sytenor.karonew.interfaces

interface KaroIConfirmListener {
    fun onConfirm()
    fun onCancel() {}
}
