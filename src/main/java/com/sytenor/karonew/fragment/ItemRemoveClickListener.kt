/*
 * Asks the adapter's fragment to show its remove dialog for the row position captured at
 * construction.
 */
package com.sytenor.karonew.fragment

import android.view.View

class ItemRemoveClickListener(private val adapter: KaroMrfExpenseAddFragment.ItemListAdapter, private val position:Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.fragment.showRemoveDialog(position)
    }
}
