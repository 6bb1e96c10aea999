/*
 * Shows a bottom sheet inside a coordinator layout that lists four impact categories, each with a
 * random count, and lets the user switch between a text list and a two-column image gallery of the
 * same entries. onCreateView binds the views, fills mListArr through getData, attaches both
 * adapters to that array, and wires up the sheet callback and the tab clicks. A tab click sets
 * mActive and calls callAdapter, which restyles the tabs through highLightView and shows one
 * RecyclerView while hiding the other. Expanding or collapsing the sheet, by dragging or by
 * tapping the detail view, goes through changeBackground to handleEvent, which flips the arrow
 * icon and asks a recognized parent fragment to show or hide its overlay.
 */
package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.LayoutUtility

import org.json.JSONArray
import org.json.JSONObject

class KaroImpactBottomSheetFragment : KaroFragment() {
    /**
     * Assigned in onCreateView from the bottom_sheet frame. Every method that reads its state
     * depends on that assignment having run first.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<FrameLayout>
    var mCoordinatorLayout: CoordinatorLayout? = null
    var mBottomSheet: FrameLayout? = null
    var mViewDetail: LinearLayout? = null
    var mTxtAllocated: KaroTextView? = null
    var mImgArrow: ImageView? = null
    var mTxtTab1: KaroTextView? = null
    var mTxtTab2: KaroTextView? = null
    var mList: RecyclerView? = null
    var mListGallery: RecyclerView? = null
    var mListHeadLayout: LinearLayout? = null
    /**
     * True means the list tab is selected and false means the gallery tab. highLightView and
     * callAdapter both dereference it, so it must be set before either of them runs.
     */
    var mActive: Boolean? = null
    /**
     * One array serves both views: the list adapter reads name and count from each entry, and the
     * gallery adapter reads image and place.
     */
    var mListArr: JSONArray = JSONArray()
    var mListAdapter: ListAdapter? = null
    var mListGalleryAdapter: ListGalleryAdapter? = null
    var mFragmentManager: FragmentManager? = null
    /**
     * getData reads indices 0 to 3, so this list needs at least four names before getData is
     * called.
     */
    var mNameArr: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_impact_bottom_sheet, container, false)
        try {
            mCoordinatorLayout = view.findViewById(R.id.main_content)
            // The bottom sheet is looked up inside the coordinator layout, which
            // BottomSheetBehavior.from needs. If the frame has no such behavior, from throws, and
            // the catch below skips all the setup that follows.
            mBottomSheet = mCoordinatorLayout!!.findViewById(R.id.bottom_sheet)
            sheetBehavior = BottomSheetBehavior.from(mBottomSheet!!)
            mViewDetail = view.findViewById(R.id.viewDetail)
            mTxtAllocated = view.findViewById(R.id.txtAllocated)
            mImgArrow = view.findViewById(R.id.imgArrow)
            mTxtTab1 = view.findViewById(R.id.tab1)
            mTxtTab2 = view.findViewById(R.id.tab2)
            mListHeadLayout = view.findViewById(R.id.listHeadLayout)
            mList = view.findViewById(R.id.list)
            mListGallery = view.findViewById(R.id.listGallery)
            // Set before getData, because getData calls highLightView, which dereferences mActive
            // and both tab views.
            mActive = true
            mNameArr.add("#Students")
            mNameArr.add("#Teachers")
            mNameArr.add("#Outsiders")
            mNameArr.add("#Media Impact")
            mFragmentManager = childFragmentManager
            // In the collapsed state, an 80 dp strip of the sheet stays visible. The dp value is
            // converted to pixels with the fragment's context.
            sheetBehavior.peekHeight = LayoutUtility.dpToPx(80, mContext!!)
            // Must run before the adapters are built. getData replaces mListArr with a new array,
            // and the adapters take whatever reference mListArr holds at construction.
            getData()
            mList!!.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            mListAdapter = ListAdapter(mListArr)
            mList!!.adapter = mListAdapter
            mListGallery!!.layoutManager = GridLayoutManager(mContext, 2)
            mListGalleryAdapter = ListGalleryAdapter(mListArr)
            mListGallery!!.adapter = mListGalleryAdapter
            // Each time the sheet settles, changeBackground picks the arrow and the overlay from
            // the new state. onSlide does nothing, so there is no intermediate feedback while
            // dragging.
            sheetBehavior.setBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    changeBackground()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            // A tap on the detail view toggles the sheet, so the user does not need to drag it.
            mViewDetail!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    expandCloseSheet()
                }
            })
            // Both tab listeners only set mActive and then rely on callAdapter to restyle the tabs
            // and swap the visible list.
            mTxtTab1!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mActive = true
                    callAdapter()
                }
            })
            mTxtTab2!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mActive = false
                    callAdapter()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    /**
     * Each call replaces mListArr with a new array of four entries. The gallery starts
     * hidden because tab 1, the list, is active first.
     */
    fun getData() {
        try {
            mListArr = JSONArray()
            mListGallery!!.visibility = View.GONE
            // Fills the list with one entry per name, each with a random count
            for (i in 0..3) {
                val obj: JSONObject = JSONObject()
                obj.put("name", mNameArr.get(i))
                obj.put("count", getQuantity())
                obj.put("image", R.drawable.img1)
                obj.put("place", "Bangalore 04/05/19")
                mListArr.put(obj)
            }
            highLightView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The range is inclusive at both ends, so each count falls between 2000 and 4000, for example
     * 3127.
     */
    private fun getQuantity(): Int {
        return (2000..4000).random()
    }

    /**
     * Styles the tabs first, then shows exactly one of the two RecyclerViews. The column header is
     * shown only together with the text list.
     */
    private fun callAdapter() {
        try {
            highLightView()
            if (mActive!!) {
                mListGallery!!.visibility = View.GONE
                mList!!.visibility = View.VISIBLE
                mListHeadLayout!!.visibility = View.VISIBLE
                // Gives the adapter the current array before the redraw, so the rows reflect any
                // array that getData has created since.
                mListAdapter!!.setData(mListArr)
                mListAdapter!!.notifyDataSetChanged()
            } else {
                mList!!.visibility = View.GONE
                mListHeadLayout!!.visibility = View.GONE
                mListGallery!!.visibility = View.VISIBLE
                mListGalleryAdapter!!.setData(mListArr)
                mListGalleryAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The active tab gets the accent color and the rounded background. The other tab gets gray
     * text and a transparent background.
     */
    private fun highLightView() {
        if (mActive!!) {
            mTxtTab1!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAccent))
            mTxtTab1!!.setBackgroundResource(R.drawable.round_background)
            mTxtTab2!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorGray))
            mTxtTab2!!.setBackgroundResource(R.color.transparent)
        } else {
            mTxtTab2!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAccent))
            mTxtTab2!!.setBackgroundResource(R.drawable.round_background)
            mTxtTab1!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorGray))
            mTxtTab1!!.setBackgroundResource(R.color.transparent)
        }
    }

    /**
     * Only the expanded and collapsed states cause an update. Dragging, settling and other states
     * leave the arrow and overlay as they are.
     */
    fun changeBackground() {
        try {
            if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                handleEvent(true)
            } else if (sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                handleEvent(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the two dashboard detail parents get overlay calls. With any other parent, or with no
     * parent, the arrow icon is not changed either. Expanded shows the up arrow and the overlay;
     * collapsed shows the down arrow and hides the overlay.
     */
    fun handleEvent(isExpand: Boolean) {
        var parent = parentFragment
        if (parent is KaroDashboardStateDetailFragment){
            try {
                if (isExpand) {
                    mImgArrow!!.setImageResource(R.drawable.ic_action_white_up_arrow)
                    (parent as KaroDashboardStateDetailFragment).showOverlay()
                } else {
                    mImgArrow!!.setImageResource(R.drawable.ic_action_white_down_arrow)
                    (parent as KaroDashboardStateDetailFragment).hideOverlay()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if (parent is KaroDashboardIndiaDetailFragment){
            try {
                if (isExpand) {
                    mImgArrow!!.setImageResource(R.drawable.ic_action_white_up_arrow)
                    (parent as KaroDashboardIndiaDetailFragment).showOverlay()
                } else {
                    mImgArrow!!.setImageResource(R.drawable.ic_action_white_down_arrow)
                    (parent as KaroDashboardIndiaDetailFragment).hideOverlay()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any state other than expanded, such as collapsed or dragging, leads to expanded, while
     * expanded leads to collapsed.
     */
    private fun expandCloseSheet() {
        try {
            if (sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            // Runs right after the state is requested. It acts only if the state is already
            // expanded or collapsed at this moment. Otherwise the sheet callback updates the arrow
            // and overlay once the sheet settles.
            changeBackground()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Renders one row per entry, showing its name and count.
     */
    class ListAdapter(arr: JSONArray) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var mListArr: JSONArray = arr
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var txtName: KaroTextView = itemView.findViewById(R.id.name)
            var txtCount: KaroTextView = itemView.findViewById(R.id.count)
        }

        /**
         * Stores the array reference only. The caller must call notifyDataSetChanged afterwards
         * for the rows to refresh.
         */
        fun setData(arr: JSONArray) {
            mListArr = arr
        }

        override fun onCreateViewHolder(view: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(view.context)
                .inflate(R.layout.template_awareness_detail, view, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return mListArr.length()
        }

        override fun onBindViewHolder(view: ViewHolder, position: Int) {
            try {
                // If no object exists at this position, the null cannot be assigned to the
                // non-null type, so this throws. The exception is caught, and the row keeps its
                // previous text.
                val obj: JSONObject = mListArr.optJSONObject(position)
                view.txtName.setTxt(obj.optString("name"))
                // The count is stored as an Int, and optString turns it into text, so 3127 is
                // shown as "3127".
                view.txtCount.setTxt(obj.optString("count"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Renders the same entries as two-column grid cells, each showing its image and place.
     */
    class ListGalleryAdapter(arr: JSONArray) :
        RecyclerView.Adapter<ListGalleryAdapter.ViewHolder>() {
        var listArr: JSONArray = arr

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView = itemView.findViewById(R.id.imageView)
            var txtName: KaroTextView = itemView.findViewById(R.id.name)
        }

        fun setData(arr: JSONArray) {
            listArr = arr
        }

        override fun onCreateViewHolder(view: ViewGroup, position: Int): ViewHolder {
            val itemView = LayoutInflater.from(view.context)
                .inflate(R.layout.template_awareness_gallery_detail, view, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return listArr.length()
        }

        override fun onBindViewHolder(view: ViewHolder, position: Int) {
            try {
                val obj: JSONObject = listArr.optJSONObject(position)
                // The image value is a drawable resource id that getData stored as an Int. If the
                // key is missing, optInt returns 0.
                view.imageView.setImageResource(obj.optInt("image"))
                view.txtName.setTxt(obj.optString("place"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
