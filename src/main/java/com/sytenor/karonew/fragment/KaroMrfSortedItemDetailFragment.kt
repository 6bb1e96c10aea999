/*
 * Shows one sorting record, passed in as a JSON string: its MRF name, its sorting date and a list
 * of sorted items, each of which can carry nested sub-item rows. onCreateView binds the views and
 * reads the "From" and "SelObj" arguments. onActivityCreated then calls setData, which fills the
 * header and attaches a ListAdapter over the record's "detail" array. With "From" equal to
 * "MRF_SORT_POE", a KaroPoeUploadFragment is hosted in poeFrame, and tapping the all-POE label
 * passes its document list to KaroAllPoeListActivity. With "MRF_SORT", the POE section is hidden.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAllPoeListActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.models.KaroPOEModel
import java.io.Serializable
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class KaroMrfSortedItemDetailFragment : KaroUIBindBaseFragment() {
    /**
     * Assigned only in the "MRF_SORT_POE" path of setData or in showPOEFragment; otherwise it
     * stays null and the all-POE tap does nothing.
     */
    var mPOEUploadFragment: KaroPoeUploadFragment? = null
    lateinit var txtDate: KaroTextView
    lateinit var mRecyclerView: RecyclerView
    var mAdapter: ListAdapter? = null
    private lateinit var mFragmentManager: FragmentManager
    /**
     * Starts empty so that setData can still run on optString defaults when no arguments were
     * supplied.
     */
    private var mSelObj: JSONObject = JSONObject()
    private var mListArray: JSONArray = JSONArray()
    lateinit var txtMrf: KaroTextView
    lateinit var mPOEDetailLay: LinearLayout
    lateinit var mTxtAllPoe: KaroTextView

    var mStrFrom: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView: View = inflater.inflate(R.layout.fragment_mrf_sorted_item_detail, container, false)
        try {
            txtDate = rootView.findViewById(R.id.txtDate)
            mRecyclerView = rootView.findViewById(R.id.list)
            txtMrf = rootView.findViewById(R.id.txtMrf)
            mPOEDetailLay = rootView.findViewById(R.id.poeDetailLayout)
            mTxtAllPoe = rootView.findViewById(R.id.txtAllPoe)
            mFragmentManager = childFragmentManager
            val bundle = arguments
            if (bundle != null) {
                // A missing "From" key throws here and the catch below swallows it, which also
                // skips the SelObj parse, the hide step and the click listener.
                mStrFrom = bundle.getString("From")!!
                mSelObj = JSONObject(bundle.getString("SelObj"))
            }

            // Exact, case-sensitive match; any other value leaves the POE section visible.
            if (mStrFrom.equals("MRF_SORT")) {
                hideView(mPOEDetailLay)
            }

            mTxtAllPoe.setOnClickListener {
                if (mPOEUploadFragment != null) {
                    val arrayList: ArrayList<KaroPOEModel> = mPOEUploadFragment!!.mDocList
                    val intent = Intent(mContext!!, KaroAllPoeListActivity::class.java)
                    // The list travels by Java serialization, so each KaroPOEModel in it must be
                    // serializable when the intent is parcelled.
                    intent.putExtra("DocModel", arrayList as Serializable)
                    startActivityForResult(intent, 111)
                }

            }
        } catch (e: Exception) {
            e.stackTrace
        }


        return rootView
    }

    /**
     * setData runs here, after onCreateView, because it needs the bound views and mSelObj already
     * set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setData()
    }

    fun setData() {
        try {
            setEntityName(mSelObj.optString("mrf_id"), txtMrf)
            val strDate = getString(mSelObj.optString("sorting_date"), "")
            txtDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(strDate))

            // optJSONArray gives null when "detail" is absent or not an array; the empty fallback
            // makes the list show zero rows instead of failing.
            mListArray = mSelObj.optJSONArray("detail") ?: JSONArray()

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mAdapter = ListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            if (mStrFrom.equals("MRF_SORT_POE")) {

                // Looking the fragment up on the child manager first reuses an upload fragment
                // that was restored with the child state, so a second one is not stacked in the
                // same frame.
                mPOEUploadFragment = mFragmentManager.findFragmentById(R.id.poeFrame) as? KaroPoeUploadFragment
                if (mPOEUploadFragment == null) {
                    showPOEFragment()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the upload fragment with the same "From" value and record, writable and not in
     * verification mode. Any exception is dropped silently, so the POE frame can stay empty.
     */
    fun showPOEFragment() {
        try {
            mPOEUploadFragment = KaroPoeUploadFragment()
            val bundle = Bundle()
            bundle.putString(Const.IntentKeys.FROM, mStrFrom)
            bundle.putString("SelObj", mSelObj.toString())
            bundle.putBoolean("IsReadOnly", false)
            bundle.putBoolean("IsVerification", false)
            mPOEUploadFragment!!.setArguments(bundle)
            val mFragmentTransaction = mFragmentManager.beginTransaction()
            // commit only schedules the transaction, but mPOEUploadFragment is already set, so the
            // click handler can reach it before it is attached.
            mFragmentTransaction.add(R.id.poeFrame, mPOEUploadFragment!!)
                    .commit()
        } catch (e: Exception) {
        }
    }

    inner class ListAdapter(array: JSONArray) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var jsonArr: JSONArray = array

        /**
         * Replaces the array without notifying the adapter, so visible rows change only on a later
         * notify or rebind.
         */
        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.template_mrf_sort_item_detail, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            try {
                // A non-object entry gives null, and the exception that follows is logged by the
                // catch, which leaves this row's views as they were last bound.
                val jsonObj = jsonArr.optJSONObject(position)
                val itemId = jsonObj.optString("item_id")
                val quantity = jsonObj.optString("quantity")

                setMRFCategoryName(itemId, viewHolder.txtItemName)
                setMRFCategoryImage(itemId, viewHolder.categoryImage)
                setQty(quantity, viewHolder.txtQty)

                // Holders are recycled, so the sub-row container is hidden and emptied first;
                // otherwise rows from a previously bound item would remain and pile up.
                viewHolder.sortLayout.visibility = View.GONE
                viewHolder.sortLayout.removeAllViews()
                val detailArray = jsonObj.optJSONArray("detail")
                if (detailArray != null && detailArray.length() > 0) {
                    viewHolder.sortLayout.visibility = View.VISIBLE
                    for (j in 0 until detailArray.length()) {
                        val jsnObj = detailArray.optJSONObject(j)
                        // Inflating with a null parent ignores the child layout's root layout
                        // params, so LinearLayout's defaults apply.
                        val childView = layoutInflater.inflate(R.layout.template_mrf_sort_detail_child, null)
                        viewHolder.sortLayout.addView(childView)
                        val txtItemName: KaroTextView = childView.findViewById(R.id.txtItemName)
                        val txtSubQty: KaroTextView = childView.findViewById(R.id.txtSubQty)
                        setMRFCategoryName(jsnObj.optString("item_id"), txtItemName)
                        // Sub-rows fall back to "0" for a missing quantity, whereas the top-level
                        // quantity falls back to an empty string.
                        setQty(jsnObj.optString("quantity", "0"), txtSubQty)
                    }

                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }


        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var txtItemName: KaroTextView = view.findViewById(R.id.txtName)
            var txtQty: KaroTextView = view.findViewById(R.id.txtQty)
            var categoryImage: ImageView = view.findViewById(R.id.categoryImage)
            var sortLayout: LinearLayout = view.findViewById(R.id.sortLayout)
        }

    }

    /**
     * Binds one row per user entry with name, quantity and hours; each raw value passes through
     * getString with "-" as the second argument.
     */
    inner class UserAdapter(internal var jsonArr: JSONArray) : RecyclerView.Adapter<UserAdapter.ViewHolder>() {

        /**
         * Returning the position as the view type puts every row in its own type, so holders are
         * never reused across positions and onCreateViewHolder runs for each row.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.template_mrf_sort_work_details, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            try {
                val jsonObj = jsonArr.optJSONObject(position)
                val userId = getString(jsonObj.optString("user_id"), "-")
                val quantity = getString(jsonObj.optString("quantity"), "-")
                val numHrs = getString(jsonObj.optString("num_hours"), "-")

                setUserName(userId, viewHolder.userName)
                setQty(quantity, viewHolder.txtQty)
                // For example, num_hours "3" is shown as "3 Hrs".
                viewHolder.txtHrs.setTxt(numHrs + " Hrs")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }


        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var userName: KaroTextView = view.findViewById(R.id.txtName)
            var txtQty: KaroTextView = view.findViewById(R.id.txtQty)
            var txtHrs: KaroTextView = view.findViewById(R.id.txtHrs)
        }
    }


}
