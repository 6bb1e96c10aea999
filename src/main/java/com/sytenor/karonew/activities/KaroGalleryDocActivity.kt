package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import com.sytenor.karonew.R
import com.sytenor.karonew.helpers.MediaUtility

/*
This class is the document gallery screen: it opens the system's document pick (several documents
when "SelObj" holds "Is_MultiSelect" true) and hands the picked files' paths back under
"Selected_Files" with RESULT_OK; a pick left without a document returns RESULT_CANCELED.
 */
class KaroGalleryDocActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_documents)
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_OPEN_DOCUMENT)
            pick.addCategory(Intent.CATEGORY_OPENABLE)
            pick.type = "*/*"
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getBundleExtra("SelObj")?.getBoolean("Is_MultiSelect") ?: false)
            startActivityForResult(pick, 123)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A multi-select pick arrives as clipData, a single pick only in data.
        val paths = ArrayList<String>()
        val clipData = data?.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) MediaUtility.getPath(this, clipData.getItemAt(i).uri)?.let { paths.add(it) }
        } else if (data?.data != null) {
            MediaUtility.getPath(this, data.data!!)?.let { paths.add(it) }
        }
        if (resultCode == RESULT_OK && paths.size > 0) {
            setResult(RESULT_OK, Intent().putStringArrayListExtra("Selected_Files", paths))
        } else {
            setResult(RESULT_CANCELED, Intent())
        }
        finish()
    }
}
