/*
 * Calls the adapter fragment's showAddPopup with false and the row position captured at
 * construction.
 */
package com.sytenor.karonew.fragment

import android.view.View

class ItemEditClickListener(private val adapter: KaroMrfExpenseAddFragment.ItemListAdapter,private val position:Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.fragment.showAddPopup(false,position)
    }
}
