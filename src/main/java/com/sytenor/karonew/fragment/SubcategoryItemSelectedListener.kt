/*
 * On each spinner selection, saves the chosen form's lookup code as the model's mrfFormID.
 */
package com.sytenor.karonew.fragment

import android.view.View
import android.widget.AdapterView
import com.sytenor.karonew.models.KaroCartModel

class SubcategoryItemSelectedListener(private val adapter: KaroMrfOpsAddCategoryFragment.SubcategoryAdapter, private val model: KaroCartModel) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

        try {
            // The position indexes mFormListArray directly, so its order must match the spinner's;
            // an out-of-range position yields null, and the resulting exception is only logged.
            val lookupValue = adapter.fragment.mFormListArray.optJSONObject(position).optString("lookup_code")
            model.mrfFormID = lookupValue

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {

    }
}
