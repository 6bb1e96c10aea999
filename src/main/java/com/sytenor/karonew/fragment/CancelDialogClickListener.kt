/*
 * Cancels the AlertDialog it was built with whenever the attached view is clicked.
 */
package com.sytenor.karonew.fragment

import android.app.AlertDialog
import android.view.View

class CancelDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        this.dialog.cancel()
    }
}
