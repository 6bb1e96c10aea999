/*
 * Shows the details of one MRF operations record that arrives as a JSON string in the fragment
 * arguments, together with a "From" mode string. onCreateView binds the views, parses the
 * arguments and wires the all-POE link. onActivityCreated then calls setData, which fills the
 * header and the item list. Because of that order, mSelObj is already parsed when the list is
 * built. In "MRF_OPS_POE" mode a KaroPoeUploadFragment is hosted in poeFrame, and its document
 * list is what the all-POE screen receives. In "MRF_OPS" mode the POE section is hidden.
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
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

class KaroMrfOpsDetailFragment : KaroUIBindBaseFragment() {
    lateinit var txtMrf : KaroTextView
    lateinit var txtDate : KaroTextView
    private lateinit var mFragmentManager: FragmentManager

    var mAdapter : ListAdapter? = null
    lateinit var mPOEDetailLay : LinearLayout
    /**
     * Holds the parsed record; starts as an empty object, so the optString lookups in setData
     * yield empty strings if no arguments were given.
     */
    private var mSelObj: JSONObject = JSONObject()
    private var mListArray: JSONArray = JSONArray()
    lateinit var mRecyclerView: RecyclerView
    lateinit var mTxtAllPoe: KaroTextView
    /**
     * Stays null unless setData finds or creates the upload child, so the all-POE click does
     * nothing in other modes.
     */
    var mPOEUploadFragment : KaroPoeUploadFragment? = null
    var mStrFrom : String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mrf_ops_item_detail, container, false)
        try {
            txtDate = view.findViewById(R.id.txtDate)
            mRecyclerView = view.findViewById(R.id.list)
            txtMrf = view.findViewById(R.id.txtMrf)
            mPOEDetailLay = view.findViewById(R.id.poeDetailLayout)
            mTxtAllPoe = view.findViewById(R.id.txtAllPoe)
            mFragmentManager = childFragmentManager

            val ft = arguments
            ft?.let {
                // The `!!` throws when "From" is absent. The surrounding catch then skips the
                // SelObj parse, the hiding of the POE layout and the click listener, leaving
                // mSelObj empty.
                mStrFrom = it.getString("From")!!
                mSelObj = JSONObject(it.getString("SelObj"))
            }

            // Only the exact string "MRF_OPS" hides the POE section; "MRF_OPS_POE" and any other
            // value leave it visible.
            if (mStrFrom.equals("MRF_OPS")){
                hideView(mPOEDetailLay)
            }

            mTxtAllPoe.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (mPOEUploadFragment != null){
                        // The document list is read at click time, so documents added in the
                        // upload child after setup are included.
                        val modelList = mPOEUploadFragment!!.mDocList
                        val intent = Intent(mContext!!, KaroAllPoeListActivity::class.java)
                        intent.putExtra("DocModel", modelList as Serializable)
                        // 111: request code for the all-POE list screen
                        startActivityForResult(intent, 111)
                    }
                }
            })

        } catch (e: Exception) {
            e.stackTrace
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setData()
    }


    /**
     * Fills the MRF name and date, then binds the record's "detail" array to the list. An
     * exception at any step stops the remaining steps, including the POE child setup.
     */
    fun setData() {
        try {
            setEntityName(mSelObj.optString("mrf_id"), txtMrf)

            // The "ops_date" value goes through getString with an empty fallback before it is
            // reformatted for display.
            txtDate.setTxt(DateUtility.changeResponseDateToKaroDateFormat(getString(mSelObj.optString("ops_date"), "")))

            // The `!!` throws when the record has no "detail" array. The catch then leaves the
            // list without an adapter and never attaches the POE child.
            mListArray = mSelObj.optJSONArray("detail")!!
            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mAdapter = ListAdapter(mListArray)
            mRecyclerView.adapter = mAdapter

            if (mStrFrom.equals("MRF_OPS_POE")){
                // The child manager restores children after a configuration change. Looking one up
                // in poeFrame first prevents adding a second upload fragment on top of a restored
                // one.
                mPOEUploadFragment = mFragmentManager.findFragmentById(R.id.poeFrame) as? KaroPoeUploadFragment
                if (mPOEUploadFragment == null) {
                    showPOEFragment()
                }
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Creates the upload child and passes it the same mode and record, marked editable and not in
     * verification mode.
     */
    fun showPOEFragment() {
        try {
            // Assigned before the transaction runs, so the all-POE click can reach this instance
            // even though commit only schedules the add.
            mPOEUploadFragment = KaroPoeUploadFragment()

            val bundle = Bundle()
            bundle.putString(Const.IntentKeys.FROM, mStrFrom)
            bundle.putString("SelObj", mSelObj.toString())
            bundle.putBoolean("IsReadOnly", false)
            bundle.putBoolean("IsVerification", false)
            mPOEUploadFragment!!.arguments = bundle

            val transaction = mFragmentManager.beginTransaction()
            transaction.add(R.id.poeFrame, mPOEUploadFragment!!).commit()
        } catch (e: Exception) {

        }
    }


    /**
     * Lists per-user work rows from a JSON array, showing name, quantity and hours, with "-"
     * passed as the fallback for each field.
     */
    inner class UserAdapter(jsonArr: JSONArray) : RecyclerView.Adapter<UserAdapter.ViewHolder>() {
        internal var jsonArr: JSONArray = JSONArray()

        init {
            this.jsonArr = jsonArr
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            var view = LayoutInflater.from(context!!)
                .inflate(R.layout.template_mrf_ops_work_details, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val data = jsonArr.optJSONObject(position)
                val userId = data.optString("user_id")
                val userName = getString(userId, "-")

                val qty = data.optString("quantity")
                val textQty = getString(qty, "-")

                val hours = data.optString("num_hours")
                val textHours = getString(hours, "-")

                setUserName(userName, holder.userName)
                setQty(textQty, holder.txtQty)
                // When hours are missing this shows "- Hrs".
                holder.txtHrs.setTxt("$textHours Hrs")

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Returning the position makes every row its own view type. RecyclerView only reuses
         * holders within a type, so holders are never shared between positions.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var userName: KaroTextView
            lateinit var txtQty: KaroTextView
            lateinit var txtHrs: KaroTextView

            init {
                userName = itemView.findViewById(R.id.txtName)
                txtQty = itemView.findViewById(R.id.txtQty)
                txtHrs = itemView.findViewById(R.id.txtHrs)
            }

        }
    }

    /**
     * Lists top-level MRF items. Each item row can expand its own nested "detail" array into
     * inline child rows.
     */
    inner class ListAdapter(array: JSONArray) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var jsonArr: JSONArray = JSONArray()

        init {
            jsonArr = array
        }

        /**
         * Only swaps the backing array; it does not itself tell the RecyclerView to redraw.
         */
        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val jsonObject = jsonArr.optJSONObject(position)

                val itemId = jsonObject.optString("item_id")
                val qty = jsonObject.optString("quantity")
                setMRFCategoryName(itemId, holder.txtItemName)
                setMRFCategoryImage(itemId, holder.categoryImage)
                setQty(qty, holder.txtQty)

                // A recycled holder still contains the child rows of its previous item. Clearing
                // and hiding sortLayout first keeps rows from piling up, and it keeps items
                // without sub-entries from showing stale ones. For example, a holder that showed
                // three sub-rows and is rebound to an item with no "detail" array ends up hidden
                // and empty.
                holder.sortLayout.visibility = View.GONE
                holder.sortLayout.removeAllViews()

                val subCategory = jsonObject.optJSONArray("detail")
                // Only a present, non-empty sub-array makes the layout visible again; one child
                // view is inflated per element.
                if (subCategory != null && subCategory.length() > 0){
                    holder.sortLayout.visibility = View.VISIBLE
                    for (i in 0 until subCategory.length()){
                        val jsonData = subCategory.optJSONObject(i)
                        val child = layoutInflater.inflate(R.layout.template_mrf_ops_detail_child, null)
                        holder.sortLayout.addView(child)
                        val txtItemName = child.findViewById<KaroTextView>(R.id.txtItemName)
                        val txtSubQty = child.findViewById<KaroTextView>(R.id.txtSubQty)
                        val txtForm = child.findViewById<KaroTextView>(R.id.txtForm)
                        val txtBales = child.findViewById<KaroTextView>(R.id.txtBales)

                        val id = jsonData.optString("item_id")
                        setCategoryName(id, txtItemName)

                        // Sub-entry quantity defaults to "0" when the key is missing, whereas the
                        // top-level quantity defaults to an empty string.
                        val q = jsonData.optString("quantity", "0")
                        setQty(q, txtSubQty)

                        val form = jsonData.optString("form")
                        setMrfFormById(form, txtForm)

                        val bales = jsonData.optString("number_of_bales")
                        txtBales.setTxt(bales)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            // Uses the fragment's mContext, so rows can only be created while it is set.
            val inflater = LayoutInflater.from(mContext!!)
            val view = inflater.inflate(R.layout.template_mrf_ops_item_detail, parent, false)

            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return jsonArr.length()
        }

        /**
         * Caches the four views of a top-level row so each bind only looks up the inflated child
         * rows.
         */
        inner class ViewHolder(valu: View) : RecyclerView.ViewHolder(valu) {
            var txtItemName: KaroTextView
            var txtQty: KaroTextView
            var categoryImage : ImageView
            var sortLayout : LinearLayout

            init {
                txtItemName = valu.findViewById(R.id.txtName)
                txtQty = valu.findViewById(R.id.txtQty)
                categoryImage = valu.findViewById(R.id.categoryImage)
                sortLayout = valu.findViewById(R.id.sortLayout)
            }

        }
    }
}
