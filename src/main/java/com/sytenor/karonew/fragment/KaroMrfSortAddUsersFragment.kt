/*
 * Lets the user split each cart subcategory's entered quantity among the workers of one entity,
 * set a sorting date, and submit the split. onCreateView binds the views and the empty header
 * adapter. onActivityCreated reads the cart models and entity id from the arguments bundle, then
 * fetches the entity's users. generateItemModel gives every subcategory its own list of user
 * models, which the nested UserAdapter rows and showDialog edit in place. processCart reads those
 * same model objects back, checks the rules, builds a JSON header and hands it to addSort for
 * posting.
 */
package com.sytenor.karonew.fragment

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

import java.math.BigDecimal
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * The adapters are inner classes, so they read and write this fragment's cart list, user array and
 * views directly rather than getting copies.
 */
class KaroMrfSortAddUsersFragment : KaroUIBindBaseFragment() {
    lateinit var mEdtTxtSortDate: KaroEditText
    /**
     * Stays null until it is assigned further down in onCreateView. The touch listener only
     * dereferences it when a touch arrives, which is after onCreateView has returned.
     */
    private var mOnDateSetListener: DatePickerDialog.OnDateSetListener? = null
    lateinit var mTxtErrorDate: KaroTextView
    lateinit var mBtnSubmit: KaroButton
    private var mFragmentManager: FragmentManager? = null
    var mAdapter: ListAdapter? = null
    var mRecyclerView: RecyclerView? = null
    /**
     * Starts empty and is replaced in onActivityCreated. ListAdapter's item count reads this
     * field, so the list shows nothing until then.
     */
    var mCartModelArray = ArrayList<KaroCartModel>()


    /**
     * Holds the fetched user objects. Only each object's "user_id" is read, in generateItemModel.
     */
    var mUserArr = JSONArray()
    /**
     * Replaced by the fragment arguments in onCreateView. It is read in onActivityCreated, which
     * must run after that assignment.
     */
    var mBundle = Bundle()
    /**
     * Set to true in onCreateView, so notifyCartChanged attaches the cart list to its broadcast.
     */
    var mIsFromSeller: Boolean = false

    var mStrFrom = ""
    /**
     * Entity id sent to the user lookup and posted as "mrf_id" in the sort header.
     */
    var mStrSelMRF = ""


    /**
     * Binds views, wires the date picker and submit button, and attaches an empty ListAdapter.
     * Data arrives later, from onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_mrf_sort_add_users, container, false)
        try {
            mBtnSubmit = view.findViewById(R.id.btnSubmit)
            mRecyclerView = view.findViewById(R.id.list)
            mEdtTxtSortDate = view.findViewById(R.id.edtTxtDate)
            mTxtErrorDate = view.findViewById(R.id.errorDate)
            // Disables the list's own nested scrolling, so the enclosing scroll container scrolls
            // it.
            mRecyclerView!!.isNestedScrollingEnabled = false
            mFragmentManager = childFragmentManager
            // Both the touch listener and the date-set callback capture this calendar. The last
            // chosen date is what the picker reopens on.
            val myCalendar = Calendar.getInstance()
            mBundle = arguments!!
            mIsFromSeller = true
            LayoutUtility.setRecyclerListView(mRecyclerView!!, mContext!!)

            mAdapter = ListAdapter()
            mRecyclerView!!.adapter = mAdapter

            // Returning true consumes every touch, so the field never takes focus or opens the
            // keyboard. Opening only on ACTION_UP means one tap opens the picker once.
            mEdtTxtSortDate.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        DateUtility.openDatePickerTillToday(mContext!!, mOnDateSetListener!!, myCalendar)
                    }
                    return true
                }
            })
            // monthOfYear is zero-based, matching Calendar.MONTH, so it is stored unchanged before
            // the label is refreshed.
            mOnDateSetListener = DatePickerDialog.OnDateSetListener { arg0, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                DateUtility.updateDateLabel(mContext!!, mEdtTxtSortDate, myCalendar)
            }

            mRecyclerView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView!!, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                }

                override fun onLongClick(view: View, position: Int) {
                }
            }))

            // Any change to the date text, such as a pick from the dialog, clears the error that
            // processCart shows when the date is empty.
            mEdtTxtSortDate.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, mTxtErrorDate, mEdtTxtSortDate)
                }
            })
            mBtnSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    processCart()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    /**
     * Runs after onCreateView, so mBundle already holds the arguments. A missing "SelModel" list
     * throws, the catch absorbs it, and no users are fetched.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            mCartModelArray = mBundle.getParcelableArrayList("SelModel")!!
            mStrFrom = mBundle.getString("From", "")
            mStrSelMRF = mBundle.getString("mrf_id", "")
            getUserList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up users for mStrSelMRF. Only onSuccess continues the flow. On failure or no data the
     * subcategories keep their current user lists and nothing is redrawn.
     */
    private fun getUserList() {
        try {
            KaroUserService(mContext!!).getUserListByEntity(mStrSelMRF, mContext!!, object : KaroIResponseHandler {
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

    /**
     * For every subcategory of every cart model, builds a new list with one user model per fetched
     * user, with only userID set. For example, 2 categories with 3 subcategories each and 4 users
     * give 6 separate lists of 4 models. A user's numbers in one subcategory therefore never
     * affect another. Any per-user values entered earlier are replaced.
     */
    private fun generateItemModel() {
        try {
            for (cartModel in mCartModelArray) {
                for (model in cartModel.subCategoryList) {
                    val list = ArrayList<KaroMrfUserModel>()
                    for (i in 0 until mUserArr.length()) {
                        val obj = mUserArr.optJSONObject(i)
                        val mrfUserModel = KaroMrfUserModel()
                        mrfUserModel.userID = obj.optString("user_id")
                        list.add(mrfUserModel)
                    }
                    model.mrfUserList = list
                }
            }

            showList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Redraws the header list after the user lists are attached, so the nested user rows appear.
     */
    private fun showList() {
        try {
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows one header row per cart model. Each header rebuilds one child view per subcategory,
     * and each child holds its own UserAdapter.
     */
    inner class ListAdapter : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        /**
         * Fills the header name, image and total, then recreates the subcategory children from
         * scratch on every bind.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val model = mCartModelArray[position]
                LayoutUtility.setQtyFilter(holder.txtSortQty)
                setMRFCategoryName(model.categoryID, holder.txtItemName)
                setMRFCategoryImage(model.categoryID, holder.catImg)


                // The header total is the sum of the subcategories' entered quantities. For
                // example, 2.5 and 4 show as 6.5.
                val sortQty = getAddedQty(model.subCategoryList)
                setQty(sortQty.toString() + "", holder.txtSortQty)

                // Holders are recycled, so the children from a previous bind must be removed or
                // they would stack under the new ones.
                holder.sortHeadLayout.removeAllViews()
                if (model.subCategoryList.size > 0) {

                    for (item in model.subCategoryList) {

                        val view = layoutInflater.inflate(R.layout.template_mrf_sort_add_users_child, null)
                        holder.sortHeadLayout.addView(view)
                        val txtItemName = view.findViewById<KaroTextView>(R.id.txtItemName)
                        val txtSubQty = view.findViewById<KaroTextView>(R.id.txtSubQty)
                        val txtAddedQty = view.findViewById<KaroTextView>(R.id.txtAddedQty)
                        val imgPlus = view.findViewById<ImageView>(R.id.imgPlus)
                        val imgMinus = view.findViewById<ImageView>(R.id.imgMinus)
                        val userRecycler = view.findViewById<RecyclerView>(R.id.list)

                        val userLay = view.findViewById<LinearLayout>(R.id.userLay)
                        LayoutUtility.setQtyFilter(txtSubQty)
                        LayoutUtility.setQtyFilter(txtAddedQty)
                        // The added quantity is the sum of this subcategory's user quantities. It
                        // sits next to the entered quantity, and processCart requires the two to
                        // be equal.
                        val userQty = getUserQty(item.mrfUserList)
                        setMRFCategoryName(item.categoryID, txtItemName)
                        setQty(item.enteredQuantity.toString() + "", txtSubQty)
                        setQty(userQty.toString() + "", txtAddedQty)


                        // Each child gets the subcategory's own user list, with the subcategory as
                        // parent model for the quantity cap. onConfirm recomputes the added total
                        // after a quantity is confirmed in showDialog.
                        val adapter = UserAdapter(item.mrfUserList, item, object : KaroIConfirmListener {
                            override fun onCancel() {}

                            override fun onConfirm() {
                                val newQty = getUserQty(item.mrfUserList)
                                setQty(newQty.toString() + "", txtAddedQty)
                            }
                        })
                        LayoutUtility.setRecyclerListView(userRecycler, mContext!!)
                        userRecycler.adapter = adapter

                        // The expanded state lives on the model, so it survives rebinding.
                        // processCart walks every subcategory whether or not isAdded is set.
                        if (item.isAdded) {
                            showView(userLay)
                            showView(imgMinus)
                            hideView(imgPlus)
                        } else {
                            hideView(userLay)
                            showView(imgPlus)
                            hideView(imgMinus)
                        }

                        // Plus and minus only flip isAdded and visibility. User values already
                        // entered are kept either way.
                        imgPlus.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                item.isAdded = true
                                showView(userLay)
                                showView(imgMinus)
                                hideView(imgPlus)

                            }
                        })

                        imgMinus.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                item.isAdded = false
                                showView(imgPlus)
                                hideView(imgMinus)
                                hideView(userLay)
                            }
                        })


                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
            val holder = ViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.template_mrf_sort_add_users_header, p0, false))
            return holder
        }

        /**
         * The row count follows mCartModelArray, which is empty until onActivityCreated fills it.
         */
        override fun getItemCount() = mCartModelArray.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var txtItemName: KaroTextView = itemView.findViewById(R.id.txtName)
            var catImg: ImageView = itemView.findViewById(R.id.categoryImage)
            var txtSortQty: KaroTextView = itemView.findViewById(R.id.txtQty)
            var sortHeadLayout: LinearLayout = itemView.findViewById(R.id.sortSubLayout)


        }

    }


    /**
     * Shows one row per user of one subcategory. Values are edited only through showDialog, which
     * writes straight into the shared user models.
     */
    inner class UserAdapter(internal var modelList: ArrayList<KaroMrfUserModel>,
                            internal var parentModel: KaroCartModel,
                            internal var edtChangeListener: KaroIConfirmListener) : RecyclerView.Adapter<UserAdapter.ViewHolder>() {

        /**
         * Returning the position makes every row its own view type, so a holder is only reused for
         * the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return modelList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserAdapter.ViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.template_popup_mrf_sort_add_user, parent, false)
            return ViewHolder(v)
        }

        /**
         * Makes both fields non-focusable, so a tap fires the click listener and opens the dialog
         * instead of the keyboard.
         */
        override fun onBindViewHolder(holder: ViewHolder, postion: Int) {

            try {
                LayoutUtility.setQtyFilter(holder.edtTxtQty)
                holder.edtTxtQty.isFocusable = false
                holder.edtTxtQty.isCursorVisible = false
                holder.edtTxtQty.isFocusableInTouchMode = false
                LayoutUtility.setQtyFilter(holder.edtTxtHours)
                holder.edtTxtHours.isFocusable = false
                holder.edtTxtHours.isCursorVisible = false
                holder.edtTxtHours.isFocusableInTouchMode = false
                val model = modelList[postion]
                val userID = model.userID

                setUserName(userID!!, holder.userName)

                val quantity = model.quantity
                val workHours = model.workHours

                // A zero quantity or zero hours is shown as empty text rather than "0.0".
                if (quantity == 0.0f) {
                    holder.edtTxtQty.setTxt("")
                } else {
                    holder.edtTxtQty.setTxt(model.quantity.toString() + "")
                }
                if (workHours == 0.0f) {
                    holder.edtTxtHours.setTxt("")
                } else {
                    holder.edtTxtHours.setTxt(model.workHours.toString() + "")
                }


                // Both fields open the same dialog; the type string decides which model field it
                // edits.
                holder.edtTxtHours.setOnClickListener {
                    showDialog(model, parentModel, "HRS", holder.edtTxtHours, edtChangeListener)
                }
                holder.edtTxtQty.setOnClickListener {
                    showDialog(model, parentModel, "QTY", holder.edtTxtQty, edtChangeListener)
                }

                // Copies the hours text back into the model, with empty text stored as 0. Quantity
                // has no watcher and is written only by the dialog.
                holder.edtTxtHours.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        var value = s.toString()
                        if (value.isEmpty()) {
                            value = "0"
                        }
                        model.workHours = value.toFloat()
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // We need to define ViewHolder class to use with RecyclerView
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var userName: KaroTextView = v.findViewById(R.id.txtName)
            internal var edtTxtQty: KaroEditText = v.findViewById(R.id.edtTxtQty)
            internal var edtTxtHours: KaroEditText = v.findViewById(R.id.edtTxtHours)

        }
    }

    /**
     * Checks the date and every user entry, builds one JSON object per cart model, and posts only
     * when all checks pass and a date is set. Each failing rule shows a toast and returns at once,
     * so nothing is posted.
     */
    fun processCart() {
        try {
            // A missing date shows its error but does not stop the loop. Item errors can still
            // toast, and the post is skipped only at the end.
            var isDate = 0
            if (mEdtTxtSortDate.isEmpty()) {

                LayoutUtility.showError(mContext!!, mTxtErrorDate, mEdtTxtSortDate, "*Select Sorting Date")
            } else {
                isDate = 1
            }

            val itemArr = JSONArray()
            for (item in mCartModelArray) {
                val categoryID = item.categoryID
                val detArr = JSONArray()
                var totalQty = 0.0f
                for (subItem in item.subCategoryList) {
                    val userList = subItem.mrfUserList
                    val quantity = subItem.enteredQuantity
                    val userArr = JSONArray()
                    totalQty += quantity
                    var userTotal = BigDecimal.ZERO
                    // Per user: a quantity with no hours, or hours with no quantity, stops the
                    // submit. Hours above zero include the user. Zero quantity with zero hours
                    // skips the user silently.
                    for (user in userList) {
                        if (user.quantity > 0 && user.workHours == 0f) {
                            KaroUtility.showToast(mContext!!, "Please enter work hours")
                            return
                        } else if (user.quantity == 0f && user.workHours > 0) {
                            KaroUtility.showToast(mContext!!, "Please enter quantity")
                            return
                        } else if (user.quantity >= 0 && user.workHours > 0) {
                            // Sums through BigDecimal built from each float's string. Float sums
                            // such as 0.1 + 0.2 do not equal 0.3 exactly, while BigDecimal("0.1")
                            // plus BigDecimal("0.2") compares equal to BigDecimal("0.3").
                            userTotal = userTotal.add(BigDecimal(user.quantity.toString()))
                            val userObj = JSONObject()
                            userObj.put("user_id", user.userID)
                            userObj.put("quantity", user.quantity)
                            userObj.put("num_hours", user.workHours)
                            userArr.put(userObj)
                        }
                    }
                    // Every subcategory needs at least one included user, even if its entered
                    // quantity is zero.
                    if (userArr.length() == 0) {
                        KaroUtility.showToast(mContext!!, "Please Add Users")
                        return
                    } else if (BigDecimal(quantity.toString()).compareTo(userTotal) != 0) {
                        KaroUtility.showToast(mContext!!, "Entered Qty should be equal to Sort Qty")

                        return
                    } else {
                        val subItemObj = JSONObject()
                        subItemObj.put("item_id", subItem.categoryID)
                        subItemObj.put("quantity", quantity)
                        subItemObj.put("workers", userArr)
                        detArr.put(subItemObj)
                    }
                }

                // The category quantity is the float sum of its subcategories' entered quantities.
                // It is sent alongside the per-subcategory detail.
                val itemObj = JSONObject()
                itemObj.put("item_id", categoryID)
                itemObj.put("quantity", totalQty)
                itemObj.put("detail", detArr)
                itemArr.put(itemObj)
            }

            // Each cart model that passes adds one object, so this array is empty only when there
            // are no cart models.
            if (itemArr.length() > 0) {
                if (isDate != 0) {
                    val obj = JSONObject()

                    obj.put("mrf_id", mStrSelMRF)
                    obj.put("sorting_date", getPostDate(mEdtTxtSortDate))
                    obj.put("detail", itemArr)
                    addSort(obj)
                }
            } else {
                KaroUtility.showToast(mContext!!, "Add sort items")
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Disables the submit button and shows progress until the server replies, preventing a second
     * post. The header JSON travels as a string under one form key. On success, dismissing the
     * dialog re-enables the button, calls notifyChanged, and reports "Success" to mListener.
     */
    fun addSort(obj: JSONObject) {

        try {
            val map = HashMap<String, String>()
            mBtnSubmit.isClickable = false
            mBtnSubmit.isEnabled = false
            LayoutUtility.disableBtn(mBtnSubmit)
            LayoutUtility.showProgressDialog(mContext!!, false)
            map["mrf_sorting_header_json"] = obj.toString()
            // On failure only the button is restored. The cart and user values stay, so the user
            // can resubmit.
            KaroMRFService(mContext!!).addMRFSort(map, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showSuccessDialog(mContext!!, "Success", object : KaroIDismissDialog {
                        override fun onDismiss() {
                            LayoutUtility.enableBtn(mBtnSubmit)
                            mBtnSubmit.isClickable = true
                            mBtnSubmit.isEnabled = true
                            notifyChanged()
                            mListener!!.onClick("Success")
                        }
                    })

                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showErrorDialog(mContext!!, "Failed!", object : KaroIDismissDialog {
                        override fun onDismiss() {
                            LayoutUtility.enableBtn(mBtnSubmit)
                            mBtnSubmit.isClickable = true
                            mBtnSubmit.isEnabled = true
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
     * Follows the same disable, post, dialog and restore sequence as addSort. It uses its own form
     * key and service call.
     */
    fun addOps(obj: JSONObject) {
        try {
            val map = HashMap<String, String>()
            mBtnSubmit.isClickable = false
            mBtnSubmit.isEnabled = false
            LayoutUtility.disableBtn(mBtnSubmit)
            LayoutUtility.showProgressDialog(mContext!!, false)
            map["mrf_further_ops_header_json"] = obj.toString()
            KaroMRFService(mContext!!).addMRFOps(map, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showSuccessDialog(mContext!!, "Success", object : KaroIDismissDialog {
                        override fun onDismiss() {
                            LayoutUtility.enableBtn(mBtnSubmit)
                            mBtnSubmit.isClickable = true
                            mBtnSubmit.isEnabled = true
                            notifyChanged()
                            mListener!!.onClick("Success")
                        }
                    })

                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showErrorDialog(mContext!!, "Failed!", object : KaroIDismissDialog {
                        override fun onDismiss() {
                            LayoutUtility.enableBtn(mBtnSubmit)
                            mBtnSubmit.isClickable = true
                            mBtnSubmit.isEnabled = true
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
     * Request codes 10 and 11 are handled identically: broadcast the cart, then report "Success"
     * to mListener. Other codes or results do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityTag = activity!!.localClassName
        try {
            if (requestCode == 10 && resultCode == android.app.Activity.RESULT_OK) {
                notifyCartChanged()
                mListener!!.onClick("Success")
            }

            if (requestCode == 11 && resultCode == android.app.Activity.RESULT_OK) {
                notifyCartChanged()
                mListener!!.onClick("Success")
            }




        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends a local broadcast on the cart-change action. The extra carries the cart list, which
     * now includes the per-user values. Any exception is swallowed without logging.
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
     * Float sum of the users' quantities. For example, 1.5 and 2 give 3.5. It is shown as the
     * added quantity.
     */
    fun getUserQty(userModList: ArrayList<KaroMrfUserModel>): Float {

        var qty = 0.0f
        for (model in userModList) {
            qty += model.quantity
        }
        return qty
    }

    /**
     * Float sum of the subcategories' entered quantities, shown in each header.
     */
    fun getAddedQty(subCatList: ArrayList<KaroCartModel>): Float {
        var qty = 0.0f
        for (model in subCatList) {
            qty += model.enteredQuantity
        }
        return qty
    }

    /**
     * Opens a popup that edits one user's quantity ("QTY") or hours ("HRS") and writes the value
     * into the model and the row field. Any type other than "QTY" is saved as hours.
     */
    internal fun showDialog(model: KaroMrfUserModel, parentModel: KaroCartModel, type: String, editText: KaroEditText, confirmListener: KaroIConfirmListener) {
        try {
            val qtyDialog = Dialog(mContext!!)
            qtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            qtyDialog.setContentView(R.layout.popup_add_qty)
            val txtQtyLbl = qtyDialog.findViewById<KaroTextView>(R.id.txtQtyLbl)
            val txtError = qtyDialog.findViewById<KaroTextView>(R.id.txtError)
            val editTextVal = qtyDialog.findViewById<KaroEditText>(R.id.edtTxtQty)
            val button = qtyDialog.findViewById<KaroButton>(R.id.btnAdd)
            val btnCancel = qtyDialog.findViewById<KaroTextView>(R.id.btnCancel)

            LayoutUtility.setQtyFilter(editTextVal)
            when (type) {
                "QTY" -> txtQtyLbl.text = "Enter Qty"
                "HRS" -> txtQtyLbl.text = "Enter Hrs"
            }

            if (type == "QTY") {
                if (model.quantity == 0.0f) {
                    editTextVal.setTxt("")
                } else {
                    editTextVal.setTxt(model.quantity.toString() + "")
                }
            } else {
                if (model.workHours == 0.0f) {
                    editTextVal.setTxt("")
                } else {
                    editTextVal.setTxt(model.workHours.toString() + "")
                }
            }

            editTextVal.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    LayoutUtility.hideError(mContext!!, txtError, editTextVal)
                }
            })

            // Cancel, and a touch outside the dialog, close it without changing the model.
            btnCancel.setOnClickListener { qtyDialog.dismiss() }
            button.setOnClickListener {
                try {
                    // Empty input counts as 0. A confirmed empty entry clears the value, and the
                    // row then shows "0".
                    var value = editTextVal.text.toString()
                    if (value.isEmpty()) {
                        value = "0"
                    }

                    var isVal = 1

                    // Caps one user's quantity at the subcategory's entered quantity. With 5
                    // entered, typing 6 shows the error and keeps the dialog open. Two users with
                    // 4 each both pass here, and processCart rejects the total. Hours have no cap.
                    if (type == "QTY" && value.toFloat() > parentModel.enteredQuantity) {
                        LayoutUtility.showError(mContext!!, txtError, editTextVal, "Entered value should not be greater than Item Qty")
                        isVal = 0
                    }


                    if (isVal != 0) {

                        // Only a quantity change calls onConfirm, since hours do not affect the
                        // added total shown in the child row.
                        if (type == "QTY") {
                            model.quantity = value.toFloat()
                            confirmListener.onConfirm()
                        } else
                            model.workHours = value.toFloat()

                        // Writing to the row field also fires its hours watcher for HRS, which
                        // stores the same value again.
                        editText.setTxt(value)
                        qtyDialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            qtyDialog.setCanceledOnTouchOutside(true)
            qtyDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
