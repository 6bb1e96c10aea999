/*
 * Button whose setTxt passes any value, including null, together with defaultValue to
 * KaroWidgetText.format. Its default style is the AppCompat button style.
 */
package com.sytenor.karonew.customclasses

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The app's button; setTxt as on KaroTextView. */
open class KaroButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle) : AppCompatButton(context, attrs, defStyleAttr) {

    fun setTxt(value: Any?, defaultValue: String = "") {
        text = KaroWidgetText.format(value, defaultValue)
    }
}
