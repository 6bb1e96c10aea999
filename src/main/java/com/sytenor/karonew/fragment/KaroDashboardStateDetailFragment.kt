package com.sytenor.karonew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sytenor.karonew.R

/**
 * The impact page of one state. It holds KaroImpactBottomSheetFragment as its child, which
 * dims this page through showOverlay() while the sheet is expanded and clears it through
 * hideOverlay() when the sheet collapses.
 */
open class KaroDashboardStateDetailFragment : KaroFragment() {

    var mOverlay: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.karo_dashboard_state_detail_fragment, container, false)
        try {
            mOverlay = view.findViewById(R.id.overlay)
            // A restored fragment manager brings the sheet back by itself.
            if (savedInstanceState == null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.sheetContainer, KaroImpactBottomSheetFragment()).commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    fun showOverlay() {
        mOverlay?.visibility = View.VISIBLE
    }

    fun hideOverlay() {
        mOverlay?.visibility = View.GONE
    }
}
