/*
 * Handles the outcome of an expense-add request for the fragment. On every outcome it re-enables
 * the submit button and hides the progress dialog. Success refreshes the fragment and shows a
 * success dialog. No data shows the data's text in a snackbar. Failure shows an error dialog. Each
 * dialog's dismiss listener gets this handler to reach the fragment.
 */
package com.sytenor.karonew.fragment

import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler

class ExpenseAddResponseHandler(val fragment: KaroMrfExpenseAddFragment) : KaroIResponseHandler {

    override fun onSuccess(data: Any) {
        // The fragment is notified before the success dialog appears.
        fragment.notifyChanged()
        LayoutUtility.enableBtn(fragment.mBtnSubmit!!)
        LayoutUtility.hideProgressDialog()
        LayoutUtility.showSuccessDialog(fragment.mContext!!, "Expense Added Successfully", ExpenseAddSuccessDismissListener(this))
    }

    override fun onNoData(data: Any) {
        LayoutUtility.enableBtn(fragment.mBtnSubmit!!)
        LayoutUtility.hideProgressDialog()
        KaroUtility.showSnackBar(fragment.mContext!!, data.toString())
    }

    override fun onFail(data: Any) {
        LayoutUtility.enableBtn(fragment.mBtnSubmit!!)
        LayoutUtility.hideProgressDialog()
        LayoutUtility.showErrorDialog(fragment.mContext!!, "Failed!", ExpenseAddFailDismissListener(this@ExpenseAddResponseHandler))
    }
}
