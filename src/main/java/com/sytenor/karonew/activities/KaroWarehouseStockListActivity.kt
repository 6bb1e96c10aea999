/*
 * When the screen is created, it hands a new KaroWarehouseStockListFragment to hostFragment with
 * the warehouse stock title and the same "ListTag" that the other list screens use.
 */
package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroWarehouseStockListFragment

/*
This class hosts KaroWarehouseStockListFragment, the warehouses with their stock.
 */
class KaroWarehouseStockListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroWarehouseStockListFragment(), R.string.activity_title_warehouse_stock, "ListTag")
    }
}
