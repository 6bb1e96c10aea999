/*
 * Lays out one month as a grid of day cells for a RecyclerView and styles each cell. refreshDays
 * builds the days array: blank strings first, so day 1 falls under its weekday with Sunday as the
 * first column, then unpadded day numbers. onBindViewHolder reads that array with the selected
 * date, the entry days and the holiday days, both kept as two-digit strings. From these it picks
 * backgrounds, text colors and clickability. refreshDays clears the stored entry days, so setItems
 * has to be called after it.
 */
package com.sytenor.karonew.fragment

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.DateUtility

import java.util.Calendar

class KaroMrfCalendarAdapter(context: Context, monthCalendar: Calendar) : RecyclerView.Adapter<KaroMrfCalendarAdapter.ViewHolder>() {

    companion object

    /**
     * Offset taken from DAY_OF_WEEK in refreshDays; at 0 Sunday is column zero, which the position
     * % 7 check in onBindViewHolder depends on.
     */
    internal val FIRST_DAY_OF_WEEK = 0

    /**
     * Month shown; the constructor moves it to day 1 so DAY_OF_WEEK yields the weekday the month
     * starts on.
     */
    private var mMonth: Calendar? = null

    /**
     * Keeps the original day of the passed calendar; the matching cell gets the current-day
     * background.
     */
    private var mSelectedDate: Calendar? = null

    private var mContext: Context? = null

    /**
     * Blank strings for leading cells, then "1", "2" and so on without zero padding; its size is
     * the item count.
     */
    var days: Array<String?> = arrayOfNulls(0)

    /**
     * Days with an entry as two-digit strings, compared with the padded day in onBindViewHolder.
     */
    private var mItems: ArrayList<String>? = ArrayList()

    private var mHolidays: ArrayList<String>? = ArrayList()

    var mOnLoad = true

    init {
        mMonth = monthCalendar
        // The clone must happen before the next set call, which changes the caller's calendar
        // itself and would lose its day.
        mSelectedDate = monthCalendar.clone() as Calendar
        mContext = context
        mMonth!!.set(Calendar.DAY_OF_MONTH, 1)
        this.refreshDays()
    }

    /**
     * Pads in place, so "7" becomes "07" to match the padded day in onBindViewHolder; the caller's
     * list is modified and kept by reference.
     */
    fun setItems(items: ArrayList<String>) {
        for (i in items.indices) {
            if (items[i].length == 1) {
                items[i] = "0" + items[i]
            }
        }
        mItems = items
    }


    /**
     * A null list keeps the holidays already stored.
     */
    fun setHoliday(holidays: ArrayList<String>?) {
        if (holidays != null) {
            for (i in holidays.indices) {
                if (holidays[i].length == 1) {
                    holidays[i] = "0" + holidays[i]
                }
            }
            mHolidays = holidays
        }
    }

    override fun getItemCount(): Int {
        return days!!.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.template_mrf_calendar, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Holders are reused, so color and enabled state are reset before any styling.
            var bckColor = ContextCompat.getColor(mContext!!, R.color.colorShadeBlack)
            holder.dayView.setTextColor(bckColor)
            holder.dayView.isEnabled = true
            var isSelectedDay = false

            run today@{
                // Blank padding cells cannot be clicked or focused.
                if (days!![position] == "") {
                    holder.dayView.isClickable = false
                    holder.dayView.isFocusable = false
                } else {
                    holder.dayView.isClickable = true
                    holder.dayView.isFocusable = true
                    if (mMonth!!.get(Calendar.YEAR) == mSelectedDate!!.get(Calendar.YEAR)) {
                        if (mMonth!!.get(Calendar.MONTH) == mSelectedDate!!.get(Calendar.MONTH)) {
                            // days entries are unpadded, so "5" matches a selected day of month 5.
                            if (days!![position] == "" + mSelectedDate!!.get(Calendar.DAY_OF_MONTH)) {
                                holder.dayView.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorShadeBlack))
                                holder.markLayout.setBackgroundResource(R.drawable.mrf_calendar_current_day_background)
                                isSelectedDay = true
                                return@today
                            }
                        }
                    }
                    holder.dayView.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorShadeBlack))
                    holder.childLayout.setBackgroundColor(Color.TRANSPARENT)
                }
            }

            holder.dayView.text = days!![position]

            var day = days!![position]

            // "5" becomes "05"; a blank cell stays "" and skips the entry, holiday and future
            // checks below.
            if (day!!.length == 1) {
                day = "0$day"
            }

            var months = "" + (mMonth!!.get(Calendar.MONTH) + 1)
            if (months.length == 1) {
                months = "0$months"
            }

            // Mark days that have an entry. Otherwise the selected day keeps its highlight, which
            // is on the same markLayout.
            run mark@{
                if (day.length > 0) {
                    if (mItems != null) {
                        if (mItems!!.contains(day)) {
                            holder.markLayout.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.colorCalendarPresent))
                            return@mark
                        }
                    }
                }
                if (isSelectedDay) return@mark
                holder.markLayout.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.colorXmlBackground))
            }

            if (day.length > 0) {
                if (mHolidays != null) {
                    // Holiday days get the holiday text color.
                    if (mHolidays!!.contains(day)) {
                        bckColor = ContextCompat.getColor(mContext!!, R.color.calendarholiday)
                        holder.dayView.setTextColor(bckColor)
                    }
                }
            }

            // Every seventh position starting at 0 is the Sunday column, which also gets the
            // holiday color.
            if (position % 7 == 0) {
                bckColor = ContextCompat.getColor(mContext!!, R.color.calendarholiday)
                holder.dayView.setTextColor(bckColor)
            }

            // Disable Future Dates.
            if (day.length > 0) {
                // The day is padded but the month is not; the string is parsed by the same helper
                // that parses today's date.
                val currentDate = day + "/" + (mMonth!!.get(Calendar.MONTH) + 1) + "/" +
                        mMonth!!.get(Calendar.YEAR)
                val givenTimeDate = DateUtility.convertStringToDate(currentDate)
                val presentDate = DateUtility.convertStringToDate(DateUtility.getCurrentDateDDMMYYY())
                // A later date disables the cell and greys its text, overriding the holiday and
                // Sunday colors set earlier.
                if (givenTimeDate.compareTo(presentDate) > 0) {
                    holder.dayView.isClickable = false
                    holder.dayView.isFocusable = false
                    holder.dayView.isEnabled = false
                    bckColor = ContextCompat.getColor(mContext!!, R.color.colorActionMode)
                    holder.dayView.setTextColor(bckColor)
                }
            }

        } catch (e: Exception) {
            // Errors are only logged, so a cell may be left partly styled.
            e.printStackTrace()
        }

    }

    /**
     * Finds a cell's views once per inflated layout; onBindViewHolder restyles dayView, markLayout
     * and childLayout.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var childLayout: RelativeLayout = view.findViewById<View>(R.id.parent) as RelativeLayout
        var markLayout: RelativeLayout = view.findViewById<View>(R.id.markLayout) as RelativeLayout
        var dayView: KaroTextView = view.findViewById<View>(R.id.date) as KaroTextView
        var iw: KaroTextView = view.findViewById<View>(R.id.date_Icon) as KaroTextView
    }

    override fun getItemId(position: Int): Long {
        return 0
    }


    /**
     * Rebuilds days for mMonth. Example: a 30-day month starting Wednesday (DAY_OF_WEEK 4) gives
     * 33 cells, with 0–2 blank and 3–32 holding "1" to "30".
     */
    fun refreshDays() {

        try {

            // Clears the list last passed to setItems, because entries belong to the previous
            // month.
            mItems!!.clear()

            val maxDate = mMonth!!.getActualMaximum(Calendar.DAY_OF_MONTH)

            // Weekday of day 1, from 1 for Sunday to 7 for Saturday.
            val dateValue = mMonth!!.get(Calendar.DAY_OF_WEEK)

            var startPadding = 0
            var endPadding = 0

            // Leading blank cells place the first day under its weekday
            if (dateValue == 1) {
                startPadding = FIRST_DAY_OF_WEEK * 6
                // Starting on Sunday needs no blanks, so the array holds just the days.
                days = arrayOfNulls(startPadding + maxDate)
            } else {
                // Holds dateValue − 1 blanks plus the days, since FIRST_DAY_OF_WEEK is 0.
                days = arrayOfNulls(maxDate + dateValue - FIRST_DAY_OF_WEEK - 1)
                startPadding = dateValue - FIRST_DAY_OF_WEEK
            }

            var length: Int
            var i: Int

            if (dateValue > 1) {
                i = 0
                endPadding = startPadding - 1
                length = days!!.size
            } else {
                i = 0
                endPadding = FIRST_DAY_OF_WEEK * 6
                startPadding = FIRST_DAY_OF_WEEK * 6 + 1
                length = days!!.size
            }

            // Blanks one cell past the padding; the day loop then overwrites that cell with "1".
            while (i <= endPadding) {
                days!![i] = ""
                i++
            }

            var j = 1

            // Day numbering starts at index startPadding − 1, index 0 for a Sunday start, and runs
            // to the array's end.
            i = startPadding - 1
            while (i < length) {
                days!![i] = "" + j
                j++
                i++
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
