/*
 * Shows a list of JSON items in a RecyclerView, with a floating add button and a filter menu.
 * onCreateView builds the list, the adapter and the button handlers. initialize sets mListArray to
 * a new empty JSONArray, and the adapter keeps its own reference to the array it was given.
 * showList hands the current mListArray to the adapter and redraws the list. onApply, called for
 * the filter, resets mListArray through initialize.
 */
package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroAddEditExerciseActivity
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.customclasses.KaroUIBindBaseFragment
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import com.sytenor.karonew.interfaces.KaroIRecyclerViewItemClickListener
import com.sytenor.karonew.interfaces.KaroRecyclerTouchListener
import com.mikhaellopez.circularimageview.CircularImageView

import org.json.JSONArray

class KaroMaterialListFragment : KaroUIBindBaseFragment(), KaroIApplyFilterClickListener {

    var mFragmentManager: FragmentManager? = null
    var mAdapter: MaterialListAdapter? = null
    lateinit var mRecyclerView: RecyclerView
    lateinit var mFab: FloatingActionButton
    /**
     * Lateinit, so it must be assigned by initialize before anything reads it.
     */
    lateinit var mListArray: JSONArray

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_recyclerview, container, false)

        // Any exception during setup is caught here, and the inflated view is still returned.
        try {
            mRecyclerView = v.findViewById(R.id.list)
            mFab = v.findViewById(R.id.fab)
            mFab.setImageResource(R.drawable.ic_action_white_plus)

            mFragmentManager = childFragmentManager


            LayoutUtility.setRecyclerListView(mRecyclerView, mContext!!, 1)

            // Must run before the adapter is built, because the adapter reads mListArray and a
            // lateinit read before assignment throws.
            initialize()

            mAdapter = MaterialListAdapter(mListArray)

            mRecyclerView.adapter = mAdapter
            // activity!! throws if the fragment has no host activity at this point.
            mRecyclerView.addOnItemTouchListener(KaroRecyclerTouchListener(activity!!, mRecyclerView, object : KaroIRecyclerViewItemClickListener {
                override fun onClick(view: View, position: Int) {
                    try {
                        // optJSONObject returns null instead of throwing when position is out of
                        // range.
                        mListArray.optJSONObject(position)
                    } catch (ex: Exception) {
                        ex.stackTrace
                    }

                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

            // The add button is hidden for a logged-in producer and shown in every other case.
            if (KaroAppController.instance.isProducerLoggedIn) {
                hideView(mFab)
            } else {
                showView(mFab)
            }

            mFab.setOnClickListener {
                val intent = Intent(mContext!!, KaroAddEditExerciseActivity::class.java)
                // Request code 110 identifies this launch when a result comes back to the
                // fragment.
                startActivityForResult(intent, 110)
            }
        } catch (ex: Exception) {
            ex.stackTrace
        }

        return v
    }

    private fun getNextPage(pos: Int) {
    }

    fun initialize() {
        try {
            mListArray = JSONArray()
        } catch (ex: Exception) {
            ex.stackTrace
        }

    }

    fun showList() {
        try {
            // setData only swaps the adapter's array reference, so notifyDataSetChanged is needed
            // for the RecyclerView to rebind and recount rows.
            mAdapter!!.setData(mListArray)
            mAdapter!!.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    /**
     * Reads jsonArr on every bind and count, so the rows reflect whichever array was last passed
     * in, not a copy.
     */
    inner class MaterialListAdapter(array: JSONArray) : RecyclerView.Adapter<MaterialListAdapter.ViewHolder>() {
        var jsonArr: JSONArray = JSONArray()

        init {
            jsonArr = array
        }

        fun setData(array: JSONArray) {
            jsonArr = array
        }

        override fun onCreateViewHolder(viewgroup: ViewGroup, pos: Int): ViewHolder {
            val v = LayoutInflater.from(mContext).inflate(R.layout.template_material_list, viewgroup, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, pos: Int) {
            try {
                jsonArr.optJSONObject(pos)
                getNextPage(pos)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        override fun getItemCount(): Int {
            // The row count follows the array length, so an empty array shows no rows.
            return jsonArr.length()
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var img: CircularImageView
            var txtName: KaroTextView
            var ratingBar: RatingBar

            init {
                // The casts throw ClassCastException if template_material_list declares other view
                // types for these ids.
                img = v.findViewById<View>(R.id.imgPhoto) as CircularImageView
                txtName = v.findViewById<View>(R.id.txtName) as KaroTextView
                ratingBar = v.findViewById<View>(R.id.ratingBar) as RatingBar
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            // The menu is inflated before the superclass call, and any failure here is swallowed.
            inflater!!.inflate(R.menu.menu_filter, menu)
            super.onCreateOptionsMenu(menu, inflater)
        } catch (ex: Exception) {

        }
    }

    override fun onApply(obj: Any) {
        try {
            // Assigns a new empty array to mListArray, but the adapter keeps its previous array
            // until showList passes the new one to setData.
            initialize()
        } catch (ex: Exception) {
            ex.stackTrace
        }

    }
}
