/*
 * Opens the same edit dialog as the bales listener but in "qty" mode, targeting the row's quantity
 * field instead of the bales field.
 */
package com.sytenor.karonew.fragment

import android.view.View
import com.sytenor.karonew.models.KaroCartModel

internal class SubcategoryQtyClickListener(private val adapter: KaroMrfOpsAddCategoryFragment.SubcategoryAdapter, private val model: KaroCartModel, private val holder: KaroMrfOpsAddCategoryFragment.SubcategoryAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.fragment.showDialog("qty", model, adapter.parentModel, holder.edtTxtQty, adapter.edtChangeListener, holder.txtItemName.text.toString())
    }
}
