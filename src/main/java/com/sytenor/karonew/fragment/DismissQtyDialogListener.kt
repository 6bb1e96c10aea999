/*
 * Reads the dialog from the shared reference at click time and dismisses it.
 */
package com.sytenor.karonew.fragment

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

internal class DismissQtyDialogListener(private val qtyDialog: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        (qtyDialog.element as Dialog).dismiss()
    }
}
