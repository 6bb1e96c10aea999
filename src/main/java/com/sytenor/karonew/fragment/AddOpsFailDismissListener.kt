/*
 * Re-enables the fragment's next button when the failure dialog is dismissed, so the user can
 * submit the add request again.
 */
package com.sytenor.karonew.fragment

import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIDismissDialog

class AddOpsFailDismissListener(private val handler: AddOpsResponseHandler) : KaroIDismissDialog {
    override fun onDismiss() {
        LayoutUtility.enableBtn(handler.fragment.mBtnNext!!)
        handler.fragment.mBtnNext!!.isClickable = true
        handler.fragment.mBtnNext!!.isEnabled = true
    }
}
