/*
 * Shows the vault's shared files in a grid and keeps it current. onCreateView resets the fetch
 * state, attaches an adapter to mModelList, routes the adapter's favourite, click and image
 * callbacks to this fragment, and registers a LIST_CHANGE receiver that calls refreshView.
 * getFilesWS reads from cache when offline or from the service otherwise, and hands the JSONArray
 * to processResponse. processResponse runs createArrStructure to put folders before files, then
 * generateModel to keep undeleted entries, then pushes the list to the adapter. mCount and
 * mListArray must be reset before each new response, because createArr appends and stops after two
 * passes.
 */
package com.sytenor.karonew.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroVaultFolderActivity
import com.sytenor.karonew.adapters.KaroVaultGridAdapter
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroIShowFileListener
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.models.KaroVaultFileModel
import com.sytenor.karonew.services.DBService.KaroVaultService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class KaroVaultSharedFragment : KaroUIBindBaseFragment() {
    /**
     * Shared between fetch cycles, and only initialize and refreshView set it back to 0.
     */
    var mCount: Int = 0
    var mFragmentManager: FragmentManager? = null
    /**
     * Replaced with a fresh array before every fetch, because createArr only appends; without the
     * reset, entries from the previous response would remain.
     */
    lateinit var mListArray: JSONArray
    var mListAdapter: KaroVaultGridAdapter? = null
    lateinit var mList: RecyclerView
    /**
     * While true, the next getFilesWS shows a progress bar; only the online callbacks set it back
     * to false.
     */
    var mOnLoad = false
    /**
     * This same list instance is given to the adapter, and generateModel clears and refills it in
     * place.
     */
    var mModelList = ArrayList<KaroVaultFileModel>()
    lateinit var mFab: FloatingActionButton
    var mOnListChangeReceiver: BroadcastReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        // Everything below is inside one try, so an exception returns the inflated view only
        // partly wired.
        try {
            mList = view.findViewById(R.id.list)
            mFab = view.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerGridView(mList,mContext!!,2)
            // Must come after the findViewById calls, because initialize sets the FAB icon.
            initialize()

            mListAdapter = KaroVaultGridAdapter(mModelList, mContext!!)
            mList.adapter = mListAdapter

            // Drops any receiver from an earlier view so a recreated view does not leave two
            // registrations, each triggering refreshView on LIST_CHANGE.
            mOnListChangeReceiver?.let {
                LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it)
            }
            // Exceptions from refreshView are swallowed here so a failed reload does not escape
            // onReceive.
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE)
            )

            mListAdapter!!.addFavouriteListener(object :
                KaroVaultGridAdapter.AddFavouriteListener {
                override fun onAddFavourite(position: Int, obj: JSONObject) {
                    addToFavourite(obj)
                }
            })

            mListAdapter!!.removeFavouriteListener(object :
                KaroVaultGridAdapter.RemoveFavouriteListener {
                override fun onRemoveFavourite(position: Int, obj: JSONObject) {
                    removeFromFavourite(obj)
                }
            })

            mListAdapter!!.itemClickListener(object :
                KaroVaultGridAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    openFile(position)
                }
            })

            mListAdapter!!.setImageListener(object :
                KaroVaultGridAdapter.ImageSetListener {
                // Runs later inside the adapter, outside this method's try, so a null vaultID or
                // fileType makes the !! throw there; the file is requested as a VAULT object with
                // R.drawable.photo_img passed as the last argument.
                override fun onSetImage(position: Int, model: KaroVaultFileModel, img: ImageView) {
                    setFile(
                        model.vaultID!!,
                        Const.FileObject.VAULT,
                        model.fileType!!,
                        "",
                        "",
                        img,
                        R.drawable.photo_img
                    )
                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }
    /**
     * Puts the fetch state into its first-load form: empty array, pass counter 0, and progress bar
     * enabled.
     */
    fun initialize() {
        mFab.setImageDrawable(
            ContextCompat.getDrawable(
                mContext!!,
                R.drawable.ic_action_white_plus
            )
        )
        mListArray = JSONArray()
        mCount = 0
        mOnLoad = true
    }

    /**
     * Same reset as initialize, minus the FAB icon, followed by a new fetch; called by the
     * LIST_CHANGE receiver.
     */
    fun refreshView() {
        mOnLoad = true
        mListArray = JSONArray()
        // allow createArr to sort the new response again
        mCount = 0
        getFilesWS()
    }
    /**
     * The first fetch starts here, after onCreateView has created the adapter and called
     * initialize.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getFilesWS()
    }

    /**
     * Sends an empty parameter map; the offline branch passes the cache result straight to
     * processResponse, while the online branch waits for the handler.
     */
    private fun getFilesWS() {
        try {
            // Only the first load or a refresh shows the progress bar.
            if (mOnLoad) {
                showProgressBar(view)
            }

            val map = HashMap<String, String>()
            if (!NetworkUtility.isConnectedToNetwork()) {
                processResponse(
                    KaroVaultService(mContext!!).getVaultSharedFilesFromCache(
                        map,
                        true
                    )
                )
            } else {
                KaroVaultService(mContext!!).getVaultSharedFilesList(
                    map,
                    mContext!!,
                    object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            processResponse(data as JSONArray)
                            // Cleared only after the list is built, so a refresh arriving
                            // meanwhile still sees a load in progress.
                            mOnLoad = false
                        }

                        // The no-data and fail branches show a status view and leave mModelList as
                        // it was.
                        override fun onNoData(data: Any) {
                            LayoutUtility.hideProgressDialog()
                            showNoData(view, "")
                            mOnLoad = false
                        }

                        override fun onFail(data: Any) {
                            LayoutUtility.hideProgressDialog()
                            showDataError(view, "")
                            mOnLoad = false
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun processResponse(arr: JSONArray) {
        try {
            showListView(view)
            // createArrStructure appends to the current mListArray, so this depends on initialize
            // or refreshView having emptied it first.
            mListArray = createArrStructure(arr)
            generateModel()
            //after model is created
            mListAdapter!!.setData(mModelList, mContext!!)
            mListAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Keeps only entries whose is_delete is exactly "0"; a missing key gives "" and is dropped, so
     * [{is_delete:"0"},{is_delete:"1"},{}] yields one model.
     */
    fun generateModel() {
        mModelList.clear()
        for (k in 0 until mListArray.length()) {
            val vaultObj = mListArray.optJSONObject(k)
            if(vaultObj.optString("is_delete") == "0") {
                val model = KaroVaultFileModel()
                model.vaultID = vaultObj.optString("vault_id")
                model.fileType = vaultObj.optString("file_type")
                model.type = vaultObj.optString("type")
                // created_on is converted to the app's date format before it is stored on the
                // model.
                model.date = DateUtility.changeResponseDateToKaroDateFormat(
                    vaultObj.optString("created_on")
                )
                model.name = vaultObj.optString("name")
                model.favorite = vaultObj.optString("is_favorite")
                mModelList.add(model)
            }
        }
    }

    /**
     * Returns mListArray itself, so processResponse assigns the same object back to the field.
     */
    fun createArrStructure(arr: JSONArray): JSONArray {
        createArr(arr)
        return mListArray
    }

    // First pass collects folders, second pass collects files
    fun createArr(arr: JSONArray) {
        // Runs two passes over the same response, driven by mCount: pass 0 keeps only FOLDER
        // entries and pass 1 keeps only FILE entries, so folders are listed before files. For
        // example, [FILE a, FOLDER b, FILE c] becomes [b, a, c]. Entries of any other type are
        // dropped. Once mCount reaches 2, later calls add nothing until initialize or refreshView
        // resets it.
        if (mCount < 2) {
            var chkFileType: String
            var obj = JSONObject()
            for (i in 0 until arr.length()) {
                obj = arr.optJSONObject(i)
                // Some entries wrap the record under "vault"; the unwrapped object is what gets
                // stored, so generateModel reads vault_id and the other fields at top level.
                if (obj.has("vault")) {
                    obj = obj.optJSONObject("vault")
                }
                chkFileType = obj.optString("type")
                when (mCount) {
                    0 -> {
                        if (chkFileType == "FOLDER") {
                            mListArray.put(obj)
                        }
                    }
                    1 -> {
                        if (chkFileType == "FILE") {
                            mListArray.put(obj)
                        }
                    }
                    else -> {
                    }
                }
            }
            mCount += 1
            // The recursion always ends after three calls: pass 0 for folders, pass 1 for files,
            // and a call with mCount 2 that does nothing.
            createArr(arr)
        }
    }

    /**
     * Sends the adapter's whole object, serialised, as vault_favorite_json; success shows a toast
     * and calls notifyChanged, while the no-data and fail branches show the service's data as a
     * snackbar.
     */
    fun addToFavourite(obj: JSONObject) {
        try {
            val map = HashMap<String, String>()
            map["vault_favorite_json"] = obj.toString()
            KaroVaultService(mContext!!).addToFavourite(
                map,
                mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        Toast.makeText(mContext!!, "Added to Favourite", Toast.LENGTH_SHORT).show()
                        notifyChanged()
                    }

                    override fun onNoData(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        KaroUtility.showSnackBar(mContext!!, data.toString())
                    }

                    override fun onFail(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        KaroUtility.showErrorMsgSnackBar(mContext!!, data.toString())
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors addToFavourite with the same payload key, but calls the remove service.
     */
    fun removeFromFavourite(obj: JSONObject) {
        try {
            val map = HashMap<String, String>()
            map["vault_favorite_json"] = obj.toString()
            KaroVaultService(mContext!!).removeFromFavourite(
                map,
                mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        Toast.makeText(mContext!!, "Removed from Favourite", Toast.LENGTH_SHORT)
                            .show()
                        notifyChanged()
                    }

                    override fun onNoData(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        KaroUtility.showSnackBar(mContext!!, data.toString())
                    }

                    override fun onFail(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        KaroUtility.showErrorMsgSnackBar(mContext!!, data.toString())
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * position indexes mModelList, the list the adapter displays, so the two must stay in step.
     */
    fun openFile(position: Int) {
        try {
            val model = mModelList[position]
            val vaultID = model.vaultID
            val type = model.type
            val name = model.name
            val fileType = model.fileType
            val obj = JSONObject()
            obj.put("vault_id", vaultID)
            obj.put("name", name)

            // Folders open KaroVaultFolderActivity with {vault_id, name} under "SelObj" and
            // request code 111; everything else is treated as a file.
            if (type == "FOLDER") {

                val folderIntent =
                    Intent(
                        mContext!!,
                        KaroVaultFolderActivity::class.java
                    )
                folderIntent.putExtra("SelObj", KaroUtility.setBundle(obj))
                startActivityForResult(folderIntent, 111)
            } else {
                val map = HashMap<String, String>()
                val fileObj = JSONObject()
                fileObj.put("vault_id", vaultID)
                // The view record sends obj, which holds vault_id and name, not fileObj.
                map["vault_file_view_json"] = obj.toString()
                // The view is logged and the file is fetched back to back; opening the file does
                // not wait for this call.
                KaroVaultService(mContext!!).addFileView(
                    map,
                    mContext!!,
                    object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            notifyChanged()
                        }

                        override fun onNoData(data: Any) {}

                        override fun onFail(data: Any) {}
                    })

                getFileObj(vaultID!!, Const.FileObject.VAULT,
                    fileType!!, "", "", object : KaroIShowFileListener {
                        override fun onSuccess(fileList: ArrayList<KaroFileModel>) {
                            // Only the first returned file is opened: its uploadedObj string is
                            // parsed as JSON and passed to viewVaultDoc.
                            val fileObj = JSONObject(fileList[0].uploadedObj!!)
                            viewVaultDoc(fileObj)
                        }

                        override fun onFail(data: Any) {
                            KaroUtility.showToast(mContext!!,"Error while opening")
                        }

                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super.onDestroy runs before the receiver is unregistered; any exception, such as a null
     * receiver hitting the !!, is swallowed.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {
        }
    }
}
