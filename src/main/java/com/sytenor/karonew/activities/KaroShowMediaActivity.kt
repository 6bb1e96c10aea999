package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroWebViewFragment

/*
This class hosts KaroWebViewFragment, a document (file object) shown in a web view.
 */
class KaroShowMediaActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the file object
     * and "Downloadable"); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroWebViewFragment(), R.string.activity_title_document, "WebTag")
    }
}
