/*
 * Undoes the add action for a row: clears the model's added flag, shows the show button again and
 * hides the hide button and subcategory list.
 */
package com.sytenor.karonew.fragment

import android.view.View
import com.sytenor.karonew.models.KaroCartModel
import kotlin.jvm.internal.Ref

internal class KaroDraftEwasteRemoveClickListener(private val adapter: KaroMrfOpsAddCategoryFragment.KaroDraftEwasteCategoryListAdapter, private val model: Ref.ObjectRef<*>, private val holder: KaroMrfOpsAddCategoryFragment.KaroDraftEwasteCategoryListAdapter.ViewHolder) : View.OnClickListener {
    /**
     * Mirrors KaroDraftEwasteAddClickListener step for step, in reverse.
     */
    override fun onClick(v: View?) {
        (model.element as KaroCartModel).isAdded = false
        adapter.fragment.showView(holder.showBtn)
        adapter.fragment.hideView(holder.hideBtn)
        adapter.fragment.hideView(holder.subCatListView)
    }
}
