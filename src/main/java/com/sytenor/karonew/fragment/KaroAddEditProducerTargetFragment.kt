/*
 * Shows and edits one producer entity's yearly targets for each parent category, with an optional
 * split by state. Loading is a chain of callbacks: getStateList, then
 * geParentCategoryCategoryList, then getProducerTarget, then getAllocationReport, then
 * processData, which builds mTargetModelList for CategoryTargetAdapter to display. Edits go
 * through the quantity dialog (showDialog) and the state-wise popup (showPopUp with ListAdapter),
 * and both change the shared KaroTargetModel objects in place. The add button runs validate, which
 * turns the models into a request through getPostParam, getTargetDetail and getStateTargetDetail
 * and posts it as an add or an update depending on mIsAdd, then reloads on success. The filter
 * dialog returns a financial year through onApply, which resets the state and runs the load chain
 * again.
 */
package com.sytenor.karonew.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.filters.KaroTargetDetailFilterFragment
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.models.KaroStateQuantityModel
import com.sytenor.karonew.models.KaroTargetModel
import com.sytenor.karonew.services.DBService.KaroCategoryService
import com.sytenor.karonew.services.DBService.KaroReportService
import com.sytenor.karonew.services.DBService.KaroStateService
import com.sytenor.karonew.services.DBService.KaroTargetService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements KaroIApplyFilterClickListener so the filter dialog it opens can hand back the chosen
 * year through onApply.
 */
class KaroAddEditProducerTargetFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    /*
        Variable Declaration
         */
    lateinit var mAllocationArray: JSONArray
    /**
     * Target rows read from the server response; addPendingValueToArray writes a pending_value
     * string into each row before processData reads it.
     */
    lateinit var mCategoryTargetArray: JSONArray
    /**
     * Parent categories from the server; processData makes exactly one list row for each entry, in
     * this order within each group.
     */
    lateinit var mParentCatArray: JSONArray
    lateinit var mBtnAdd: KaroButton
    lateinit var mCatRecyclerView: RecyclerView
    lateinit var mTxtTarget: KaroTextView
    lateinit var mTxtPending: KaroTextView
    /**
     * Built once in onCreateView and reused; it reads mTargetModelList directly, so rebuilding
     * that list only needs a notify call.
     */
    var mCategoryTargetAdapter: CategoryTargetAdapter? = null
    var mFragmentManager: FragmentManager? = null
    var mStrFY: String = ""
    var mStrFYName: String = ""
    var mStrEntityID: String = ""
    var mStrEntityName: String = ""
    /**
     * Set from the first saved target row in processData and sent as producer_target_id only when
     * updating.
     */
    var mStrTargetID: String = ""
    /**
     * Rows shown on screen: categories with a saved target come first, then the rest. The adapter,
     * validate, getTargetDetail and the popups all read or change these same model objects.
     */
    lateinit var mTargetModelList: ArrayList<KaroTargetModel>
    lateinit var mQtyDialog: Dialog
    var mToolbar: Toolbar? = null
    var mFragmentDialog: KaroTargetDetailFilterFragment? = null
    /**
     * Last filter applied through onApply; it is handed back to the filter dialog as "SelObj" when
     * the dialog is opened again.
     */
    lateinit var mSelFilterObj: JSONObject
    var mDialog: Dialog? = null
    /**
     * Starts true on every reset and becomes false as soon as processData finds any saved target
     * row. It decides between addTarget and updateTarget and whether update_type keys are written.
     */
    var mIsAdd: Boolean = true
    /**
     * Every state from the state service; generateModel builds one state model per entry, so every
     * category row carries the full state list.
     */
    lateinit var mStateArray: JSONArray
    var mOnLoad = false


    /**
     * initialize runs before the adapter is created and attached, so mTargetModelList already
     * exists when the RecyclerView first asks getItemCount.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val v = inflater!!.inflate(R.layout.fragment_add_edit_target, container, false)
        try {
            mToolbar = activity!!.findViewById(R.id.toolbar)
            mCatRecyclerView = v.findViewById(R.id.list)
            mTxtTarget = v.findViewById(R.id.txtTarget)
            mTxtPending = v.findViewById(R.id.txtPending)
            mBtnAdd = v.findViewById(R.id.button)
            mFragmentManager = childFragmentManager
            mCatRecyclerView!!.isNestedScrollingEnabled = false
            LayoutUtility.setRecyclerListView(mCatRecyclerView, mContext!!, 1)
            initialize()

            mCategoryTargetAdapter = CategoryTargetAdapter()
            LayoutUtility.setRecyclerListView(mCatRecyclerView, mContext!!, 1)
            mCatRecyclerView!!.adapter = mCategoryTargetAdapter

            // The add/save button never posts directly: validate checks the data first and then
            // picks add or update.
            mBtnAdd!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    /*
                         * Call function on button add click
                         * to validate all the target data
                         */
                    validate()
                }

            })

        } catch (e: Exception) {
            e.stackTrace
        }


        return v
    }

    /**
     * Picks the entity whose targets are shown. A logged-in producer sees their own entity with
     * the button hidden. Otherwise the entity comes from the "SelObj" JSON argument's entity_id.
     * If that argument is missing or is not valid JSON, the catch swallows the exception before
     * the title lookup and the load chain start.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)

            if (KaroAppController.getInstance().isProducerLoggedIn()) {
                mStrEntityID = KaroAppController.getInstance().getLoggedInUserEntityID()
                // Hiding the button makes the screen read-only for producers; onApply keeps it
                // hidden for them when the year changes.
                mBtnAdd.setVisibility(View.GONE)
            } else {
                val strObject = arguments!!.getString("SelObj")!!
                val mObj = JSONObject(strObject)
                mStrEntityID = mObj.optString("entity_id")
            }

            getEntityName()
            getStateList()
        } catch (e: Exception) {
        }
    }

    /**
     * Resets all loaded data to empty and the year to the current financial year. It is called
     * once when the view is created and again in onApply before the filter's year is applied.
     */
    fun initialize() {
        try {
            mTargetModelList = ArrayList<KaroTargetModel>()
            mCategoryTargetArray = JSONArray()
            mParentCatArray = JSONArray()
            mAllocationArray = JSONArray()
            mStateArray = JSONArray()
            mSelFilterObj = JSONObject()
            // Reset so that a year with no saved targets is posted as a new add.
            mIsAdd = true
            mStrTargetID = ""
            mStrFY = KaroAppController.getInstance().currentFY
            mStrFYName = KaroAppController.getInstance().currentFYDisplayName

            if (mStrFY != KaroAppController.getInstance().currentFY) {
                mBtnAdd.visibility = View.GONE
            } else {
                mBtnAdd.visibility = View.VISIBLE
            }
            mOnLoad = true
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /*
       to get Entity Name
        */
    fun getEntityName() {
        // All three outcomes call setTitle, so the toolbar is set even when the lookup fails; the
        // title then uses whatever mStrEntityName already held.
        getEntityObj(mStrEntityID, object : KaroIResponseHandler {
            override fun onSuccess(data: Any) {
                var mEntityObj = data as JSONObject
                mStrEntityName = mEntityObj.optString("entity_name")
                setTitle()
            }

            override fun onNoData(data: Any) {
                setTitle()
            }

            override fun onFail(data: Any) {
                setTitle()
            }
        })
    }

    /**
     * The toolbar title is only the entity name; the year name is stored but not shown here.
     */
    fun setTitle() {
        setToolbarTitle(mToolbar!!, mContext!!, mStrEntityName)
    }

    /**
     * To get State List to display state-wise target
     */
    fun getStateList() {
        // First link of the load chain, also run again after a successful save and after a filter
        // is applied. Every outcome casts data to JSONArray and moves on to the parent categories,
        // so it relies on the service passing a JSONArray even when there is no data or the call
        // fails. An empty state array gives empty state lists.
        try {
            val mResHandle = KaroStateService(mContext!!)
            mResHandle.getStateList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mStateArray = data as JSONArray
                    geParentCategoryCategoryList()
                }

                override fun onNoData(data: Any) {
                    mStateArray = data as JSONArray
                    geParentCategoryCategoryList()
                }

                override fun onFail(data: Any) {
                    mStateArray = data as JSONArray
                    geParentCategoryCategoryList()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
     To get Parent Category List
         */
    fun geParentCategoryCategoryList() {
        // The progress bar shown here stays up until processData switches to the list. Without
        // parent categories there are no rows to build, so no data or a failure ends the chain
        // with the empty view.
        try {
            showProgressBar(view)

            val mResHandle = KaroCategoryService(mContext!!)
            mResHandle.getParentCategoryList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mParentCatArray = data as JSONArray
                    getProducerTarget()
                }

                override fun onNoData(data: Any) {
                    showNoData(view, "")
                }

                override fun onFail(data: Any) {
                    showNoData(view, "")
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /*
     To get Producer Target
         */
    fun getProducerTarget() {
        // The target array and model list are cleared before the request so rows from an earlier
        // year or an earlier save cannot mix with the new ones.
        try {
            mCategoryTargetArray = JSONArray()
            mTargetModelList = ArrayList<KaroTargetModel>()
            val mParams = getParams()
            val mResHandle = KaroTargetService(mContext!!)
            mResHandle.getProducerTargetList(mParams, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // Only the first element of the response is read; its producer_target_detail
                    // holds the per-category rows for this producer and year.
                    val mDataObj = (data as JSONArray).optJSONObject(0)
                    val isValid = KaroUtility.isValidJSONArr(mDataObj.optString("producer_target_detail"))
                    // The detail is used only when it parses as a JSON array. Otherwise the array
                    // stays empty and every category later becomes an ADD row with zero target.
                    if (isValid) {
                        mCategoryTargetArray = mDataObj.optJSONArray("producer_target_detail")
                    }
                    // The allocation report is fetched in every outcome, so the list still builds
                    // when no target exists yet.
                    getAllocationReport()
                }

                override fun onNoData(data: Any) {
                    getAllocationReport()
                }

                override fun onFail(data: Any) {
                    getAllocationReport()
                }
            })
        } catch (e: Exception) {
            // Hides the progress bar when building or sending the request throws, since no
            // callback will reach processData to swap the view.
            hideProgressBar(view)
            e.stackTrace
        }
    }

    /*
    To get Allocation Report Array
        */
    fun getAllocationReport() {
        // Asks for allocation totals for this producer and year grouped only by parent category:
        // is_parent_catogory_wise is "1" and the other grouping flags are "0" or blank. Blank
        // strings leave the other filters unset.
        try {

            val mAllocationArray = JSONArray()
            val params = HashMap<String, String>()
            params.put("fy", mStrFY)
            params.put("from_date", "")
            params.put("to_date", "")
            params.put("category_id", "")
            params.put("parent_category_id", "")
            params.put("producer_id", mStrEntityID)
            params.put("recycler_id", "")
            params.put("state_id", "")
            params.put("city_id", "")
            params.put("is_month_wise", "0")
            params.put("is_state_wise", "")
            params.put("is_city_wise", "")
            params.put("is_producer_wise", "0")
            params.put("is_recycler_wise", "")
            params.put("is_catogory_wise", "0")
            params.put("is_parent_catogory_wise", "1")

            val mResHandle = KaroReportService(mContext!!)
            mResHandle.getAllocationReport(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The qualified this@ writes the field rather than the local of the same name
                    // declared above. When there is no data or the call fails, processData uses
                    // whatever the field held before, which is empty after initialize.
                    this@KaroAddEditProducerTargetFragment.mAllocationArray = data as JSONArray
                    processData()
                }

                override fun onNoData(data: Any) {
                    processData()
                }

                override fun onFail(data: Any) {
                    processData()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /*
   To add pending value to array from allocation report
    */
    fun addPendingValueToArray() {
        // For each saved target row, pending equals target_value minus the allocated value of the
        // first allocation row whose parent_category_id matches the row's category_id. Example:
        // target "100" with allocated "35.5" stores pending_value "64.5". Blank strings count as
        // "0". A text that is not a number makes toFloat throw, and the outer catch then stops the
        // remaining rows.
        try {
            val mCatCnt = mCategoryTargetArray.length()
            for (cat in 0 until mCatCnt) {
                val catObj = mCategoryTargetArray.optJSONObject(cat)
                val catID = catObj.optString("category_id")
                val catQty = ValidateUtility.checkStringIsEmpty(catObj.optString("target_value"), "0")
                var isExist = false
                if (mAllocationArray.length() > 0) {
                    val allocCnt = mAllocationArray.length()
                    for (alloc in 0 until allocCnt) {
                        val allocObj = mAllocationArray.optJSONObject(alloc)
                        val totCatId = allocObj.optString("parent_category_id")
                        val allocQty = ValidateUtility.checkStringIsEmpty(allocObj.optString("allocated"), "0")

                        if (catID == totCatId) {
                            val mPendingVal = catQty.toFloat() - allocQty.toFloat()
                            catObj.put("pending_value", mPendingVal.toString())

                            isExist = true
                            break
                        }

                    }
                }
                // With no matching allocation the whole target is still pending; for example,
                // target "40" stores pending_value "40".
                if (!isExist) {
                    catObj.put("pending_value", catQty)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one model per parent category by matching it against the saved target rows, adds up
     * the header totals, and orders the rows. It runs after every load, whether or not the target
     * and allocation calls succeeded.
     */
    fun processData() {
        try {
            addPendingValueToArray()
            // Cleared because mergeModel appends to this list instead of replacing it.
            mTargetModelList = ArrayList<KaroTargetModel>()
            val mHasTargetModel = ArrayList<KaroTargetModel>()
            val mNoTargetModel = ArrayList<KaroTargetModel>()

            val mParentCatCnt = mParentCatArray.length()
            var mTotalCatTarget = 0.0f
            var mTotalCatPending = 0.0f

            for (i in 0 until mParentCatCnt) {

                var mStateList = ArrayList<KaroStateQuantityModel>()
                var mStateTargetArr = JSONArray()
                var mTargetValue = 0.0f
                var mActionType = ""
                var mIsExist = false
                var mPendingValue = 0.0f

                val mParentCatObj = mParentCatArray.optJSONObject(i)
                val mCatID = mParentCatObj.optString("category_id")
                val mCatName = mParentCatObj.optString("category_name")
                val mCatCode = mParentCatObj.optString("category_code")

                if (mCategoryTargetArray.length() > 0) {
                    // Every row belongs to one target header, so the id is read from the first row
                    // and is the same for all categories.
                    mStrTargetID = mCategoryTargetArray.optJSONObject(0).optString("producer_target_id", "")
                    val mTargetCnt = mCategoryTargetArray.length()
                    for (j in 0 until mTargetCnt) {
                        val mTargetObj = mCategoryTargetArray.optJSONObject(j)
                        // A saved row for this category turns it into an UPDATE row holding its
                        // saved target, its pending value and its state split. The target value
                        // must parse as a number, or the catch stops the whole build.
                        if (mTargetObj.optString("category_id") == mCatID) {
                            val targetQty = mTargetObj.optString("target_value")
                            mTargetValue = targetQty.toFloat()
                            val pendingQty = mTargetObj.optString("pending_value")
                            mPendingValue = pendingQty.toFloat()

                            // Any single saved category makes the whole save an update, because
                            // the header already exists on the server.
                            mIsAdd = false
                            if (mTargetObj.optJSONArray("state_target") != null) {
                                mStateTargetArr = mTargetObj.optJSONArray("state_target")
                            }
                            mStateList = generateModel(mStateTargetArr)
                            mActionType = "UPDATE"
                            mIsExist = true
                            break
                        } else if (mCategoryTargetArray.length() - 1 == j) {
                            mStateList = generateModel(mStateTargetArr)
                        }
                    }
                } else {
                    mStateList = generateModel(mStateTargetArr)
                }


                // Unmatched categories start as ADD with zero target and zero pending;
                // getTargetDetail leaves them out until the user enters a value.
                if (!mIsExist) {
                    mActionType = "ADD"
                    mTargetValue = 0.0f
                    mPendingValue = 0.0f
                    mIsExist = false
                }
                val model = KaroTargetModel()
                model.categoryID = mCatID
                model.categoryName = mCatName
                model.categoryCode = mCatCode
                model.targetValue = mTargetValue
                model.uomID = mParentCatObj.optString("uom_id")
                model.actionType = mActionType
                model.isAdded = mIsExist
                model.pendingValue = mPendingValue
                model.stateList = mStateList
                model.isStateVisible = false

                // Header totals add up all categories, for example 100 and 0 targets with 64.5 and
                // 0 pending show 100.0 and 64.5. setQty receives the float's string form.
                mTotalCatTarget += mTargetValue
                mTotalCatPending += mPendingValue

                if (mIsExist) {
                    mHasTargetModel.add(model)
                } else {
                    mNoTargetModel.add(model)
                }
            }

            setQty(mTotalCatTarget.toString(), mTxtTarget)
            setQty(mTotalCatPending.toString(), mTxtPending)

            // Categories that already have targets are listed first so saved data appears at the
            // top; the original parent order is kept within each group.
            mergeModel(mHasTargetModel, mNoTargetModel)
            showListView(view)
            showList()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * To Generate State Array Model
     */

    fun generateModel(stateTargetArr: JSONArray): ArrayList<KaroStateQuantityModel> {
        // Builds one state model per entry in mStateArray, in that order, defaulting to ADD with
        // target 0. A saved state target with the same state_id and a non-zero value turns it into
        // UPDATE with that value. A saved zero stays ADD 0, so getStateTargetDetail leaves it out
        // of the next save.
        val mStateModelList = ArrayList<KaroStateQuantityModel>()
        try {
            val mStateCnt = mStateArray.length()
            for (j in 0 until mStateCnt) {
                val mStateObj = mStateArray.optJSONObject(j)
                val mStateID = mStateObj.optString("state_id")

                val mStateModel = KaroStateQuantityModel()
                mStateModel.stateID = mStateID
                mStateModel.actionType = "ADD"
                mStateModel.target = 0.0f

                if (stateTargetArr.length() > 0) {
                    val mTargetArrCnt = stateTargetArr.length()
                    for (k in 0 until mTargetArrCnt) {
                        val mStateTargetObj = stateTargetArr.optJSONObject(k)
                        val mStateTargetID = mStateTargetObj.optString("state_id")
                        val mTargetQty = mStateTargetObj.optString("target")


                        if ((mTargetQty.toFloat() != 0.0f) && mStateID == mStateTargetID) {
                            mStateModel.target = mTargetQty.toFloat()
                            mStateModel.actionType = "UPDATE"
                            break
                        }
                    }
                }
                mStateModelList.add(mStateModel)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mStateModelList
    }


    /**
     * Appends to mTargetModelList, which the caller must clear first; the existing-target group
     * always comes before the no-target group.
     */
    fun mergeModel(hasTargetModel: ArrayList<KaroTargetModel>, noTargetModel: ArrayList<KaroTargetModel>) {
        try {

            val mHasTargetCnt = hasTargetModel.size
            for (i in 0 until mHasTargetCnt) {
                mTargetModelList.add(hasTargetModel.get(i))
            }

            val mNoTargetCnt = noTargetModel.size
            for (i in 0 until mNoTargetCnt) {
                mTargetModelList.add(noTargetModel.get(i))
            }

        } catch (e: Exception) {

        }
    }

    /*
      To get parameters for Producer Target List
          */
    fun getParams(): HashMap<String, String> {
        // Blank category filters ask for every category of the producer for the selected
        // target_year.
        val params = HashMap<String, String>()
        try {
            params.put("target_year", mStrFY)
            params.put("producer_id", mStrEntityID)
            params.put("category_id", "")
            params.put("parent_category_id", "")
        } catch (e: Exception) {
            e.stackTrace
        }
        return params
    }


    /**
     * A full refresh, used after the list is rebuilt and when the state popup closes, because
     * either can change any row.
     */
    fun showList() {
        try {
            mCategoryTargetAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /*
       To validate all the category targets
           */
    fun validate() {
        // Posts only when getTargetDetail yields at least one entry, meaning some edited row that
        // is not an ADD with zero. Then, for every row, the sum of its state targets must not
        // exceed the category target. For example, category 100 with states 60 and 50 gives 110
        // and fails. Each failing row shows its own toast.
        try {
            if (getTargetDetail().length() > 0) {
                var isValid = true

                var mModelCnt = mTargetModelList.size
                for (i in 0 until mModelCnt) {
                    val model = mTargetModelList.get(i)
                    val targetValue = model.targetValue
                    val catCode = model.categoryCode
                    var stateQtySum = 0.0f

                    val mStateCnt = model.stateList.size
                    for (j in 0 until mStateCnt) {
                        val stateModel = model.stateList.get(j)
                        val target = stateModel.target

                        stateQtySum += target!!
                    }

                    if (stateQtySum > targetValue) {
                        KaroUtility.showToast(mContext!!, catCode + " " + "State target should be less than or equal to category target")
                        isValid = false
                    }
                }

                if (isValid) {
                    // The button is disabled before the request; addTarget and updateTarget enable
                    // it again in each of their callbacks.
                    LayoutUtility.disableBtn(mBtnAdd)
                    /*
                     * To Add if add is true
                     * otherwise update target
                     */
                    if (mIsAdd) {
                        addTarget()
                    } else {
                        updateTarget()
                    }
                }
            } else {
                KaroUtility.showToast(mContext!!, "Please at least add one target value")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The server expects one form field, producer_target_header_json, whose value is the header
     * object serialized to a string. Target type is always yearly with a blank month, and
     * producer_target_id is sent only for an update.
     */
    @Throws(JSONException::class)
    fun getPostParam(): HashMap<String, String> {

        val params = HashMap<String, String>()
        val mParam = JSONObject()
        if (!mIsAdd) {
            mParam.put("producer_target_id", mStrTargetID)

        }
        mParam.put("producer_id", mStrEntityID)
        mParam.put("month_number", "")
        mParam.put("target_year", mStrFY)
        mParam.put("target_type", "TGTTYPEYEAR")
        mParam.put("producer_target_detail", getTargetDetail())
        params.put("producer_target_header_json", mParam.toString())

        return params
    }

    /**
     * Serializes only rows marked isAdded, which showDialog sets when a quantity is saved. A new
     * row saved with zero is skipped, and an UPDATE row set to zero is sent as DELETE. Example: a
     * saved 50 changed to 0 gives update_type "DELETE", and its states are forced to DELETE too.
     * The update_type key is written only when updating an existing header.
     */
    fun getTargetDetail(): JSONArray {
        val targetArr = JSONArray()
        try {
            val modelCnt = mTargetModelList.size
            for (i in 0 until modelCnt) {
                val model = mTargetModelList.get(i)
                if (model.isAdded) {
                    val targetObj = JSONObject()
                    if (!(model.actionType == "ADD" && model.targetValue == 0.0f)) {
                        targetObj.put("category_id", model.categoryID)
                        targetObj.put("parameter", "")
                        targetObj.put("target_value", model.targetValue)
                        targetObj.put("uom_id", "1")
                        var mAction = model.actionType

                        if (model.actionType == "UPDATE" && model.targetValue == 0.0f) {
                            mAction = "DELETE"
                        }
                        if (!mIsAdd) {
                            targetObj.put("update_type", mAction)
                        }
                        /*
                        to create state target array
                         */
                        val stateTargetArr = getStateTargetDetail(model.stateList, mAction)
                        if (stateTargetArr.length() > 0) {
                            targetObj.put("producer_state_target", stateTargetArr)
                        } else {
                            // The key is always present; an empty string replaces the array when
                            // no state qualifies.
                            targetObj.put("producer_state_target", "")
                        }

                        targetArr.put(targetObj)
                    }

                }
            }

        } catch (e: Exception) {

        }

        return targetArr
    }

    /*
        To create state target array
         */
    fun getStateTargetDetail(modelList: ArrayList<KaroStateQuantityModel>, catType: String): JSONArray {
        // Applies the same rules to each state: an ADD with zero is left out, a blank action
        // becomes ADD, an UPDATE with zero becomes DELETE, and a DELETE with a positive value
        // becomes UPDATE. When the category itself is DELETE, every state that is included is
        // forced to DELETE so no state target outlives its category.
        val stateTargetArr = JSONArray()
        try {
            val mStateCnt = modelList.size
            for (j in 0 until mStateCnt) {
                val model = modelList.get(j)
                val mStateID = model.stateID
                val mTarget = model.target
                var mAction = model.actionType

                if (!(mAction == "ADD" && mTarget == 0.0f)) {
                    val stateTargetObj = JSONObject()
                    stateTargetObj.put("state_id", mStateID)
                    stateTargetObj.put("target", mTarget)

                    // To Verify Action type according to category action type
                    if (mAction!!.length == 0) {
                        mAction = "ADD"
                    } else if (mAction == "UPDATE" && mTarget == 0.0f) {
                        mAction = "DELETE"
                    } else if (mAction == "DELETE") {
                        if (mTarget!! > 0) {
                            mAction = "UPDATE"
                        }
                    }

                    if (catType == "DELETE") {
                        mAction = catType
                    }
                    if (!mIsAdd) {
                        stateTargetObj.put("update_type", mAction)
                    }
                    stateTargetArr.put(stateTargetObj)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stateTargetArr
    }

    /*
  To add target
      */
    fun addTarget() {
        // On success the whole load chain runs again, so mIsAdd, mStrTargetID and every action
        // type are rebuilt from what the server now holds. The button is enabled again in all
        // three outcomes.
        try {
            val mResHandle = KaroTargetService(mContext!!)
            val mPostParam = getPostParam()
            mResHandle.addProducerTarget(mPostParam, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.enableBtn(mBtnAdd)
                    getStateList()
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.enableBtn(mBtnAdd)
                }

                override fun onFail(data: Any) {
                    LayoutUtility.enableBtn(mBtnAdd)
                }
            })
        } catch (e: Exception) {

        }
    }

    /*
   To update target
       */

    fun updateTarget() {
        // Same flow as addTarget but sends to the update call; the reload after success picks up
        // deletes as rows that go back to ADD.
        try {
            val mResHandle = KaroTargetService(mContext!!)
            val mPostParam = getPostParam()
            mResHandle.updateProducerTarget(mPostParam, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.enableBtn(mBtnAdd)
                    getStateList()
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.enableBtn(mBtnAdd)
                }

                override fun onFail(data: Any) {
                    LayoutUtility.enableBtn(mBtnAdd)
                }
            })
        } catch (e: Exception) {

        }
    }


    /**
     * Only passes the host activity's class name to setActivityTag; the request code, result code
     * and intent are not read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.setActivityTag(activity!!.localClassName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the fragment's filter menu is inflated into the host toolbar.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        try {
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (e: Exception) {

        }

    }

    /**
     * The first tap creates the filter dialog without arguments. Later taps reuse the same dialog
     * and pass the last applied filter as "SelObj" so it can show the earlier choice. It returns
     * false in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {

            val id = item.itemId
            if (id == R.id.filter) {
                try {
                    if (mFragmentDialog == null) {
                        mFragmentDialog = KaroTargetDetailFilterFragment()
                        mFragmentDialog!!.mApplyListener = this
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    } else {
                        val args = Bundle()
                        args.putString("SelObj", mSelFilterObj.toString())
                        mFragmentDialog!!.arguments = args
                        mFragmentDialog!!.show(mFragmentManager, mFragmentDialog!!.tag)
                    }
                } catch (e: Exception) {
                    e.stackTrace
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return false
    }

    /*
    on apply filter data get
        */
    override fun onApply(obj: Any) {
        // initialize runs first and wipes mSelFilterObj and the year, and then both are taken from
        // the filter object. The add button stays visible only for the current financial year and
        // only for users who are not producers. The load chain then runs again for the chosen
        // year.
        try {
            initialize()
            mSelFilterObj = obj as JSONObject
            mStrFY = mSelFilterObj.optString("FY")
            mStrFYName = mSelFilterObj.optString("FY_Name")
            setTitle()

            if (mStrFY != KaroAppController.getInstance().currentFY || KaroAppController.getInstance().isProducerLoggedIn()) {
                mBtnAdd.visibility = View.GONE
            } else {
                mBtnAdd.visibility = View.VISIBLE
            }
            getStateList()
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    override fun onResume() {
        try {
            super.onResume()
            // The filter dialog is created lazily, so it is hidden only if it has been opened at
            // least once.
            if (mFragmentDialog != null) {
                mFragmentDialog!!.hideDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*
         To edit category target quantity
      */


    private fun showDialog(model: KaroTargetModel, editText: KaroEditText, img: ImageView, position: Int) {
        // Opens a dialog to edit one category's total. A zero target shows an empty field instead
        // of "0.0". Saving writes into the shared model, marks it isAdded so getTargetDetail
        // includes it, and rebinds only that row through notifyItemChanged.
        try {
            mQtyDialog = Dialog(mContext!!)
            mQtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mQtyDialog.setContentView(R.layout.popup_add_qty)

            val txtLabel = mQtyDialog.findViewById<KaroTextView>(R.id.txtQtyLbl)
            val txtError = mQtyDialog.findViewById<KaroTextView>(R.id.txtError)
            val edtTxtQty = mQtyDialog.findViewById<KaroEditText>(R.id.edtTxtQty)
            val btnAdd = mQtyDialog.findViewById<KaroButton>(R.id.btnAdd)
            val btnCancel = mQtyDialog.findViewById<KaroTextView>(R.id.btnCancel)

            LayoutUtility.setQtyFilter(edtTxtQty)
            txtLabel.text = "Enter Quantity"
            edtTxtQty.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            if (model.targetValue == 0.0f) {
                edtTxtQty.setTxt("")
            } else {
                edtTxtQty.setTxt(model.targetValue.toString())
            }
            edtTxtQty.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    // Any typing clears the error shown by the last failed save attempt.
                    LayoutUtility.hideError(mContext!!, txtError, edtTxtQty)
                }
            })
            btnCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mQtyDialog.dismiss()
                }
            })
            btnAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    try {
                        var isValid = true
                        val strQty = edtTxtQty.text.toString()

                        // An empty entry is rejected for rows that are new (ADD) or saved
                        // (UPDATE).
                        if (strQty.length == 0 && model.actionType == "ADD" && edtTxtQty.isEmpty) {
                            isValid = false
                            LayoutUtility.showError(mContext!!, txtError, edtTxtQty, "Enter value")

                        }
                        if (strQty.length == 0 && model.actionType == "UPDATE" && edtTxtQty.isEmpty) {

                            isValid = false
                            LayoutUtility.showError(mContext!!, txtError, edtTxtQty, "Enter value")
                        }

                        if (isValid) {
                            val mStrAction: String = model.actionType
                            var mFinalActionType = mStrAction
                            // Same action rules as getStateTargetDetail: a blank action becomes
                            // ADD, an UPDATE set to 0 becomes DELETE, and a DELETE given a value
                            // becomes UPDATE again.
                            if (mStrAction.length == 0) {
                                mFinalActionType = "ADD"
                            } else if (mStrAction == "UPDATE" && strQty.toFloat() == 0.0f) {
                                mFinalActionType = "DELETE"
                            } else if (mStrAction == "DELETE" && strQty.toFloat() > 0.0f) {
                                mFinalActionType = "UPDATE"
                            }

                            model.isAdded = true
                            model.targetValue = strQty.toFloat()
                            model.actionType = mFinalActionType
                            editText.setTxt(strQty)
                            // A positive target shows the plus icon for the state split. A zero
                            // target hides it and resets every state target to 0, so the state sum
                            // in validate cannot exceed a zero category.
                            if (model.targetValue > 0) {
                                img.visibility = View.VISIBLE
                            } else {
                                img.visibility = View.GONE
                                if (model.stateList.size > 0) {
                                    val mStateCnt = model.stateList.size
                                    for (j in 0 until mStateCnt) {
                                        val state = model.stateList.get(j)
                                        state.target = 0.0f
                                    }
                                }
                            }
                            mCategoryTargetAdapter!!.notifyItemChanged(position)
                            mQtyDialog.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            })
            mQtyDialog.setCanceledOnTouchOutside(true)
            mQtyDialog.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens the state-wise split for one category. ListAdapter writes user input straight into the
     * shared state objects, so a copy of each state's fields is taken first and the close button
     * restores those copies. States that have a target are moved to the top before display.
     */
    fun showPopUp(model: KaroTargetModel, position: Int) {
        try {
            val mOldModel = ArrayList<KaroStateQuantityModel>()
            val mStateTargetModel = ArrayList<KaroStateQuantityModel>()
            val mNoStateTargetModel = ArrayList<KaroStateQuantityModel>()

            val mModelCnt = model.stateList.size
            for (i in 0 until mModelCnt) {
                val stateModel = model.stateList.get(i)
                val mActionType = stateModel.actionType
                val mStateID = stateModel.stateID
                val mTarget = stateModel.target
                val mIsAdded = stateModel.isAdded

                if (mTarget!! > 0.0f) {
                    mStateTargetModel.add(stateModel)
                } else {
                    mNoStateTargetModel.add(stateModel)
                }

                // To make a copy of original Model
                val oldStateModel = KaroStateQuantityModel()
                oldStateModel.isAdded = mIsAdded
                oldStateModel.target = mTarget
                oldStateModel.stateID = mStateID
                oldStateModel.actionType = mActionType
                mOldModel.add(oldStateModel)

            }
            // Replaces model.stateList with a reordered list, which is why modelList below is read
            // only after this call.
            mergeStateModel(mStateTargetModel, mNoStateTargetModel, model)


            mDialog = Dialog(mContext!!)
            mDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog!!.setContentView(R.layout.popup_statewise_target_list)
            val imgClose = mDialog!!.findViewById<ImageView>(R.id.imgClose)
            val recyclerView = mDialog!!.findViewById<RecyclerView>(R.id.list)
            val btnAdd = mDialog!!.findViewById<KaroButton>(R.id.addBtn)
            val txtHeadLabel = mDialog!!.findViewById<KaroTextView>(R.id.txtHeadLabel)
            val txtTotalTarget = mDialog!!.findViewById<KaroTextView>(R.id.txtTotalTarget)

            val totalTarget = model.targetValue
            txtHeadLabel.setTxt(model.categoryCode + "-" + model.categoryName)
            txtTotalTarget.setTxt(totalTarget.toString() + " Kgs")

            val modelList = model.stateList

            val adapter = ListAdapter(modelList)
            LayoutUtility.setRecyclerListView(recyclerView, mContext!!)
            recyclerView.adapter = adapter


            imgClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                    // Restores the copies, which are in the order before sorting, so cancelling
                    // undoes both the typed values and the reordering.
                    model.stateList = mOldModel

                    showList()
                    mDialog!!.dismiss()
                }
            })

            btnAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    var stateTarget = 0.0f
                    val mStateModelCnt = modelList.size
                    for (i in 0 until mStateModelCnt) {
                        val stateModel = modelList.get(i)
                        val mTarget = stateModel.target

                        stateTarget += mTarget!!
                    }

                    // Compares against the category target captured when the popup opened. For
                    // example, total 100 with states 70 and 40 gives 110, so a toast is shown and
                    // the popup stays open.
                    if (stateTarget > totalTarget) {
                        KaroUtility.showToast(mContext!!, "Total state-wise target should be less than or equal to total target")
                    } else {
                        // After a valid save the row opens its state section so the new split is
                        // visible at once.
                        model.isStateVisible = true
                        mTargetModelList.set(position, model)
                        showList()
                        mDialog!!.dismiss()
                    }
                }
            })
            // Touching outside does not dismiss this popup, so leaving it goes through the close
            // button or the save button.
            mDialog!!.setCanceledOnTouchOutside(false)
            mDialog!!.show()


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*
      To merge state model
          */
    fun mergeStateModel(targetStateList: ArrayList<KaroStateQuantityModel>, noTargetStateList: ArrayList<KaroStateQuantityModel>, model: KaroTargetModel) {
        // Builds a new list with the targeted states first and the others after, keeping the same
        // objects, and stores it on the model.
        try {

            val mModelList = ArrayList<KaroStateQuantityModel>()
            val mHasTargetCnt = targetStateList.size
            for (i in 0 until mHasTargetCnt) {
                mModelList.add(targetStateList.get(i))
            }

            val mNoTargetModel = noTargetStateList.size
            for (i in 0 until mNoTargetModel) {
                mModelList.add(noTargetStateList.get(i))
            }
            model.stateList = mModelList


        } catch (e: Exception) {

        }
    }


    /**
     * Shows one row per entry of mTargetModelList with the category's total, pending value and
     * state breakdown. Its listeners hold the model and position from the time of binding.
     */
    inner class CategoryTargetAdapter : RecyclerView.Adapter<CategoryTargetAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {

            val view = LayoutInflater.from(mContext).inflate(R.layout.template_add_edit_producer_target, viewGroup, false)

            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                LayoutUtility.setQtyFilter(holder.edtTxtParentQty)
                LayoutUtility.setQtyFilter(holder.txtPendingValue)

                // The quantity field cannot take focus, so a tap opens the quantity dialog instead
                // of the keyboard.
                holder.edtTxtParentQty.isFocusable = false
                holder.edtTxtParentQty.isCursorVisible = false
                holder.edtTxtParentQty.isFocusableInTouchMode = false
                val model = mTargetModelList.get(position)

                val targetValue = model.targetValue
                val catName = model.categoryName
                val catCode = model.categoryCode

                holder.txtPendingValue.setTxt(model.pendingValue.toString() + " Kgs")
                holder.txtParentCategory.setTxt(catCode + "-" + catName)






                /*
            = State Target =
             */
                val mStateList = model.stateList
                // Recycled rows may still hold state views from another category, so they are
                // cleared before the states with a positive target are added.
                holder.stateLayout.removeAllViews()
                if (mStateList.size > 0) {
                    val mTargetCnt = mStateList.size
                    for (j in 0 until mTargetCnt) {
                        val stateModel = mStateList.get(j)
                        val mStateID = stateModel.stateID
                        val mTarget = stateModel.target
                        if (mTarget!! > 0) {
                            val view = layoutInflater.inflate(R.layout.template_statewise_target_view, null)
                            holder.stateLayout.addView(view)
                            val txtName = view.findViewById<KaroTextView>(R.id.txtName)
                            val txtTarget = view.findViewById<KaroTextView>(R.id.txtTarget)

                            setStateName(mStateID!!, txtName)
                            setQty(mTarget.toString(), txtTarget)
                        }
                    }
                }

                // The expanded or collapsed state is kept on the model, so it survives rebinding
                // and refreshes.
                if (model.isStateVisible) {
                    holder.txtStateDetail.setTxt("Hide State Target")
                    holder.stateLayout.visibility = View.VISIBLE
                    holder.imgDown.visibility = View.GONE
                    holder.imgUp.visibility = View.VISIBLE
                } else {
                    holder.txtStateDetail.setTxt("Show State Target")
                    holder.stateLayout.visibility = View.GONE
                    holder.imgDown.visibility = View.VISIBLE
                    holder.imgUp.visibility = View.GONE
                }

                // To Add Target
                if (targetValue.equals(0.0f)) {
                    holder.edtTxtParentQty.setTxt("")
                    holder.edtTxtParentQty.hint("Enter here...")
                    holder.imgPlus.visibility = View.GONE


                } else {
                    holder.edtTxtParentQty.setTxt(targetValue.toString())
                    holder.imgPlus.visibility = View.VISIBLE
                }
                /*
            = To edit category quantity =
             */

                holder.edtTxtParentQty.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showDialog(model, holder.edtTxtParentQty, holder.imgPlus, position)
                    }
                })


                /*
            = To add state-wise quantity =
             */
                holder.imgPlus.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showPopUp(model, position)
                    }
                })

                /*
            = To show or hide state-wise quantity detail =
             */

                holder.showLayout.setOnClickListener(object : View.OnClickListener {
                    // Changing the model flag along with the views means the next bind draws the
                    // row the same way.
                    override fun onClick(v: View?) {
                        if (model.isStateVisible) {
                            model.isStateVisible = false
                            holder.txtStateDetail.setTxt("Show State Target")
                            holder.stateLayout.visibility = View.GONE
                            holder.imgDown.visibility = View.VISIBLE
                            holder.imgUp.visibility = View.GONE
                        } else {
                            model.isStateVisible = true
                            holder.txtStateDetail.setTxt("Hide State Target")
                            holder.stateLayout.visibility = View.VISIBLE
                            holder.imgDown.visibility = View.GONE
                            holder.imgUp.visibility = View.VISIBLE
                        }
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Reads the field every time, so replacing mTargetModelList followed by a notify is enough
         * to refresh.
         */
        override fun getItemCount(): Int {
            return mTargetModelList.size
        }


        /**
         * Looks up the row's views once when the holder is created; each bind reuses them.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtParentCategory: KaroTextView
            var txtPendingValue: KaroTextView
            var edtTxtParentQty: KaroEditText
            var txtStateDetail: KaroTextView
            var showLayout: RelativeLayout
            var imgUp: ImageView
            var imgDown: ImageView
            var imgPlus: ImageView
            var stateLayout: LinearLayout

            init {

                txtParentCategory = view.findViewById(R.id.txtCategoryName)
                txtPendingValue = view.findViewById(R.id.txtPendingValue)
                edtTxtParentQty = view.findViewById(R.id.edtTxtCatQty)
                txtStateDetail = view.findViewById(R.id.txtStateDetail)
                showLayout = view.findViewById(R.id.showLayout)
                imgUp = view.findViewById(R.id.imgUp)
                imgDown = view.findViewById(R.id.imgDown)
                stateLayout = view.findViewById(R.id.stateLayout)
                imgPlus = view.findViewById(R.id.imgPlus)

            }
        }


    }


    /**
     * Edits a list of state models directly: each row's text watcher writes into its model, so the
     * caller sees the changes without any copy back.
     */
    inner class ListAdapter(arrList: java.util.ArrayList<KaroStateQuantityModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var modelList: java.util.ArrayList<KaroStateQuantityModel>

        init {
            this.modelList = ArrayList<KaroStateQuantityModel>()

            this.modelList = arrList
        }

        /**
         * Replaces the backing list without notifying the RecyclerView; a refresh must follow for
         * the change to appear.
         */
        fun setData(arrList: java.util.ArrayList<KaroStateQuantityModel>) {
            this.modelList = arrList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListAdapter.ViewHolder {

            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.template_popup_statewise_target, parent, false)

            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ListAdapter.ViewHolder, position: Int) {

            try {
                val model = modelList.get(position)
                LayoutUtility.setQtyFilter(holder.edtTxtQty)
                val mStateID = model.stateID
                val mTarget = model.target

                setStateName(mStateID!!, holder.txtName)
                // A zero target shows an empty field with a hint instead of "0.0".
                if (mTarget!!.equals(0.0f)) {
                    holder.edtTxtQty.setTxt("")
                    holder.edtTxtQty.hint("Enter here...")
                } else {
                    holder.edtTxtQty.setTxt(mTarget.toString())
                }

                /*
                = To Add qty into state
                 */
                holder.edtTxtQty.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        // Empty or non-numeric text is stored as 0, so clearing a field removes
                        // that state's target.
                        model.target = s.toString().toFloatOrNull() ?: 0.0f
                    }
                })
            } catch (e: Exception) {
                Log.d("Exception", "")
            }

        }

        override fun getItemCount(): Int {
            return modelList.size

        }

        /**
         * Returning the position makes every row its own view type. A holder is therefore only
         * rebound to the same position, and the text watchers added in onBindViewHolder always
         * write to that position's model.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Holds the state name and quantity field of one popup row.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtName: KaroTextView
            var edtTxtQty: KaroEditText

            init {
                this.txtName = view.findViewById(R.id.txtName)
                this.edtTxtQty = view.findViewById(R.id.edtTxtQty)
            }
        }
    }


}
