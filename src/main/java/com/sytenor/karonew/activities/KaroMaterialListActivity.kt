/*
 * Opens the material list: the host places KaroMaterialListFragment under the materials title,
 * tagged "ListTag", with no bundle of its own given.
 */
package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroMaterialListFragment

/*
This class hosts KaroMaterialListFragment, the material list.
 */
class KaroMaterialListActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroMaterialListFragment(), R.string.activity_title_materials, "ListTag")
    }
}
