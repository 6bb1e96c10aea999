/*
 * When the failure dialog is dismissed, re-enables the submit button of the fragment held by the
 * given response handler.
 */
package com.sytenor.karonew.fragment

import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIDismissDialog

class ExpenseAddFailDismissListener(private val handler: ExpenseAddResponseHandler) : KaroIDismissDialog {

    override fun onDismiss() {
        LayoutUtility.enableBtn(handler.fragment.mBtnSubmit!!)
    }
}
