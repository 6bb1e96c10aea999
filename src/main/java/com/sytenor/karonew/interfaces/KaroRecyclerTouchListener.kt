/*
 * Feeds touch events over a RecyclerView row to a gesture detector and reports taps as onClick and
 * long presses as onLongClick, each with the row's adapter position. The intercept method never
 * claims the gesture, so scrolling and the rows' own touch handling go on as usual.
 */
package com.sytenor.karonew.interfaces

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** Turns taps and long presses on a RecyclerView's rows into listener calls. */
class KaroRecyclerTouchListener(context: Context, private val mRecyclerView: RecyclerView, private val mListener: KaroIRecyclerViewItemClickListener?) : RecyclerView.OnItemTouchListener {

    private val mGestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes the detector report the finger lift of a tap, which
        // onInterceptTouchEvent treats as a click.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            try {
                val child = mRecyclerView.findChildViewUnder(e.x, e.y)
                if (child != null && mListener != null) {
                    mListener.onLongClick(child, mRecyclerView.getChildAdapterPosition(child))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        try {
            val child = rv.findChildViewUnder(e.x, e.y)
            // Events reach the detector only while a row is under the finger, so touches on empty
            // space start no tap or long press.
            if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                val position = rv.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION) mListener.onClick(child, position)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
