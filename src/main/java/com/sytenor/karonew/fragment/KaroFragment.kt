package com.sytenor.karonew.fragment

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/**
 * Base of the app's fragments: the context and the host listener (the activity, when it
 * implements KaroIFragmentListener), the host's tag and the toolbar title.
 * Callers read these both as properties (mContext) and through calls (getMContext()), so both
 * forms are offered.
 */
open class KaroFragment : Fragment() {

    private var mHostContext: Context? = null
    private var mHostListener: KaroIFragmentListener? = null
    private var mStrActivityTag: String = ""

    val mContext: Context?
        @JvmName("mContextProp") get() = mHostContext ?: activity

    val mListener: KaroIFragmentListener?
        @JvmName("mListenerProp") get() = mHostListener

    /** Local class name of the host activity, kept by the screens before they answer it. */
    var activityTag: String
        @JvmName("activityTagProp") get() = mStrActivityTag
        @JvmName("activityTagProp") set(value) {
            mStrActivityTag = value
        }

    /** Kotlin form of Fragment.setRetainInstance / getRetainInstance. */
    @Suppress("DEPRECATION")
    var isRetainInstance: Boolean
        @JvmName("isRetainInstanceProp") get() = retainInstance
        @JvmName("isRetainInstanceProp") set(value) {
            retainInstance = value
        }

    fun getMContext(): Context? = mContext

    fun getMListener(): KaroIFragmentListener? = mHostListener

    fun setActivityTag(strTag: String) {
        mStrActivityTag = strTag
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mHostContext = context
        try {
            mStrActivityTag = activity?.localClassName ?: ""
            if (context is KaroIFragmentListener) mHostListener = context
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Sets the toolbar title: a string resource id or a text. */
    fun setToolbarTitle(toolbar: Toolbar?, context: Context, title: Any?) {
        try {
            val strTitle = if (title is Int) context.getString(title) else title?.toString() ?: ""
            toolbar?.title = strTitle
            (activity as? AppCompatActivity)?.supportActionBar?.title = strTitle
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
