/*
 * Shows the user's recent vault items in a two-column grid, asking a vault service for 25 entries,
 * which are read from local data when offline and from the network otherwise. Each response runs
 * through processResponse: createArrStructure orders folders before files, generateModel keeps
 * only items whose is_delete is "0", and the adapter is refilled. mListArray and mCount are shared
 * between those steps, so initialize or refreshView must empty mListArray before each fetch. A
 * LIST_CHANGE local broadcast triggers a refetch, and adapter callbacks lead to favourite updates
 * or to opening a folder or file.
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

class KaroVaultRecentFragment : KaroUIBindBaseFragment() {

    lateinit var mList : RecyclerView
    lateinit var mFab : FloatingActionButton
    var mFragmentManager: FragmentManager? = null
    /**
     * The adapter is built with this same list instance, and generateModel refills it in place
     * rather than replacing it.
     */
    var mModelList = ArrayList<KaroVaultFileModel>()
    /**
     * createArr only appends to this array, so it must be a fresh JSONArray before each response
     * is processed, or entries repeat.
     */
    lateinit var mListArray : JSONArray
    /**
     * Pass counter for createArr: 0 collects folders, 1 collects files, and 2 stops the recursion.
     */
    var mCount = 0
    var mAdapter : KaroVaultGridAdapter? = null
    /**
     * When true, the next fetch shows the progress bar; initialize and refreshView set it, and the
     * network callbacks clear it.
     */
    var mOnLoad = false




    /**
     * Every setup step sits in one try block, so an exception skips the remaining wiring, but the
     * inflated view is still returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v= inflater.inflate(R.layout.fragment_recyclerview, container, false)

        try {
            mList = v.findViewById(R.id.list)
            mFab = v.findViewById(R.id.fab)
            mFragmentManager = childFragmentManager
            LayoutUtility.setRecyclerGridView(mList, mContext!!, 2)
            // initialize sets the icon on mFab, so it has to run after the view lookups above.
            initialize()
            // mModelList is still empty at this point; processResponse fills it once the first
            // fetch returns.
            mAdapter = KaroVaultGridAdapter(mModelList, mContext!!)
            mList.setAdapter(mAdapter)

            // Any LIST_CHANGE broadcast reloads the list, and exceptions thrown by the reload are
            // swallowed here.
            mOnListChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    try {
                        refreshView()
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
            // LocalBroadcastManager delivers only broadcasts sent within this app's process;
            // onDestroy unregisters this receiver.
            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mOnListChangeReceiver!!,
                    IntentFilter(Const.ReceiverKeys.LIST_CHANGE));



            mAdapter!!.addFavouriteListener(object : KaroVaultGridAdapter.AddFavouriteListener {
                override fun onAddFavourite(position: Int, obj: JSONObject) {
                    addToFavourite(obj)
                }
            })

            mAdapter!!.removeFavouriteListener(object : KaroVaultGridAdapter.RemoveFavouriteListener {
                override fun onRemoveFavourite(position: Int, obj: JSONObject) {
                    removeFromFavourite(obj)
                }
            })

            mAdapter!!.itemClickListener(object : KaroVaultGridAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    openFile(position)
                }
            })

            mAdapter!!.setImageListener(object : KaroVaultGridAdapter.ImageSetListener {
                override fun onSetImage(position: Int, model: KaroVaultFileModel, img: ImageView) {
                    // Each grid cell's ImageView is filled by the base class's setFile, keyed by
                    // the item's vault id and file type.
                    setFile(model.vaultID!!, Const.FileObject.VAULT, model.fileType!!, "", "", img, R.drawable.photo_img)
                }

            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return v
    }

    /**
     * Prepares the first load: sets the fab icon, empties mListArray and sets mOnLoad so the
     * progress bar appears.
     */
    fun initialize() {
        mFab.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_action_white_plus))
        mListArray = JSONArray();
        mOnLoad = true
    }

    /**
     * Resets the accumulated array and the load flag before refetching, so a refresh rebuilds the
     * list from scratch.
     */
    fun refreshView() {
        mOnLoad = true;
        mListArray = JSONArray();
        getRecentFilesWS()

    }

    /**
     * The first fetch runs here rather than in onCreateView, once the fragment's view exists for
     * showProgressBar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getRecentFilesWS()
    }




    private fun getRecentFilesWS() {
        try {
            if (mOnLoad) {
                showProgressBar(view)
            }
            var param = HashMap<String, String>()
            // The service is asked for 25 recent entries in both the offline and the online
            // branch.
            param.put("number", "25")

            if (!NetworkUtility.isConnectedToNetwork()) {
                // Offline, the local query returns its array directly and it is processed at once.
                processResponse(KaroVaultService(mContext!!).getVaultRecentFilesFromLocalData(param))
            } else {
                KaroVaultService(mContext!!).getVaultRecentFilesList(param, mContext!!, object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        // The online result is cast to JSONArray and goes through the same
                        // processResponse path as local data.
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

    /**
     * Rebuilds the whole list from one response: it orders the items, turns them into models and
     * tells the adapter that every row may have changed.
     */
    fun processResponse(arr: JSONArray) {
        try {

            showListView(view)
            mListArray = createArrStructure(arr)
            generateModel()
            mAdapter!!.setData(mModelList, mContext!!)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }

    }


    fun generateModel() {
        mModelList.clear()
        val length = mListArray.length()
        for (i in 0 until length) {
            val obj = mListArray.optJSONObject(i)
            // optString yields "" for a missing key, so items without is_delete are dropped along
            // with any flagged as deleted.
            if (obj.optString("is_delete").equals("0")) {
                val model = KaroVaultFileModel()

                model.vaultID = obj.optString("vault_id")
                model.fileType = obj.optString("file_type")
                model.type = obj.optString("type")
                // created_on is reformatted by DateUtility before it is stored on the model.
                model.date = DateUtility.changeResponseDateToKaroDateFormat(obj.optString("created_on"))
                model.name = obj.optString("name")
                model.favorite = obj.optString("is_favorite")

                mModelList.add(model)
            }


        }

    }

    /**
     * Resets the pass counter, then lets createArr append to mListArray, and returns that same
     * array.
     */
    fun createArrStructure(arr: JSONArray): JSONArray {
        mCount = 0
        createArr(arr)

        return mListArray
    }

    // Two passes over the response: folders first, then files
    fun createArr(arr: JSONArray) {

        // Each call makes one pass over arr, increments mCount and calls itself; the third call
        // sees 2 and returns. For [FILE a, FOLDER b, {vault: FILE c}], the result is [b, a, c],
        // and any type other than FOLDER or FILE is left out.
        if (mCount < 2) {
            var dataObj = JSONObject()
            val len = arr.length()
            for (k in 0..len - 1) {
                var obj = arr.optJSONObject(k)
                // Entries may arrive wrapped in a "vault" object; the inner object is used in that
                // case.
                if (obj.has("vault")) {
                    obj = obj.optJSONObject("vault")
                }
                val type = obj.optString("type")
                when (mCount) {
                    0 -> if (type.equals("FOLDER")) {
                        mListArray.put(obj)
                    }
                    1 -> if (type.equals("FILE")) {
                        mListArray.put(obj)
                    }
                }
            }
            mCount++
            createArr(arr)
        }
    }


    /**
     * Sends the whole item JSON under vault_favorite_json; on success it shows a toast and calls
     * notifyChanged, and other outcomes show the service's message in a snackbar.
     */
    fun addToFavourite(obj: JSONObject) {
        try {
            var param = HashMap<String, String>()
            param.put("vault_favorite_json", obj.toString())
            KaroVaultService(mContext!!).addToFavourite(param, mContext!!, object : KaroIResponseHandler {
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
        }
    }

    /**
     * Mirrors addToFavourite with the remove call and uses the same key, so the service receives
     * the item's full JSON.
     */
    fun removeFromFavourite(obj: JSONObject) {
        try {
            var param = HashMap<String, String>()
            param.put("vault_favorite_json", obj.toString())

            KaroVaultService(mContext!!).removeFromFavourite(param, mContext!!, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    LayoutUtility.hideProgressDialog()
                    Toast.makeText(mContext!!, "Removed from Favourite", Toast.LENGTH_SHORT).show()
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
        }
    }

    /**
     * position indexes mModelList, the same list the adapter displays, so the two must stay in
     * step.
     */
    fun openFile(position: Int) {
        try {
            val model = mModelList.get(position)
            val vaultID = model.vaultID
            val type = model.type
            val name = model.name
            val fileType = model.fileType

            val jsonObject = JSONObject()
            jsonObject.put("vault_id", vaultID)
            jsonObject.put("name", name)

            // Folders open KaroVaultFolderActivity with request code 111 and a bundle holding only
            // vault_id and name.
            if(type.equals("FOLDER")){
                val intent = Intent(mContext!!, KaroVaultFolderActivity::class.java)

                intent.putExtra("SelObj", KaroUtility.setBundle(jsonObject))
                startActivityForResult(intent, 111)
            }else{
                // Files are resolved through the base class's getFileObj; only the first returned
                // file's uploadedObj is parsed and passed to viewVaultDoc.
                getFileObj(vaultID!!, Const.FileObject.VAULT, fileType!!, "", "", object : KaroIShowFileListener {
                    override fun onSuccess(fileList: ArrayList<KaroFileModel>) {
                        val fileJson = JSONObject(fileList.get(0).uploadedObj)
                        viewVaultDoc(fileJson)
                    }

                    override fun onFail(data: Any) {
                        KaroUtility.showToast(mContext!!, "Error while opening")
                    }
                })
            }

        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Assigned in onCreateView and unregistered in onDestroy; it stays null if setup fails before
     * the assignment.
     */
    var mOnListChangeReceiver: BroadcastReceiver? = null

    /**
     * Unregistering inside the try means a null receiver or context throws and is silently
     * ignored.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mOnListChangeReceiver!!);
        } catch (e: Exception) {

        }
    }

}
