/*
 * Reacts to the result of an add request made from a dispatch-info fragment by hiding the progress
 * dialog and showing a success or error dialog. The fragment's submit button is re-enabled only
 * after that dialog is dismissed. A successful result also refreshes the fragment and reports
 * "Success" to its listener. Results with no data are ignored.
 */
package com.sytenor.karonew.fragment

import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIDismissDialog
import com.sytenor.karonew.interfaces.KaroIResponseHandler

// Response handler for adding a GRN
class AddGRNResponseHandler(private val fragment: KaroMrfPurchaseAddDispatchInfoFragment) :
    KaroIResponseHandler {

    /**
     * The fragment's mContext must be non-null here, or the !! throws before any dialog is shown.
     */
    override fun onSuccess(data: Any) {
        LayoutUtility.hideProgressDialog()
        LayoutUtility.showSuccessDialog(
            fragment.mContext!!,
            "Added Successfully",
            object : KaroIDismissDialog {
                override fun onDismiss() {
                    LayoutUtility.enableBtn(fragment.mBtnSubmit)
                    fragment.mBtnSubmit.isClickable = true
                    fragment.mBtnSubmit.isEnabled = true
                    // notifyChanged runs before the listener is told "Success", and both need
                    // mListener to be non-null.
                    fragment.notifyChanged()
                    fragment.mListener!!.onClick("Success")
                }
            })
    }

    /**
     * A failure only restores the submit button, so the user can retry without the fragment being
     * refreshed.
     */
    override fun onFail(data: Any) {
        LayoutUtility.hideProgressDialog()
        LayoutUtility.showErrorDialog(
            fragment.mContext!!,
            "Failed!",
            object : KaroIDismissDialog {
                override fun onDismiss() {
                    LayoutUtility.enableBtn(fragment.mBtnSubmit)
                    fragment.mBtnSubmit.isClickable = true
                    fragment.mBtnSubmit.isEnabled = true
                }
            })
    }

    override fun onNoData(data: Any) {}
}
