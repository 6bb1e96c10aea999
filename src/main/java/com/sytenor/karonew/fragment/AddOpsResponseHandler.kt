/*
 * Receives the add request's result, hides the progress dialog and shows a success or error dialog
 * whose dismiss listener re-enables the next button; only the success path also refreshes the
 * fragment.
 */
package com.sytenor.karonew.fragment

import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIDismissDialog
import com.sytenor.karonew.interfaces.KaroIResponseHandler

class AddOpsResponseHandler(val fragment: KaroMrfOpsAddCategoryFragment) : KaroIResponseHandler {

    override fun onSuccess(data: Any) {
        LayoutUtility.hideProgressDialog()
        LayoutUtility.showSuccessDialog(fragment.mContext!!, "Added Successfully", AddOpsSuccessDismissListener(this) as KaroIDismissDialog)
    }

    override fun onFail(data: Any) {
        LayoutUtility.hideProgressDialog()
        LayoutUtility.showErrorDialog(fragment.mContext!!, "Failed!", AddOpsFailDismissListener(this) as KaroIDismissDialog)
    }

    /**
     * Takes no action for a no-data result.
     */
    override fun onNoData(data: Any) {

    }
}
