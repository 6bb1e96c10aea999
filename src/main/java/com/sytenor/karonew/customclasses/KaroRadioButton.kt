/*
 * Gives the radio button a setTxt that shows a value through KaroWidgetText.format: a blank or
 * "null" value shows the fallback, and text with HTML tags renders as HTML.
 */
package com.sytenor.karonew.customclasses

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/** The app's radio button; setTxt as on KaroTextView. */
open class KaroRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.radioButtonStyle) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    fun setTxt(value: Any?, defaultValue: String = "") {
        // Unlike KaroTextView.setTxt, this leaves the look-up tag alone and does not catch
        // exceptions from formatting.
        text = KaroWidgetText.format(value, defaultValue)
    }
}
