/*
 * Declares a single no-argument callback, onDismiss, which implementers must supply.
 */
package com.sytenor.karonew.interfaces

interface KaroIDismissDialog {
    fun onDismiss()
}
