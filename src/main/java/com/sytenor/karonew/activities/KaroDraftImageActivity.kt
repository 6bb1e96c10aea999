package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.adapters.KaroSelectFileAdapter
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.MediaUtility
import com.sytenor.karonew.managerclass.KaroMediaManager

/*
This class is the draft images screen: it lists the images the app saved in its media folder
(KaroMediaManager), one or several ("Is_Multiselect") are chosen, and Done hands their paths back
under "Selected_Files" with "Uploaded_Arr" "[]" (none of them uploaded) and RESULT_OK; back returns
RESULT_CANCELED.
 */
class KaroDraftImageActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_drafts, R.layout.activity_select_files)
        val files = ArrayList<String>()
        val saved = KaroMediaManager.getMediaDir(KaroMediaManager.MEDIA_DIR_NAME)?.listFiles() ?: arrayOf()
        for (file in saved.sorted()) {
            if (MediaUtility.IsImage(file.name)) files.add(file.absolutePath)
        }
        val list = findViewById<RecyclerView>(R.id.list)
        LayoutUtility.setRecyclerListView(list, this, 1)
        val adapter = KaroSelectFileAdapter(this, files, ArrayList(), intent.getBooleanExtra("Is_Multiselect", false))
        list.adapter = adapter
        // Done does nothing until an image is chosen.
        findViewById<View>(R.id.btnSubmit).setOnClickListener {
            if (adapter.mSelFiles!!.size > 0) {
                setResult(RESULT_OK, Intent().putStringArrayListExtra("Selected_Files", adapter.mSelFiles).putExtra("Uploaded_Arr", "[]"))
                finish()
            }
        }
    }
}
