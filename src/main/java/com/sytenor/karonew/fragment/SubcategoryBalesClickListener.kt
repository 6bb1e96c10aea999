/*
 * Opens the fragment's edit dialog in "bales" mode for a subcategory row, passing the row model,
 * its parent model, the bales field, the adapter's change listener and the item name.
 */
package com.sytenor.karonew.fragment

import android.view.View
import com.sytenor.karonew.models.KaroCartModel

internal class SubcategoryBalesClickListener(private val adapter: KaroMrfOpsAddCategoryFragment.SubcategoryAdapter, private val model: KaroCartModel, private val holder: KaroMrfOpsAddCategoryFragment.SubcategoryAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.fragment.showDialog("bales", model, adapter.parentModel, holder.edtTxtBales, adapter.edtChangeListener, holder.txtItemName.text.toString())
    }
}
