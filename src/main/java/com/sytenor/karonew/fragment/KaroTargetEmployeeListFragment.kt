package com.sytenor.karonew.fragment

import android.os.Bundle
import com.mikhaellopez.circularimageview.CircularImageView
import com.sytenor.karonew.customclasses.KaroTextView
import java.util.HashMap

/**
 * Lists the targets set for the employees (users) of the signed-in user's entity for one financial
 * year, as the EP list shows entities' targets. KaroTargetTabFragment calls getData() when the
 * employees tab is selected.
 */
class KaroTargetEmployeeListFragment : KaroTargetEPListFragment() {

    /**
     * Loads as soon as the page exists: the tab's selection can come before the pager creates it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The user's name and photo: an employee's target is set for a user. */
    override fun setTargetHolder(strId: String, txtName: KaroTextView, img: CircularImageView) {
        setUserName(strId, txtName)
        setUserPhoto(strId, img)
    }

    /** Targets of users (is_user 1) of the signed-in user's entity type. */
    override fun getParams(): HashMap<String, String> {
        val params = super.getParams()
        params["is_user"] = "1"
        params["entity_type"] = getLoggedInUserEntityType()
        return params
    }
}
