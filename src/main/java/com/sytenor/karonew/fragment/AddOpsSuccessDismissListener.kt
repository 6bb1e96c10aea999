/*
 * After the success dialog closes, re-enables the next button, then calls notifyChanged and passes
 * "Success" to the fragment's listener.
 */
package com.sytenor.karonew.fragment

import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIDismissDialog

class AddOpsSuccessDismissListener(private val handler: AddOpsResponseHandler) : KaroIDismissDialog {
    override fun onDismiss() {
        LayoutUtility.enableBtn(handler.fragment.mBtnNext!!)
        handler.fragment.mBtnNext!!.isClickable = true
        handler.fragment.mBtnNext!!.isEnabled = true
        handler.fragment.notifyChanged()
        // mListener must be set by then, or the non-null assertion throws.
        handler.fragment.mListener!!.onClick("Success")
    }
}
