/*
 * Shows a thumbnail of the first attached file with a "+N" badge for the rest, and opens a viewer
 * or a selection screen when tapped. onCreateView reads the file list, read-only and downloadable
 * flags and a position from the fragment arguments, then calls setMoreImg to fill in the thumbnail
 * and badge. In read-only mode, tapping a single uploaded file starts KaroShowMediaActivity. Other
 * taps start KaroSelectedImageActivity with request code 111. Its result replaces mFileArrList,
 * redraws the thumbnail and reports the new list and mPosition to mRemoveFileListener, which must
 * be set before that result arrives.
 */
package com.sytenor.karonew.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.sytenor.karonew.R
import com.sytenor.karonew.activities.KaroSelectedImageActivity
import com.sytenor.karonew.activities.KaroShowMediaActivity
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.MediaUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.interfaces.KaroIFileRemoveListener
import com.sytenor.karonew.models.KaroFileModel

import org.json.JSONObject

class KaroAttachmentCountFragment : KaroFragment() {
    var mMoreImg: ImageView? = null
    var mMoreLayout: RelativeLayout? = null
    var mCntLayout: RelativeLayout? = null
    var mCntTxtView: KaroTextView? = null
    /**
     * Replaced by the arguments in onCreateView and again by the selection screen's result, so it
     * may become null if either source lacks "SelFileArr".
     */
    var mFileArrList: ArrayList<KaroFileModel>? = ArrayList<KaroFileModel>()
    var mRemoveFileListener: KaroIFileRemoveListener? = null

    /**
     * Sent back unchanged to mRemoveFileListener so the caller can tell which attachment group
     * changed.
     */
    var mPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflater = inflater.inflate(R.layout.fragment_attachment_count, container, false)
        try {
            mMoreImg = inflater.findViewById<View>(R.id.image) as ImageView
            mMoreLayout = inflater.findViewById<View>(R.id.imgLayout) as RelativeLayout
            mCntLayout = inflater.findViewById<View>(R.id.cntLay) as RelativeLayout
            mCntTxtView = inflater.findViewById<View>(R.id.textCount) as KaroTextView

            mFileArrList =
                arguments!!.getParcelableArrayList<KaroFileModel>("SelFileArr")
            val isReadOnly = arguments!!.getBoolean("IsReadOnly")
            val isDownloadable =
                arguments!!.getBoolean("IsDownloadable", false)
            mPosition =
                arguments!!.getInt("Position", 0);

            // The views must be bound before this call, because setMoreImg writes to all four of
            // them.
            setMoreImg()

            mMoreLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A single uploaded file in read-only mode opens straight in the media viewer
                    if (isReadOnly) {

                        // With exactly one file that is still a draft, a read-only tap does
                        // nothing; with zero or several files it falls through to the selection
                        // screen.
                        if (mFileArrList!!.size == 1) {
                            if (!mFileArrList!!.get(0).isFromDraft()) {
                                val fileObj = JSONObject(mFileArrList!!.get(0).getUploadedObj())
                                val intent =
                                    Intent(mContext!!, KaroShowMediaActivity::class.java)
                                // The viewer gets the uploaded file's JSON as a bundle plus the
                                // download flag under "SelObj".
                                val bundle: Bundle = KaroUtility.setBundle(fileObj)
                                bundle.putBoolean("Downloadable", isDownloadable)
                                intent.putExtra("SelObj", bundle)
                                // onActivityResult only handles request code 111, so closing the
                                // viewer changes nothing here.
                                startActivityForResult(intent, 123)
                            }
                        } else {
                            openMoreImg()

                        }
                    } else openMoreImg()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return inflater
    }

    fun openMoreImg(){
        val intent = Intent(mContext, KaroSelectedImageActivity::class.java)
        // Forwards the original arguments bundle, including "SelFileArr" and the flags, not the
        // current mFileArrList.
        intent.putExtra("SelFileBundle", arguments)
        startActivityForResult(intent, 111)
    }
    fun setMoreImg() {
        try {
            if (mFileArrList!!.size > 0){
                var filePathStr: String?
                val mCount = mFileArrList!!.size - 1

                mMoreLayout!!.setVisibility(View.VISIBLE)
                if (mFileArrList!!.size == 1) {
                    mCntLayout!!.setVisibility(View.GONE)
                } else {
                    mCntLayout!!.setVisibility(View.VISIBLE)
                    mCntTxtView!!.setTxt("+" + mCount.toString())
                }
                // Draft files load from their local path, while uploaded files use the view link
                // and name taken from their stored JSON.
                if (mFileArrList!!.get(0).isFromDraft()) {
                    filePathStr = mFileArrList!!.get(0).getLocalPath()
                    checkFileType(MediaUtility.getFileName(filePathStr!!), filePathStr)
                } else {
                    val fileObj = JSONObject(mFileArrList!!.get(0).getUploadedObj())
                    filePathStr = NetworkUtility.getFileViewLinkFromFileObj(fileObj)
                    checkFileType(NetworkUtility.getFileNameFromFileObj(fileObj), filePathStr)
                }
            } else {
                mMoreLayout!!.setVisibility(View.GONE)
                mCntLayout!!.setVisibility(View.GONE)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Image names load the real picture from path; any other type shows the generic doc_img
     * drawable.
     */
    fun checkFileType(fileName: String, path: String) {
        if (MediaUtility.IsImage(fileName)) {
            MediaUtility.loadImage(mContext!!, path, mMoreImg!!)
        } else mMoreImg!!.setImageDrawable(
            ContextCompat.getDrawable(
                mContext!!, R.drawable.doc_img

            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        setActivityTag(activity!!.localClassName)
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            try{
                // The list returned by the selection screen becomes the new state, and setMoreImg
                // hides both layouts if it is empty.
                mFileArrList = data?.getParcelableArrayListExtra("SelFileArr")
                setMoreImg()
                // Runs after the redraw. If the listener or the returned list is null, the
                // exception is caught and only printed.
                mRemoveFileListener!!.onRemoveFile(mFileArrList!!, mPosition)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

}
