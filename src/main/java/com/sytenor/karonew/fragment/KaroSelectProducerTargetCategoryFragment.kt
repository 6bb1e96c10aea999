/*
 * Shows parent categories loaded through KaroCategoryService as a checkbox list, leaving out any
 * whose IDs the caller passed in the "AddedParentCategory" argument, and lets the user mark at
 * most one of them. onCreateView binds the views, resets state with initialize and attaches the
 * adapter and tap handler. onActivityCreated then reads the arguments and starts the fetch, whose
 * success callback fills mParentCatList and refreshes the adapter. Continue opens
 * KaroAddEditTargetActivity with request code 10, and an OK result from it is reported to
 * mListener as "Success".
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAddEditTargetActivity
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroCheckBox
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.models.KaroCartModel
import com.sytenor.karonew.services.DBService.KaroCategoryService

import org.json.JSONArray
import org.json.JSONObject

class KaroSelectProducerTargetCategoryFragment : KaroUIBindBaseFragment() {
    /**
     * Backing list for the adapter; each model's isAdded flag is the check state drawn for its
     * row.
     */
    lateinit var mParentCatList: ArrayList<KaroCartModel>
    /**
     * Category IDs to hide from the list, replaced in onActivityCreated by the
     * "AddedParentCategory" argument.
     */
    lateinit var mAddedParentCategoryList: ArrayList<String>
    lateinit var mStrEntityID: String
    lateinit var mStrFY: String
    lateinit var mStrTitle: String
    /**
     * ID of the one checked row, or empty when no row is checked; Continue proceeds only when this
     * is non-empty.
     */
    lateinit var mStrSelParentCatID: String
    lateinit var mTxtTitle: KaroTextView
    lateinit var mBtnContinue: KaroButton
    lateinit var mRecyclerView: RecyclerView
    var mAdapter: ListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_select_producer_target_cateogry, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.list)
            mTxtTitle = view.findViewById(R.id.txtTitle)
            mBtnContinue = view.findViewById(R.id.button)

            // Must run before the adapter and click handlers are attached, because they read these
            // lateinit fields and would throw UninitializedPropertyAccessException if they were
            // unset.
            initialize()
            mAdapter = ListAdapter()
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mRecyclerView.adapter = mAdapter

            mBtnContinue.setOnClickListener {
                // With nothing checked the field is "", so the toast is shown and no activity is
                // started.
                if (mStrSelParentCatID.isNotEmpty()) {
                    val intent = Intent(mContext!!, KaroAddEditTargetActivity::class.java)
                    val obj = JSONObject()
                    obj.put("producer_id", mStrEntityID)
                    obj.put("fy", mStrFY)
                    // The FROM key is set to "ADD", and the chosen category travels as
                    // "parent_category_id" next to the values read from the incoming "SelObj".
                    obj.put(Const.IntentKeys.FROM, "ADD")
                    obj.put("title", mStrTitle)
                    obj.put("parent_category_id", mStrSelParentCatID)
                    intent.putExtra("SelObj", KaroUtility.setBundle(obj))
                    // Request code 10 is the value that onActivityResult checks before reporting
                    // success.
                    startActivityForResult(intent, 10)
                } else {
                    KaroUtility.showToast(mContext!!, "Select category to proceed")
                }
            }

            val listener = object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // The tapped row's state is read, then every row is unchecked, so at most one
                        // category is marked and mStrSelParentCatID always names that one row.
                        val model = mParentCatList[position]
                        val wasAdded = model.isAdded
                        clearSelection()
                        // Example: if row A is checked and A is tapped again, no row stays checked
                        // and the ID becomes ""; if B is tapped instead, A is unchecked and B
                        // becomes the selection.
                        if (wasAdded) {
                            model.isAdded = false
                            mStrSelParentCatID = ""
                        } else {
                            model.isAdded = true
                            mStrSelParentCatID = model.categoryID
                        }
                        // clearSelection has already refreshed once; this second refresh draws the
                        // flag that was just set.
                        showList()
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }

                override fun onLongClick(view: View, position: Int) {
                }
            }
            // Taps come through this touch listener rather than through click handlers set on each
            // row view.
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, listener))
        } catch (e: Exception) {

            e.printStackTrace()
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // Both "AddedParentCategory" and "SelObj" must be present; if either is missing, a !!
            // throws into the empty catch and no list is fetched.
            val bundle = arguments!!
            mAddedParentCategoryList = bundle.getStringArrayList("AddedParentCategory")!!
            val obj = bundle.getString("SelObj")
            val object1 = JSONObject(obj!!)
            mStrEntityID = object1.optString("producer_id")
            mStrFY = object1.optString("fy")
            mStrTitle = object1.optString("title")
            mTxtTitle.setTxt(mStrTitle)
            // Runs only after mAddedParentCategoryList is filled, so processData can filter
            // against the caller's IDs.
            geParentCategoryCategoryList()
        } catch (e: Exception) {
        }
    }

    fun initialize() {
        mParentCatList = ArrayList()
        mAddedParentCategoryList = ArrayList()

        mStrEntityID = ""
        mStrFY = ""
        mStrTitle = ""
        mStrSelParentCatID = ""
    }

    // Fetching the parent category list
    fun geParentCategoryCategoryList() {
        try {
            // The progress view stays up until one of the callbacks below shows either the list or
            // the empty state.
            showProgressBar(view)
            val service = KaroCategoryService(mContext!!)
            service.getParentCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val arr: JSONArray = data as JSONArray
                    processData(arr)
                }

                override fun onFail(data: Any) {
                    // Failure and an empty result both end in the same no-data view with an empty
                    // message.
                    showNoData(view, "")
                }

                override fun onNoData(data: Any) {
                    showNoData(view, "")
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Each response entry whose "category_id" matches an ID in mAddedParentCategoryList is
     * skipped; for example, IDs 1, 2 and 3 with ["2"] already added give rows for 1 and 3. New
     * rows start unchecked and are appended to mParentCatList.
     */
    fun processData(arr: JSONArray) {
        try {
            val size = arr.length()
            for (i in 0 until size) {
                val obj = arr.optJSONObject(i)
                val strCatID = obj.optString("category_id")
                var isAlready = false
                for (j in 0 until mAddedParentCategoryList.size) {
                    if (strCatID == mAddedParentCategoryList[j]) {
                        isAlready = true
                        break
                    }
                }
                if (!isAlready) {
                    val model = KaroCartModel()
                    model.categoryID = strCatID
                    model.categoryCode = obj.optString("category_code")
                    model.categoryName = obj.optString("category_name")
                    model.isAdded = false
                    mParentCatList.add(model)
                }
            }
            // Switches from the progress view to the list before the adapter is refreshed.
            showListView(view)
            showList()
        } catch (e: Exception) {
        }
    }

    /**
     * Unchecks every row and redraws the list; the tap handler calls this before it sets the new
     * choice.
     */
    fun clearSelection() {
        try {
            val size = mParentCatList.size
            for (i in 0 until size) {
                mParentCatList[i].isAdded = false
            }
            showList()
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.setActivityTag(activity!!.localClassName)
        // Only an OK result for request 10 is passed on to mListener; every other result is
        // ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            try {
                mListener!!.onClick("Success")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showList() {
        try {
            // Redraws all rows from mParentCatList, since any change in selection can touch two
            // rows.
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class ListAdapter : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var type: String = ""

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var txtChkBox: KaroCheckBox = itemView.findViewById(R.id.checkbox)
            var cardView: CardView = itemView.findViewById(R.id.cardView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.template_select_producer_target_category, parent, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return mParentCatList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val model = mParentCatList[position]
                // Holders are reused, so the check state is reset first; without this, a recycled
                // row could keep the previous row's tick.
                holder.txtChkBox.isChecked = false
                // The row label is the category code, not the category name.
                holder.txtChkBox.text = model.categoryCode
                if (model.isAdded) {
                    holder.txtChkBox.isChecked = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
