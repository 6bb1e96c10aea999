package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroVaultSharedFragment

/*
This class hosts KaroVaultSharedFragment, the files shared with the signed-in user in the vault.
 */
class KaroVaultSharedActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroVaultSharedFragment(), R.string.activity_title_vault_shared, "SharedTag")
    }
}
