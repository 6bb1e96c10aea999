package com.sytenor.karonew.customclasses

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The app's edit text: setTxt / txt put a value in; isEmpty and getTxt read it back trimmed. */
open class KaroEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr) {

    var txt: String
        @JvmName("txtProp") get() = getTxt()
        @JvmName("txtProp") set(value) = setTxt(value)

    val isEmpty: Boolean
        @JvmName("isEmptyProp") get() = getTxt().isEmpty()

    fun setTxt(value: Any?, defaultValue: String = "") {
        try {
            val str = value?.toString() ?: ""
            setText(if (str.trim().isEmpty() || str == "null") defaultValue else str)
            // Keeps the cursor after the text put in
            setSelection(text?.length ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getTxt(): String = text?.toString()?.trim() ?: ""

    fun isEmpty(): Boolean = getTxt().isEmpty()

    /** Sets the hint shown while the field is empty. */
    fun hint(value: CharSequence?) {
        setHint(value)
    }
}
