package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroProducerTargetDetailFragment
import com.sytenor.karonew.helpers.Const

/*
This class hosts KaroProducerTargetDetailFragment, the target detail of a producer.
 */
class KaroProducerTargetDetailActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the producer
     * entity); a missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setObject(Const.ROLES.TARGET)
        hostFragment(KaroProducerTargetDetailFragment(), R.string.activity_title_producer_target, "DetailTag")
    }
}
