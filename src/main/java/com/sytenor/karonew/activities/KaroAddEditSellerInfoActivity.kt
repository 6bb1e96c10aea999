package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroAddEditSellerInfoFragment

/*
This class hosts KaroAddEditSellerInfoFragment, the seller-info step of a purchase.
 */
class KaroAddEditSellerInfoActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON with Entity_Obj,
     * User_Obj and an optional Draft_Obj, and the "Cart_Map" HashMap); a missing extra leaves the
     * fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroAddEditSellerInfoFragment(), R.string.activity_title_seller_info, "SellerInfoTag")
    }
}
