/*
 * Marks the row's cart model as added and expands the row, showing its subcategory list and hide
 * button while hiding the show button.
 */
package com.sytenor.karonew.fragment

import android.view.View
import com.sytenor.karonew.models.KaroCartModel
import kotlin.jvm.internal.Ref

internal class KaroDraftEwasteAddClickListener(private val adapter: KaroMrfOpsAddCategoryFragment.KaroDraftEwasteCategoryListAdapter, private val model: Ref.ObjectRef<*>, private val holder: KaroMrfOpsAddCategoryFragment.KaroDraftEwasteCategoryListAdapter.ViewHolder) : View.OnClickListener {
    /**
     * model.element must hold a KaroCartModel, or the cast throws.
     */
    override fun onClick(v: View?) {
        (model.element as KaroCartModel).isAdded = true
        adapter.fragment.showView(holder.subCatListView)
        adapter.fragment.showView(holder.hideBtn)
        adapter.fragment.hideView(holder.showBtn)
    }
}
