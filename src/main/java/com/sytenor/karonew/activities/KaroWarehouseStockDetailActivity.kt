package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the warehouse stock detail screen: the toolbar with its title.
 */
class KaroWarehouseStockDetailActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_warehouse_stock_detail)
    }
}
