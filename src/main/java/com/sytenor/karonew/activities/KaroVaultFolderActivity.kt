package com.sytenor.karonew.activities

import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.fragment.KaroVaultFolderFragment

/*
This class hosts KaroVaultFolderFragment, the content of a vault folder; the fragment writes the
folder name into the toolbar.
 */
class KaroVaultFolderActivity : KaroHostActivity() {
    /**
     * Passes the "SelObj" bundle on as the fragment's arguments ("SelObj" JSON of the folder); a
     * missing extra leaves the fragment without arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostFragment(KaroVaultFolderFragment(), R.string.activity_title_vault, "FolderTag")
    }
}
