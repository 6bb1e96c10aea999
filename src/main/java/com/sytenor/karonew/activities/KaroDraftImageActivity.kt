package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R

/*
This class is the draft images screen: the toolbar with its title.
 */
class KaroDraftImageActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_drafts)
    }
}
