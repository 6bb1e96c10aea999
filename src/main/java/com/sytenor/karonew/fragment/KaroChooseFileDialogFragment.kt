/*
 * A bottom sheet that lets the user attach files from the camera, the gallery, drafts or
 * documents, uploads them, and hands the server's file records to a listener. Each button starts
 * an activity for a result, and onActivityResult routes by request code. Camera and gallery picks
 * are filtered, optionally compressed and collected in mSelFiles, then sent to the crop screen.
 * The crop screen (110) and the document screen (123) return the final path list, which goes to
 * uploadFiles, then generateModel, then sendResult. mIsFromGallery records which button asked for
 * storage permission, so onRequestPermissionsResult can resume that action.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroCropImageActivity
import com.sytenor.karonew.activities.KaroDraftImageActivity
import com.sytenor.karonew.activities.KaroGalleryDocActivity
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.MediaUtility
import com.sytenor.karonew.interfaces.KaroIAttachmentDialogClickListener
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.managerclass.KaroMediaManager
import com.sytenor.karonew.models.KaroFileModel
import com.sytenor.karonew.services.DBService.KaroFileService

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray

/**
 * The class is open so subclasses can override sendDataToUpload. mBtnClickListener must be set
 * before any upload finishes, because sendResult calls it with !!.
 */
open class KaroChooseFileDialogFragment : BottomSheetDialogFragment() {
    var mContext: Context? = null
    /**
     * Only the IMAGE type changes the UI, by hiding the document row; every other value leaves all
     * four options visible.
     */
    var mStrUploadType: String = Const.Media.UploadType.ANY
    /**
     * Holds the camera's output location between captureImage and the CAMERA_CAPTURE_IMAGE_CODE
     * result. The image is read back from here, not from the result intent.
     */
    var mFileURI: Uri? = null
    /**
     * "0" means camera and "1" means gallery; read by onRequestPermissionsResult to decide which
     * action to resume after a grant.
     */
    var mIsFromGallery: String? = null



    /*Local Var's*/
    var mIsMultiSelect: Boolean = false
    /**
     * Passed to the draft screen as "Type"; filled from the post map's OBJECT_TYPE entry.
     */
    var mStrTransType: String? = ""
    /**
     * Local file paths waiting to be cropped or uploaded. Results from the crop, document and
     * draft screens replace the whole list instead of appending to it.
     */
    var mSelFiles = ArrayList<String>()
    /**
     * Upload configuration from the arguments, sent with every upload; uploadFiles reads it with
     * !!.
     */
    var mPostMap: HashMap<String, String>? = HashMap<String, String>()
    lateinit var mDocLay: LinearLayout

    /*Listener*/
    var mBtnClickListener: KaroIAttachmentDialogClickListener? = null
    /**
     * Gets one model per entry in the server response; the whole list is handed to the listener.
     */
    var mUploadedFiles: ArrayList<KaroFileModel>? = ArrayList<KaroFileModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_choose_file_dialog, container, false)
        try {
            mContext = activity
            dialog!!.setTitle("")
            val imgCamera = v.findViewById(R.id.imgCamera) as ImageView
            mDocLay = v.findViewById(R.id.docLay) as LinearLayout
            val imgGallery = v.findViewById(R.id.imgGallery) as ImageView
            val imgDraft = v.findViewById(R.id.imgDraft) as ImageView
            val imgDoc = v.findViewById(R.id.imgDoc) as ImageView

            // With no arguments, the defaults stay: ANY type, single select, an empty post map and
            // an empty transaction type.
            val bn = arguments
            if (bn != null) {
                mStrUploadType = bn.getString(
                    Const.IntentKeys.UPLOAD_TYPE,
                    Const.Media.UploadType.ANY
                )
                if (mStrUploadType == Const.Media.UploadType.IMAGE) {
                    mDocLay.visibility = View.GONE
                }
                mIsMultiSelect = bn.getBoolean(Const.IntentKeys.IS_MULTI_SELECT)
                // The cast is unchecked. If the key is missing, the null cast to a non-null
                // HashMap throws; the outer catch then swallows it, and none of the click
                // listeners below get attached.
                mPostMap =
                    bn.getSerializable(Const.IntentKeys.FILE_UPLOAD_CONF_MAP) as HashMap<String, String>
                // Kotlin's toString on a null value gives the text "null", so a map without
                // OBJECT_TYPE makes mStrTransType "null", not null.
                mStrTransType = mPostMap!!.get(Const.FileObject.PostKeys.OBJECT_TYPE).toString()
            }

            /*Opening Camera*/
            imgCamera.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mIsFromGallery = "0"
                    // API 19 and below capture at once, and so do levels 20–22, because runtime
                    // permissions only exist from M on. From M on, the storage permission is
                    // checked first.
                    if (Build.VERSION.SDK_INT <= 19) {
                        captureImage()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (MediaUtility.isStoragePermissionGranted(activity!!)) {
                            captureImage()
                        } else {
                            // The grant returns through onRequestPermissionsResult, which uses
                            // mIsFromGallery to resume the capture.
                            MediaUtility.requestPermission(activity!!)
                        }
                    } else {
                        captureImage()
                    }
                }
            })

            /*Opening Gallery*/
            imgGallery.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mIsFromGallery = "1"
                    // On API 19 and below, a chooser with any MIME type is used and multiple
                    // selection is not requested, so the result arrives in data rather than
                    // clipData.
                    if (Build.VERSION.SDK_INT <= 19) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "*/*"
                        startActivityForResult(
                            Intent.createChooser(intent, "Select file"),
                            KaroMediaManager.PICK_MEDIA_FROM_GALLERY
                        )
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (MediaUtility.isStoragePermissionGranted(activity!!)) {
                            pickFromGallery()
                        } else {
                            MediaUtility.requestPermission(activity!!)
                        }
                    } else {
                        pickFromGallery()
                    }
                }
            })

            // Open Draft
            imgDraft.setOnClickListener { openDraft() }

            // Open Docs
            imgDoc.setOnClickListener { openDoc() }
        } catch (e: Exception) {
        }
        return v
    }

    private fun captureImage() {
        try {
            // The camera writes the full image to mFileURI; onActivityResult converts that URI to
            // a path.
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            mFileURI = KaroMediaManager.getOutputMediaFileURI(
                KaroMediaManager.MEDIA_TYPE_IMAGE,
                KaroMediaManager.MEDIA_DIR_NAME
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileURI)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, KaroMediaManager.CAMERA_CAPTURE_IMAGE_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openDoc() {
        // The multi-select flag is nested in a bundle under "SelObj". The result comes back with
        // request code 123.
        val intent = Intent(activity!!, KaroGalleryDocActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("Is_MultiSelect", mIsMultiSelect)
        intent.putExtra("SelObj", bundle)
        startActivityForResult(intent, 123)
    }

    private fun openDraft() {
        // The result comes back with request code 111, carrying both selected paths and an
        // already-uploaded JSON array.
        val intent = Intent(activity!!, KaroDraftImageActivity::class.java)
        intent.putExtra("Is_Multiselect", mIsMultiSelect)
        intent.putExtra("Type", mStrTransType)
        startActivityForResult(intent, 111)
    }

    /*Pick From Gallery*/
    fun pickFromGallery() {
        try {
            val intent = Intent()
            intent.type = "image/*"; //allows any image file type. Change * to specific extension to limit it
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // When several images are picked, they arrive in the result's clipData, which
            // onActivityResult walks item by item.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mIsMultiSelect)
            startActivityForResult(
                intent,
                KaroMediaManager.PICK_MEDIA_FROM_GALLERY
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*Upload Files*/
    fun uploadFiles(arrayList: ArrayList<String>) {
        try {
            // The progress dialog is hidden on each callback path: in generateModel on success or
            // error, and in onFail and onNoData.
            LayoutUtility.showProgressDialog(mContext!!, false)
            val mService = KaroFileService(mContext!!)
            mService.uploadFile(
                arrayList,
                mPostMap!!,
                mContext!!,
                object : KaroIResponseHandler {
                    override fun onSuccess(data: Any) {
                        // The success payload is expected to be a JSON array string, one object
                        // per stored file.
                        val arr = JSONArray(data as String)
                        generateModel(arr, arrayList)
                    }

                    override fun onFail(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        // On failure or no data, the dialog closes and the message is shown, but
                        // the listener is not called.
                        dialog!!.dismiss()
                        KaroUtility.showSnackBar(mContext!!, data as String)
                    }

                    override fun onNoData(data: Any) {
                        LayoutUtility.hideProgressDialog()
                        dialog!!.dismiss()
                        KaroUtility.showSnackBar(mContext!!, data as String)
                    }

                })
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /*Generating File Model*/
    fun generateModel(arr: JSONArray, arrayList: ArrayList<String>) {
        try {
            // Each response entry is matched to a local path by file name. For example, the name
            // "a.jpg" against ["/x/b.jpg", "/y/a.jpg"] gives "/y/a.jpg". With duplicate names the
            // first path wins, and with no match the path stays "".
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i)
                val fileName = obj.optString(Const.FileObject.Keys.NAME)
                var path = ""
                for (p in arrayList) {
                    if (fileName == MediaUtility.getFileName(p)) {
                        path = p
                        break
                    }
                }
                // The model keeps the local path, a true flag and the raw JSON of the server
                // entry.
                val model = KaroFileModel(path, true, obj.toString())
                mUploadedFiles!!.add(model)
            }
            LayoutUtility.hideProgressDialog()
            sendResult()
        } catch (e: Exception) {
            // On an exception, sendResult is skipped, so the dialog stays open and the listener
            // gets nothing.
            LayoutUtility.hideProgressDialog()
        }
    }

    /*Send Result back to the listener*/
    fun sendResult() {
        try {
            // The sheet is closed before the listener is called, so the listener runs after
            // dismissal has started.
            dialog!!.dismiss()
            mBtnClickListener!!.OnUploadBtnClick(mUploadedFiles!!)
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, intentData)
            // 110, 123 and 111 are the codes used by openCrop, openDoc and openDraft.
            if (resultCode == Activity.RESULT_OK && requestCode == 110) {
                /*From Crop Image Activity*/
                val arrPath = intentData!!.getStringArrayListExtra("Selected_Files")
                // The crop screen returns the final list, which replaces everything collected so
                // far before the upload.
                mSelFiles = arrPath!!
                sendDataToUpload()
            } else if (resultCode == Activity.RESULT_OK && requestCode == 123) {
                /*From KaroDoc Activity*/
                val arrPath = intentData!!.getStringArrayListExtra("Selected_Files")
                mSelFiles = arrPath!!
                sendDataToUpload()
            } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
                /*From Draft Activity*/
                val arrPath =
                    intentData!!.getStringArrayListExtra("Selected_Files")
                mSelFiles = arrPath!!
                val strUploadedArr: String? =
                    intentData.getStringExtra("Uploaded_Arr")
                // The draft screen's uploaded array is parsed and passed on, but the upload itself
                // still uses mSelFiles.
                val uploadedArr = JSONArray(strUploadedArr)
                sendDraftData(uploadedArr)
            } else if (resultCode == Activity.RESULT_OK && requestCode == KaroMediaManager.CAMERA_CAPTURE_IMAGE_CODE) {
                mIsFromGallery = "0"
                val karoImage = KaroMediaManager.Companion.ImageManager

                /*For Camera*/
                val path = karoImage.getImageUri(mFileURI!!)
                addToArrayList(path)
                openCrop()
            } else if (resultCode == Activity.RESULT_OK && requestCode == KaroMediaManager.PICK_MEDIA_FROM_GALLERY) {
                /*From Gallery*/
                mIsFromGallery = "1"
                // Multiple picks come in clipData and a single pick in data. Only the multi-item
                // branch copies new Google Photos URIs through an input stream; the single branch
                // always uses getPath.
                val clipData = intentData!!.clipData
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        val item: ClipData.Item = clipData.getItemAt(i)
                        val uri: Uri = item.uri
                        val path: String? = if (MediaUtility.isNewGooglePhotosUri(uri)) {
                            MediaUtility.getPathFromInputStreamUri(
                                activity!!,
                                uri
                            )
                        } else {
                            MediaUtility.getPath(activity!!, uri)
                        }
                        addToArrayList(path)
                    }
                } else {
                    val uri: Uri = intentData.data!!
                    val path = MediaUtility.getPath(activity!!, uri)
                    addToArrayList(path)

                }
                // Crop opens even if every pick was rejected; openCrop then shows an error toast
                // instead.
                openCrop()
            } else {
                // A cancelled result, or any other request code, closes the sheet. This includes
                // backing out of the crop screen.
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            KaroUtility.showToast(activity, R.string.internal_error)
        }
    }

    /**
     * Adds a path only if it is a supported image or document within the size limit. Null or empty
     * paths, unsupported types and oversized files each show a toast and are skipped.
     */
    fun addToArrayList(path: String?) {
        try {
            if (path != null && path.isNotEmpty()) {
                var mPath: String = path
                val fileName = MediaUtility.getFileName(mPath)
                if (MediaUtility.IsImage(fileName) || MediaUtility.IsDocs(fileName)) {
                    if (MediaUtility.checkFileSizeExceed(mPath, activity!!)) {
                        KaroUtility.showToast(
                            activity!!,
                            Const.Media.UPLOAD_FILE_SIZE_LIMIT_EXCEED_MSG
                        )
                    } else {
                        if (Const.Media.IS_COMPRESS) {
                            // When compression is on, the compressed copy's path replaces the
                            // original path in mSelFiles.
                            val newFile =
                                MediaUtility.compressFile(mPath, mContext!!)
                            // Carry the EXIF orientation over to the compressed file
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                val ex = ExifInterface(mPath)
                                val orientation =
                                    ex.getAttribute(ExifInterface.TAG_ORIENTATION)
                                if (orientation != null) {
                                    val newExif = ExifInterface(newFile.absolutePath)
                                    newExif.setAttribute(
                                        ExifInterface.TAG_ORIENTATION,
                                        orientation
                                    )
                                    newExif.saveAttributes()
                                }
                            }
                            mPath = newFile.absolutePath
                        }
                        mSelFiles.add(mPath)
                    }
                } else {
                    // Covers any file name that is neither an image nor a document by
                    // MediaUtility's checks.
                    KaroUtility.showToast(activity!!, "File is not supported")
                }
            } else {
                KaroUtility.showToast(activity!!, getString(R.string.internal_error))
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Open so a subclass can change what happens once the crop or document result is in.
     */
    open fun sendDataToUpload() {
        try {
            if (mSelFiles.size > 0) {
                uploadFiles(mSelFiles)
            } else {
                KaroUtility.showToast(activity!!, getString(R.string.internal_error))
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Applies the same non-empty check as sendDataToUpload, and uploads mSelFiles.
     */
    fun sendDraftData(arr: JSONArray) {
        try {
            if (mSelFiles.size > 0) {
                uploadFiles(mSelFiles)
            } else {
                KaroUtility.showToast(activity!!, getString(R.string.internal_error))
            }
        } catch (e: Exception) {
            e.stackTrace
        }
    }


    /**
     * Sends the whole collected list to the crop screen, whose result returns under request code
     * 110.
     */
    private fun openCrop() {
        try {
            if (mSelFiles.size > 0) {
                val i = Intent(activity!!, KaroCropImageActivity::class.java)
                i.putStringArrayListExtra("Selected_Files", mSelFiles)
                startActivityForResult(i, 110)
            } else {
                KaroUtility.showToast(activity!!, getString(R.string.internal_error))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 200 is handled. On a grant, the saved source picks the action: "0"
        // resumes capture, while "1" or null resumes the gallery. A denial or an empty result does
        // nothing.
        when (requestCode) {
            200 -> {
                try {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (mIsFromGallery == "0") {
                            captureImage()
                        } else {
                            pickFromGallery()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun dismiss() {
        super.dismiss()
    }

}
