/*
 * Lists the proof files of one record and lets the user add more. The record kind passed in picks
 * the file object type and the record's ID, which, with the POE document type, form the query for
 * getUploadedDocList. Files picked in KaroChooseFileDialogFragment come back to OnUploadBtnClick,
 * join mPendingFiles and show as uploading. postPOE then commits them, and on success or no data
 * clears the pending list and reads the committed list again. showList merges committed and
 * pending files through getRowList and switches between the list and the no-proof text.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.MediaUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIAttachmentDialogClickListener
import com.sytenor.karonew.interfaces.KaroIDismissDialog
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.models.KaroPOEModel
import com.sytenor.karonew.services.DBService.KaroFileService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Proof of evidence (POE) of one record, shown inside a detail screen. "From" names the record
 * kind (MRF_INWARD_POE, MRF_SORT_POE or MRF_OPS_POE), which gives the file object type and the id
 * field read from "SelObj". The record's proof files are listed from the backend; new files are
 * picked and uploaded through KaroChooseFileDialogFragment and then committed to the record.
 * "IsReadOnly" and "IsVerification" both hide the add button.
 */
class KaroPoeUploadFragment : KaroUIBindBaseFragment(), KaroIAttachmentDialogClickListener {

    /**
     * The record's proof slot (document type POE) with the files committed to it on the backend.
     */
    var mDocList: ArrayList<KaroPOEModel> = ArrayList()

    /**
     * Files picked and uploaded here, waiting for their commit.
     */
    var mPendingFiles: ArrayList<KaroFileModel> = ArrayList()

    /**
     * The record row arrives as JSON text under "SelObj"; only its ID field is read.
     */
    private var mSelObj: JSONObject = JSONObject()
    private var mStrFrom: String = ""
    /**
     * Object type and record ID stay empty when "From" matches no known kind, and are then sent
     * empty in every query and commit.
     */
    private var mStrObjectType: String = ""
    private var mStrTransID: String = ""
    private var mIsReadOnly: Boolean = false
    private var mIsVerification: Boolean = false
    /**
     * The chooser dialog is shown through the child fragment manager, so it is tied to this
     * fragment.
     */
    private lateinit var mFragmentManager: FragmentManager

    lateinit var mRecyclerView: RecyclerView
    lateinit var mTxtCount: KaroTextView
    lateinit var mTxtNoPoe: KaroTextView
    lateinit var mBtnAdd: KaroButton
    var mAdapter: PoeListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.karo_poe_upload_fragment, container, false)
        try {
            mRecyclerView = view.findViewById(R.id.poeList)
            mTxtCount = view.findViewById(R.id.txtPoeCount)
            mTxtNoPoe = view.findViewById(R.id.txtNoPoe)
            mBtnAdd = view.findViewById(R.id.btnAddPoe)
            mFragmentManager = childFragmentManager

            val bundle = arguments
            if (bundle != null) {
                mStrFrom = bundle.getString(Const.IntentKeys.FROM, "")
                mSelObj = JSONObject(bundle.getString("SelObj"))
                mIsReadOnly = bundle.getBoolean("IsReadOnly", false)
                mIsVerification = bundle.getBoolean("IsVerification", false)
            }
            // setObjectType needs mSelObj and mStrFrom, so it runs only after the arguments are
            // read.
            setObjectType()

            // A verifier only reviews the proof, so verification mode is read-only as well.
            if (mIsReadOnly || mIsVerification) {
                hideView(mBtnAdd)
            } else {
                showView(mBtnAdd)
            }

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            // The adapter starts empty; rows arrive once getPOEList answers.
            mAdapter = PoeListAdapter(ArrayList())
            mRecyclerView.adapter = mAdapter

            mBtnAdd.setOnClickListener { attachPOE() }
        } catch (e: Exception) {
            e.stackTrace
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading here relies on onCreateView having already set up the adapter and views that
        // showList uses.
        getPOEList()
    }

    /**
     * The record kinds this fragment is opened for. The id field is the record's own "<thing>_id".
     */
    private fun setObjectType() {
        when (mStrFrom) {
            "MRF_INWARD_POE" -> {
                mStrObjectType = Const.FileObject.MRFINWARD
                mStrTransID = mSelObj.optString(Const.JsonKeys.GRN_ID)
            }
            "MRF_SORT_POE" -> {
                mStrObjectType = Const.FileObject.MRFSORTING
                mStrTransID = mSelObj.optString("sorting_id")
            }
            "MRF_OPS_POE" -> {
                mStrObjectType = Const.FileObject.MRFOPS
                mStrTransID = mSelObj.optString("ops_id")
            }
        }
    }

    /**
     * Object type, POE document type and record ID: the same three values attachPOE hands to the
     * upload.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[Const.FileObject.GetKeys.OBJECT_TYPE] = mStrObjectType
        params[Const.FileObject.GetKeys.DOC_TYPE] = Const.FileObject.DocumentType.POE
        params[Const.FileObject.GetKeys.TRANS_ID] = mStrTransID
        return params
    }

    /**
     * Lists the committed proof files of the record. Files picked but not yet committed stay at
     * the end of the list.
     */
    fun getPOEList() {
        try {
            // Each answer either replaces the committed slot or keeps it. mPendingFiles is
            // untouched here, so pending rows survive the reload.
            KaroFileService(mContext!!).getUploadedDocList(getParams(), mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    val arr = data as JSONArray
                    val fileList = ArrayList<KaroFileModel>()
                    for (i in 0 until arr.length()) {
                        // Entries that are not JSON objects are skipped. Each object is kept whole
                        // as JSON text in a file model with an empty first field and a false flag.
                        val fileObj = arr.optJSONObject(i) ?: continue
                        fileList.add(KaroFileModel("", false, fileObj.toString()))
                    }
                    setDocList(fileList)
                }

                override fun onNoData(data: Any) {
                    // No data means no committed files, so the slot is rebuilt with an empty list;
                    // a failure instead keeps whatever was shown.
                    setDocList(ArrayList())
                }

                override fun onFail(data: Any) {
                    showList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun setDocList(fileList: ArrayList<KaroFileModel>) {
        try {
            // Each call leaves exactly one slot, the mandatory POE slot, which replaces mDocList;
            // pending files are untouched.
            val model = KaroPOEModel()
            model.documentType = Const.FileObject.DocumentType.POE
            model.documentName = getString(R.string.poe_title)
            model.isMandatory = true
            model.fileList = fileList
            mDocList = ArrayList()
            mDocList.add(model)
            showList()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * The committed files of every slot, then the pending ones; the flag tells them apart.
     */
    fun getRowList(): ArrayList<Pair<KaroFileModel, Boolean>> {
        // Two committed files and one pending give three rows, the last flagged false and shown as
        // uploading, and the count reads 3.
        val rowList = ArrayList<Pair<KaroFileModel, Boolean>>()
        for (model in mDocList) {
            for (fileModel in model.fileList) {
                rowList.add(Pair(fileModel, true))
            }
        }
        for (fileModel in mPendingFiles) {
            rowList.add(Pair(fileModel, false))
        }
        return rowList
    }

    fun showList() {
        try {
            val rowList = getRowList()
            mTxtCount.setTxt(rowList.size.toString())
            // With no rows the no-proof text replaces the list, and the count shows 0.
            if (rowList.size == 0) {
                showView(mTxtNoPoe)
                hideView(mRecyclerView)
            } else {
                hideView(mTxtNoPoe)
                showView(mRecyclerView)
            }
            mAdapter!!.setData(rowList)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun attachPOE() {
        try {
            // The upload parameters carry the same object type, document type and record ID as the
            // list query.
            val params = NetworkUtility.getFileUploadParams(mStrObjectType, Const.FileObject.DocumentType.POE, mStrTransID)
            val mPOEUpload = KaroChooseFileDialogFragment()
            // This fragment receives the chooser's result through OnUploadBtnClick.
            mPOEUpload.mBtnClickListener = this
            mPOEUpload.arguments = KaroUtility.getFilePickBundle(true, params)
            mPOEUpload.show(mFragmentManager, mPOEUpload.tag)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun OnUploadBtnClick(data: Any) {
        try {
            // The chooser hands back the files it uploaded, each with the upload answer as JSON.
            val mUploadedList = data as ArrayList<KaroFileModel>
            // mFileArr collects the upload answers for the commit, while mPendingFiles keeps the
            // models for display.
            val mFileArr = JSONArray()
            for (fileModel in mUploadedList) {
                val upObj = fileModel.uploadedObj
                // A model with an empty upload answer is neither shown nor committed.
                if (upObj.isNotEmpty()) {
                    mFileArr.put(JSONObject(upObj))
                    mPendingFiles.add(fileModel)
                }
            }
            // Pending rows appear before the commit starts, so the user sees them as uploading
            // during the request.
            showList()
            // Nothing is committed when no file carried an upload answer.
            if (mFileArr.length() > 0) {
                postPOE(mFileArr)
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Commits the uploaded files to the record: {"created_by": user id, "file_detail":
     * [{"transaction_id", "data_object", "files"}]} sent as a string under "file_json".
     */
    fun postPOE(fileArr: JSONArray) {
        try {
            LayoutUtility.showProgressDialog(mContext!!)
            val mDetailObj = JSONObject()
            mDetailObj.put("transaction_id", mStrTransID)
            mDetailObj.put("data_object", mStrObjectType)
            mDetailObj.put("files", fileArr)
            val mDataList = JSONArray()
            mDataList.put(mDetailObj)

            val mObj = JSONObject()
            mObj.put("created_by", loggedInUserID)
            mObj.put("file_detail", mDataList)
            val files = HashMap<String, String>()
            files["file_json"] = mObj.toString()

            KaroFileService(mContext!!).commitPOE(files, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    // The progress dialog is closed in every branch before any other dialog opens
                    // or the list changes.
                    LayoutUtility.hideProgressDialog()
                    LayoutUtility.showSuccessDialog(mContext!!, getString(R.string.poe_upload_success), object : KaroIDismissDialog {
                        override fun onDismiss() {
                        }
                    })
                    // The list is read again, so the committed files come back from the backend.
                    mPendingFiles = ArrayList()
                    getPOEList()
                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    // On failure the pending files are dropped, so only the committed files stay
                    // listed and the user must pick them again to retry.
                    mPendingFiles = ArrayList()
                    showList()
                    LayoutUtility.showErrorDialog(mContext!!, getString(R.string.poe_upload_failed), object : KaroIDismissDialog {
                        override fun onDismiss() {
                        }
                    })
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    // No data ends like success but without the success dialog: pending files are
                    // cleared and the list is read again.
                    mPendingFiles = ArrayList()
                    getPOEList()
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun openFile(fileModel: KaroFileModel) {
        try {
            // Committed rows hold the backend's file object and pending rows the upload answer;
            // either one is parsed and passed to viewVaultDoc.
            viewVaultDoc(JSONObject(fileModel.uploadedObj))
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Rows are pairs of a file model and its committed flag, built by getRowList.
     */
    inner class PoeListAdapter(list: ArrayList<Pair<KaroFileModel, Boolean>>) : RecyclerView.Adapter<PoeListAdapter.ViewHolder>() {
        var itemList: ArrayList<Pair<KaroFileModel, Boolean>> = list

        fun setData(list: ArrayList<Pair<KaroFileModel, Boolean>>) {
            itemList = list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.row_karo_poe_upload, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val fileModel = itemList[position].first
                val isCommitted = itemList[position].second
                val fileObj = JSONObject(fileModel.uploadedObj)
                // "-" is handed in as the fallback for a missing name, and the same name decides
                // the icon below.
                val fileName = getString(fileObj.optString(Const.FileObject.Keys.NAME), "-")
                holder.txtFileName.setTxt(fileName)
                if (isCommitted) {
                    holder.txtStatus.setTxt(getString(R.string.poe_status_committed))
                } else {
                    holder.txtStatus.setTxt(getString(R.string.poe_status_uploading))
                }
                // Image files get the gallery icon and all others the agenda icon, both platform
                // drawables.
                if (MediaUtility.IsImage(fileName)) {
                    holder.imgFile.setImageDrawable(ContextCompat.getDrawable(mContext!!, android.R.drawable.ic_menu_gallery))
                } else {
                    holder.imgFile.setImageDrawable(ContextCompat.getDrawable(mContext!!, android.R.drawable.ic_menu_agenda))
                }
                // The click listener is set on each bind, so a reused row opens the file it now
                // shows.
                holder.itemView.setOnClickListener { openFile(fileModel) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var imgFile: ImageView = view.findViewById(R.id.imgPoeFile)
            var txtFileName: KaroTextView = view.findViewById(R.id.txtPoeFileName)
            var txtStatus: KaroTextView = view.findViewById(R.id.txtPoeStatus)
        }
    }
}
