/*
 * Collects an operations date and, for every sub item of the cart models passed in the arguments,
 * a quantity and work hours per user, then posts the result as nested JSON. onCreateView binds the
 * views and stores the arguments in mBundle, and onActivityCreated then reads the cart list and
 * MRF id from that bundle, so the order of the two matters. The user list fetched for the MRF is
 * copied onto each sub item, and the outer ListAdapter then draws one card per cart model with an
 * inner UserAdapter per sub item. The dialogs edit those shared KaroMrfUserModel objects in place,
 * and processCart validates them and builds the payload that addOps sends.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIConfirmListener
import com.sytenor.karonew.interfaces.KaroIDismissDialog
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.models.KaroCartModel
import com.sytenor.karonew.models.KaroMrfUserModel
import com.sytenor.karonew.services.DBService.KaroMRFService
import com.sytenor.karonew.services.DBService.KaroUserService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every view here reads and writes the same objects inside mCartModelArray, so a value entered in
 * a dialog is exactly what processCart later serialises.
 */
class KaroMrfOpsAddUserFragment : KaroUIBindBaseFragment() {

    lateinit var mEdtTxtSortDate: KaroEditText
    lateinit var mBtnSubmit: KaroButton
    var mRecyclerView: RecyclerView? = null
    lateinit var mTxtErrorDate: KaroTextView
    private lateinit var mFragmentManager: FragmentManager
    private var mOnDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Starts empty and is replaced in onActivityCreated, after the adapter already exists, so the
     * list only appears once showList calls notifyDataSetChanged.
     */
    var mCartModelArray = ArrayList<KaroCartModel>()
    var mAdapter: ListAdapter? = null
    /**
     * Raw array from the user service; only the "user_id" of each entry is read.
     */
    var mUserArr = JSONArray()
    var mBundle = Bundle()
    var mStrFrom = ""
    var mStrSelMRF = ""
    /**
     * Set to true unconditionally in onCreateView, so notifyCartChanged always attaches the cart
     * list to its broadcast.
     */
    var mIsFromSeller = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_mrf_ops_add_users, container, false)
        try {
            mBtnSubmit = rootView.findViewById(R.id.btnSubmit)
            mRecyclerView = rootView.findViewById(R.id.list)
            mEdtTxtSortDate = rootView.findViewById(R.id.edtTxtDate)
            mTxtErrorDate = rootView.findViewById(R.id.errorDate)
            mRecyclerView!!.isNestedScrollingEnabled = false
            mFragmentManager = childFragmentManager
            // One calendar is shared by the touch listener and the date callback, so reopening the
            // picker starts at the last date chosen.
            val myCalendar = Calendar.getInstance()
            // Kept in a field because onActivityCreated reads SelModel, From and mrf_id from it
            // later.
            mBundle = arguments!!
            mIsFromSeller = true
            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)
            mAdapter = ListAdapter()
            mRecyclerView!!.adapter = mAdapter
            // Returning true consumes every touch, so the field never gets focus or a keyboard and
            // the date can only come from the picker; opening on ACTION_UP gives one dialog per
            // tap. mOnDateSetListener is assigned a few lines below, but it is only read when a
            // touch arrives, after setup has finished.
            mEdtTxtSortDate.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mOnDateSetListener!!, myCalendar)
                }
                true
            }
            // Stores the picked day in the shared calendar and lets DateUtility write the label;
            // that text change fires the watcher below, which clears any date error.
            mOnDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, month)
                myCalendar.set(Calendar.DAY_OF_MONTH, day)
                DateUtility.updateDateLabel(mContext!!, mEdtTxtSortDate, myCalendar)
            }
            // Both callbacks are empty, so rows react only to their own plus, minus and field
            // listeners.
            mRecyclerView!!.addOnItemTouchListener(
                KaroRecyclerTouchListener(
                    activity!!,
                    mRecyclerView!!,
                    object : KaroIRecyclerViewItemClickListener {
                        override fun onClick(view: View, position: Int) {
                        }

                        override fun onLongClick(view: View, position: Int) {
                        }
                    })
            )
            mEdtTxtSortDate.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, mTxtErrorDate, mEdtTxtSortDate)
                }

            })
            mBtnSubmit.setOnClickListener { processCart() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Runs after onCreateView, so mBundle already holds the fragment arguments at this
            // point.
            mCartModelArray = mBundle.getParcelableArrayList("SelModel")
            mStrFrom = mBundle.getString("From", "")
            mStrSelMRF = mBundle.getString("mrf_id", "")
            // The fetch is asynchronous, so the list is filled only when the service reports
            // success.
            getUserList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getUserList() {
        try {
            val service = KaroUserService(mContext!!)
            // Only onSuccess leads to generateItemModel, which is the only caller of showList; on
            // fail or no data the sub items keep their existing user lists and no refresh happens.
            service.getUserListByEntity(mStrSelMRF, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mUserArr = data as JSONArray
                    generateItemModel()
                }

                override fun onFail(data: Any) {
                }

                override fun onNoData(data: Any) {
                }

            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun generateItemModel() {
        try {
            // Every sub item gets its own entry for each user of the MRF
            for (i in mCartModelArray.indices) {
                val parentModel = mCartModelArray[i]
                for (j in parentModel.subCategoryList.indices) {
                    val model = parentModel.subCategoryList[j]
                    // A new list is built for every sub item, so each sub item owns separate user
                    // objects and the same user can hold different quantities and hours per sub
                    // item. For example, 2 cart models with 3 sub items each and 4 users give 24
                    // user models, and any earlier mrfUserList is overwritten.
                    val list = ArrayList<KaroMrfUserModel>()
                    for (k in 0 until mUserArr.length()) {
                        val obj = mUserArr.optJSONObject(k)
                        val userModel = KaroMrfUserModel()
                        userModel.userID = obj.optString("user_id")
                        list.add(userModel)
                    }
                    model.mrfUserList = list
                }
            }
            showList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showList() {
        try {
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A missing date only clears keepProgressing, so the item checks below still run and can show
     * their own toast, but nothing is sent unless both the date and the items pass. Every sub item
     * is checked, whether or not its plus was tapped.
     */
    fun processCart() {
        try {
            var keepProgressing = true
            if (mEdtTxtSortDate.isEmpty()) {
                LayoutUtility.showError(mContext!!, mTxtErrorDate, mEdtTxtSortDate, "*Select Ops Date")
                keepProgressing = false
            }
            val headJson = JSONArray()
            for (i in mCartModelArray.indices) {
                val parentModel = mCartModelArray[i]
                val categoryId = parentModel.categoryID
                val sortSubArr = JSONArray()
                // Sum of the sub items' entered quantities, the same total the header shows
                // through getAddedQty.
                var totalQty = 0f
                for (j in parentModel.subCategoryList.indices) {
                    val model = parentModel.subCategoryList[j]
                    val userList = model.mrfUserList
                    val subQty = model.enteredQuantity
                    val userJSONArr = JSONArray()
                    totalQty += subQty
                    var userQty = 0f
                    for (k in userList.indices) {
                        val userModel = userList[k]
                        // Per user: a quantity without hours, or hours without a quantity, stops
                        // the whole submit with a toast. A user with both values above zero is
                        // added to the workers, and a user with zero in both is left out of the
                        // payload.
                        if (userModel.quantity > 0 && userModel.workHours == 0f) {
                            KaroUtility.showToast(mContext!!, "Please enter work hours")
                            return
                        } else if (userModel.quantity == 0f && userModel.workHours > 0) {
                            KaroUtility.showToast(mContext!!, "Please enter quantity")
                            return
                        } else if (userModel.quantity >= 0 && userModel.workHours > 0) {
                            userQty += userModel.quantity
                            val obj = JSONObject()
                            obj.put("user_id", userModel.userID)
                            obj.put("quantity", userModel.quantity)
                            obj.put("num_hours", userModel.workHours)
                            userJSONArr.put(obj)
                        }
                    }
                    // Each sub item needs at least one worker, and the workers' quantities must
                    // add up exactly to the sub item's entered quantity. For example, a sub
                    // quantity of 10 passes with users at 4 and 6 but is rejected with 4 and 5;
                    // the comparison is exact float equality.
                    if (userJSONArr.length() == 0) {
                        KaroUtility.showToast(mContext!!, "Please Add Users")
                        return
                    } else if (subQty != userQty) {
                        KaroUtility.showToast(mContext!!, "Entered Qty should be equal to Ops Qty")
                        return
                    }
                    val obj = JSONObject()
                    obj.put("item_id", model.categoryID)
                    obj.put("quantity", subQty)
                    obj.put("workers", userJSONArr)
                    sortSubArr.put(obj)
                }
                // Parent entry shape: item_id, the summed quantity, and detail holding the sub
                // item objects built above.
                val obj = JSONObject()
                obj.put("item_id", categoryId)
                obj.put("quantity", totalQty)
                obj.put("detail", sortSubArr)
                headJson.put(obj)
            }
            // An empty cart list produces no entries and ends with the "Add items" toast instead
            // of a request.
            if (headJson.length() > 0) {
                if (keepProgressing) {
                    // Final payload: mrf_id, ops_date and detail, the array of parent entries,
                    // each nesting sub items, each nesting workers with user_id, quantity and
                    // num_hours.
                    val obj = JSONObject()
                    obj.put("mrf_id", mStrSelMRF)
                    obj.put("ops_date", getPostDate(mEdtTxtSortDate))
                    obj.put("detail", headJson)
                    addOps(obj)
                }
            } else {
                KaroUtility.showToast(mContext!!, "Add items")
                return
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * The button is disabled and a progress dialog shown before the call, so repeated taps cannot
     * post twice; the button is enabled again only from the dismiss callbacks of the success and
     * error dialogs.
     */
    fun addOps(obj: JSONObject) {
        try {
            val map = HashMap<String, String>()
            mBtnSubmit.setClickable(false)
            mBtnSubmit.setEnabled(false)
            LayoutUtility.disableBtn(mBtnSubmit)
            LayoutUtility.showProgressDialog(mContext!!, false)
            // The whole nested JSON is sent as a single string under one form key.
            map.put("mrf_further_ops_header_json", obj.toString())
            val service = KaroMRFService(mContext!!)
            service.addMRFOps(map, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showSuccessDialog(
                        mContext!!,
                        "Success",
                        object : KaroIDismissDialog {
                            // Once the success dialog is closed, the button is restored and the
                            // listener is told "Success" so the host can react.
                            override fun onDismiss() {
                                LayoutUtility.enableBtn(mBtnSubmit)
                                mBtnSubmit.setClickable(true)
                                mBtnSubmit.setEnabled(true)
                                notifyChanged()
                                mListener!!.onClick("Success")
                            }
                        })
                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showErrorDialog(mContext!!, "Failed!", object :
                        KaroIDismissDialog {
                        override fun onDismiss() {
                            LayoutUtility.enableBtn(mBtnSubmit)
                            mBtnSubmit.setClickable(true)
                            mBtnSubmit.setEnabled(true)
                        }
                    })
                }

                override fun onNoData(data: Any) {
                }

            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * One row per cart model; each bind rebuilds that row's sub item views from the current
     * models.
     */
    inner class ListAdapter : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ListAdapter.ViewHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.template_mrf_ops_add_users_header, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ListAdapter.ViewHolder, i: Int) {
            try {
                val model = mCartModelArray[i]
                LayoutUtility.setQtyFilter(holder.txtSortQty)
                setMRFCategoryName(model.categoryID, holder.txtItemName)
                setMRFCategoryImage(model.categoryID, holder.catImg)
                val orderQty = getAddedQty(model.subCategoryList)
                setQty(orderQty.toString(), holder.txtSortQty)
                // Recycled holders still contain the sub views from their last bind, so they are
                // cleared first; otherwise sub rows would pile up on every rebind.
                holder.sortHeadLayout.removeAllViews()
                if (model.subCategoryList.size > 0) {
                    for (j in model.subCategoryList.indices) {
                        val subModel = model.subCategoryList[j]
                        val subView = layoutInflater.inflate(R.layout.template_mrf_ops_add_users_child, null)
                        holder.sortHeadLayout.addView(subView)
                        val txtSubItemName = subView.findViewById<KaroTextView>(R.id.txtItemName)
                        val txtSubQty = subView.findViewById<KaroTextView>(R.id.txtSubQty)
                        val txtUserQty = subView.findViewById<KaroTextView>(R.id.txtAddedQty)
                        val imgPlus = subView.findViewById<ImageView>(R.id.imgPlus)
                        val imgMinus = subView.findViewById<ImageView>(R.id.imgMinus)
                        val recyclerView = subView.findViewById<RecyclerView>(R.id.list)
                        val userLay = subView.findViewById<LinearLayout>(R.id.userLay)
                        LayoutUtility.setQtyFilter(txtSubQty)
                        LayoutUtility.setQtyFilter(txtUserQty)
                        // Shows the sum of this sub item's user quantities; it is refreshed
                        // through onConfirm after a quantity dialog.
                        val totalQty = getUserQty(subModel.mrfUserList)
                        setCategoryName(subModel.categoryID, txtSubItemName)
                        setQty(subModel.enteredQuantity.toString(), txtSubQty)
                        setQty(totalQty.toString(), txtUserQty)
                        // A fresh UserAdapter is made for every bind over the sub item's own user
                        // list, and the listener captures this row's txtUserQty so only that total
                        // is updated.
                        val adapter =
                            UserAdapter(subModel.mrfUserList, subModel, object : KaroIConfirmListener {
                                override fun onConfirm() {
                                    val qty = getUserQty(subModel.mrfUserList)
                                    setQty(qty.toString(), txtUserQty)
                                }

                                override fun onCancel() {
                                }

                            })
                        LayoutUtility.setRecyclerListView(recyclerView, mContext!!)
                        recyclerView.adapter = adapter
                        // The expanded state lives on the model, so it survives rebinding and
                        // scrolling.
                        if (subModel.isAdded) {
                            showView(userLay)
                            showView(imgMinus)
                            hideView(imgPlus)
                        } else {
                            hideView(userLay)
                            showView(imgPlus)
                            hideView(imgMinus)
                        }
                        imgPlus.setOnClickListener {
                            subModel.isAdded = true
                            showView(userLay)
                            showView(imgMinus)
                            hideView(imgPlus)
                        }
                        imgMinus.setOnClickListener {
                            subModel.isAdded = false
                            showView(imgPlus)
                            hideView(imgMinus)
                            hideView(userLay)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return mCartModelArray.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtItemName: KaroTextView
            var catImg: ImageView
            var txtSortQty: KaroTextView
            var sortHeadLayout: LinearLayout

            init {
                txtItemName = view.findViewById(R.id.txtName)
                catImg = view.findViewById(R.id.categoryImage)
                txtSortQty = view.findViewById(R.id.txtQty)
                sortHeadLayout = view.findViewById(R.id.sortSubLayout)
            }
        }
    }

    /**
     * Adds the quantity of every user, including users with no hours; for example, 3 and 0 give 3,
     * and an empty list gives 0.
     */
    fun getUserQty(userModList: ArrayList<KaroMrfUserModel>): Float {
        var qty = 0f
        for (i in userModList.indices) {
            qty += userModList[i].quantity
        }
        return qty
    }

    /**
     * Sums entered quantities across the sub items; for example, 5 and 2.5 give 7.5.
     */
    fun getAddedQty(subCatList: ArrayList<KaroCartModel>): Float {
        var addedQty = 0f
        for (i in subCatList.indices) {
            addedQty += subCatList[i].enteredQuantity
        }
        return addedQty
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.setActivityTag(activity!!.localClassName)
        try {
            // Request codes 10 and 11 are handled the same way: broadcast the cart change, then
            // report "Success" to the listener.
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
     * Sends the CART_CHANGE broadcast within the app only; any exception is swallowed without a
     * trace.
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
     * Edits apply directly to the objects in modelList, which are the same ones processCart reads;
     * edtChangeListener lets the parent row refresh its total.
     */
    inner class UserAdapter(
        internal var modelList: ArrayList<KaroMrfUserModel>,
        internal var parentModel: KaroCartModel,
        internal var edtChangeListener: KaroIConfirmListener
    ) : RecyclerView.Adapter<UserAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.template_mrf_ops_add_user, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            try {
                LayoutUtility.setQtyFilter(holder.edtTxtQty)
                // Both fields are made non-focusable so they cannot be typed into; their values
                // change only through showDialog, which then writes the text back.
                holder.edtTxtQty.isFocusable = false
                holder.edtTxtQty.isCursorVisible = false
                holder.edtTxtQty.isFocusableInTouchMode = false
                LayoutUtility.setQtyFilter(holder.edtTxtHours)
                holder.edtTxtHours.isFocusable = false
                holder.edtTxtHours.isCursorVisible = false
                holder.edtTxtHours.isFocusableInTouchMode = false
                val model = modelList[i]
                val userId = model.userID
                setUserName(userId!!, holder.userName)
                val qty = model.quantity
                val hours = model.workHours
                // A zero is shown as empty text rather than "0.0".
                if (qty == 0f) {
                    holder.edtTxtQty.setTxt("")
                } else {
                    holder.edtTxtQty.setTxt(model.quantity.toString())
                }
                if (hours == 0f) {
                    holder.edtTxtHours.setTxt("")
                } else {
                    holder.edtTxtHours.setTxt(model.workHours.toString())
                }
                holder.edtTxtHours.setOnClickListener { showDialog(model, parentModel, "HRS", holder.edtTxtHours, edtChangeListener) }
                holder.edtTxtQty.setOnClickListener { showDialog(model, parentModel, "QTY", holder.edtTxtQty, edtChangeListener) }
                // Writes the hours text back into the model, with empty text stored as 0; the
                // quantity field has no such watcher, since showDialog sets model.quantity
                // directly.
                holder.edtTxtHours.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    }

                    override fun afterTextChanged(editable: Editable) {
                        var enteredHrs = editable.toString()
                        if (enteredHrs.isEmpty()) enteredHrs = "0"
                        model.workHours = enteredHrs.toFloat()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return modelList.size
        }

        /**
         * Returning the position makes every row its own view type, so a holder built for one user
         * is never rebound to another, and the listeners added in onBindViewHolder keep pointing
         * at that user's model.
         */
        override fun getItemViewType(pos: Int): Int {
            return pos
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var userName: KaroTextView
            var edtTxtQty: KaroEditText
            var edtTxtHours: KaroEditText

            init {
                userName = view.findViewById(R.id.txtName)
                edtTxtQty = view.findViewById(R.id.edtTxtQty)
                edtTxtHours = view.findViewById(R.id.edtTxtHours)
            }
        }
    }

    /**
     * type is "QTY" or "HRS" and selects both the label and which model field is edited.
     * Quantities are capped by the sub item's enteredQuantity; hours have no cap.
     */
    internal fun showDialog(model: KaroMrfUserModel, parentModel: KaroCartModel, type: String, editText: KaroEditText, confirmListener: KaroIConfirmListener) {
        try {
            val viewDialog = Dialog(mContext)
            viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            viewDialog.setContentView(R.layout.popup_add_qty)
            val txtQtyLbl: KaroTextView = viewDialog.findViewById(R.id.txtQtyLbl)
            val txtError: KaroTextView = viewDialog.findViewById(R.id.txtError)
            val editTextVal: KaroEditText = viewDialog.findViewById(R.id.edtTxtQty)
            val button: KaroButton = viewDialog.findViewById(R.id.btnAdd)
            val btnCancel: KaroTextView = viewDialog.findViewById(R.id.btnCancel)
            LayoutUtility.setQtyFilter(editTextVal)
            when (type) {
                "HRS" -> txtQtyLbl.text = "Enter Hrs"
                "QTY" -> txtQtyLbl.text = "Enter Qty"
            }
            // Prefills with the current value, showing zero as empty, so reopening the dialog
            // shows what was entered before.
            if (type == "QTY") {
                if (model.quantity == 0f) editTextVal.setTxt("") else editTextVal.setTxt(model.quantity.toString())
            } else {
                if (model.workHours == 0f) editTextVal.setTxt("") else editTextVal.setTxt(model.workHours.toString())
            }
            editTextVal.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    LayoutUtility.hideError(mContext!!, txtError, editTextVal)
                }
            })
            btnCancel.setOnClickListener { viewDialog.dismiss() }
            button.setOnClickListener {
                try {
                    var enteredQty = editTextVal.text.toString()
                    // Empty input is treated as 0, so confirming an empty dialog resets the value
                    // to zero.
                    if (enteredQty.isEmpty()) enteredQty = "0"
                    var isValid = true
                    // For example, with an item quantity of 10, entering 12 shows the error and
                    // keeps the dialog open, while 10 is accepted. Text that cannot be parsed as a
                    // float throws before any model change, and the catch below leaves the dialog
                    // open.
                    if (type == "QTY" && enteredQty.toFloat() > parentModel.enteredQuantity) {
                        LayoutUtility.showError(mContext!!, txtError, editTextVal, "Entered value should not be greater than Item Qty")
                        isValid = false
                    }
                    if (isValid) {
                        if (type == "QTY") {
                            model.quantity = enteredQty.toFloat()
                            // Only quantity changes affect the displayed user total, so onConfirm
                            // is called just for "QTY".
                            confirmListener.onConfirm()
                        } else {
                            model.workHours = enteredQty.toFloat()
                        }
                        // The raw text, such as "0", goes into the row's field; for hours this
                        // also fires the row's watcher, which stores the same value again.
                        editText.setTxt(enteredQty)
                        viewDialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            viewDialog.setCanceledOnTouchOutside(true)
            viewDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
