package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroAddEditProducerTargetFragment

/*
This class hosts KaroAddEditProducerTargetFragment, the producer target screen of a producer (its
own, when a producer is signed in).
 */
class KaroAddEditProducerTargetActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON with the producer's
     * entity_id, fy, fy_name; producers start it with no extras); a missing extra leaves the
     * fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroAddEditProducerTargetFragment(), R.string.activity_title_producer_target, "ProducerTargetTag")
    }
}
