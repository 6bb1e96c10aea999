package com.sytenor.karonew.customclasses

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sytenor.karonew.R

/**
 * The app's text view. setTxt shows a value, or the fallback when the value is empty or "null";
 * a value holding HTML tags (e.g. "<font color=...>") is rendered as HTML.
 */
open class KaroTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setTxt(value: Any?, defaultValue: String = "") {
        try {
            text = KaroWidgetText.format(value, defaultValue)
            // A text set here wins over a look-up still running for this view.
            setTag(R.id.core_lookup_tag, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/** Shared by the Karo widgets: turns a value into the text they show. */
internal object KaroWidgetText {
    private val mHtmlTag = Regex("<[a-zA-Z/][^>]*>")

    fun format(value: Any?, defaultValue: String): CharSequence {
        val str = value?.toString() ?: ""
        if (str.trim().isEmpty() || str == "null") return defaultValue
        if (value is CharSequence && value !is String) return value
        return if (mHtmlTag.containsMatchIn(str)) Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY) else str
    }
}
