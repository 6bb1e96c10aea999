package com.sytenor.karonew.interfaces

import android.content.Intent

/** The file chooser hands back the uploaded files (ArrayList<KaroFileModel>), drafts or an intent. */
interface KaroIAttachmentDialogClickListener {
    fun OnUploadBtnClick(data: Any)

    /** Files taken from the drafts: their upload answer and local paths. */
    fun FromDraft(data: Any, pathList: ArrayList<String>) {}

    /** A picker result of the given type handed on as it came. */
    fun OnIntentData(intent: Intent, type: String) {}
}
