package com.sytenor.karonew.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroLocationUpdateActivity
import com.sytenor.karonew.customclasses.KaroTextView

import org.json.JSONObject

/**
 * Shows an entity's location, read only. The entity comes in the "SelObj" argument (a JSON
 * string, as KaroUtility.setBundle writes it) and its "geo_location" holds "latitude,longitude".
 * A tap opens the map on that point without the controls that change it.
 */
class KaroLocationReadOnlyFragment : KaroFragment() {

    var mTxtLocation: KaroTextView? = null
    var mStrLocation = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.karo_location_read_only_fragment, container, false)
        try {
            mTxtLocation = view.findViewById(R.id.txtLocation)

            if (arguments != null && arguments!!.containsKey("SelObj")) {
                val selObj = JSONObject(arguments!!.getString("SelObj"))
                mStrLocation = selObj.optString("geo_location").trim()
            }

            // Only a value with both parts is a location; anything else shows as not available
            // and the tap does nothing.
            if (mStrLocation.split(",").size == 2) {
                mTxtLocation!!.setTxt(mStrLocation)
                mTxtLocation!!.setOnClickListener {
                    val intent = Intent(mContext!!, KaroLocationUpdateActivity::class.java)
                    intent.putExtra("Location", mStrLocation)
                    intent.putExtra("IsReadOnly", true)
                    startActivity(intent)
                }
            } else {
                mStrLocation = ""
                mTxtLocation!!.setTxt(getString(R.string.frag_b_location_not_available))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }
}
