/*
 * Shows the contents of one vault folder as a two-column grid, with folders listed before files.
 * onCreateView reads the selected folder's JSON from the arguments, builds the adapter, wires its
 * callbacks and registers for list-change broadcasts. onActivityCreated then starts the fetch
 * through KaroVaultService. On success, createArr orders the items into mListArray, generateModel
 * turns the non-deleted entries into mModelList, and the adapter is redrawn. mListArray and mCount
 * carry state across that chain, so they must be reset before each load, which initialization and
 * refreshView do.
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

import androidx.appcompat.widget.Toolbar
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
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.interfaces.KaroIShowFileListener
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.models.KaroVaultFileModel
import com.sytenor.karonew.services.DBService.KaroVaultService

import org.json.JSONArray
import org.json.JSONObject

class KaroVaultFolderFragment : KaroUIBindBaseFragment() {


    /**
     * True only while a first or refresh load is pending, so the progress bar appears then; every
     * service callback clears it.
     */
    var mOnLoad: Boolean = false;
    lateinit var mList: RecyclerView
    /**
     * The same list instance is handed to the adapter; processResponse clears and refills it
     * rather than replacing it.
     */
    var mModelList = ArrayList<KaroVaultFileModel>()
    /**
     * Accumulates the ordered items; createArr only appends, so this must be a fresh JSONArray
     * before every fetch.
     */
    lateinit var mListArray: JSONArray
    lateinit var mFab: FloatingActionButton
    var mFragmentManager: FragmentManager? = null
    var mAdapter: KaroVaultGridAdapter? = null
    /**
     * Sent as folder_id; stays empty when the fragment has no arguments.
     */
    lateinit var mStrVaultID: String
    lateinit var mSelObj: JSONObject
    var mOnListChangeReceiver: BroadcastReceiver? = null
    /**
     * Pass counter for createArr: 0 collects folders, 1 collects files, and 2 stops the recursion.
     */
    var mCount = 0


    // OVERRIDE METHODS
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onActivityCreated runs after onCreateView, so mStrVaultID already holds the folder id
        // taken from the arguments when this fetch starts.
        getFolderFilesWS()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_recyclerview, container, false) as View
        try {
            mList = view.findViewById(R.id.list)
            mFab = view.findViewById(R.id.fab)
            // The toolbar belongs to the host activity's layout; if it is absent, the toolBar!!
            // below throws and the catch skips the rest of the setup, including the adapter.
            val toolBar = activity!!.findViewById<Toolbar>(R.id.toolbar)


            // The final argument sets two columns per row.
            LayoutUtility.setRecyclerGridView(mList, mContext!!, 2)

            // execute initialization
            initialization();

            // get bundle data
            val bundle = arguments
            if (bundle != null) {
                // SelObj arrives as a JSON string; without arguments mSelObj stays an empty
                // object, so the title and folder_id are both "".
                mSelObj = JSONObject(bundle.getString("SelObj"))
                mStrVaultID = mSelObj.optString("vault_id")
            }
            // set tool bar title
            setToolbarTitle(
                toolBar!!, mContext!!,
                mSelObj.optString("name")
            );

            // set adapter
            mAdapter = KaroVaultGridAdapter(mModelList, mContext!!)
            mList.adapter = mAdapter


            // Drops any receiver left from an earlier view of this fragment, so one broadcast does
            // not trigger several refreshes.
            mOnListChangeReceiver?.let { LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(it) }
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        // Exceptions thrown during a broadcast-driven refresh are swallowed.
                        refreshView()
                    } catch (e: Exception) {

                    }
                }
            }
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(
                mOnListChangeReceiver!!,
                IntentFilter(Const.ReceiverKeys.LIST_CHANGE)
            )
            // Adapter callbacks route back into this fragment: favourite toggles pass the item's
            // JSON, and clicks pass a position into mModelList.
            mAdapter!!.addFavouriteListener(object :
                KaroVaultGridAdapter.AddFavouriteListener {
                override fun onAddFavourite(position: Int, obj: JSONObject) {
                    addToFavourite(obj)
                }

            })
            mAdapter!!.removeFavouriteListener(object :
                KaroVaultGridAdapter.RemoveFavouriteListener {

                override fun onRemoveFavourite(position: Int, obj: JSONObject) {
                    removeFromFavourite(obj);
                }

            })
            mAdapter!!.itemClickListener(object :
                KaroVaultGridAdapter.ItemClickListener {

                override fun onItemClick(position: Int) {
                    openFile(position)
                }

            });

            mAdapter!!.setImageListener(object : KaroVaultGridAdapter.ImageSetListener {
                override fun onSetImage(position: Int, model: KaroVaultFileModel, img: ImageView) {
                    // Each grid cell's image is loaded from the model's vault id and file type,
                    // with R.drawable.photo_img passed as the drawable argument.
                    setFile(
                        model.vaultID!!, Const.FileObject.VAULT,
                        model.fileType!!, "", "", img, R.drawable.photo_img
                    )
                }

            });


        } catch (ex: Exception) {
            // Any setup failure is only logged; the inflated view is still returned.
            ex.printStackTrace()
        }


        return view
    }

    /**
     * Puts the load state back to defaults so the first fetch starts from pass 0 with an empty
     * accumulator and shows the progress bar.
     */
    fun initialization() {
        mStrVaultID = ""
        mSelObj = JSONObject()
        mListArray = JSONArray()
        mCount = 0
        mOnLoad = true;
    }

    /**
     * Resetting mListArray and mCount here is required: without it createArr would return
     * immediately at mCount 2 and leave the old items in place.
     */
    fun refreshView() {
        mOnLoad = true
        mListArray = JSONArray()
        mCount = 0

        getFolderFilesWS()
    }


    /*************** WS CALL METHODS ****************/
    private fun getFolderFilesWS() {
        try {


            // The progress bar is shown only on first or refresh loads.
            if (mOnLoad) {
                showProgressBar(view)
            }

            val params = HashMap<String, String>()
            params["folder_id"] = mStrVaultID;

            KaroVaultService(mContext!!).getVaultFilesList(
                params, mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        processResponse(data as JSONArray)
                        // mOnLoad is cleared after processing, so a later call does not reshow the
                        // bar unless refreshView sets it again.
                        mOnLoad = false

                    }

                    override fun onNoData(data: Any) {
                        // An empty folder hides the dialog and switches the view to the no-data
                        // state.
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
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Process response after getting the data
     */
    fun processResponse(arr: JSONArray) {
        try {
            // show list
            showListView(view)


            // process data
            mListArray = createArrStructure(arr)
            // generate model
            mModelList.clear()
            generateModel()

            mAdapter!!.setData(mModelList, mContext!!)
            // A full redraw is used because the whole list is replaced.
            mAdapter!!.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    ///generate Model
    fun generateModel() {
        // Only entries whose is_delete is exactly "0" become models; a "1" or a missing field
        // (which gives "") drops the entry.
        for (i in 0 until mListArray.length()) {
            val vaultObj = mListArray.optJSONObject(i)
            if (vaultObj.optString("is_delete") == "0") {
                val model = KaroVaultFileModel()
                model.vaultID = vaultObj.optString("vault_id")
                model.fileType = vaultObj.optString("file_type")
                model.type = vaultObj.optString("type")
                val dateTime = vaultObj.optString("created_on")
                // created_on is converted to the app's display format before being stored on the
                // model.
                model.date = DateUtility.changeResponseDateToKaroDateFormat(dateTime)
                model.name = vaultObj.optString("name")
                model.favorite = vaultObj.optString("is_favorite")
                mModelList.add(model)
            }
        }

    }


    // process response array and create a final customize array
    fun createArrStructure(arr: JSONArray): JSONArray {
        // createArr fills mListArray as a side effect; the field itself is returned.
        createArr(arr);

        return mListArray
    }


    // Runs once per pass until mCount reaches 2, calling itself for the next pass
    fun createArr(arr: JSONArray) {
        // Recurses exactly three times: mCount 0, then 1, then 2, which stops. For example,
        // [fileA, folderB, fileC] becomes [folderB, fileA, fileC]; entries whose type is neither
        // FOLDER nor FILE are dropped.
        if (mCount < 2) {

            val dataObj = JSONObject()
            for (i in 0 until arr.length()) {
                var dataObj = arr.optJSONObject(i)
                // Items wrapped under a "vault" key are unwrapped, so both response shapes are
                // accepted.
                if (dataObj.has("vault")) {
                    dataObj = dataObj.optJSONObject("vault")
                }

                val type = dataObj.optString("type");
                // First pass adds folders, second pass adds files
                when (mCount) {
                    0 -> {
                        //check for folder
                        if (type == "FOLDER") {
                            mListArray.put(dataObj)
                        }

                    }
                    1 -> {
                        //check for file
                        if (type == "FILE") {
                            mListArray.put(dataObj)
                        }


                    }

                }

            }
            // The increment must come before the recursive call; otherwise the same pass would
            // repeat forever.
            mCount++
            createArr(arr)
        }


    }


    // ADD TO FAVOURITE WS CALL
    fun addToFavourite(obj: JSONObject) {
        // Sends the item's whole JSON as vault_favorite_json; on success it shows a toast and
        // raises both change notifications.
        try {


            // params
            val params = HashMap<String, String>()
            params["vault_favorite_json"] = obj.toString()

            KaroVaultService(mContext!!).addToFavourite(
                params,
                mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        Toast.makeText(mContext!!, "Added to Favourite", Toast.LENGTH_SHORT)
                            .show()
                        notifyChanged()
                        notifyVaultListChanged()
                    }

                    override fun onNoData(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        // The service's message for the no-data case is shown as-is in a snackbar.
                        KaroUtility.showSnackBar(mContext!!, data.toString())
                    }

                    override fun onFail(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        KaroUtility.showErrorMsgSnackBar(mContext!!, data.toString())
                    }

                })
        } catch (ex: Exception) {

        }
    }

    /**
     * Mirrors addToFavourite, using the same parameter key and the same notification steps on
     * success.
     */
    fun removeFromFavourite(obj: JSONObject) {

        try {
            // params
            val params = HashMap<String, String>()
            params["vault_favorite_json"] = obj.toString()

            KaroVaultService(mContext!!).removeFromFavourite(
                params, mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        LayoutUtility.hideProgressDialog()

                        Toast.makeText(mContext!!, "Removed from Favourite", Toast.LENGTH_SHORT)
                            .show()
                        notifyChanged()
                        notifyVaultListChanged()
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
        } catch (ex: Exception) {

        }
    }


    // open file view
    fun openFile(position: Int) {
        try {

            // The position indexes the filtered model list that the adapter shows; an out-of-range
            // position throws and is caught below.
            val model = mModelList[position]

            val vaultID = model.vaultID
            val type = model.type
            val name = model.name
            val fileType = model.fileType

            val reqJson = org.json.JSONObject()
            reqJson.put("vault_id", vaultID)
            reqJson.put("name", name)

            // A folder opens a nested folder activity, passing its vault_id and name under the
            // same "SelObj" key name, with request code 111.
            if (type == "FOLDER") { // check if data is folder
                // open folder

                val intent = Intent(mContext!!, KaroVaultFolderActivity::class.java)
                intent.putExtra("SelObj", KaroUtility.setBundle(reqJson))
                startActivityForResult(intent, 111)
            } else {
                val params = HashMap<String, String>()
                val reqJson1 = org.json.JSONObject()
                reqJson1.put("vault_id", vaultID)

                // The view record posts reqJson, which holds vault_id and name.
                params["vault_file_view_json"] = reqJson.toString()

                // Recording the view and opening the file run independently: getFileObj does not
                // wait for this call, and failures here are ignored.
                KaroVaultService(mContext!!).addFileView(params,
                    mContext!!,
                    object : KaroIResponseHandler {
                        override fun onSuccess(data: Any) {
                            notifyChanged()

                        }

                        override fun onNoData(data: Any) {

                        }

                        override fun onFail(data: Any) {

                        }

                    })
                // open file
                getFileObj(
                    vaultID!!,
                    Const.FileObject.VAULT,
                    fileType!!,
                    "",
                    "", object : KaroIShowFileListener {
                        override fun onSuccess(fileList: ArrayList<KaroFileModel>) {
                            // Only the first returned file's uploadedObj is opened.
                            val obj = JSONObject(fileList[0].uploadedObj)
                            viewVaultDoc(obj)
                        }

                        override fun onFail(data: Any) {
                            KaroUtility.showToast(mContext!!, "Error while opening")
                        }

                    })
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * super.onDestroy runs first; the receiver is then unregistered, and any exception, such as a
     * receiver that was never registered, is swallowed.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!)
                .unregisterReceiver(mOnListChangeReceiver!!)
        } catch (ex: java.lang.Exception) {
        }
    }

}
