package com.sytenor.karonew.helpers

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.InputFilter
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sytenor.karonew.R
import com.sytenor.karonew.interfaces.KaroIConfirmListener
import com.sytenor.karonew.interfaces.KaroIDismissDialog
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

/**
 * Layout helpers shared by the screens: list set-up, paging, dialogs, input errors and filters,
 * spinners and buttons.
 */
object LayoutUtility {

    private var mProgressDialog: Dialog? = null

    //region Lists
    /** A vertical list (cols 1) or a grid of cols columns. */
    fun setRecyclerListView(recyclerView: RecyclerView, context: Context, cols: Int = 1) {
        try {
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = if (cols > 1) GridLayoutManager(context, cols) else LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setRecyclerGridView(recyclerView: RecyclerView, context: Context, cols: Int) {
        try {
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = GridLayoutManager(context, if (cols > 0) cols else 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps page k of a paged list at index k-1: page 1 starts the list again, a page already
     * loaded (from the cache, then from the backend) is replaced, a new page is added.
     */
    fun processPageData(arrList: ArrayList<JSONArray>, pageArr: JSONArray, pageNo: Int): ArrayList<JSONArray> {
        var list = arrList
        try {
            if (pageNo <= 1) {
                list = ArrayList()
            }
            val index = if (pageNo < 1) 0 else pageNo - 1
            if (index < list.size) {
                list[index] = pageArr
            } else {
                // A skipped page keeps its place empty so later pages stay in order
                while (list.size < index) {
                    list.add(JSONArray())
                }
                list.add(pageArr)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /** All pages merged in page order. */
    fun getNewArr(arrList: ArrayList<JSONArray>): JSONArray {
        val resultArr = JSONArray()
        try {
            for (pageArr in arrList) {
                for (i in 0 until pageArr.length()) {
                    resultArr.put(pageArr.opt(i))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resultArr
    }

    /** A copy of arr with a first row {nameKey: name, idKey: id} (a spinner's "Select ..." row). */
    fun addFirstObjectToArr(arr: JSONArray?, nameKey: String, idKey: String, name: String, id: String): JSONArray {
        val resultArr = JSONArray()
        try {
            val firstObj = JSONObject()
            firstObj.put(nameKey, name)
            firstObj.put(idKey, id)
            resultArr.put(firstObj)
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    // A list already holding the first row does not get it twice
                    if (obj.optString(nameKey) == name && obj.optString(idKey) == id) continue
                    resultArr.put(obj)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resultArr
    }

    /** Fills spinner with the nameKey texts of arr and selects the row whose idKey is selID. */
    fun createSpinnerWithSelection(arr: JSONArray?, spinner: Spinner, nameKey: String, idKey: String, selID: String?, context: Context) {
        try {
            val names = ArrayList<String>()
            var selPos = 0
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    names.add(obj.optString(nameKey))
                    if (!selID.isNullOrEmpty() && obj.optString(idKey) == selID) {
                        selPos = names.size - 1
                    }
                }
            }
            val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, names)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            if (names.size > 0) {
                spinner.setSelection(selPos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    //region Dialogs
    fun showProgressDialog(context: Context) {
        showProgressDialog(context, true)
    }

    /** One progress dialog at a time; hideProgressDialog closes it. */
    fun showProgressDialog(context: Context, isCancelable: Boolean) {
        try {
            hideProgressDialog()
            if (context is Activity && (context.isFinishing || context.isDestroyed)) return
            val progressBar = ProgressBar(context)
            val pad = dpToPx(24, context)
            progressBar.setPadding(pad, pad, pad, pad)
            val dialog = Dialog(context)
            dialog.setContentView(progressBar)
            dialog.setCancelable(isCancelable)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            mProgressDialog = dialog
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mProgressDialog = null
    }

    /** A message with an OK button; listener.onDismiss runs when the dialog closes. */
    fun showSuccessDialog(context: Context, message: String, listener: KaroIDismissDialog?) {
        showMessageDialog(context, context.getString(R.string.core_dialog_success_title), message, listener)
    }

    fun showErrorDialog(context: Context, message: String, listener: KaroIDismissDialog?) {
        showMessageDialog(context, context.getString(R.string.core_dialog_error_title), message, listener)
    }

    private fun showMessageDialog(context: Context, title: String, message: String, listener: KaroIDismissDialog?) {
        try {
            val dialog = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.core_dialog_ok) { di, _ -> di.dismiss() }
                    .create()
            dialog.setOnDismissListener {
                try {
                    listener?.onDismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A question with Yes / No buttons (positiveTxt / negativeTxt when given); value, when given,
     * is shown under the message (HTML allowed).
     */
    fun showConfirmDialog(context: Context, title: String, message: String, value: String, positiveTxt: String, negativeTxt: String, listener: KaroIConfirmListener?) {
        try {
            val strMessage = if (value.isNotEmpty()) "$message<br/>$value" else message
            val builder = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(android.text.Html.fromHtml(strMessage, android.text.Html.FROM_HTML_MODE_LEGACY))
                    .setCancelable(false)
                    .setPositiveButton(if (positiveTxt.isNotEmpty()) positiveTxt else context.getString(R.string.core_dialog_yes)) { di, _ ->
                        di.dismiss()
                        listener?.onConfirm()
                    }
                    .setNegativeButton(if (negativeTxt.isNotEmpty()) negativeTxt else context.getString(R.string.core_dialog_no)) { di, _ ->
                        di.dismiss()
                        listener?.onCancel()
                    }
            builder.create().show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Opens a filter sheet fully expanded once its dialog is shown. */
    fun bottomSheetDialog(dialogInterface: DialogInterface, sheetBehavior: BottomSheetBehavior<*>?) {
        try {
            val dialog = dialogInterface as BottomSheetDialog
            val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (sheetBehavior != null) {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showNoAccessToast(context: Context) {
        try {
            Toast.makeText(context, R.string.core_no_access, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    //region Inputs and buttons
    /** Shows msg in the error text under view and marks view with the error colour. */
    fun showError(context: Context, txtError: TextView?, view: View?, msg: String) {
        try {
            if (txtError != null) {
                txtError.text = msg
                txtError.setTextColor(ContextCompat.getColor(context, R.color.core_error))
                txtError.visibility = View.VISIBLE
            }
            if (view != null) {
                ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.core_error)))
                if (view is TextView) view.requestFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideError(context: Context, txtError: TextView?, view: View?) {
        try {
            if (txtError != null) {
                txtError.text = ""
                txtError.visibility = View.GONE
            }
            if (view != null) ViewCompat.setBackgroundTintList(view, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun enableBtn(button: View) {
        try {
            button.isEnabled = true
            button.isClickable = true
            button.alpha = 1.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Keeps a submit button from being pressed twice while its request runs. */
    fun disableBtn(button: View) {
        try {
            button.isEnabled = false
            button.isClickable = false
            button.alpha = 0.5f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Checked look of a filter row's check box. */
    fun setChkBxStyle(context: Context, chkBx: CheckBox, isSelected: Boolean) {
        try {
            chkBx.isChecked = isSelected
            chkBx.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.core_selected else R.color.core_text))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Quantities: Const.Pricing.QTY_BEFORE_DECIMAL digits, then QTY_AFTER_DECIMAL decimals. */
    fun setQtyFilter(view: TextView) {
        setDecimalFilter(view, Const.Pricing.QTY_BEFORE_DECIMAL, Const.Pricing.QTY_AFTER_DECIMAL)
    }

    fun setPriceFilter(view: TextView) {
        setDecimalFilter(view, Const.Pricing.PRICE_BEFORE_DECIMAL, Const.Pricing.PRICE_AFTER_DECIMAL)
    }

    /** Targets are percentages: at most 3 digits and 2 decimals. */
    fun setTargetFilter(view: TextView) {
        setDecimalFilter(view, 3, Const.Pricing.QTY_AFTER_DECIMAL)
    }

    private fun setDecimalFilter(view: TextView, beforeDecimal: Int, afterDecimal: Int) {
        try {
            view.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(beforeDecimal, afterDecimal))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Lets through only text that stays a number of at most before.after digits. */
    class DecimalDigitsInputFilter(beforeDecimal: Int, afterDecimal: Int) : InputFilter {
        private val mPattern = Regex("[0-9]{0,$beforeDecimal}(\\.[0-9]{0,$afterDecimal})?")

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            return if (mPattern.matches(result)) null else ""
        }
    }
    //endregion

    //region Views
    fun hideView(view: View?) {
        view?.visibility = View.GONE
    }

    fun dpToPx(dp: Int, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }
    //endregion
}
