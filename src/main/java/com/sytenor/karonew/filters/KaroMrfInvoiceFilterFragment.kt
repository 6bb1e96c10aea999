/*
 * Shows a bottom-sheet filter with tabs for recycler, producer, financial year, a date range and
 * an invoice number, and hands the choice back as one JSONObject through mApplyListener.
 * onCreateView finds the views and seeds the selection by role in initialize(). It then either
 * restores a passed "SelObj" or loads lists through getProducerList, getRecyclerList and getFY,
 * each request starting the next when it ends. Selections live in string fields, and
 * mStrSelFilterType names the open list tab; list clicks write those fields and FilterAdapter
 * reads them on each bind to tick the matching row. Apply builds the object from them and
 * dismisses the sheet.
 */
package com.sytenor.karonew.filters

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroCheckBox
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.sytenor.karonew.services.DBService.KaroCommonService
import com.sytenor.karonew.services.DBService.KaroEntityService
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

/**
 * MRF Invoice Filter Bottom Sheet
 */
class KaroMrfInvoiceFilterFragment : BottomSheetDialogFragment() {

    //Interface Listeners
    var mApplyListener: KaroIApplyFilterClickListener? = null

    //Layouts & Views
    var mContext: Context? = null
    /**
     * Root of the inflated layout; every view below is looked up from it, and onCreateView returns
     * it even when a later setup step threw, because the whole setup sits in one try.
     */
    var mFragmentView: View? = null
    var mBottomSheet: FrameLayout? = null
    /**
     * One RecyclerView serves the recycler, producer and FY tabs; which data it shows depends on
     * the last showList call.
     */
    private var mListView: RecyclerView? = null
    lateinit var mBtnApply: KaroButton
    lateinit var mBtnClearAll: KaroTextView
    lateinit var mBtnFy: KaroTextView
    lateinit var mBtnRecycler: KaroTextView
    lateinit var mBtnProducer: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mTxtTitleLbl: KaroTextView
    var mCoordinatorLayout: CoordinatorLayout? = null
    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText
    lateinit var mEdtTxtInvNum: KaroEditText
    lateinit var mLayoutList: LinearLayout
    lateinit var mLayoutDate: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout

    //JSON Objects
    var mAdapter: FilterAdapter? = null
    /**
     * Backing array of the shown list; showList replaces it, and the item click handler looks rows
     * up in it by position, so it has to be the same array the adapter holds.
     */
    private var mListArray = JSONArray()
    /**
     * Cached lists for the FY, recycler and producer tabs, filled by the network callbacks and
     * replaced by the array NetworkUtility.higlightSelect returns whenever their tab opens.
     */
    private var mFyArr = JSONArray()
    private var mRecyclerArr = JSONArray()
    private var mProducerArr = JSONArray()
    /**
     * Selection passed in through arguments or built on Apply; its keys are Recycler_Id,
     * Producer_Id, FY, From_Date, To_Date and Invoice_Number.
     */
    lateinit var mSelObj: JSONObject

    //Strings
    private var mStrSelFilterType = "";
    /**
     * Selected id per list, or "" for none; only one value per list is kept, so picking a row
     * replaces the old one. initialize() assigns all of these before anything reads them.
     */
    lateinit var mStrSelFy: String
    lateinit var mStrSelRecycler: String
    lateinit var mStrSelProducer: String
    lateinit var mStrFromDate: String
    lateinit var mStrToDate: String
    lateinit var mStrInvNum: String
    /**
     * Becomes false once a saved selection is restored from arguments; the date and keyword tabs
     * then copy the restored strings into their fields when opened.
     */
    var mIsNewInstance = true

    //Others
    private var mCalendar: Calendar? = null
    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Behavior of the sheet inside the layout's own CoordinatorLayout; used for the hide callback
     * and handed to LayoutUtility when the dialog shows.
     */
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    //-----------------------------------------------------------------------------------------

    /**
     * To get Layout, Fetch Views & Initialize Variables *
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated outside the try so the method still returns a view if a later step throws; such
        // an exception is swallowed and the remaining wiring is skipped.
        mFragmentView = inflater.inflate(R.layout.filter_mrf_invoice_bottom_sheet, container, false)
        try {

            mContext = activity as Context

            // Non-null arguments mean a selection is being restored; see the branch near the end
            // of this method.
            val mArgs = arguments

            mCoordinatorLayout = mFragmentView!!.findViewById<View>(R.id.main_content) as CoordinatorLayout
            mBottomSheet = mCoordinatorLayout!!.findViewById<View>(R.id.bottom_sheet) as FrameLayout
            // BottomSheetBehavior.from needs a view whose parent is a CoordinatorLayout, which is
            // why the sheet is looked up inside main_content.
            mSheetBehavior = BottomSheetBehavior.from<FrameLayout>(mBottomSheet!!) //Bottom Sheet


            mBtnApply = mFragmentView!!.findViewById<View>(R.id.button) as KaroButton
            mBtnClearAll = mFragmentView!!.findViewById<View>(R.id.txtClearAll) as KaroTextView

            mBtnFy = mFragmentView!!.findViewById<View>(R.id.fyBtn) as KaroTextView
            mBtnRecycler = mFragmentView!!.findViewById<View>(R.id.recyclerBtn) as KaroTextView
            mBtnProducer = mFragmentView!!.findViewById<View>(R.id.producerBtn) as KaroTextView
            mBtnDate = mFragmentView!!.findViewById<View>(R.id.dateBtn) as KaroTextView
            mBtnKeyword = mFragmentView!!.findViewById<View>(R.id.keyWordsBtn) as KaroTextView
            mTxtTitleLbl = mFragmentView!!.findViewById<View>(R.id.txtListTitle) as KaroTextView

            mLayoutList = mFragmentView!!.findViewById<View>(R.id.listLayout) as LinearLayout
            mListView = mFragmentView!!.findViewById<View>(R.id.list) as RecyclerView

            mLayoutDate = mFragmentView!!.findViewById<View>(R.id.dateLayout) as LinearLayout
            mEdtTxtFromDate = mFragmentView!!.findViewById<View>(R.id.edtTxtFromDate) as KaroEditText
            mEdtTxtToDate = mFragmentView!!.findViewById<View>(R.id.edtTxtToDate) as KaroEditText

            mLayoutKeyWord = mFragmentView!!.findViewById<View>(R.id.keywordLayout) as LinearLayout
            mEdtTxtInvNum = mFragmentView!!.findViewById<View>(R.id.edtTxtKeyword) as KaroEditText


            mCalendar = Calendar.getInstance()

            //Initializers
            initialize()

            //List Settings
            LayoutUtility.setRecyclerListView(mListView!!, context!!)
            // The adapter starts on mListArray, which initialize() has just reset; later showList
            // calls swap its data in place rather than creating a new adapter.
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            //List Button Click Events
            mBtnRecycler.setOnClickListener{
                // Tab indexes used by layoutVisibility: 0 recycler, 1 producer, 2 FY, 3 date
                // range, 4 invoice number.
                layoutVisibility(0)
            }
            mBtnProducer.setOnClickListener{
                layoutVisibility(1)
            }
            mBtnFy.setOnClickListener{
                layoutVisibility(2)
            }
            mBtnDate.setOnClickListener{
                layoutVisibility(3)
            }
            mBtnKeyword.setOnClickListener{
                layoutVisibility(4)
            }

            //For From Date
            mEdtTxtFromDate.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // Opening only on ACTION_UP gives one picker per tap; the listener field is
                    // read at touch time, so its assignment a few lines below is in place before
                    // any tap.
                    DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                }
                // Returning true consumes every touch on the field, so its own focus and cursor
                // handling never runs and the picker is the way its text gets set.
                return@setOnTouchListener true
            }
            // Writes the picked day into the shared calendar, lets DateUtility format it into the
            // field, then keeps the field's text as mStrFromDate; the month arrives zero-based, as
            // Calendar.MONTH expects.
            mFromDateSetListener = DatePickerDialog.OnDateSetListener {
                datePicker, year: Int, month: Int, dayOfMonth: Int ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, month)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtFromDate, mCalendar!!)
                    mStrFromDate = mEdtTxtFromDate.text.toString();
                }
                catch (exp:Exception){
                    Log.d("dateExp",exp.message);
                }
            }

            //For To Date
            mEdtTxtToDate.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                }
                return@setOnTouchListener true
            }
            // Same steps as the from-date handler, but for the to-date field and mStrToDate;
            // nothing here compares the two dates.
            mToDateSetListener = DatePickerDialog.OnDateSetListener {
                datePicker, year: Int, month: Int, dayOfMonth: Int ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, month)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!, mEdtTxtToDate, mCalendar!!)
                    mStrToDate = mEdtTxtToDate.text.toString();
                }
                catch (exp:Exception){
                    Log.d("dateExp",exp.message);
                }
            }

            //Bottom Sheet Swipe/Toggle listener
            mSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet fully down hides it; dismissing then closes the dialog
                    // fragment as well, so hiding and closing end the same way.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })


            /* Button Event Listeners*/

            //Clear All Click
            mBtnClearAll.setOnClickListener {
                clearFilter();
            }

            //OnList Item Click
            val onItemClickListener = object : KaroIRecyclerViewItemClickListener {
                // Single-choice toggle per list: a tap on an unticked row selects its id, and a
                // tap on the ticked row clears it back to "". For example, in the FY tab with
                // nothing selected, tapping a row sets mStrSelFy to that row's financial_year, and
                // tapping it again sets it to "".
                override fun onClick(view: View, position: Int) {
                    try {
                        val jsonObject = mListArray.optJSONObject(position);
                        val linearLayout = view as LinearLayout
                        // Relies on the row layout holding the checkbox as the first child of a
                        // LinearLayout; the tick shown before the tap decides whether this is a
                        // select or a clear.
                        val chkbx = linearLayout.getChildAt(0) as KaroCheckBox
                        var declareSelectedVal = !chkbx.isChecked;
                        when (mStrSelFilterType) {
                            "FY" -> {
                                val strCatId: String = jsonObject.optString("financial_year");
                                mStrSelFy = if (declareSelectedVal) strCatId else ""
                            }
                            "RECYCLER" -> {
                                // Recycler and producer rows share the entity_id key; FY rows use
                                // financial_year.
                                val strCatId: String = jsonObject.optString("entity_id");
                                mStrSelRecycler = if (declareSelectedVal) strCatId else ""
                                // A new recycler choice, or clearing it, also drops any producer
                                // choice.
                                mStrSelProducer = ""
                            }
                            "PRODUCER" -> {
                                val strCatId: String = jsonObject.optString("entity_id");
                                mStrSelProducer = if (declareSelectedVal) strCatId else ""
                            }
                        }
                    } catch (exp: Exception) {
                        exp.stackTrace
                    }
                    // Runs even if the lookup threw, so rows rebind and their ticks follow the
                    // stored ids rather than the checkbox's own toggle.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onLongClick(view: View, position: Int) {}
            }
            // Row clicks arrive through a touch listener on the RecyclerView, not through
            // listeners on each row view.
            mListView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView!!, onItemClickListener))

            //On Apply Click
            mBtnApply.setOnClickListener{
                try {

                    // The fields are read again here, so typed or cleared text counts even when no
                    // date-set callback ran.
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString();
                    mStrInvNum = mEdtTxtInvNum.text.toString()
                    // A fresh object on each Apply, so an object the listener kept from an earlier
                    // Apply is not changed by this one.
                    mSelObj = JSONObject()
                    mSelObj.put("Recycler_Id", mStrSelRecycler)
                    mSelObj.put("Producer_Id", mStrSelProducer)
                    mSelObj.put("FY", mStrSelFy)
                    mSelObj.put("From_Date", mStrFromDate)
                    mSelObj.put("To_Date", mStrToDate)
                    mSelObj.put("Invoice_Number", mStrInvNum)

                    // If mApplyListener is null, the exception is caught before hideDialog runs,
                    // so the sheet stays open and nothing is applied.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                } catch (exp: Exception) {
                    exp.stackTrace
                }
            }

            //Hide filter buttons by logged in role
            if (KaroAppController.getInstance().isProducerLoggedIn()) {
                // Producer and recycler logins see neither entity tab, and an LSP login loses only
                // the producer tab; other roles keep the tabs as the layout defines them.
                mBtnRecycler.visibility = View.GONE
                mBtnProducer.visibility = View.GONE
            }
            if (KaroAppController.getInstance().isRecyclerLoggedIn()) {
                mBtnRecycler.visibility = View.GONE
                mBtnProducer.visibility = View.GONE
            }
            if (KaroAppController.getInstance().isLSPLoggedIn()) {
                mBtnProducer.visibility = View.GONE
            }

            //Functionality
            if (mArgs != null) {
                // Restore path: no network request runs here, and the list shown is whichever
                // array this instance already holds for the role's first tab. setFilter overwrites
                // the role defaults from initialize() with the saved values.
                mIsNewInstance = false
                val str = mArgs.getString("SelObj")
                mSelObj = JSONObject(str)
                setFilter()
                if (KaroAppController.getInstance().isKaroLoggedIn()) {
                    showList(mRecyclerArr)
                } else if (KaroAppController.getInstance().isRecyclerLoggedIn()) {
                    showList(mFyArr)
                } else if (KaroAppController.getInstance().isLSPLoggedIn()) {
                    showList(mRecyclerArr)
                } else if (KaroAppController.getInstance().isProducerLoggedIn()) {
                    showList(mFyArr)
                }
            } else {
                // Fresh path: Karo loads producers, then recyclers, then FY; LSP starts at
                // recyclers; recycler and producer roles need only the FY list, because
                // initialize() fixes their own entity.
                if (KaroAppController.getInstance().isKaroLoggedIn()) {
                    getProducerList()
                } else if (KaroAppController.getInstance().isRecyclerLoggedIn()) {
                    getFY()
                } else if (KaroAppController.getInstance().isLSPLoggedIn()) {
                    getRecyclerList()
                } else if (KaroAppController.getInstance().isProducerLoggedIn()) {
                    getFY()
                }
            }

        } catch (exp: Exception) {
            exp.stackTrace
        }

        return mFragmentView
    }

    /**
     * On Created Fragment & set up the Bottom Sheet dialog when shown
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // The show listener runs once the dialog is shown, when LayoutUtility can work on the
            // sheet through mSheetBehavior.
            dialog!!.setOnShowListener { dialog -> LayoutUtility.bottomSheetDialog(dialog, mSheetBehavior) }
            super.onViewCreated(view, savedInstanceState)
        } catch (exp: Exception) {
            exp.stackTrace
        }

    }

    /**
     * Initializer Function
     */
    private fun initialize() {
        // Resets every selection to "" and the list to empty, then applies role defaults; it has
        // to run after the views are found, because layoutVisibility styles the tab buttons.
        mListArray = JSONArray()
        mSelObj = JSONObject();
        mStrSelFy = ""
        mStrSelRecycler = ""
        mStrToDate = ""
        mStrFromDate = "";
        mStrInvNum = ""
        // A producer is filtered by its own entity id and starts on the FY tab; a recycler
        // likewise gets its own id as the recycler and also starts on FY.
        if(KaroAppController.getInstance().isProducerLoggedIn()){
            mStrSelProducer = KaroAppController.getInstance().loggedInUserEntityID as String
            layoutVisibility(2)
        }
        else if(KaroAppController.getInstance().isRecyclerLoggedIn()){
            mStrSelRecycler = KaroAppController.getInstance().loggedInUserEntityID as String
            mStrSelProducer = ""
            layoutVisibility(2)
        }
        else if(KaroAppController.getInstance().isLSPLoggedIn()){
            // LSP and all other roles start with no entity chosen and open the recycler tab.
            mStrSelProducer = "";
            layoutVisibility(0)
        }
        else{
            mStrSelProducer = "";
            layoutVisibility(0)
        }
    }

    /**
     * Get Producer List
     */
    fun getProducerList() {
        // First step of the Karo chain; each outcome, including failure or no data, moves on to
        // getRecyclerList, so the later lists load even when producers do not.
        try {
            val params = NetworkUtility.getEntityListParamsByType(Const.EntityType.PRODUCER)
            val entityService = KaroEntityService(mContext!!)
            entityService.getEntityList(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // Only stored; the producer tab reads it when opened, so a result arriving
                    // while that tab is already open is not shown until the tab is opened again.
                    mProducerArr = data as JSONArray;
                    getRecyclerList()
                }

                override fun onNoData(data: Any) {
                    getRecyclerList()
                }

                override fun onFail(data: Any) {
                    getRecyclerList()
                }
            })
        } catch (exp: Exception) {
            exp.stackTrace
        }
    }

    /**
     * Get Recycler List
     */
    fun getRecyclerList() {
        try {
            val params = NetworkUtility.getEntityListParamsByType(Const.EntityType.RECYCLER)
            val entityService = KaroEntityService(mContext!!)
            entityService.getEntityList(params, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mRecyclerArr = data as JSONArray;
                    // If the recycler tab is open, the recycler list is shown as soon as it
                    // arrives, before the FY list is requested.
                    if (mStrSelFilterType == "RECYCLER")
                        showList(mRecyclerArr)
                    getFY()
                }

                // No data or failure keeps the previous recycler array and still continues to the
                // FY request.
                override fun onNoData(data: Any) {
                    getFY()
                }

                override fun onFail(data: Any) {
                    getFY()
                }
            })
        } catch (exp: Exception) {
            exp.stackTrace
        }
    }

    /**
     * Get FY List
     */
    fun getFY() {
        try {
            // Last step of the chain; it starts no further request.
            val commonService = KaroCommonService(mContext!!)
            commonService.getFYList(mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mFyArr = data as JSONArray;
                    // The FY list is shown on arrival only if the FY tab is open. Otherwise it is
                    // seen when the FY tab is opened.
                    if (mStrSelFilterType == "FY")
                        showList(mFyArr)
                }

                // Failure or no data leaves mFyArr as it was: empty unless an earlier request
                // filled it.
                override fun onFail(data: Any) {

                }

                override fun onNoData(data: Any) {

                }
            })
        } catch (exp: Exception) {
            exp.stackTrace
        }
    }

    /**
     * Show List
     */
    fun showList(arr: JSONArray) {
        try {
            // The adapter is given the same array object, so mListArray and the adapter data stay
            // in step for position lookups in the click handler.
            mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (exp: Exception) {
            exp.stackTrace
        }
    }

    /**
     * Layout Mgmt
     */
    private fun layoutVisibility(type: Int) {
        try {

            // Each branch shows one of three content areas and styles the tabs: the open tab gets
            // a white background at alpha 0.9, and the rest get the background colour at 0.5. The
            // list tabs also set mStrSelFilterType and show their cached array.
            when (type) {
                /* If Recycler List Is Selected */
                0 -> {

                    mStrSelFilterType = "RECYCLER";

                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE;
                    mLayoutKeyWord.visibility = View.GONE;
                    mTxtTitleLbl.setText(R.string.filter_recycler);

                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                    mBtnRecycler.setAlpha(0.9f)
                    mBtnProducer.setAlpha(0.5f)
                    mBtnDate.setAlpha(0.5f)
                    mBtnKeyword.setAlpha(0.5f)
                    mBtnFy.setAlpha(0.5f)

                    // The cached array is replaced by whatever NetworkUtility.higlightSelect
                    // returns for the key and the current selection, then shown; the tick itself
                    // comes from onBindViewHolder comparing ids.
                    mRecyclerArr = NetworkUtility.higlightSelect(mRecyclerArr, "entity_id", mStrSelRecycler);

                    showList(mRecyclerArr);
                }

                /* If Producer List Is Selected */
                1 -> {

                    mStrSelFilterType = "PRODUCER";

                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE;
                    mLayoutKeyWord.visibility = View.GONE;
                    mTxtTitleLbl.setText("Producer");

                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                    mBtnRecycler.setAlpha(0.5f)
                    mBtnProducer.setAlpha(0.9f)
                    mBtnDate.setAlpha(0.5f)
                    mBtnKeyword.setAlpha(0.5f)
                    mBtnFy.setAlpha(0.5f)

                    mProducerArr = NetworkUtility.higlightSelect(mProducerArr, "entity_id", mStrSelProducer);

                    showList(mProducerArr);
                }

                /* If FY List Is Selected */
                2 -> {

                    mStrSelFilterType = "FY"

                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE
                    mTxtTitleLbl.setText(R.string.filter_select_fy)

                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                    mBtnRecycler.setAlpha(0.5f)
                    mBtnProducer.setAlpha(0.5f)
                    mBtnDate.setAlpha(0.5f)
                    mBtnKeyword.setAlpha(0.5f)
                    mBtnFy.setAlpha(0.9f)

                    mFyArr = NetworkUtility.higlightSelect(mFyArr, "financial_year", mStrSelFy);

                    showList(mFyArr)
                }
                /* If Date is selected */
                3 -> {

                    // Only a restored instance copies the saved dates back, and it does so every
                    // time this tab opens; a fresh instance keeps whatever the fields hold.
                    if(!mIsNewInstance){
                        mEdtTxtFromDate.setTxt(mStrFromDate)
                        mEdtTxtToDate.setTxt(mStrToDate)
                    }

                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.VISIBLE
                    mLayoutKeyWord.visibility = View.GONE

                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                    mBtnRecycler.setAlpha(0.5f)
                    mBtnProducer.setAlpha(0.5f)
                    mBtnDate.setAlpha(0.9f)
                    mBtnKeyword.setAlpha(0.5f)
                    mBtnFy.setAlpha(0.5f)

                }
                4 -> {

                    // The restored invoice number is copied once and then cleared, so reopening
                    // the tab does not overwrite what the user typed; Apply reads the field, not
                    // this string.
                    if(!mIsNewInstance && mStrInvNum.isNotEmpty()) {
                        mEdtTxtInvNum.setTxt(mStrInvNum)
                        mStrInvNum = ""
                    }

                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.VISIBLE

                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))

                    mBtnRecycler.setAlpha(0.5f)
                    mBtnProducer.setAlpha(0.5f)
                    mBtnDate.setAlpha(0.5f)
                    mBtnFy.setAlpha(0.5f)
                    mBtnKeyword.setAlpha(0.9f)

                }
            }

        } catch (exp: Exception) {
            exp.stackTrace
        }
    }

    /**
     * dismiss
     */
    fun hideDialog() {
        try {
            // Any exception from dismiss() is printed and swallowed, so callers such as Apply
            // never see it.
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Function To clear filter
     */
    private fun clearFilter() {
        try {
            // Clearing keeps the role's fixed entity: a producer keeps its own id as producer and
            // a recycler as recycler, while other roles get both cleared. FY, dates and invoice
            // number go back to "" for every role.
            if (KaroAppController.getInstance().isProducerLoggedIn()) {
                mStrSelRecycler = ""
                mStrSelProducer = KaroAppController.getInstance().loggedInUserEntityID as String
            } else if (KaroAppController.getInstance().isRecyclerLoggedIn()) {
                mStrSelRecycler = KaroAppController.getInstance().loggedInUserEntityID as String
                mStrSelProducer = ""
            } else {
                mStrSelRecycler = ""
                mStrSelProducer = ""
            }
            mStrFromDate = ""
            mStrToDate = ""
            mStrSelFy = ""
            mStrInvNum = ""
            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            // Apply reads the invoice number again from this now-empty field.
            mEdtTxtInvNum.setTxt("")
            // Rebinding unticks the rows in the open list, since onBindViewHolder now finds no
            // matching id apart from a role's own entity.
            mAdapter!!.notifyDataSetChanged()
        } catch (exp: Exception) {
            exp.stackTrace
        }

    }

    /**
     * Function To set filter
     */
    fun setFilter() {
        try {
            // optString gives "" for a missing key, so a partial saved object leaves those filters
            // empty; the keys match the ones Apply writes, so an object built by Apply restores as
            // it was.
            mStrSelRecycler = mSelObj.optString("Recycler_Id")
            mStrSelProducer = mSelObj.optString("Producer_Id")
            mStrFromDate = mSelObj.optString("From_Date");
            mStrToDate = mSelObj.optString("To_Date")
            mStrSelFy = mSelObj.optString("FY")
            mStrInvNum = mSelObj.optString("Invoice_Number")
        } catch (exp: Exception) {
            exp.stackTrace
        }

    }

    /**
     * Inner Adapter Class
     */
    inner class FilterAdapter(jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

        /**
         * Holds the array last given by the constructor or setData; getItemCount and binding read
         * it directly.
         */
        var jsonArray = JSONArray()

        init {
            this.jsonArray = jsonArray
        }

        /**
         * Does not notify by itself; showList calls notifyDataSetChanged right after.
         */
        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(this@KaroMrfInvoiceFilterFragment.context)
                    .inflate(R.layout.template_filter_checkbox, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            try {

                val item = this.jsonArray.optJSONObject(i)
                val filterType = mStrSelFilterType;
                var displayVal = "";
                // Row views are recycled, so every bind first unticks and restyles the checkbox as
                // unselected and then ticks only a match; without this reset, a ticked view reused
                // for another row would stay ticked.
                holder.chkBx.setChecked(false)
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                // The list type is read at bind time: FY rows show "display" and match on
                // financial_year, while recycler and producer rows show entity_name and match on
                // entity_id. Any other type leaves the text blank.
                when (filterType) {
                    "FY" -> {
                        displayVal = item.optString("display")
                        val finYear: String = item.optString("financial_year")
                        if (finYear == mStrSelFy) {
                            holder.chkBx.setChecked(true)
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "RECYCLER" -> {
                        displayVal = item.optString("entity_name")
                        val catID = item.optString("entity_id")
                        if (catID == mStrSelRecycler) {
                            holder.chkBx.setChecked(true)
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "PRODUCER" -> {
                        displayVal = item.optString("entity_name");
                        val catID = item.optString("entity_id")
                        if (catID == mStrSelProducer) {
                            holder.chkBx.setChecked(true)
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }

                }
                holder.chkBx.setText(displayVal)


            } catch (exp: Exception) {
                exp.stackTrace
            }

        }

        override fun getItemCount(): Int {
            // The count follows the current array, so an empty response shows no rows.
            return this.jsonArray.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chkBx: KaroCheckBox

            init {
                // The checkbox is found once per holder and reused on every bind.
                chkBx = view.findViewById<View>(R.id.checkbox) as KaroCheckBox
            }
        }
    }

}
