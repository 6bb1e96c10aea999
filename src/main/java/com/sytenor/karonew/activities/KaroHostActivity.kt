package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sytenor.karonew.R
import com.sytenor.karonew.interfaces.KaroIFragmentListener

/*
This class is the base of the screens that host one fragment (or only show a toolbar): it sets the
layout and the toolbar, adds the fragment to the frame, and closes the screen, with RESULT_OK when
the fragment calls back and RESULT_CANCELED on back or up.
 */
open class KaroHostActivity : KaroActivity(), KaroIFragmentListener {
    var mFragmentManager: FragmentManager? = null
    var mFragment: Fragment? = null
    var mToolbar: Toolbar? = null

    /**
     * Sets layout (one with a R.id.toolbar) and makes its toolbar the action bar with titleRes and
     * an up arrow.
     */
    fun showToolbar(titleRes: Int, layout: Int = R.layout.activity_toolbar_frame_layout) {
        try {
            setToolbarLayout(layout, titleRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets layout, its toolbar with titleRes (none when titleRes is null: the fragment brings its
     * own toolbar, and layout holds only the frame), and adds fragment to R.id.frame under tag with
     * args as its arguments (by default the "SelObj" bundle; a missing extra leaves the fragment
     * without arguments).
     */
    fun hostFragment(
        fragment: Fragment,
        titleRes: Int?,
        tag: String,
        args: Bundle? = intent.getBundleExtra("SelObj"),
        layout: Int = R.layout.activity_toolbar_frame_layout
    ) {
        try {
            if (titleRes != null) {
                setToolbarLayout(layout, titleRes)
            } else {
                setContentView(layout)
            }

            mFragmentManager = supportFragmentManager
            val restored = mFragmentManager!!.findFragmentByTag(tag)
            if (restored != null) {
                mFragment = restored
                return
            }
            mFragment = fragment
            fragment.arguments = args
            // Add the fragment to the container
            mFragmentManager!!.beginTransaction().add(R.id.frame, fragment, tag).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setToolbarLayout(layout: Int, titleRes: Int) {
        setContentView(layout)
        mToolbar = findViewById(R.id.toolbar)
        setToolbar(mToolbar!!, this, titleRes)
    }

    /**
     * Any fragment callback closes the screen with RESULT_OK and an empty Intent; data is not
     * read.
     */
    override fun onClick(data: Any) {
        try {
            setResult(RESULT_OK, Intent())
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        try {
            setResult(RESULT_CANCELED, Intent())
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
