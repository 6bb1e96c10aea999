package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the ecosystem map screen: the toolbar with its title.
 */
class KaroEcoSystemMapActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.dashboard_presence_label)
    }
}
