/*
 * Shows a list of rows with a search box and a tappable summary line, and keeps the set of picked
 * ids in a shared map. onCreateView reads the arguments into the keys and arrays, rebuilds
 * mSelectedMap from the preselected ids, and wires the adapter, the toggle and the search watcher.
 * Typing calls search, which rebuilds mShowArray from the full list and rebinds the adapter. A row
 * tap goes to onSelect, which changes mSelectedMap, refreshes the summary text and every row's
 * check mark, and then sends the broadcast. setSelected has to run after the list and keys are
 * read, because it looks each id up in mListArray.
 */
package com.sytenor.karonew.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroCheckBox
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.LayoutUtility

import java.util.ArrayList
import java.util.LinkedHashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * A searchable pick list, placed in a screen's container or shown as a dialog. Its arguments come
 * from KaroUIBindBaseFragment.getMultiSelectBundle: the name key and id key of the rows, the rows
 * as a JSON array string, the selected id(s) (comma separated) and whether several rows may be
 * picked. The picked rows are kept in mSelectedMap (id to name), and every change is broadcast
 * locally as Const.ReceiverKeys.MULTI_ADD.
 */
class KaROMultiSelectDialogFragment : DialogFragment() {

    /**
     * These are argument keys that pair with getMultiSelectBundle. The multi-select flag is read
     * under Const.IntentKeys.IS_MULTI_SELECT, not under a key of its own.
     */
    companion object {
        const val NAME_KEY = "Name_Key"
        const val ID_KEY = "Id_Key"
        const val LIST = "List"
        const val SELECTED = "Selected"
    }

    var mContext: Context? = null
    /**
     * The map is public so a receiver of the MULTI_ADD broadcast can read the picks, since the
     * intent carries no extras. Insertion order is the order the names appear in the summary text.
     */
    var mSelectedMap: LinkedHashMap<String, String> = LinkedHashMap()

    private var mStrNameKey = ""
    private var mStrIdKey = ""
    private var mIsMultiSelect = false
    /**
     * mListArray holds every row and is only replaced from the arguments. mShowArray is the
     * filtered view the adapter binds, and when no search text is set it is the same array
     * instance.
     */
    private var mListArray = JSONArray()
    private var mShowArray = JSONArray()

    lateinit var mTxtSelected: KaroTextView
    lateinit var mListLayout: LinearLayout
    lateinit var mEdtTxtSearch: KaroEditText
    lateinit var mRecyclerView: RecyclerView
    var mAdapter: SelectAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.karo_multi_select_dialog_fragment, container, false)
        try {
            mContext = activity
            mTxtSelected = view.findViewById(R.id.txtMultiSelected)
            mListLayout = view.findViewById(R.id.multiSelectListLayout)
            mEdtTxtSearch = view.findViewById(R.id.edtTxtMultiSearch)
            mRecyclerView = view.findViewById(R.id.multiSelectList)

            val bundle = arguments
            if (bundle != null) {
                mStrNameKey = bundle.getString(NAME_KEY, "")
                mStrIdKey = bundle.getString(ID_KEY, "")
                mIsMultiSelect = bundle.getBoolean(Const.IntentKeys.IS_MULTI_SELECT, false)
                val strList = bundle.getString(LIST, "")
                // An empty list string leaves the empty array in place. Malformed JSON throws
                // here, and the catch then skips every step left in this try.
                if (strList.isNotEmpty()) {
                    mListArray = JSONArray(strList)
                }
                // A missing SELECTED argument gives "", so setSelected leaves the map empty.
                setSelected(bundle.getString(SELECTED, ""))
            }
            mShowArray = mListArray

            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)
            mAdapter = SelectAdapter(mShowArray)
            mRecyclerView.adapter = mAdapter
            // With no ids matched, the summary shows the multi_select_hint string.
            setSelectedText()

            // The list opens and closes under the field, so the screen keeps its own layout.
            mListLayout.visibility = View.GONE
            // Each tap on the summary opens or closes the list. Nothing else opens it; a single
            // pick in onSelect closes it.
            mTxtSelected.setOnClickListener {
                if (mListLayout.visibility == View.VISIBLE) {
                    mListLayout.visibility = View.GONE
                } else {
                    mListLayout.visibility = View.VISIBLE
                }
            }

            // Filtering runs on every edit, including deletions, so clearing the box restores the
            // full list.
            mEdtTxtSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    search(s.toString())
                }
            })
        } catch (e: Exception) {
            e.stackTrace
        }
        return view
    }

    /**
     * Only ids present in the list count as selected.
     */
    private fun setSelected(strSelected: String) {
        try {
            // A fresh map is made even when the string is empty, so no earlier picks survive.
            mSelectedMap = LinkedHashMap()
            if (strSelected.isEmpty()) return
            val ids = strSelected.split(",")
            // Ids are trimmed, so "7, 2" and "7,2" match the same rows. In multi-select the map
            // follows the order of the string, so the name of id 7 comes before that of id 2. A
            // repeated id keeps its first position.
            for (id in ids) {
                val strID = id.trim()
                for (i in 0 until mListArray.length()) {
                    val obj = mListArray.optJSONObject(i) ?: continue
                    if (obj.optString(mStrIdKey) == strID) {
                        mSelectedMap[strID] = obj.optString(mStrNameKey)
                        // In single-select only the first id that matches a row is kept; later ids
                        // in the string are ignored.
                        if (!mIsMultiSelect) return
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    private fun setSelectedText() {
        try {
            if (mSelectedMap.size == 0) {
                mTxtSelected.setTxt(getString(R.string.multi_select_hint))
            } else {
                // For example, two picks become "NameA, NameB" in the order they were added.
                mTxtSelected.setTxt(ArrayList(mSelectedMap.values).joinToString(", "))
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Rows whose name contains the text, ignoring case; an empty text shows every row.
     */
    fun search(strKey: String) {
        try {
            if (strKey.trim().isEmpty()) {
                mShowArray = mListArray
            } else {
                // Each search filters the full list, not the current filtered one, so narrowing
                // and widening the text both work. Matching ignores case, so "ab" matches "Cable".
                val arr = JSONArray()
                for (i in 0 until mListArray.length()) {
                    val obj = mListArray.optJSONObject(i) ?: continue
                    if (obj.optString(mStrNameKey).contains(strKey.trim(), true)) {
                        arr.put(obj)
                    }
                }
                mShowArray = arr
            }
            // Only the adapter's data changes here; the selection is left as it is, so picked rows
            // hidden by a filter stay picked.
            mAdapter!!.setData(mShowArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    fun onSelect(obj: JSONObject) {
        try {
            val strID = obj.optString(mStrIdKey)
            val strName = obj.optString(mStrNameKey)
            // In multi-select, tapping a picked row removes it and tapping any other row adds it.
            if (mIsMultiSelect) {
                if (mSelectedMap.containsKey(strID)) {
                    mSelectedMap.remove(strID)
                } else {
                    mSelectedMap[strID] = strName
                }
            } else {
                // A single pick replaces the earlier one and closes the list.
                mSelectedMap = LinkedHashMap()
                mSelectedMap[strID] = strName
                mListLayout.visibility = View.GONE
            }
            setSelectedText()
            // Every visible row is rebound, so check marks on other rows follow a replacement in
            // single-select.
            mAdapter!!.notifyDataSetChanged()
            // The broadcast is sent after every tap, including one that removes a pick or taps the
            // row already picked in single-select.
            LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(Intent(Const.ReceiverKeys.MULTI_ADD))
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    inner class SelectAdapter(var jsonArray: JSONArray) : RecyclerView.Adapter<SelectAdapter.ViewHolder>() {

        fun setData(arr: JSONArray) {
            jsonArray = arr
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.template_filter_checkbox, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val obj = jsonArray.optJSONObject(position)
                val status = mSelectedMap.containsKey(obj.optString(mStrIdKey))
                holder.chkBx.isChecked = status
                LayoutUtility.setChkBxStyle(mContext!!, holder.chkBx, status)
                holder.chkBx.text = obj.optString(mStrNameKey)
                // The row takes the tap, so the check mark always follows mSelectedMap.
                holder.chkBx.isClickable = false
                // The listener captures the row object from the shown array, so a tap in a
                // filtered list selects that row's own id.
                holder.itemView.setOnClickListener { onSelect(obj) }
            } catch (e: Exception) {
                e.stackTrace
            }
        }

        override fun getItemCount(): Int {
            return jsonArray.length()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var chkBx: KaroCheckBox = itemView.findViewById(R.id.checkbox)
        }
    }
}
