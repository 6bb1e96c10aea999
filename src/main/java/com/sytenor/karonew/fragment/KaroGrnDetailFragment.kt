/*
 * Reads the GRN id from the arguments and wires "Done" in onCreateView, then onActivityCreated
 * calls getGrnDetail, which relies on the views already being bound. getGrnDetail requests one
 * page of the GRN list filtered by that id and keeps the first record whose id matches in mGrnObj.
 * Once a match is found, showDetail places a detail fragment in the child frame. Every other
 * outcome goes through showMessage, which hides the frame. The three response callbacks each hide
 * the progress dialog that getGrnDetail opened.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroMRFService

import java.util.HashMap

import org.json.JSONObject

/**
 * Shown right after a GRN is posted. The GRN named by Const.BundleKeys.GRN_ID is read back from the
 * backend and shown through KaroMrfPurchaseDetailFragment; "Done" tells the screen that opened it
 * (or the host) that the flow is over.
 */
class KaroGrnDetailFragment : KaroUIBindBaseFragment() {

    /**
     * Stays "" when the argument is missing, and getGrnDetail then shows "not found" without any
     * network request.
     */
    private var mStrGrnID: String = ""
    /**
     * Starts as an empty object and is replaced only by a matching record, so a non-zero length at
     * the check below means a match was found.
     */
    private var mGrnObj: JSONObject = JSONObject()
    /**
     * Set to the child fragment manager, so the detail fragment lives inside this fragment's frame
     * and goes away with it.
     */
    private lateinit var mFragmentManager: FragmentManager

    lateinit var mTxtMessage: KaroTextView
    lateinit var mFrame: FrameLayout
    lateinit var mBtnDone: KaroButton
    /**
     * Assigned a new instance on each showDetail call, and that instance replaces whatever the
     * frame held.
     */
    var mDetailFragment: KaroMrfPurchaseDetailFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.karo_grn_detail_fragment, container, false)
        try {
            mTxtMessage = view.findViewById(R.id.txtGrnMessage)
            mFrame = view.findViewById(R.id.grnDetailFrame)
            mBtnDone = view.findViewById(R.id.btnGrnDone)
            mFragmentManager = childFragmentManager

            if (arguments != null) {
                // The "" default keeps mStrGrnID non-null when the key is absent.
                mStrGrnID = arguments!!.getString(Const.BundleKeys.GRN_ID, "")
            }

            // The screen that posted the GRN gets its request code back with RESULT_OK; shown any
            // other way, the host is told directly.
            mBtnDone.setOnClickListener {
                try {
                    @Suppress("DEPRECATION")
                    val target = targetFragment
                    if (target != null) {
                        @Suppress("DEPRECATION")
                        target.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
                    } else {
                        // mListener is set in KaroFragment.onAttach only when the host implements
                        // KaroIFragmentListener, and the host receives the literal "Success".
                        mListener!!.onClick("Success")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.stackTrace
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so mTxtMessage and mFrame are bound before any result or
        // message is shown.
        getGrnDetail()
    }

    /**
     * Only the GRN id filter carries a value; the other filters are sent blank. Page 1 is
     * requested with the app-wide record count, so the match loop sees at most that many records.
     */
    fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[Const.JsonKeys.GRN_ID] = mStrGrnID
        params["mrf_id"] = ""
        params["entity_id"] = ""
        params["user_id"] = ""
        params["from_date"] = ""
        params["to_date"] = ""
        params[Const.Pagination.PAGE_NUM_KEY] = "1"
        params[Const.Pagination.NO_OF_REC_KEY] = KaroAppController.getInstance().noOfRecords
        return params
    }

    /**
     * The GRN list narrowed to this GRN id; the record whose id matches is shown.
     */
    fun getGrnDetail() {
        try {
            if (mStrGrnID.isEmpty()) {
                showMessage(getString(R.string.grn_detail_not_found))
                return
            }
            // Each of the three callbacks below hides this dialog before showing anything.
            LayoutUtility.showProgressDialog(mContext!!)
            KaroMRFService(mContext!!).getMRFGRNList(getParams(), mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    val dataArr = NetworkUtility.getPaginationData(data as JSONObject)
                    // Entries that are not JSON objects are skipped. Ids are compared as strings,
                    // and the break keeps the first match.
                    for (i in 0 until dataArr.length()) {
                        val obj = dataArr.optJSONObject(i) ?: continue
                        if (obj.optString(Const.JsonKeys.GRN_ID) == mStrGrnID) {
                            mGrnObj = obj
                            break
                        }
                    }
                    if (mGrnObj.length() > 0) {
                        showDetail()
                    } else {
                        showMessage(getString(R.string.grn_detail_not_found))
                    }
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    showMessage(getString(R.string.grn_detail_not_found))
                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    // On failure, the text of the returned data is shown as the message.
                    showMessage(data.toString())
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Hiding the frame keeps a detail shown earlier from staying visible under an error message.
     */
    fun showMessage(strMessage: String) {
        try {
            mTxtMessage.setTxt(strMessage)
            showView(mTxtMessage)
            hideView(mFrame)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun showDetail() {
        try {
            mTxtMessage.setTxt(getString(R.string.grn_detail_posted))
            showView(mTxtMessage)
            showView(mFrame)
            mDetailFragment = KaroMrfPurchaseDetailFragment()
            val bundle = Bundle()
            // The detail fragment gets the record as a JSON string under "SelObj", marked as
            // coming from "MRF_INWARD".
            bundle.putString(Const.IntentKeys.FROM, "MRF_INWARD")
            bundle.putString("SelObj", mGrnObj.toString())
            mDetailFragment!!.arguments = bundle
            // replace, rather than add, leaves at most one detail fragment in the frame when
            // showDetail runs again.
            mFragmentManager.beginTransaction().replace(R.id.grnDetailFrame, mDetailFragment!!).commit()
        } catch (e: Exception) {
            e.stackTrace
        }
    }
}
