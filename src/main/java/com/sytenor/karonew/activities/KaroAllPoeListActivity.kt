package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the all-POE list screen: the toolbar with its title.
 */
class KaroAllPoeListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_all_poe)
    }
}
