/*
 * Shows vault entries in a two-column grid, fetched from KaroVaultService over the network or read
 * from local data when offline. Every fetch ends in processResponse. It reorders the raw entries
 * so folders come before files, drops entries whose is_delete is not "0", builds
 * KaroVaultFileModel items and hands them to the adapter. Adapter callbacks send taps to openFile
 * and favourite toggles to the service, and a LIST_CHANGE local broadcast triggers refreshView for
 * a full reload. mCount, mListArray and mModelList are shared state that each reload resets before
 * rebuilding.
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

class KaroVaultFilesFragment : KaroUIBindBaseFragment() {
    lateinit var mList: RecyclerView
    lateinit var mFab: FloatingActionButton

    /**
     * Raw entries in display order (folders, then files), filled by createArr and read by
     * generateModel.
     */
    lateinit var mListArray: JSONArray
    /**
     * Pass counter for createArr: 0 collects folders, 1 collects files, 2 stops the recursion.
     */
    var mCount = 0

    /**
     * Models shown by the grid; openFile indexes it by adapter position, so it must stay the list
     * last given to the adapter.
     */
    var mModelList = ArrayList<KaroVaultFileModel>()
    var mListAdapter: KaroVaultGridAdapter? = null

    /**
     * When true, the next getFilesWS shows the progress bar. It is set on first load and on
     * refresh, and the network callbacks clear it.
     */
    var mOnLoad = false
    var mOnListChangeReceiver: BroadcastReceiver? = null

    var mFragmentManager:FragmentManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false)

        try {
            mList = view.findViewById(R.id.list)
            mFab = view.findViewById(R.id.fab)

            mFragmentManager = childFragmentManager
            // Two columns, matching the grid adapter.
            LayoutUtility.setRecyclerGridView(mList, mContext!!,2)
            // Must run before the adapter is built and before getFilesWS, since it creates
            // mListArray and sets mOnLoad for the first fetch.
            initialize()

            mListAdapter = KaroVaultGridAdapter(mModelList, mContext!!)
            mList.adapter = mListAdapter

            // Unregisters a receiver left from an earlier view of this fragment, so a recreated
            // view does not leave two receivers, each calling refreshView.
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        // Exceptions from a reload triggered by a broadcast are swallowed, so a
                        // failed refresh leaves the current list on screen.
                        refreshView()
                    } catch (e: Exception) {
                    }
                }
            }

            // The receiver stays registered until onDestroy, not onDestroyView.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!, IntentFilter(Const.ReceiverKeys.LIST_CHANGE))


            mListAdapter!!.addFavouriteListener(object : KaroVaultGridAdapter.AddFavouriteListener {
                override fun onAddFavourite(position: Int, obj: JSONObject) {
                    addToFavourite(obj)
                }
            })


            mListAdapter!!.removeFavouriteListener(object : KaroVaultGridAdapter.RemoveFavouriteListener {
                override fun onRemoveFavourite(position: Int, obj: JSONObject) {
                    removeFromFavourite(obj)
                }
            })

            mListAdapter!!.itemClickListener(object : KaroVaultGridAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    openFile(position)
                }
            })

            mListAdapter!!.setImageListener(object : KaroVaultGridAdapter.ImageSetListener {
                override fun onSetImage(position: Int, model: KaroVaultFileModel, img: ImageView) {
                    // Delegates loading of the tile image to setFile for this vault entry's id and
                    // file type, passing R.drawable.photo_img as the drawable argument.
                    setFile(model.vaultID!!, Const.FileObject.VAULT,model.fileType!!,"","",img,R.drawable.photo_img)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    fun initialize() {
        mFab.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_action_white_plus))
        mListArray = JSONArray()
        mOnLoad = true
    }

    /**
     * Full reload triggered by the LIST_CHANGE broadcast; it turns the progress bar back on and
     * clears all list state first.
     */
    fun refreshView() {
        mOnLoad = true
        mListArray = JSONArray()
        // start over so the folder and file passes run again on a fresh list
        mCount = 0
        mModelList = ArrayList()
        getFilesWS()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The first fetch starts here, not in onCreateView, because the progress, list and error
        // helpers take the fragment's view, which exists by now.
        getFilesWS()
    }

    private fun getFilesWS() {
        try {
            if (mOnLoad)
                showProgressBar(view)

            val map = HashMap<String, String>()
            map["folder_id"] = ""

            // Offline, local data is processed synchronously. Online, the result arrives in the
            // handler below, and only these callbacks reset mOnLoad.
            if (!NetworkUtility.isConnectedToNetwork()){
                processResponse(KaroVaultService(mContext!!).getVaultFilesFromLocalData(map))
            }else {
                KaroVaultService(mContext!!).getVaultFilesList(map,mContext!!, object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        processResponse(data as JSONArray)
                        mOnLoad = false
                    }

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
            // processResponse is the single place where raw data becomes the visible list; offline
            // and online both feed it.
            showListView(view)
            // Resets the pass counter and buffers. Without this, createArr would skip its passes
            // after the first load, or append onto the previous entries.
            mCount = 0
            mListArray = JSONArray()
            mModelList = ArrayList()
            // createArrStructure fills the mListArray field in place and returns that same array.
            mListArray = createArrStructure(arr)
            generateModel()
            // mModelList was replaced with a new ArrayList above, so the adapter, built with an
            // earlier list, must be given the new one explicitly.
            mListAdapter!!.setData(mModelList,mContext!!)
            mListAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any parsing or binding error swaps the list for the error view.
            showDataError(view, "")
        }
    }

    fun generateModel() {
        // Appends to mModelList without clearing it. processResponse supplies an empty list
        // before each call, which prevents duplicates.
        for (i in 0 until mListArray.length()) {
            val obj = mListArray.optJSONObject(i)
            // optString returns an empty string for a missing key, so entries without is_delete
            // are skipped along with those marked anything but "0".
            if (obj.optString("is_delete").equals("0")) {
                val model = KaroVaultFileModel()
                model.vaultID = obj.optString("vault_id")
                model.fileType = obj.optString("file_type")
                model.type = obj.optString("type")
                // created_on is reformatted for display; the raw value is not kept on the model.
                model.date = DateUtility.changeResponseDateToKaroDateFormat(obj.optString("created_on"))
                model.name = obj.optString("name")
                model.favorite = obj.optString("is_favorite")

                mModelList.add(model)
            }
        }
    }

    fun createArrStructure(arr: JSONArray): JSONArray {
        createArr(arr)
        return mListArray
    }

    // First pass collects folders, second pass files, so folders come first
    fun createArr(arr: JSONArray) {
        // Recursion depth is bounded by mCount. Example: for [FILE A, {vault: FOLDER B}], pass 0
        // puts B, pass 1 puts A, giving [B, A]. Entries whose type is neither FOLDER nor FILE are
        // dropped.
        if (mCount < 2) {
            var obj = JSONObject()
            for (i in 0 until arr.length()) {
                obj = arr.optJSONObject(i)
                // Entries may arrive wrapped in a "vault" object. They are unwrapped so type and
                // the later fields are read from the inner object.
                if (obj.has("vault")) {
                    obj = obj.optJSONObject("vault");
                }

                val type = obj.optString("type")
                when (mCount) {
                    0 -> {
                        if (type.equals("FOLDER"))
                            mListArray.put(obj)
                    }

                    1 -> {
                        if (type.equals("FILE"))
                            mListArray.put(obj)
                    }
                }
            }
            // Advancing before the recursive call ensures the call makes progress; at 2 it returns
            // without scanning.
            mCount++
            createArr(arr)
        }
    }

    fun addToFavourite(obj: JSONObject) {
        try {
            val map = HashMap<String, String>()
            // The whole item JSON, as the adapter passed it, is sent as the request body.
            map["vault_favorite_json"] = obj.toString()
            KaroVaultService(mContext!!).addToFavourite(map, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    Toast.makeText(mContext!!, "Added to Favourite", Toast.LENGTH_SHORT).show()
                    // Each callback hides the progress dialog. Only success calls notifyChanged,
                    // so a failed toggle leaves the grid as it was.
                    notifyChanged()
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    KaroUtility.showSnackBar(mContext!!,data.toString())
                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    KaroUtility.showErrorMsgSnackBar(mContext!!,data.toString())
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeFromFavourite(obj: JSONObject) {
        try {
            val map = HashMap<String, String>()
            // Same payload shape as addToFavourite, sent to the remove endpoint.
            map["vault_favorite_json"] = obj.toString()
            KaroVaultService(mContext!!).removeFromFavourite(map,mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    Toast.makeText(mContext!!, "Removed from Favourite", Toast.LENGTH_SHORT).show()
                    notifyChanged()
                }

                override fun onNoData(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    KaroUtility.showSnackBar(mContext!!,data.toString())
                }

                override fun onFail(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    KaroUtility.showErrorMsgSnackBar(mContext!!,data.toString())
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openFile(position: Int) {
        try {
            // Position comes from the adapter, which shares mModelList via setData, so it indexes
            // the same entries the user sees.
            val model = mModelList[position]
            val vaultID = model.vaultID
            val type = model.type
            val name = model.name
            val filetype = model.fileType

            val obj = JSONObject()
            obj.put("vault_id", vaultID)
            obj.put("name", name)
            // Folders open KaroVaultFolderActivity with vault_id and name. Any other type is
            // treated as a file and is both recorded as viewed and opened.
            if (type.equals("FOLDER")) {
                val intent = Intent(mContext!!, KaroVaultFolderActivity::class.java)
                intent.putExtra("SelObj", KaroUtility.setBundle(obj))
                startActivityForResult(intent, 111)
            } else {
                //here add to view api
                val map = HashMap<String, String>()
                val data = JSONObject()
                data.put("vault_id", vaultID)

                // The view record sends obj, which holds vault_id and name.
                map["vault_file_view_json"] = obj.toString()

                KaroVaultService(mContext!!).addFileView(map,mContext!!, object : KaroIResponseHandler{
                    override fun onSuccess(data: Any) {
                        // Only a successful view record calls notifyChanged. Failure and no-data
                        // results are ignored, and the file still opens.
                        notifyChanged()
                    }

                    override fun onFail(data: Any) {
                    }

                    override fun onNoData(data: Any) {
                    }
                })


                //view file
                getFileObj(vaultID!!, Const.FileObject.VAULT, filetype!!, "","",object : KaroIShowFileListener{
                    override fun onSuccess(fileList: ArrayList<KaroFileModel>) {
                        // Only the first returned file is opened, its uploadedObj string parsed as
                        // JSON for viewVaultDoc.
                        val obj1 = JSONObject(fileList[0].uploadedObj)
                        viewVaultDoc(obj1)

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

    override fun onDestroy() {
        try {
        super.onDestroy()
        // Inside the try, so any exception from unregistering, such as the receiver never having
        // been created, is swallowed after super.onDestroy has already run.
        LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!)
        } catch (e: Exception) {
        }
    }
}
