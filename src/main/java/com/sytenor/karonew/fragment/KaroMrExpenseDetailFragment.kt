/*
 * Shows the details of one expense record and manages its proof attachments. The record arrives as
 * a JSON string under the "SelObj" argument. onCreateView binds the views and parses that
 * argument. onActivityCreated then runs setData, which fills the header and payment fields, shows
 * the total, builds ListAdapter over the "detail" line items and loads the saved files into
 * mSelFiles. Later the file picker dialog calls OnUploadBtnClick, which adds the new files,
 * redraws them through showFile and sends their metadata through addToPostArr and postPOE. The
 * attachment fragment calls onRemoveFile, and mSelFiles is the one list every showFile call
 * renders.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIAttachmentDialogClickListener
import com.sytenor.karonew.interfaces.KaroIDismissDialog
import com.sytenor.karonew.interfaces.KaroIFileRemoveListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroIShowFileListener
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.services.DBService.KaroFileService
import com.sytenor.karonew.services.DBService.KaroMRFService
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject


/**
 * Implements the dialog and file-removal listener interfaces so that KaroChooseFileDialogFragment
 * and KaroAttachmentCountFragment can call straight back into this fragment.
 */
class KaroMrExpenseDetailFragment : KaroUIBindBaseFragment(), KaroIAttachmentDialogClickListener, KaroIFileRemoveListener {


    var mStrFrom: String = ""
    /**
     * Filled from "expenses_id" in setData. It serves as the transaction id for uploads and the
     * key for loading files, so it stays "" until setData has run.
     */
    var mStrExpenseId: String = ""
    /**
     * Holds childFragmentManager, set in onCreateView. attachPOE and showFile both use it, so
     * calling either before onCreateView throws because the property is still uninitialized.
     */
    private lateinit var mFragmentManager: FragmentManager
    /**
     * The attachments now on screen. A file load or a removal replaces the whole list, while
     * OnUploadBtnClick appends to it.
     */
    var mSelFiles: ArrayList<KaroFileModel> = ArrayList()

    private var mListArray: JSONArray = JSONArray()
        /**
         * Stays an empty object when there are no arguments, so every optString lookup in setData
         * then returns "".
         */
        private var mSelObj: JSONObject = JSONObject()

    lateinit var mTxtExpenseType: KaroTextView
    lateinit var mTxtBillNumber: KaroTextView
    lateinit var mTxtBillDate: KaroTextView
    lateinit var mTxtFromDate: KaroTextView
    lateinit var mTxtToDate: KaroTextView

    lateinit var mPaymentLayout: LinearLayout
    lateinit var txtPaidStatus: KaroTextView
    lateinit var txtProjectName: KaroTextView
    lateinit var txtPaidThrough: KaroTextView
    lateinit var txtRefNumber: KaroTextView
    lateinit var txtRefDate: KaroTextView
    lateinit var txtPaidAmount: KaroTextView

    lateinit var mTxtRemarks: KaroTextView
    lateinit var mTxtProofs: KaroTextView

    lateinit var mRecyclerView: RecyclerView

    var mAdapter: ListAdapter? = null
    var mAddAttachment: RelativeLayout? = null
    lateinit var mFrame: FrameLayout

    var mPOEUploadFragment: KaroPoeUploadFragment? = null

    /**
     * Cache from expense category id to its display name. It lets getSubCatObject skip the service
     * call when a row is bound again.
     */
    private val mSubCatNames = HashMap<String, String>()


    /* Init */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_mrf_expense_detail, container, false)
        // If any view lookup or the JSON parse throws, the remaining steps are skipped, including
        // the attachment click listener, but the inflated view is still returned.
        try {
            mTxtExpenseType = mView.findViewById(R.id.txtExpenseType)
            mTxtBillNumber = mView.findViewById(R.id.txtBillNumber)
            mTxtBillDate = mView.findViewById(R.id.txtBillDate)
            mTxtFromDate = mView.findViewById(R.id.txtFromDate)
            mTxtToDate = mView.findViewById(R.id.txtToDate)
            mPaymentLayout = mView.findViewById(R.id.paymentLayout)
            txtPaidStatus = mView.findViewById(R.id.txtPaidStatus)
            mPaymentLayout = mView.findViewById(R.id.paymentLayout)
            txtProjectName = mView.findViewById(R.id.txtProjectName)
            txtPaidThrough = mView.findViewById(R.id.txtPaidThrough)
            txtRefNumber = mView.findViewById(R.id.txtRefNumber)
            txtRefDate = mView.findViewById(R.id.txtRefDate)
            txtPaidAmount = mView.findViewById(R.id.txtPaidAmount)
            mTxtRemarks = mView.findViewById(R.id.txtRemarks)
            mTxtProofs = mView.findViewById(R.id.txtProofs)
            mRecyclerView = mView.findViewById(R.id.list)
            mAddAttachment = mView.findViewById(R.id.addImageLayout)
            mFrame = mView.findViewById(R.id.frame)

            //Init Data
            mFragmentManager = childFragmentManager
            if (arguments != null) {
                // The "SelObj" argument must hold a JSON object string; if parsing fails, mSelObj
                // stays empty.
                mSelObj = JSONObject(arguments!!.getString("SelObj"))
            }

            //Attach POE
            mAddAttachment!!.setOnClickListener { view -> attachPOE() }

        } catch (e: Exception) {
            e.stackTrace
        }
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreateView because setData needs both the bound views and
        // mContext.
        setData()
    }

    fun setData() {
        try {
            getExpenseSubCatList()
            mStrExpenseId = mSelObj.optString("expenses_id")
            val strExpenseType = mSelObj.optString("expenses_type")
            val strBillNumber = mSelObj.optString("bill_number")
            val strBillDate = mSelObj.optString("bill_date")
            val strFromDate = mSelObj.optString("bill_from")
            val strToDate = mSelObj.optString("bill_to")
            val strIsPaid = mSelObj.optString("is_paid")
            // Only the exact value "0" counts as unpaid: it hides the payment section and shows
            // "No". Any other value, for example "1", shows "Yes" along with the payment method,
            // reference number and reference date.
            val strPaidStatus = getString(strIsPaid, "0")
            val strProjectName = mSelObj.optString("project_name")
            val strPaidThrough = mSelObj.optString("paid_by")
            val strRefNumber = mSelObj.optString("ref_number")
            val strRefDate = mSelObj.optString("ref_date")
            val strRemarks = mSelObj.optString("remarks")
            val remarks = getString(strRemarks, "-")
            setExpenseType(strExpenseType, mTxtExpenseType)
            setExpenseProjectName(strProjectName ,txtProjectName)
            //Single Set Data
            mTxtBillNumber.setTxt(strBillNumber)
            // Bill, from, to and reference dates all arrive in the response date format and are
            // converted for display by DateUtility.
            mTxtBillDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strBillDate))
            mTxtFromDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strFromDate))
            mTxtToDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strToDate))
            mTxtRemarks.setTxt(remarks)

            //If not paid hide the payment layout
            if (strPaidStatus.equals("0")) {
                hideView(mPaymentLayout)
                txtPaidStatus.setTxt("No")
            } else {
                txtPaidStatus.setTxt("Yes")
                setPaymentOption(strPaidThrough, txtPaidThrough)
                txtRefNumber.setTxt(strRefNumber)
                txtRefDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strRefDate))
            }

            //Show Total amount
            val mListArray = mSelObj.optJSONArray("detail") ?: JSONArray()
            // This local shadows the mListArray field. A missing "detail" key gives an empty
            // array, which means zero rows and a total of "0".
            val listLength = mListArray.length()
            if (listLength > 0) {
                // NetworkUtility sums the items using their "amount" and "gst" keys, and the
                // result passes through Float before becoming text, so a sum of 1180 displays from
                // "1180.0".
                val strTotalAmount = NetworkUtility.getTotalAmountByPriceAndGst(mListArray, "amount", "gst").toFloat().toString()
                setPrice(strTotalAmount, txtPaidAmount)
            } else {
                setPrice("0", txtPaidAmount)
            }

            //Set Recycler View
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            // The adapter reads the same detail array that the total was computed from, so the
            // rows and the total always agree.
            mAdapter = ListAdapter(mListArray)
            mRecyclerView!!.adapter = mAdapter

            //Get File Obj
            getFileObj(mStrExpenseId, Const.FileObject.MRFEXPENSE, Const.FileObject.DocumentType.MRFEXPENSE, "", "", object : KaroIShowFileListener {
                // Saved files replace mSelFiles, the "no proofs" text is hidden and the attachment
                // frame is shown.
                override fun onSuccess(pFileList: ArrayList<KaroFileModel>) {
                    hideView(mTxtProofs)
                    showView(mFrame)
                    mSelFiles = pFileList
                    showFile()
                }

                // With no saved files the list is reset to empty and showFile still runs, so the
                // frame holds an empty attachment fragment behind the visible "no proofs" text.
                override fun onFail(data: Any) {
                    hideView(mFrame)
                    showView(mTxtProofs)
                    mSelFiles = ArrayList()
                    showFile()
                }
            })


        } catch (e: Exception) {
            e.stackTrace
        }

    }

    fun getExpenseSubCatList() {
        KaroMRFService(mContext!!).getExpenseSubCategoryList(mContext!!, object : KaroIResponseHandler {
            override fun onSuccess(data: Any) {
                Log.d("", "")
            }

            override fun onFail(data: Any) {

            }

            override fun onNoData(data: Any) {

            }
        })
    }


    /**
     * Opens the file chooser dialog with upload parameters for this expense. Because
     * mBtnClickListener is this fragment, the picked files come back through OnUploadBtnClick. Any
     * exception here is dropped and no dialog appears.
     */
    fun attachPOE() {
        try {
            //Fetch Image
            val params = NetworkUtility.getFileUploadParams(Const.FileObject.MRFEXPENSE, Const.FileObject.DocumentType.MRFEXPENSE, mStrExpenseId)
            val mPOEUpload = KaroChooseFileDialogFragment()
            mPOEUpload.mBtnClickListener = this
            mPOEUpload.arguments = KaroUtility.getFilePickBundle(true, params)
            mPOEUpload.show(mFragmentManager, mPOEUpload.tag)
        } catch (e: Exception) {

        }

    }

    /**
     * Each call puts a new fragment built from the current mSelFiles in place of the one already
     * in the frame.
     */
    fun showFile() {
        try {
            // Passes this fragment as the removal listener, so a delete inside the attachment view
            // comes back through onRemoveFile.
            val mIAttachment = KaroAttachmentCountFragment()
            mIAttachment.mRemoveFileListener = this
            mIAttachment.arguments = KaroUtility.setFileBundle(mSelFiles, false, 0)
            // replace keeps a single attachment fragment in the frame. If the state has already
            // been saved, commit throws, and the catch below absorbs that.
            mFragmentManager.beginTransaction()
                    .replace(R.id.frame, mIAttachment)
                    .commit()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sets a row's category name from its id. A cached name is applied at once and the method
     * returns; otherwise the name is fetched asynchronously. On fail or no data the text is left
     * unchanged.
     */
    fun getSubCatObject(strSubCat: String, textView: KaroTextView ){
        try {
            // Tagging the view with the requested id lets the async reply check whether the
            // recycled view still shows this row.
            textView.tag = strSubCat
            mSubCatNames[strSubCat]?.let {
                setExpenseCategory(it, textView)
                return
            }
            KaroMRFService(mContext!!).getExpenseSubCategoryObjByID(strSubCat, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val strName = data as String
                    mSubCatNames[strSubCat] = strName
                    // Example: a view bound to id "12" gets rebound to "15" before the reply for
                    // "12" arrives. The tag now reads "15", so the stale name is cached but not
                    // written to the view.
                    if (textView.tag == strSubCat)
                        setExpenseCategory(strName, textView)
                }

                override fun onFail(data: Any) {

                }

                override fun onNoData(data: Any) {

                }
            })
        }
        catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun FromDraft(data: Any, pathList: ArrayList<String>) {}


    /**
     * data must be the list of picked KaroFileModel items; if the cast fails, the catch ends the
     * call with nothing changed. New files are appended to the existing ones, so the "no proofs"
     * branch runs only when both lists are empty.
     */
    override fun OnUploadBtnClick(data: Any) {
        try {
            val mArrangedList = data as ArrayList<KaroFileModel>
            mSelFiles.addAll(mArrangedList)
            if (mSelFiles.size == 0) {
                hideView(mFrame)
                showView(mTxtProofs)
            } else {
                hideView(mTxtProofs)
                showView(mFrame)
            }

            showFile()
            // Only the newly picked files are posted, not the whole mSelFiles list.
            addToPostArr(mArrangedList)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Builds a single entry with the expense id as transaction_id, an empty data_object and the
     * parsed file objects, then hands it to postPOE.
     */
    fun addToPostArr(pArrangedList: ArrayList<KaroFileModel>) {
        val mDataList = JSONArray()
        val mFileArr = getUploadFileArr(pArrangedList)
        val mObject = JSONObject()
        mObject.put("transaction_id", mStrExpenseId)
        mObject.put("data_object", "")
        mObject.put("files", mFileArr)
        mDataList.put(mObject)
        postPOE(mDataList)
    }

    /**
     * Parses each file's uploadedObj string as a JSON object and skips empty strings. A null or
     * malformed value throws, which ends the loop, so the files collected before it are still
     * returned.
     */
    fun getUploadFileArr(uploaddedarr: ArrayList<KaroFileModel>): JSONArray {
        val mArr = JSONArray()
        try {
            val imgLength = uploaddedarr.size
            for (i in 0 until imgLength) {
                val upObj = uploaddedarr[i].uploadedObj
                if (upObj!!.isNotEmpty())
                    mArr.put(JSONObject(upObj))
            }
        } catch (e: Exception) {

        }

        return mArr
    }

    /**
     * The attachment fragment passes the full remaining list, which replaces mSelFiles outright;
     * position is not used here.
     */
    override fun onRemoveFile(response: Any, position: Int) {
        mSelFiles = response as ArrayList<KaroFileModel>
        if (mSelFiles.size == 0) {
            hideView(mFrame)
            showView(mTxtProofs)
        } else {
            hideView(mTxtProofs)
            showView(mFrame)
        }
        showFile()
    }

    override fun OnIntentData(intent: Intent, type: String) {}

    /**
     * Wraps the file entries with the current user under "file_detail" and sends the serialized
     * object as the single form field "file_json". The progress dialog shown first is hidden in
     * both the success and fail callbacks.
     */
    fun postPOE(jArray: JSONArray) {
        try {
            LayoutUtility.showProgressDialog(mContext!!)
            val mObj = JSONObject()
            mObj.put("created_by", loggedInUserID)
            mObj.put("file_detail", jArray)
            val files = HashMap<String, String>()
            files["file_json"] = mObj.toString()

            //Update POE Status to DB
            KaroFileService(mContext!!).commitPOE(files, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(Response: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showSuccessDialog(mContext!!, "Proof Uploaded Successfully", object : KaroIDismissDialog {
                        override fun onDismiss() {
                            // After the success dialog closes, the parent is told "Success"
                            // through mListener from the base fragment.
                            mListener!!.onClick("Success")
                        }
                    })
                }


                override fun onFail(response: Any) {
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showErrorDialog(mContext!!, "Failed to upload POE!", object : KaroIDismissDialog {
                        override fun onDismiss() {

                        }
                    })
                }

                override fun onNoData(name: Any) {
                }
            })
        } catch (e: Exception) {

        }
    }


    /* Inner Class */
    inner class ListAdapter(array: JSONArray) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        /**
         * Backing array for the rows; getItemCount reports its length, so an empty array shows no
         * rows.
         */
        var jsonArr = JSONArray()

        init {
            this.jsonArr = array
        }

        fun setData(array: JSONArray) {
            this.jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
            val inflater = LayoutInflater.from(mContext)
            val mView = inflater.inflate(R.layout.template_mrf_add_expense_category, viewGroup, false)
            return ViewHolder(mView)
        }

        /**
         * Hides each row's action area and fills the category name asynchronously through
         * getSubCatObject. Empty description, unit, amount and GST fall back to "-", "0", "0" and
         * "0".
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            try {
                hideView(holder.actionLay)
                // If the item at this position is not a JSON object, the next lookup throws and
                // the catch leaves the row showing whatever the recycled view held.
                val selObj = jsonArr!!.optJSONObject(position)
                val jExpCatID = selObj.optString("exp_category_id")
                getSubCatObject(jExpCatID, holder.catName)
                setExpenseSubCategory(jExpCatID, holder.subCatName)

                val jDesc = selObj.optString("description")
                holder.desc.setTxt(jDesc, "-")
                val jUnit = selObj.optString("unit")
                holder.unit.setTxt(jUnit, "0")
                val jAmount = selObj.optString("amount")
                val strAmount = ValidateUtility.checkStringIsEmpty(jAmount, "0")
                setPrice(strAmount, holder.amount)

                val jGST = selObj.optString("gst")
                val strGst = ValidateUtility.checkStringIsEmpty(jGST, "0")
                holder.gst.setTxt(strGst)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Looks up all child views once per holder, so rebinding a recycled view needs no further
         * findViewById calls.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            lateinit var catName: KaroTextView
            lateinit var subCatName: KaroTextView
            lateinit var desc: KaroTextView
            lateinit var unit: KaroTextView
            lateinit var amount: KaroTextView
            lateinit var gst: KaroTextView
            lateinit var actionLay: RelativeLayout

            init {
                catName = view.findViewById(R.id.txtCatName)
                subCatName = view.findViewById(R.id.txtSubCatName)
                desc = view.findViewById(R.id.txtDesc)
                unit = view.findViewById(R.id.txtUnit)
                amount = view.findViewById(R.id.txtAmount)
                gst = view.findViewById(R.id.txtGst)
                actionLay = view.findViewById(R.id.actionLay)
            }
        }
    }


}
