/*
 * Shows a purchase cart of KaroCartModel rows passed in through the fragment arguments and lets
 * the user edit each row's price, received quantity, advice quantity and GST in place.
 * onCreateView stores the arguments, and onActivityCreated reads them into mCartModelArray. The
 * inner adapter binds that same list, and its text watchers write edits straight back into the
 * models and recompute the running totals. On Continue, processCart checks every row and builds a
 * JSON item array. After a confirm dialog showing the totals, it starts
 * KaroMrfPurchaseAddDispatchInfoActivity for a result. Removals and successful results broadcast
 * the current list locally under Const.ReceiverKeys.CART_CHANGE.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroMrfPurchaseAddDispatchInfoActivity
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIAttachmentDialogClickListener
import com.sytenor.karonew.interfaces.KaroIConfirmListener
import com.sytenor.karonew.interfaces.KaroIFileRemoveListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.models.KaroCartModel
import com.sytenor.karonew.models.KaroFileModel

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the attachment-dialog and file-remove callback target, so uploaded or removed files land
 * in the sellerPOEs list of the matching cart row.
 */
class KaroMrfPurchaseCartFragment : KaroUIBindBaseFragment(), KaroIAttachmentDialogClickListener, KaroIFileRemoveListener {

    /**
     * Holds the list and buttons. onActivityCreated shows it only when the cart has at least one
     * row, and hides mNoCartLayout in that case.
     */
    var mMainLayout: RelativeLayout? = null
    var mNoCartLayout: LinearLayout? = null
    var mRecyclerView: RecyclerView? = null


    private var mFragmentManager: FragmentManager? = null
    var mAdapter: KaroMyCartAdapter? = null


    /**
     * Sum of every row's advice quantity, added to in updateOverallDetail.
     */
    var mTotalAdv: Float = 0.toFloat()
    /**
     * Sum of received quantities, reset to 0 and rebuilt on each updateOverallDetail. showConfirm
     * shows it in kilograms.
     */
    var mTotalRecv: Float = 0.toFloat()
    /**
     * Grand total including GST, rebuilt from all rows by updateOverallDetail and sent on as
     * "total_amount".
     */
    var mTotalPrice: Float = 0.toFloat()
    /**
     * Taken from the "mrf_id" argument (empty if absent) and forwarded unchanged to the
     * dispatch-info activity.
     */
    var mStrMRFID = ""
    var mStrParentCatID = ""
    /**
     * The single source of rows for the adapter, the totals, the JSON payload and the CART_CHANGE
     * broadcast. It is replaced wholesale in onActivityCreated, so anything holding the old
     * reference stops seeing updates.
     */
    var mCartModelArray: ArrayList<KaroCartModel> = ArrayList()


    var mBtnContinue: KaroButton? = null
    var mBtnAddItem: KaroButton? = null
    /**
     * Row index used by OnUploadBtnClick to decide which cart item receives the uploaded files.
     */
    var mHolderPos: Int = 0
    var mIsFromSeller: Boolean = false
    /**
     * Replaced by the fragment arguments in onCreateView, then read in onActivityCreated, which
     * runs later, so the arguments must be set before the fragment is attached.
     */
    var mBundle = Bundle()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(
                R.layout.fragment_mrf_purchase_cart,
                container,
                false
        ) as View

        try {

            mNoCartLayout = mView.findViewById<LinearLayout>(R.id.noCartLayout)
            mMainLayout = mView.findViewById<RelativeLayout>(R.id.mainLayout)

            mBtnContinue = mView.findViewById<KaroButton>(R.id.button)
            mBtnAddItem = mView.findViewById<KaroButton>(R.id.addButton)

            mRecyclerView = mView.findViewById(R.id.list)
            // Disabling nested scrolling lets the list scroll together with its parent instead of
            // separately.
            mRecyclerView!!.setNestedScrollingEnabled(false)

            mFragmentManager = getChildFragmentManager()

            // Resets the parent category ID and price total before the arguments are read.
            initialize()

            mBundle = getArguments()!!
            // Setting this to true makes notifyCartChanged include the cart list in every
            // broadcast.
            mIsFromSeller = true


            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)
            mAdapter = KaroMyCartAdapter()
            mRecyclerView!!.setAdapter(mAdapter)

            // Both row-click callbacks are empty, so taps on a row do nothing here. Editing and
            // removal are wired per row in onBindViewHolder.
            mRecyclerView!!.addOnItemTouchListener(
                    KaroRecyclerTouchListener(activity!!, mRecyclerView!!,
                            object: KaroIRecyclerViewItemClickListener {
                                override fun onClick(view: View, position: Int) {

                                }

                                override fun onLongClick(view: View, position: Int) { }
                            })
            )


            mBtnContinue!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // An empty cart only shows a toast. Otherwise processCart validates the rows
                    // before anything is sent.
                    if (mCartModelArray.size == 0) {
                        KaroUtility.showToast(mContext!!, "Please add item to continue")
                    } else {
                        processCart()
                    }
                }
            })

            mBtnAddItem!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sends "OnBack" to the hosting listener to return to item selection rather
                    // than adding rows here.
                    mListener!!.onClick("OnBack")
                }
            })

        } catch (e: Exception) {
            // Any failure while wiring views is only printed, and the inflated view is still
            // returned, so a partly set-up screen can be shown.
            e.printStackTrace()
        }
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        try {
            super.onActivityCreated(savedInstanceState)

            // Requires a parcelable list under "SelModel". If it is missing, the non-null
            // assertion throws, the empty catch swallows the error, and neither layout's
            // visibility is changed.
            mCartModelArray =
                    mBundle.getParcelableArrayList<KaroCartModel>("SelModel")!!

            mStrMRFID = mBundle.getString("mrf_id", "")

            // With zero rows only the empty-cart layout is visible. Otherwise the list is shown
            // and the totals are computed before the first draw.
            if (mCartModelArray.size == 0) {
                mMainLayout!!.visibility = View.GONE
                mNoCartLayout!!.visibility = View.VISIBLE
            } else {
                mMainLayout!!.visibility = View.VISIBLE
                mNoCartLayout!!.visibility = View.GONE
                showList()
            }

        } catch (e: Exception) {

        }
    }


    private fun initialize() {
        mStrParentCatID = ""
        mTotalPrice = 0f
    }

    /**
     * Recomputes the totals from every row, using each row's price times its received quantity
     * plus GST on that amount. For example, price 50, received 10 and GST 18 give tp = 500, which
     * adds 500 + 90 = 590 to mTotalPrice and 10 to mTotalRecv. The adapter's watchers call this
     * after every keystroke, so the totals follow the fields.
     */
    fun updateOverallDetail() {
        try {

            mTotalPrice = 0f
            mTotalRecv = 0f

            if (mCartModelArray.size > 0) {
                for (x in 0 until mCartModelArray.size) {
                    val model = mCartModelArray[x]
                    val price: Float = model.enteredPrice
                    val qty: Float = model.inwardQuantity
                    val advQty: Float = model.enteredQuantity
                    val gst: Float = model.gstPercentage

                    var tp: Float = price * qty
                    mTotalRecv += qty
                    mTotalAdv += advQty

                    mTotalPrice += tp + (tp * gst / 100)

                }
            }

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Refreshes the totals before redrawing so the rows and totals come from the same list.
     */
    private fun showList() {
        try {

            updateOverallDetail()
            mAdapter!!.notifyDataSetChanged()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Walks the rows in order and stops at the first invalid one. For example, if row 0 is
     * complete but row 1 has a received quantity of 0, the error is shown on row 1 and no dialog
     * opens. Each valid row becomes an object holding item_id (the category ID), rate,
     * rec_quantity and adv_quantity as strings, and gst as a number.
     */
    fun processCart() {
        try {

            val params = JSONObject()
            val itemArr = JSONArray()

            for (x in 0 until mCartModelArray.size) {
                val itemObj = JSONObject()
                val model = mCartModelArray[x]
                val price: Float = model.enteredPrice
                val qty: Float = model.inwardQuantity
                val advQty: Float = model.enteredQuantity
                val gst: Float = model.gstPercentage
                val mrfId = model.categoryID

                // The watchers store an empty field as 0, so a blank field fails this check the
                // same way as a typed zero.
                if (qty == 0.0f) {
                    showError(x, "Enter received quantity")
                    return
                } else if (advQty == 0f) {
                    showError(x, "Enter advice quantity")
                    return
                } else {
                    itemObj.put("item_id", mrfId)
                    itemObj.put("rate", price.toString())
                    itemObj.put("rec_quantity", qty.toString())
                    itemObj.put("adv_quantity", advQty.toString())
                    itemObj.put("gst", gst)
                    itemArr.put(itemObj)
                }
            }

            showConfirm(itemArr)

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Marks the error on the row's card when its holder is on screen. If the row is scrolled off,
     * the lookup returns null and the cast throws, so the catch falls back to a toast with the
     * same text.
     */
    fun showError(position: Int, strEror: String) {
        try {

            var holder: KaroMyCartAdapter.ViewHolder? =
                    mRecyclerView!!
                            .findViewHolderForAdapterPosition(position) as KaroMyCartAdapter.ViewHolder

            LayoutUtility.showError(
                    mContext!!,
                    holder!!.txtError,
                    holder!!.itemView.findViewById(R.id.cardView),
                    strEror
            )

        } catch (e: Exception) {
            KaroUtility.showToast(mContext!!, strEror)
        }
    }

    /**
     * Uses the totals from the last updateOverallDetail run. Confirming passes the already-built
     * item array on, while cancelling leaves the cart untouched.
     */
    fun showConfirm(itemArr: JSONArray) {
        try {

            val s =
                    "Total Received Qty : <font color='#e00557'>" + mTotalRecv.toString() +
                            " Kgs</font>"
            // The total is turned into a string and parsed back to a float before KaroUtility
            // formats it for display.
            val prc: String = getPriceTxt(
                    KaroUtility.getNumberFormat(
                            mTotalPrice.toString().toFloat()
                    )
            )

            LayoutUtility.showConfirmDialog(
                    mContext!!,
                    "Request to Confirm",
                    s,
                    prc,
                    "",
                    "",
                    object : KaroIConfirmListener {
                        override fun onConfirm() {

                            openSellerInfo(itemArr)
                        }

                        override fun onCancel() {

                        }
                    }
            )
        } catch (e: Exception) {

        }
    }

    /**
     * On confirm, the model is removed by equality, the list is redrawn, the totals are
     * recomputed, and the shorter list is broadcast. The visible layout is not switched when the
     * last row goes.
     */
    fun showRemoveDialog(model: KaroCartModel) {
        try {

            LayoutUtility.showConfirmDialog(
                    mContext!!,
                    "Request to Confirm",
                    "Are you sure want to remove this item?",
                    "",
                    "",
                    "",
                    object : KaroIConfirmListener {
                        override fun onConfirm() {

                            mCartModelArray.remove(model)
                            mAdapter!!.notifyDataSetChanged()
                            updateOverallDetail()
                            notifyCartChanged()
                        }

                        override fun onCancel() { }
                    }
            )

        } catch (e: Exception) {

        }
    }

    /**
     * Packs the cart JSON, the MRF ID and the grand total into one bundle under "SelObj". Request
     * code 11 is what onActivityResult matches on return.
     */
    fun openSellerInfo(arr: JSONArray) {
        val intent = Intent(
                mContext!!, KaroMrfPurchaseAddDispatchInfoActivity::class.java
        )
        var bundle = Bundle()
        bundle.putString("CartArr", arr.toString())
        bundle.putString("mrf_id", mStrMRFID)
        bundle.putString("total_amount", mTotalPrice.toString())

        intent.putExtra("SelObj", bundle)
        startActivityForResult(intent, 11)
    }

    /**
     * With isAdd set, the files are appended to the row's existing POE list. Otherwise the list is
     * replaced, which is how onRemoveFile passes back the files that remain. An out-of-range
     * position throws inside the try and leaves the models unchanged.
     */
    fun addPOEToModel(
            uploaddedarr: ArrayList<KaroFileModel>,
            position: Int,
            isAdd: Boolean
    ) {
        try {

            val model = mCartModelArray.get(position)

            if (isAdd) {
                model.sellerPOEs.addAll(uploaddedarr)
            } else {
                model.sellerPOEs = uploaddedarr
            }

            // The row refresh is posted to the UI thread, so the adapter is notified on the main
            // thread whichever thread calls this method.
            activity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    mAdapter!!.notifyItemChanged(position)
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Records the host activity's class name with the base class before the result is handled.
        super.setActivityTag(activity!!.localClassName)

        try {
            // Request codes 10 and 11 are handled the same way: an OK result broadcasts the cart
            // and reports "Success" to the listener. Any other result is ignored.
            if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
                notifyCartChanged()
                mListener!!.onClick("Success")
            }

            if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                notifyCartChanged()
                mListener!!.onClick("Success")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a local broadcast on the CART_CHANGE key. Because mIsFromSeller is set in
     * onCreateView, the extra "SelModel" carries the current list.
     */
    fun notifyCartChanged() {
        try {

            val intent = Intent(Const.ReceiverKeys.CART_CHANGE)
            if (mIsFromSeller) {
                intent.putParcelableArrayListExtra("SelModel", mCartModelArray)
            }
            LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(intent)

        } catch (e: Exception) {

        }
    }

    /**
     * Ignores the position and recomputes the totals from the whole cart.
     */
    fun notifyItemChange(position: Int) {
        try {
            updateOverallDetail()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Binds rows straight from mCartModelArray, so any change to that list must be followed by a
     * notify call.
     */
    inner class KaroMyCartAdapter : RecyclerView.Adapter<KaroMyCartAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var remove: KaroTextView
            var categoryCode: KaroTextView
            var categoryImage: ImageView

            var edtTxtAdvQty: KaroEditText
            var edtTxtRecQty: KaroEditText
            var edtGst: KaroEditText
            var edtPrice: KaroEditText
            var txtError: KaroTextView
            /**
             * Records the TextWatchers attached during the last bind so the next bind can detach
             * them first. Otherwise a reused holder would keep writing edits into the model it was
             * bound to before.
             */
            var watchers: ArrayList<TextWatcher> = ArrayList()

            init {
                remove = itemView.findViewById<KaroTextView>(R.id.txtRemove)
                categoryCode = itemView.findViewById<KaroTextView>(R.id.txtCatCode)
                categoryImage = itemView.findViewById(R.id.imgCategory)

                edtTxtAdvQty = itemView.findViewById(R.id.edtAdvTxtQty)
                edtTxtRecQty = itemView.findViewById(R.id.edtTxtQty)
                edtGst = itemView.findViewById(R.id.edtTxtGst)
                edtPrice = itemView.findViewById(R.id.edtTxtPrice)

                txtError = itemView.findViewById<KaroTextView>(R.id.txtError)

            }
        }

        override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                position: Int
        ): KaroMyCartAdapter.ViewHolder {
            val v =
                    LayoutInflater.from(context).inflate(R.layout.template_mrf_purchase_cart,
                            viewGroup, false)
            return ViewHolder(v)
        }

        /**
         * The model and position are captured by this bind's watchers and remove listener. Later
         * edits in the row therefore update this exact model object.
         */
        override fun onBindViewHolder(holder: ViewHolder, posn: Int) {
            val position = posn
            try {

                val model: KaroCartModel =
                        mCartModelArray.get(
                                position
                        )

                LayoutUtility.setQtyFilter(holder.edtTxtAdvQty)
                LayoutUtility.setQtyFilter(holder.edtTxtRecQty)
                LayoutUtility.setPriceFilter(holder.edtPrice)

                val mrfName: String =
                        model.categoryName
                holder.categoryCode.setTxt(mrfName)

                val advQty: Float = model.enteredQuantity
                val recvQty: Float = model.inwardQuantity
                val gst: Float = model.gstPercentage

                // The old watchers are removed before the fields are refilled. Filling the fields
                // with the stored values then cannot fire a watcher that writes them back.
                for (w in holder.watchers) {
                    holder.edtPrice.removeTextChangedListener(w)
                    holder.edtTxtRecQty.removeTextChangedListener(w)
                    holder.edtTxtAdvQty.removeTextChangedListener(w)
                    holder.edtGst.removeTextChangedListener(w)
                }
                holder.watchers.clear()

                // A stored 0 is shown as an empty field instead of "0.0". The same rule applies to
                // all four fields below.
                if (recvQty == 0f) {
                    holder.edtTxtRecQty.setTxt("")
                }
                else {
                    holder.edtTxtRecQty.setTxt(model.inwardQuantity.toString())
                }

                if (advQty == 0f) {
                    holder.edtTxtAdvQty.setTxt("")
                }
                else {
                    holder.edtTxtAdvQty.setTxt(model.enteredQuantity.toString())
                }

                if (model.enteredPrice == 0f) {
                    holder.edtPrice.setTxt("")
                }
                else {
                    holder.edtPrice.setTxt(model.enteredPrice.toString())
                }

                if (gst == 0f) {
                    holder.edtGst.setTxt("")
                }
                else {
                    holder.edtGst.setTxt(model.gstPercentage.toString())
                }

                holder.edtPrice.addTextChangedListener(track(holder, object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {

                    }

                    override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {

                    }

                    // An empty field is treated as "0" before parsing. For example, clearing the
                    // price stores 0 and lowers the total by that row's whole amount.
                    override fun afterTextChanged(s: Editable) {
                        var price = s.toString()
                        if (price.length == 0) {
                            price = "0"
                        }
                        model.enteredPrice = price.toFloat()

                        notifyItemChange(position)
                    }
                }))

                holder.edtTxtRecQty
                        .addTextChangedListener(track(holder, object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {

                    }

                    override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        var qty = s.toString()
                        if (qty.length == 0) {
                            qty = "0"
                        }
                        model.inwardQuantity = qty.toFloat()

                        // Editing the received quantity clears any error that processCart marked
                        // on this row's card.
                        LayoutUtility.hideError(
                                mContext!!,
                                holder.txtError,
                                holder
                                        .itemView.findViewById(R.id.cardView)
                        )

                        notifyItemChange(position)
                    }
                }))

                holder.edtTxtAdvQty
                        .addTextChangedListener(track(holder, object : TextWatcher {
                            override fun beforeTextChanged(
                                    s: CharSequence,
                                    start: Int,
                                    count: Int,
                                    after: Int
                            ) {

                            }

                            override fun onTextChanged(
                                    s: CharSequence,
                                    start: Int,
                                    before: Int,
                                    count: Int
                            ) {

                            }

                            override fun afterTextChanged(s: Editable) {
                                var qty = s.toString()
                                if (qty.length == 0) {
                                    qty = "0"
                                }
                                model.enteredQuantity = qty.toFloat()

                                // Editing the advice quantity also clears the row's error mark,
                                // because processCart also checks it.
                                LayoutUtility.hideError(
                                        mContext!!,
                                        holder.txtError,
                                        holder
                                                .itemView.findViewById(R.id.cardView)
                                )

                                notifyItemChange(position)
                            }
                        }))


                holder.edtGst.addTextChangedListener(track(holder, object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {

                    }

                    override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {

                    }

                    // The GST percentage feeds the total as tp * gst / 100, so a GST of 5 on a tp
                    // of 200 adds 10.
                    override fun afterTextChanged(s: Editable) {
                        var gst = s.toString()
                        if (gst.length == 0) {
                            gst = "0"
                        }
                        model.gstPercentage = gst.toFloat()

                        notifyItemChange(position)
                    }
                }))

                setMRFCategoryImage(
                        model.categoryID,
                        holder.categoryImage
                )

                // Removal always goes through the confirm dialog and uses the model captured at
                // bind time, not the position.
                holder.remove.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        showRemoveDialog(model)
                    }

                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Registers the watcher on the holder so the next bind can detach it, and returns the
         * watcher for direct use in addTextChangedListener.
         */
        private fun track(holder: ViewHolder, watcher: TextWatcher): TextWatcher {
            holder.watchers.add(watcher)
            return watcher
        }

        override fun getItemCount(): Int {
            return mCartModelArray.size
        }

        /**
         * Returning the position as the view type gives each row its own type. RecyclerView then
         * reuses a holder only for the same row position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }
    }

    override fun FromDraft(data: Any, pathList: ArrayList<String>) {

    }

    /**
     * Treats the dialog payload as a list of KaroFileModel and appends it to the row at
     * mHolderPos. A payload of another type throws and is swallowed.
     */
    override fun OnUploadBtnClick(data: Any) {
        try {

            addPOEToModel(
                data as ArrayList<KaroFileModel>,
                mHolderPos,
                true
            )

        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Replaces the row's POE list with the list passed in, rather than appending to it.
     */
    override fun onRemoveFile(response: Any, position: Int) {
        try {
            addPOEToModel(
                response as ArrayList<KaroFileModel>,
                position,
                false
            )
        } catch (e: Exception) {

        }
    }

    override fun OnIntentData(intent: Intent, type: String) {

    }
}
