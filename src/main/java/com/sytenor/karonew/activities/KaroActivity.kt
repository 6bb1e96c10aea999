package com.sytenor.karonew.activities

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.sytenor.karonew.customclasses.KaroAppController
import org.json.JSONObject

/**
 * Base of the app's activities: the toolbar, and the access the signed-in user has to the
 * screen's object (Const.ROLES code set with setObject), as fetched at sign-in.
 */
open class KaroActivity : AppCompatActivity() {

    /** The Const.ROLES code of the object this screen shows; "" when none was set. */
    var mStrObjectCode: String = ""

    /** Sets toolbar as the action bar with title (a string resource id or a text) and an up arrow. */
    fun setToolbar(toolbar: Toolbar, activity: AppCompatActivity, title: Any?) {
        try {
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar?.setDisplayShowHomeEnabled(true)
            setToolbarTitle(toolbar, activity, title)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setToolbarTitle(toolbar: Toolbar, context: Context, title: Any?) {
        try {
            val strTitle = if (title is Int) context.getString(title) else title?.toString() ?: ""
            toolbar.title = strTitle
            supportActionBar?.title = strTitle
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setObject(strObjectCode: String) {
        mStrObjectCode = strObjectCode
    }

    fun readAccess(): Boolean = hasAccess("read")

    fun createAccess(): Boolean = hasAccess("create")

    fun updateAccess(): Boolean = hasAccess("update")

    fun deleteAccess(): Boolean = hasAccess("delete")

    /**
     * Access of kind ("read", "create", "update", "delete") to the screen's object: allowed when
     * no object was set, else as the object access row stored at sign-in says (none: no access).
     */
    fun hasAccess(kind: String): Boolean {
        if (mStrObjectCode.isEmpty()) return true
        return checkAccess(mStrObjectCode, kind)
    }

    companion object {
        /** True when the object access row of strObjectCode grants kind. */
        fun checkAccess(strObjectCode: String, kind: String): Boolean {
            return try {
                val access: JSONObject? = KaroAppController.getInstance().getObjectAccess(strObjectCode)
                access != null && (access.optInt(kind, 0) == 1 || access.optBoolean(kind, false))
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}
