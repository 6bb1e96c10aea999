/*
 * On dismissal of the success dialog, re-enables the fragment's submit button, then passes
 * "Success" to the fragment's listener, which must already be set.
 */
package com.sytenor.karonew.fragment

import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIDismissDialog

class ExpenseAddSuccessDismissListener(private val handler: ExpenseAddResponseHandler) : KaroIDismissDialog {

    override fun onDismiss() {
        LayoutUtility.enableBtn(handler.fragment.mBtnSubmit!!)
        handler.fragment.mListener!!.onClick("Success")
    }
}
