/*
 * Declares callbacks for a tapped or long-pressed row, each given its view and position.
 */
package com.sytenor.karonew.interfaces

import android.view.View

interface KaroIRecyclerViewItemClickListener {
    fun onClick(view: View, position: Int)
    fun onLongClick(view: View, position: Int)
}
