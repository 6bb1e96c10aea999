/*
 * When the confirm dialog is accepted, recomputes the category's added quantity from its
 * subcategory list and writes it into the row's added-quantity text; cancelling changes nothing.
 */
package com.sytenor.karonew.fragment

import com.sytenor.karonew.interfaces.KaroIConfirmListener
import com.sytenor.karonew.models.KaroCartModel
import kotlin.jvm.internal.Ref

class KaroDraftEwasteConfirmListener(private val adapter: KaroMrfOpsAddCategoryFragment.KaroDraftEwasteCategoryListAdapter, private val model: Ref.ObjectRef<*>, private val holder: KaroMrfOpsAddCategoryFragment.KaroDraftEwasteCategoryListAdapter.ViewHolder) : KaroIConfirmListener {
    override fun onConfirm() {

        // The model is read from the shared reference at confirm time.
        val addedQty = adapter.fragment.getAddedQty((model.element as KaroCartModel).subCategoryList)
        adapter.fragment.setQty(addedQty.toString(), holder.txtAddedQty)

    }

    override fun onCancel() {
    }
}
