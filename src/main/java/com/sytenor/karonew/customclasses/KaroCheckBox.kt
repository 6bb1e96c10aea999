/*
 * Check box of the file and filter rows. KaroSelectFileAdapter sets its label through setTxt and
 * its checked look through LayoutUtility.setChkBxStyle.
 */
package com.sytenor.karonew.customclasses

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/** The app's check box (filter lists); setTxt as on KaroTextView. */
open class KaroCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    /**
     * Only the label changes here; the checked state is set elsewhere.
     */
    fun setTxt(value: Any?, defaultValue: String = "") {
        text = KaroWidgetText.format(value, defaultValue)
    }
}
