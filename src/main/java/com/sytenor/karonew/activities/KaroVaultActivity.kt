package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroVaultFragment

/*
This class hosts KaroVaultFragment, the vault tabs (recent, files, starred).
 */
class KaroVaultActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroVaultFragment(), R.string.activity_title_vault, "VaultTag")
    }
}
