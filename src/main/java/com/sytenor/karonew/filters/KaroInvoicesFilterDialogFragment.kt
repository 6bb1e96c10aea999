/*
 * Presents a bottom sheet where the user picks invoice filters: a recycler, producer, warehouse or
 * financial year from a shared single-select list, a date range, an invoice number and a
 * direct-only checkbox. Each selection is kept in a string field. Apply packs the fields into a
 * JSONObject with fixed keys and hands it to mApplyListener. Tab buttons call layoutVisibility,
 * which sets mStrSelFilterType and swaps the array behind FilterAdapter; both the row click
 * handler and onBindViewHolder branch on that type. On a fresh open the lists are loaded by a
 * chain of fetches, producer to recycler to warehouse to FY, entered at a point chosen by the
 * logged-in role; when arguments carry "SelObj", the earlier selection is restored instead and
 * nothing is fetched.
 */
package com.sytenor.karonew.filters

import android.annotation.SuppressLint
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
import com.sytenor.karonew.services.DBService.KaroWarehouseService

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * The logged-in role, read from KaroAppController, decides which tabs are hidden, which tab opens
 * first and which selections are preset to the user's own entity id.
 */
class KaroInvoicesFilterDialogFragment : BottomSheetDialogFragment() {
    var mFragmentView: View? = null
    var mContext: Context? = null
    /**
     * Holds "RECYCLER", "PRODUCER", "WH" or "FY" once a list tab has been opened, and stays ""
     * before that. The date and keyword tabs leave it unchanged, so it always names the last list
     * tab shown.
     */
    private var mStrSelFilterType: String = ""
    var mAdapter: FilterAdapter? = null

    lateinit var mTxtTitleLbl: KaroTextView
    lateinit var mBtnApply: KaroButton
    lateinit var mChkDirect: KaroCheckBox
    lateinit var mChkLay: LinearLayout

    lateinit var mBtnRecycler: KaroTextView
    lateinit var mBtnProducer: KaroTextView
    lateinit var mBtnWH: KaroTextView
    lateinit var mBtnFy: KaroTextView
    lateinit var mBtnDate: KaroTextView
    lateinit var mBtnKeyword: KaroTextView
    lateinit var mBtnClearAll: KaroTextView

    lateinit var mLayoutList: LinearLayout
    lateinit var mLayoutDate: LinearLayout
    lateinit var mLayoutKeyWord: LinearLayout
    private var mListView: RecyclerView? = null

    lateinit var mEdtTxtFromDate: KaroEditText
    lateinit var mEdtTxtToDate: KaroEditText

    private var mFromDateSetListener: DatePickerDialog.OnDateSetListener? = null
    lateinit var mStrFromDate: String
    private var mToDateSetListener: DatePickerDialog.OnDateSetListener? = null
    lateinit var mStrToDate: String
    private var mCalendar: Calendar? = null

    var mApplyListener: KaroIApplyFilterClickListener? = null
    /**
     * The array currently behind the list. showList sets it together with the adapter's array, so
     * a tapped row's position indexes the same JSON object that was bound to that row.
     */
    private var mListArray = JSONArray()

    lateinit var mEdtTxtInvNum: KaroEditText
    lateinit var mStrInvNum: String
    /**
     * Built fresh on each Apply from the selection strings; it is also filled from the "SelObj"
     * argument to restore an earlier filter.
     */
    lateinit var mSelObj: JSONObject
    var mBottomSheet: FrameLayout? = null
    private lateinit var mSheetBehavior: BottomSheetBehavior<FrameLayout>
    var mCoordinatorLayout: CoordinatorLayout? = null

    /**
     * Cached results of the four fetches. They start empty, so a list tab opened before its fetch
     * finishes shows no rows.
     */
    private var mFyArr = JSONArray()
    private var mRecyclerArr = JSONArray()
    private var mProducerArr = JSONArray()
    private var mWHArray = JSONArray()

    /**
     * Each selection holds at most one id, or "" for none, which is what makes every list
     * single-select.
     */
    lateinit var mStrSelRecycler: String
    lateinit var mStrSelProducer: String
    lateinit var mStrSelWH: String
    lateinit var mStrSelFy: String
    /**
     * "1" when the direct checkbox is ticked, otherwise "".
     */
    lateinit var mStrIsDirect: String

    /**
     * Set to false when arguments are present; the date and keyword tabs then copy the stored
     * strings back into their fields.
     */
    var mIsNewInstance = true

    /**
     * Runs the whole setup: find views, preset state, attach the adapter and listeners, apply role
     * visibility, then either restore from arguments or start the fetch chain. Any exception is
     * caught at the end, so a failure partway through leaves the remaining listeners unattached
     * while the view is still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mFragmentView =  inflater.inflate(R.layout.filter_invoices_bottom_sheet_layout, container, false)

        try {
            mContext = activity
            val bundle = arguments

            mCoordinatorLayout = mFragmentView!!.findViewById<View>(R.id.main_content) as CoordinatorLayout
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            // The sheet behavior is kept so hiding the sheet can dismiss the dialog and so it can
            // be handed to LayoutUtility when the dialog is shown.
            mSheetBehavior = BottomSheetBehavior.from(mBottomSheet)

            mBtnApply = mFragmentView!!.findViewById(R.id.button)
            mChkDirect = mFragmentView!!.findViewById(R.id.chkBoxIsDirect)
            mChkLay = mFragmentView!!.findViewById(R.id.chkLay)

            mBtnClearAll = mFragmentView!!.findViewById(R.id.txtClearAll)
            mBtnFy = mFragmentView!!.findViewById(R.id.fyBtn)
            mBtnRecycler = mFragmentView!!.findViewById(R.id.recyclerBtn)
            mBtnProducer = mFragmentView!!.findViewById(R.id.producerBtn)
            mBtnDate = mFragmentView!!.findViewById(R.id.dateBtn)
            mBtnWH = mFragmentView!!.findViewById(R.id.WHBtn)
            mBtnKeyword = mFragmentView!!.findViewById(R.id.keyWordsBtn)
            mTxtTitleLbl = mFragmentView!!.findViewById(R.id.txtListTitle)
            mLayoutList = mFragmentView!!.findViewById(R.id.listLayout)
            mListView = mFragmentView!!.findViewById(R.id.list)

            mLayoutDate = mFragmentView!!.findViewById(R.id.dateLayout)
            mEdtTxtFromDate = mFragmentView!!.findViewById(R.id.edtTxtFromDate)
            mEdtTxtToDate = mFragmentView!!.findViewById(R.id.edtTxtToDate)

            mLayoutKeyWord = mFragmentView!!.findViewById(R.id.keywordLayout)
            mEdtTxtInvNum = mFragmentView!!.findViewById(R.id.edtTxtKeyword)
            mCalendar = Calendar.getInstance()

            // initialize calls layoutVisibility, which calls showList while mAdapter is still
            // null. showList assigns mListArray before the adapter call throws and its own catch
            // handles the exception. The adapter built just below therefore starts with that
            // array.
            initialize()
            LayoutUtility.setRecyclerListView(mListView!!, context!!)
            mAdapter = FilterAdapter(mListArray)
            mListView!!.adapter = mAdapter

            // Tab indices map to layoutVisibility modes: 0 recycler, 1 producer, 2 warehouse, 3
            // FY, 4 date, 5 invoice number.
            mBtnRecycler.setOnClickListener { layoutVisibility(0) }

            mBtnProducer.setOnClickListener { layoutVisibility(1) }

            mBtnWH.setOnClickListener { layoutVisibility(2) }

            mBtnFy.setOnClickListener { layoutVisibility(3) }

            mBtnDate.setOnClickListener { layoutVisibility(4) }

            mBtnKeyword.setOnClickListener { layoutVisibility(5) }

            // The lambda reads mFromDateSetListener only when a touch ends, so assigning that
            // listener a few lines later is enough. Returning true consumes every touch, so the
            // field never takes focus or shows a keyboard and the picker is the only way to enter
            // a date.
            mEdtTxtFromDate.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mFromDateSetListener!!, mCalendar!!)
                }
                return@setOnTouchListener true
            }

            // Both pickers share mCalendar, so each picker opens at the date most recently chosen
            // in either field.
            mFromDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, month)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!,mEdtTxtFromDate, mCalendar!!)
                    // The string is read back from the field after updateDateLabel formats it, so
                    // the stored date matches what is displayed.
                    mStrFromDate = mEdtTxtFromDate.text.toString()

                } catch (e: Exception) {
                    Log.d("dateExp", e.message)
                }

            }

            mEdtTxtToDate.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    DateUtility.openDatePickerTillToday(mContext!!, mToDateSetListener!!, mCalendar!!)
                }
                return@setOnTouchListener true
            }

            mToDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                try {
                    mCalendar!!.set(Calendar.YEAR, year)
                    mCalendar!!.set(Calendar.MONTH, month)
                    mCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    DateUtility.updateDateLabel(mContext!!,mEdtTxtToDate, mCalendar!!)
                    mStrToDate = mEdtTxtToDate.text.toString()

                } catch (e: Exception) {
                    Log.d("dateExp", e.message)
                }

            }

            // Dragging the sheet fully down reaches STATE_HIDDEN. Dismissing the dialog there
            // keeps an empty dialog from staying on screen.
            mSheetBehavior.setBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback(){
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if(newState == BottomSheetBehavior.STATE_HIDDEN){
                        dismiss()
                    }
                }

            })

            mBtnClearAll.setOnClickListener { clearFilter() }

            // Handles taps on list rows. It flips the tapped item's membership in the selection
            // for the current list type, then rebinds all rows so the checkmarks follow the
            // selection strings.
            val clickListener = object: KaroIRecyclerViewItemClickListener{
                override fun onLongClick(view: View, position: Int) {
                }

                override fun onClick(view: View, position: Int) {
                    try {
                        // Example: recyclers with ids "7" and "9", "7" selected. Tapping "9" finds
                        // its box unchecked, so mStrSelRecycler becomes "9". Tapping "9" again
                        // finds it checked and sets "". The rebind then ticks only the row whose
                        // id equals the string.
                        val obj = mListArray.optJSONObject(position)
                        val lay = view as LinearLayout
                        val chkbx = lay.getChildAt(0) as KaroCheckBox
                        // the checkbox still holds its state from before this tap
                        val isChecked = !chkbx.isChecked

                        when(mStrSelFilterType) {
                            "RECYCLER" -> {
                                val recyclerId: String = obj.optString("entity_id")
                                mStrSelRecycler = if (isChecked) (recyclerId)  else ""
                                // Choosing or clearing a recycler always drops the producer
                                // selection.
                                mStrSelProducer = ""
                            }
                            "PRODUCER"->{
                                val producerId: String = obj.optString("entity_id")
                                mStrSelProducer = if (isChecked) (producerId)  else ""
                            }

                            "WH"->{
                                val whId: String = obj.optString("wh_id")
                                mStrSelWH = if (isChecked) (whId)  else ""
                            }

                            "FY"->{
                                val fy: String = obj.optString("financial_year")
                                mStrSelFy = if (isChecked) (fy)  else ""
                            }
                        }
                    } catch (e: Exception) {
                        val err= e.stackTrace
                    }

                    // Runs even when the branch above threw, so the visible checkmarks are redrawn
                    // from the stored selection either way.
                    mAdapter!!.notifyDataSetChanged()
                }
            }


            // The row layout must be a LinearLayout with the checkbox as its first child, because
            // the click handler casts to exactly that.
            mListView!!.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mListView!!, clickListener))

            // setChecked from setFilter and clearFilter also fires this listener, which keeps
            // mStrIsDirect in step with the box.
            mChkDirect.setOnCheckedChangeListener { _, isChecked ->
                if(isChecked){
                    mStrIsDirect = "1"
                } else {
                    mStrIsDirect = ""
                }
            }

            // The text fields are read again at Apply so typed or restored values are sent even if
            // no picker callback ran. Keys: Recycler_Id, Producer_Id, FY, From_Date, To_Date,
            // Warehouse, Invoice_Number, Is_Direct; an unset filter is sent as "".
            mBtnApply.setOnClickListener {
                try {
                    mStrFromDate = mEdtTxtFromDate.text.toString()
                    mStrToDate = mEdtTxtToDate.text.toString()
                    mStrInvNum = mEdtTxtInvNum.text.toString()
                    mSelObj = JSONObject()
                    mSelObj.put("Recycler_Id", mStrSelRecycler)
                    mSelObj.put("Producer_Id", mStrSelProducer)
                    mSelObj.put("FY", mStrSelFy)
                    mSelObj.put("From_Date", mStrFromDate)
                    mSelObj.put("To_Date", mStrToDate)
                    mSelObj.put("Warehouse", mStrSelWH)
                    mSelObj.put("Invoice_Number", mStrInvNum)
                    mSelObj.put("Is_Direct", mStrIsDirect)

                    // mApplyListener must be set before Apply is tapped. If it is null, the
                    // exception is caught and the sheet stays open.
                    mApplyListener!!.onApply(mSelObj)
                    hideDialog()
                }
                catch (e:Exception){
                    val err= e.stackTrace
                }

            }

            // A producer sees only the FY, date and keyword tabs. A recycler additionally sees
            // warehouse and the direct checkbox. An LSP loses only the producer tab.
            if(KaroAppController.getInstance().isProducerLoggedIn()) {
                mBtnRecycler.visibility = View.GONE
                mBtnProducer.visibility = View.GONE
                mBtnWH.visibility = View.GONE
                mChkLay.visibility = View.GONE
            }
            if(KaroAppController.getInstance().isRecyclerLoggedIn()) {
                mBtnRecycler.visibility = View.GONE
                mBtnProducer.visibility = View.GONE
            }
            if(KaroAppController.getInstance().isLSPLoggedIn()) {
                mBtnProducer.visibility = View.GONE
            }

            // Restore path: selections come from the "SelObj" JSON string. The list shown is
            // whichever array this object already holds for the role, and no fetch is started.
            if (bundle != null) {

                mIsNewInstance = false

                val selObj = bundle.getString("SelObj")
                mSelObj = JSONObject(selObj)
                setFilter()
                if(KaroAppController.getInstance().isKaroLoggedIn()) {
                    showList(mRecyclerArr)
                } else if(KaroAppController.getInstance().isRecyclerLoggedIn()){
                    showList(mWHArray)
                } else if(KaroAppController.getInstance().isLSPLoggedIn()){
                    showList(mRecyclerArr)
                } else if(KaroAppController.getInstance().isProducerLoggedIn()){
                    showList(mFyArr)
                }
            } else if(KaroAppController.getInstance().isKaroLoggedIn()) {
                getProducerList()
            } else if(KaroAppController.getInstance().isRecyclerLoggedIn()){
                getWHList()
            } else if(KaroAppController.getInstance().isLSPLoggedIn()){
                getRecyclerList()
            } else if(KaroAppController.getInstance().isProducerLoggedIn()){
                getFY()
            }


        } catch (e: Exception) {
            val err= e.stackTrace
        }

        return mFragmentView
    }

    /**
     * The show listener runs once the dialog window exists and passes it, together with the sheet
     * behavior, to LayoutUtility.bottomSheetDialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            dialog!!.setOnShowListener { dialogInterface ->
                LayoutUtility.bottomSheetDialog(dialogInterface, mSheetBehavior)
            }
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception){
            val err= e.stackTrace
        }
    }

    /**
     * Resets every selection and gives every lateinit string a value, including mStrSelProducer in
     * each branch. Later reads by Apply, binding or clearFilter therefore never hit an
     * uninitialized property. It also opens the role's first tab.
     */
    private fun initialize() {
        mListArray = JSONArray()
        mSelObj = JSONObject()
        mStrSelFy = ""
        mStrSelRecycler = ""
        mStrToDate = ""
        mStrFromDate = ""
        mStrInvNum = ""
        mStrSelWH = ""
        mStrSelWH = ""
        mStrIsDirect = ""
        // A producer's own entity id is fixed as the producer filter and the FY tab opens. A
        // recycler's own id is fixed as the recycler filter and the warehouse tab opens. LSP and
        // every other role start on the recycler tab with no producer.
        if(KaroAppController.getInstance().isProducerLoggedIn()) {
            mStrSelProducer = KaroAppController.getInstance().getLoggedInUserEntityID()
            layoutVisibility(3)

        } else if(KaroAppController.getInstance().isRecyclerLoggedIn()) {
            mStrSelRecycler = KaroAppController.getInstance().getLoggedInUserEntityID()
            mStrSelProducer = ""
            layoutVisibility(2)
        } else if(KaroAppController.getInstance().isLSPLoggedIn()) {
            mStrSelProducer = ""
            layoutVisibility(0)
        } else {
            mStrSelProducer = ""
            layoutVisibility(0)
        }

    }

    /**
     * First step of the chain. Success, no data and failure all continue to getRecyclerList, so a
     * failed producer fetch leaves mProducerArr empty but still loads the rest.
     */
    fun getProducerList(){
        try{
            val apiParam = NetworkUtility.getEntityListParamsByType(Const.EntityType.PRODUCER)
            val service = KaroEntityService(mContext!!)
            service.getEntityList(apiParam, mContext!!, object: KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mProducerArr = data as JSONArray
                    getRecyclerList()
                }

                override fun onNoData(data: Any) {
                    getRecyclerList()
                }

                override fun onFail(data: Any) {
                    getRecyclerList()
                }
            })
        }
        catch (e:Exception){
            val err= e.stackTrace
        }
    }

    /**
     * On success the recycler array is shown at once, matching the recycler tab that Karo and LSP
     * users open on. Every outcome continues to the warehouse fetch.
     */
    fun getRecyclerList(){
        try{
            val apiParam = NetworkUtility.getEntityListParamsByType(Const.EntityType.RECYCLER)
            val service = KaroEntityService(mContext!!)
            service.getEntityList(apiParam, mContext!!, object: KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mRecyclerArr = data as JSONArray
                    showList(mRecyclerArr)
                    getWHList()
                }

                override fun onNoData(data: Any) {
                    getWHList()
                }

                override fun onFail(data: Any) {
                    getWHList()
                }
            })
        }
        catch (e:Exception){
            val err= e.stackTrace
        }
    }

    /**
     * For an LSP the logged-in entity id is passed to the warehouse service; every other role
     * passes "".
     */
    fun getWHList(){
        try{
            var entityId = ""
            if(KaroAppController.getInstance().isLSPLoggedIn()) {
                entityId = KaroAppController.getInstance().getLoggedInUserEntityID()
            }
            val service = KaroWarehouseService(mContext!!)
            service.getWarehouseList(mContext!!, object: KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mWHArray = data as JSONArray
                    // Only a recycler opens on the warehouse tab, so only that role gets the
                    // warehouse list shown on arrival. Every outcome continues to getFY.
                    if(KaroAppController.getInstance().isRecyclerLoggedIn()) {
                        showList(mWHArray)
                    }
                    getFY()
                }

                override fun onNoData(data: Any) {
                    getFY()
                }

                override fun onFail(data: Any) {
                    getFY()
                }
            }, entityId)
        }
        catch (e:Exception){
            val err= e.stackTrace
        }
    }

    /**
     * Last step of the chain. No data and failure end it silently, leaving mFyArr as it was.
     */
    fun getFY(){
        try{
            val service = KaroCommonService(mContext!!)
            service.getFYList(mContext!!, object: KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    mFyArr = data as JSONArray
                    // Only a producer opens on the FY tab, so only that role gets the FY list
                    // shown on arrival.
                    if(KaroAppController.getInstance().isProducerLoggedIn()) {
                        showList(mFyArr)
                    }
                }

                override fun onNoData(data: Any) {
                }

                override fun onFail(data: Any) {
                }
            })
        }
        catch (e:Exception){
            val err= e.stackTrace
        }
    }

    /**
     * Points both mListArray and the adapter at arr and redraws the list. The caller must set
     * mStrSelFilterType first, because binding reads it to pick the name and id keys.
     */
    fun showList(arr : JSONArray){
        try {
            this.mListArray = arr
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        }
        catch (e: Exception){
            val err= e.stackTrace
        }
    }

    /**
     * Modes 0 to 3 show the shared list for one filter type, while 4 shows the date fields and 5
     * the invoice number field. The chosen tab gets a white background at alpha 0.9 and the others
     * colorXmlBackground at 0.5.
     */
    @SuppressLint("SetTextI18n")
    private fun layoutVisibility(mode: Int){
        when(mode){
            0 ->{
                try {
                    mStrSelFilterType = "RECYCLER"

                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE

                    mTxtTitleLbl.setText(R.string.filter_recycler)
                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))

                    mBtnRecycler.alpha = 0.9f
                    mBtnProducer.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    mBtnWH.alpha = 0.5f
                    mBtnFy.alpha = 0.5f

                    // The cached array is replaced by what NetworkUtility.higlightSelect returns
                    // for the id key and the current selection before it is shown.
                    mRecyclerArr = NetworkUtility.higlightSelect(mRecyclerArr,"entity_id",mStrSelRecycler)
                    showList(mRecyclerArr)

                } catch (e: Exception) {
                    val err= e.stackTrace
                }
            }

            1->{
                try {
                    mStrSelFilterType = "PRODUCER"

                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE

                    // The producer title is a literal string, unlike the other tabs, which use
                    // string resources.
                    mTxtTitleLbl.text = "Producer"
                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))

                    mBtnRecycler.alpha = 0.5f
                    mBtnProducer.alpha = 0.9f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    mBtnWH.alpha = 0.5f
                    mBtnFy.alpha = 0.5f

                    mProducerArr = NetworkUtility.higlightSelect(mProducerArr,"entity_id",mStrSelProducer)
                    showList(mProducerArr)

                } catch (e: Exception) {
                    val err= e.stackTrace
                }
            }

            2->{
                try {
                    mStrSelFilterType = "WH"

                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE

                    mTxtTitleLbl.setText(R.string.filter_warehouse)
                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))

                    mBtnRecycler.alpha = 0.5f
                    mBtnProducer.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    mBtnFy.alpha = 0.5f
                    mBtnWH.alpha = 0.9f

                    mWHArray = NetworkUtility.higlightSelect(mWHArray,"wh_id",mStrSelWH)
                    showList(mWHArray)

                } catch (e: Exception) {
                    val err= e.stackTrace
                }
            }

            3->{
                try {
                    mStrSelFilterType = "FY"

                    mLayoutList.visibility = View.VISIBLE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.GONE

                    mTxtTitleLbl.setText(R.string.filter_select_fy)
                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorWhite))

                    mBtnRecycler.alpha = 0.5f
                    mBtnProducer.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.5f
                    mBtnWH.alpha = 0.5f
                    mBtnFy.alpha = 0.9f

                    mFyArr = NetworkUtility.higlightSelect(mFyArr,"financial_year",mStrSelFy)
                    showList(mFyArr)

                } catch (e: Exception) {
                    val err= e.stackTrace
                }

            }

            4->{
                try {
                    // Only a restored instance copies the stored dates back into the fields; in a
                    // fresh one the fields already hold the picked dates.
                    if(!mIsNewInstance) {
                        mEdtTxtFromDate.setTxt(mStrFromDate)
                        mEdtTxtToDate.setTxt(mStrToDate)
                    }

                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.VISIBLE
                    mLayoutKeyWord.visibility = View.GONE

                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))

                    mBtnRecycler.alpha = 0.5f
                    mBtnProducer.alpha = 0.5f
                    mBtnDate.alpha = 0.9f
                    mBtnKeyword.alpha = 0.5f
                    mBtnFy.alpha = 0.5f
                    mBtnWH.alpha = 0.5f
                }
                catch (e: Exception) {
                    val err= e.stackTrace
                }
            }

            5->{
                try {
                    // The field is read first, so reopening this tab in a restored instance keeps
                    // any unsaved typing.
                    mStrInvNum = mEdtTxtInvNum.text.toString()
                    if(!mIsNewInstance) {
                        mEdtTxtInvNum.setTxt(mStrInvNum)
                    }

                    mLayoutList.visibility = View.GONE
                    mLayoutDate.visibility = View.GONE
                    mLayoutKeyWord.visibility = View.VISIBLE

                    mBtnRecycler.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnProducer.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnDate.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorXmlBackground))
                    mBtnKeyword.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    mBtnWH.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))
                    mBtnFy.setBackgroundColor(ContextCompat.getColor(context!!,R.color.colorXmlBackground))

                    mBtnRecycler.alpha = 0.5f
                    mBtnProducer.alpha = 0.5f
                    mBtnDate.alpha = 0.5f
                    mBtnKeyword.alpha = 0.9f
                    mBtnFy.alpha = 0.5f
                    mBtnWH.alpha = 0.5f

                }
                catch (e: Exception) {
                    val err= e.stackTrace
                }
            }
        }


    }

     /**
      * Binds one checkbox row per JSON object in jsonArray. Its label and checked state depend on
      * the fragment's current mStrSelFilterType and selection strings, so each redraw reflects the
      * latest taps.
      */
     inner class FilterAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
        fun setData(jsonArray: JSONArray) {
            this.jsonArray = jsonArray
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

             val itemView = LayoutInflater.from(this@KaroInvoicesFilterDialogFragment.context)
                    .inflate(R.layout.template_filter_checkbox, parent, false)

            return ViewHolder(itemView)

        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArray.optJSONObject(position)

                // Rows are recycled, so the box and its style are reset to unchecked before the
                // selection match below is tested.
                holder.chkBx.isChecked = false
                var name = ""

                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, false)
                when(mStrSelFilterType){
                    "RECYCLER"->{
                        name = obj.optString("entity_name")
                        val recyclerId = obj.optString("entity_id")
                        // A row is checked only when its id string equals the stored selection
                        // exactly.
                        if(recyclerId == mStrSelRecycler){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                    "PRODUCER"->{
                        name = obj.optString("entity_name")
                        val producerId = obj.optString("entity_id")
                        if(producerId == mStrSelProducer){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }

                    "WH"->{
                        name = obj.optString("warehouse_name")
                        val wh = obj.optString("wh_id")
                        if(wh == mStrSelWH){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }

                    "FY"->{
                        name = obj.optString("display")
                        val fy = obj.optString("financial_year")
                        if(fy == mStrSelFy){
                            holder.chkBx.isChecked = true
                            LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, true)
                        }
                    }
                }
                holder.chkBx.text = name
            } catch (e: Exception) {
                val err= e.stackTrace
            }
        }

        /**
         * The row count follows whichever array setData last supplied.
         */
        override fun getItemCount(): Int {
            return jsonArray.length()
        }

         /**
          * The checkbox is looked up once per holder and reused on every bind.
          */
         inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chkBx: KaroCheckBox = view.findViewById<View>(R.id.checkbox) as KaroCheckBox
        }
    }

    /**
     * Dismisses the sheet; exceptions from dismiss are printed rather than thrown.
     */
    fun hideDialog() {
        try {
                this.dismiss()
             } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Resets all selections without changing the open tab or sending anything; the caller still
     * has to press Apply. Producer and recycler users keep their own entity id as the fixed
     * producer or recycler filter.
     */
    private fun clearFilter() {

        try{
            if(KaroAppController.getInstance().isProducerLoggedIn()) {
                mStrSelRecycler = ""
                mStrSelProducer = KaroAppController.getInstance().getLoggedInUserEntityID()
            }
            else if(KaroAppController.getInstance().isRecyclerLoggedIn()) {
                mStrSelRecycler = KaroAppController.getInstance().getLoggedInUserEntityID()
                mStrSelProducer = ""
            }
            else {
                mStrSelRecycler = ""
                mStrSelProducer = ""
            }

            mStrFromDate = ""
            mStrToDate = ""
            mStrIsDirect = ""
            mStrSelWH = ""
            mStrSelFy = ""
            mStrInvNum = ""

            mEdtTxtFromDate.setTxt("")
            mEdtTxtToDate.setTxt("")
            mEdtTxtInvNum.setTxt("")
            // Unchecking fires the checkbox listener, which sets mStrIsDirect to "" as well.
            mChkDirect.setChecked(false)

            // The current list is redrawn so no row stays checked against the cleared selection.
            mAdapter!!.notifyDataSetChanged()
        }
        catch (e:Exception){
            val err= e.stackTrace
        }
    }

    /**
     * Copies mSelObj into the selection strings and the visible fields. optString yields "" for a
     * missing key, so a partial object clears the filters it omits.
     */
    fun setFilter(){
        try {
            mStrSelRecycler = mSelObj.optString("Recycler_Id")
            mStrSelProducer = mSelObj.optString("Producer_Id")
            mStrFromDate = mSelObj.optString("From_Date")
            mStrToDate = mSelObj.optString("To_Date")
            mStrSelWH = mSelObj.optString("Warehouse")
            mStrSelFy = mSelObj.optString("FY")
            mStrInvNum = mSelObj.optString("Invoice_Number")
            mStrIsDirect = mSelObj.optString("Is_Direct")
            mEdtTxtFromDate.setTxt(mStrFromDate)
            mEdtTxtToDate.setTxt(mStrToDate)
            mEdtTxtInvNum.setTxt(mStrInvNum)
            // Is_Direct must be exactly "1" to tick the box; any other value leaves it unchecked.
            mChkDirect.setChecked(mStrIsDirect == "1")

        } catch (e: Exception) {
            val err= e.stackTrace
        }

    }
}
