package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sytenor.karonew.R
import com.sytenor.karonew.adapters.KaroSelectFileAdapter
import com.sytenor.karonew.helpers.LayoutUtility

/*
This class is the crop image screen: it lists the files it was given ("Selected_Files") and Done
hands them back as they are (no image editing) with RESULT_OK; back returns RESULT_CANCELED.
 */
class KaroCropImageActivity : KaroHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar(R.string.activity_title_crop_image, R.layout.activity_select_files)
        val files = intent.getStringArrayListExtra("Selected_Files") ?: ArrayList()
        val list = findViewById<RecyclerView>(R.id.list)
        LayoutUtility.setRecyclerListView(list, this, 1)
        list.adapter = KaroSelectFileAdapter(this, files, null)
        findViewById<View>(R.id.btnSubmit).setOnClickListener {
            setResult(RESULT_OK, Intent().putStringArrayListExtra("Selected_Files", files))
            finish()
        }
    }
}
