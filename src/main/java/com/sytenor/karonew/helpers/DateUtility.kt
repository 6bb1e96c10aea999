/*
 * Groups stateless date and time helpers: converters that parse a string with one Const.DateFormat
 * pattern and format it with another, readers of today's date, month, year and financial year,
 * picker dialogs that return picked values through the caller's listener, and alarm scheduling
 * through AlarmManager. Each helper builds a fresh SimpleDateFormat or Calendar per call, so no
 * formatter state is shared between calls. Many helpers catch parse or format exceptions and
 * return a fallback such as the input string, an empty string or zero. The alarm helpers build the
 * same PendingIntent identity, the receiver class plus the request code, so restartReloginAlarm
 * can ask isAlarmSet before calling setAlarm.
 */
package com.sytenor.karonew.helpers

import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.widget.EditText
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.services.KaroAlarmBroadcastReceiver
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtility {

    /**
     * Members live in the companion object, so they are called as DateUtility.name without an
     * instance.
     */
    companion object {

        /**
         * The input must parse with POST_DATE_FORMAT; on failure the caught exception leaves date
         * null and the !! throws NullPointerException instead of returning.
         */
        fun convertStringToDate(dateString: String): Date {
            var date: Date? = null
            val sdf = SimpleDateFormat(Const.DateFormat.POST_DATE_FORMAT)
            try {
                date = sdf.parse(dateString)
            } catch (e: Exception) {
            }
            return date!!
        }

        /**
         * Formats with KARO_DATE_FORMAT, the pattern that getWeekDayFromDate and
         * changeKaroFormatToDDMMYYYFormat parse back, and returns "" if formatting throws.
         */
        fun convertDateToString(date: Date): String {
            val dateFormatter = SimpleDateFormat(Const.DateFormat.KARO_DATE_FORMAT)
            return try {
                dateFormatter.format(date)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * The month is 0-based as in Calendar, and the output is 1-based with no zero padding:
         * month 1 of a leap year gives "29/2/" followed by the year. Setting day 1 first keeps the
         * calendar inside the requested month before getActualMaximum reads its length.
         */
        fun getLastDateOfMonth(year: Int, month: Int): String {
            return try {
                val c = Calendar.getInstance()
                c.set(year, month, 1)
                val lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH).toString() + "/" + (month + 1) + "/" + year
                lastDay
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * This Int overload takes a 0-based month, while the String overload below takes "1" to
         * "12".
         */
        fun getMonthName(monthNum: Int): String {
            return theMonth(monthNum)
        }

        /**
         * Keeps the first three letters, so 8 gives "Sep"; the index rules of theMonth apply.
         */
        fun getShortMonthName(monthNum: Int): String {
            val month = theMonth(monthNum)
            return month.substring(0, 3)
        }

        /**
         * Index 0 is January and 11 is December; any other value throws
         * ArrayIndexOutOfBoundsException because nothing checks the range.
         */
        fun theMonth(month: Int): String {
            val monthNames = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
            return monthNames[month]
        }

        /**
         * Today in the device time zone, formatted with KARO_DATE_FORMAT; "" if formatting throws.
         */
        fun getCurrentDate(): String {
            return try {
                val CALENDAR = Calendar.getInstance()
                val sdf = SimpleDateFormat(Const.DateFormat.KARO_DATE_FORMAT)
                sdf.format(CALENDAR.time)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Same as getCurrentDate but with POST_DATE_FORMAT, the pattern convertStringToDate and
         * compareDate parse.
         */
        fun getCurrentDateDDMMYYY(): String {
            return try {
                val todayDate = SimpleDateFormat(Const.DateFormat.POST_DATE_FORMAT).format(Date())
                todayDate
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * The picker opens on the calendar's date, and the picked date comes back through
         * dateSetListener with a 0-based month.
         */
        fun openDatePickerTillToday(context: Context, dateSetListener: DatePickerDialog.OnDateSetListener, calendar: Calendar) {
            val datePickerDialog = DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            val c = Calendar.getInstance()
            val today = c.time
            // Caps the selectable range at the current moment, so days after today can't be
            // picked.
            datePickerDialog.datePicker.maxDate = today.time
            datePickerDialog.show()
        }

        fun openDatePickerDialog(context: Context, dateSetListener: DatePickerDialog.OnDateSetListener, calendar: Calendar) {
            DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        /**
         * Returns 0 for Sunday up to 6 for Saturday, the index getWeekDayName expects. A date that
         * doesn't parse with KARO_DATE_FORMAT also yields 0, the same as Sunday.
         */
        fun getWeekDayFromDate(date: String): Int {
            var inttWeekday = 0
            try {
                val cal = Calendar.getInstance()
                val sdf: SimpleDateFormat
                sdf = SimpleDateFormat(Const.DateFormat.KARO_DATE_FORMAT, Locale.getDefault())
                cal.time = sdf.parse(date)
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 shifts it to 0
                // to 6.
                inttWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1
            } catch (ex: Exception) {

            }

            return inttWeekday
        }

        fun getWeekDayName(day: Int): String {
            // The weekdays array from DateFormatSymbols leaves index 0 empty and holds Sunday at
            // 1, hence day + 1 below.
            val days = DateFormatSymbols().weekdays
            val strDay: String = if (day in 0..6) days[day + 1] else ""
            // Three letters of the locale's day name, so 0 gives "Sun" in an English locale;
            // out-of-range days give "".
            return strDay.take(3)
        }

        fun openTimePickerDialog(context: Context, timeSetListener: TimePickerDialog.OnTimeSetListener, calendar: Calendar) {
            // The false argument shows the picker with AM/PM; the listener still receives
            // hourOfDay from 0 to 23.
            TimePickerDialog(context, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show()
        }

        fun open24HrsTimePickerDialog(context: Context, timeSetListener: TimePickerDialog.OnTimeSetListener, calendar: Calendar) {
            // Same picker with a 24-hour face.
            TimePickerDialog(context, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }

        /**
         * Writes the calendar's date into the field as dd/MM/yyyy in the default locale, unlike
         * updateDateLabel, which uses KARO_DATE_FORMAT.
         */
        fun updateDateDDMMYYY(context: Context?, editText: EditText, calendar: Calendar) {
            val myFormat = "dd/MM/yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
            try {
                editText.setText(sdf.format(calendar.time))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Adds a space and a 12-hour time to the field's existing text; minutes aren't
         * zero-padded, so 14 and 5 append " 2:5:00".
         */
        fun appendTime(hourOfDay: Int, minute: Int, editText: KaroEditText, context: Context) {

            // Only hours above 12 are shifted, so 0 stays 0 and 12 stays 12.
            val hours = if (hourOfDay > 12) hourOfDay - 12 else hourOfDay
            val min = minute
            val secs = "00"

            editText.append(" $hours:" + min + ":" + secs)
        }

        /**
         * Replaces the field's text with the same 12-hour string appendTime adds, e.g. 13 and 7
         * give "1:7:00".
         */
        fun setTime(hourOfDay: Int, minute: Int, editText: KaroEditText, context: Context) {
            val hours = if (hourOfDay > 12) hourOfDay - 12 else hourOfDay
            val min = minute
            val secs = "00"

            editText.setText("$hours:" + min + ":" + secs)
        }

        /**
         * Keeps the hour as picked, so 13 and 7 give "13:7:00".
         */
        fun set24hrsTime(hourOfDay: Int, minute: Int, editText: KaroEditText, context: Context) {
            val hours = hourOfDay
            val min = minute
            val secs = "00"

            editText.setText("$hours:" + min + ":" + secs)
        }

        /**
         * Wall-clock time in the device's default time zone.
         */
        fun getCurrentDateTime(context: Context): String {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            val dateString = sdf.format(calendar.time)
            return dateString
        }

        fun getCurrentUTCDateTime(context: Context): String {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

            // Setting the formatter's zone renders the same instant as UTC wall-clock time; the
            // Calendar's own zone doesn't affect the output.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(calendar.time)
        }

        /**
         * Takes a 1-based month string such as getCurrentMonthNumber returns; "01" or "0" fall to
         * the else branch and give "".
         */
        fun getMonthName(monthNum: String): String {
            return when (monthNum) {
                "1" -> "January"
                "2" -> "February"
                "3" -> "March"
                "4" -> "April"
                "5" -> "May"
                "6" -> "June"
                "7" -> "July"
                "8" -> "August"
                "9" -> "September"
                "10" -> "October"
                "11" -> "November"
                "12" -> "December"
                else -> ""
            }
        }

        /**
         * Returns 1 when str1 is earlier than str2, -1 when later, and 0 when equal. Parse
         * failures also return 0, the same as equal dates. Both strings must match
         * POST_DATE_FORMAT.
         */
        fun compareDate(str1: String, str2: String): Int {
            try {
                val sdf = SimpleDateFormat(Const.DateFormat.POST_DATE_FORMAT)
                val date1 = sdf.parse(str1)
                val date2 = sdf.parse(str2)
                if (date1.compareTo(date2) < 0) {
                    return 1
                } else if (date1.compareTo(date2) > 0) {
                    return -1
                } else if (date1.compareTo(date2) == 0) {
                    return 0
                }
            } catch (e: Exception) {
            }

            return 0
        }

        /**
         * Returns 1 when curTime is earlier than endTime, -1 when later, else 0. Both are parsed
         * with the 12-hour pattern hh:mm:ss and no AM/PM marker; a ParseException is printed and
         * leaves 0.
         */
        fun compareTime(endTime: String, curTime: String): Int {
            var comp = 0
            try {
                val dtf = SimpleDateFormat("hh:mm:ss")
                val endTime = dtf.parse(endTime)
                val currTime = dtf.parse(curTime)
                if (currTime.time < endTime.time) {
                    comp = 1 // Current time is smaller
                } else if (currTime.time > endTime.time) {
                    comp = -1 // Current time is greater
                } else if (currTime.time == endTime.time) {
                    comp = if (currTime.time < endTime.time) {
                        -1
                    } else if ((currTime.time == endTime.time)) {
                        0
                    } else {
                        1
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return comp
        }

        /**
         * Writes the calendar's date into the field with KARO_DATE_FORMAT.
         */
        fun updateDateLabel(context: Context, editText: EditText, calendar: Calendar) {
            val myFormat = Const.DateFormat.KARO_DATE_FORMAT
            val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
            try {
                editText.setText(sdf.format(calendar.time))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Returns "1" for January up to "12" for December, the form the String overload of
         * getMonthName accepts.
         */
        fun getCurrentMonthNumber(context: Context): String {
            try {
                val currentDate = Date()
                val c = Calendar.getInstance()
                c.time = currentDate
                val month = c.get(Calendar.MONTH) + 1
                return month.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        }

        fun getCurrentYear(context: Context): Int {
            val c = Calendar.getInstance()
            return c.get(Calendar.YEAR)
        }

        /**
         * Day of the month from 1 to 31, or 0 if reading it throws.
         */
        fun getCurrentDayOfMonth(context: Context): Int {
            return try {
                val currentDate = Date()
                val c = Calendar.getInstance()
                c.time = currentDate
                c.get(Calendar.DAY_OF_MONTH)
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }

        }

        /**
         * Returns the text before the first space, e.g. the date part of "date time". An empty
         * string splits to a single empty token that dropLastWhile removes, so indexing throws and
         * "" is returned.
         */
        fun splitDateTime(dateTime: String): String {
            return try {
                val dateTimeArray = dateTime.split(" ".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                dateTimeArray[0]
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

        }

        /**
         * Financial years run April to March and are named by both years: in February 2025 the
         * month is 1, so year becomes 2024 and the result is "2024-25".
         */
        fun getCurrentFinancialYearName(): String {
            try {
                var year = Calendar.getInstance().get(Calendar.YEAR)
                val month = Calendar.getInstance().get(Calendar.MONTH)

                // January to March belong to the financial year that began the previous April
                if (month in 0..2) {
                    year -= 1
                }

                val nextYear = (year + 1).toString()
                // substring(2) keeps the last two digits of a four-digit year.
                val strNextYear = nextYear.substring(2)
                return year.toString() + "-" + strNextYear
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        }

        /**
         * Same rule as getCurrentFinancialYearName, returning only the starting year, e.g. "2024"
         * for February 2025.
         */
        fun getCurrentFinancialYearVal(): String {
            try {
                var year = Calendar.getInstance().get(Calendar.YEAR)
                val month = Calendar.getInstance().get(Calendar.MONTH)

                if (month in 0..2) {
                    year -= 1
                }

                return year.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        }

        /**
         * timeInMillis counts milliseconds since the epoch, so the UTC zone on the Calendar
         * doesn't change the returned value.
         */
        fun getCurrentTimeTick(): Long {
            val cldr = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            return cldr.timeInMillis
        }

        /**
         * Reads KARO_DATE_FORMAT and writes POST_DATE_FORMAT with Locale.US. Empty input or a
         * parse failure returns the input unchanged.
         */
        fun changeKaroFormatToDDMMYYYFormat(date: String): String {
            var date = date
            try {
                if (date.length > 0) {
                    val originalFormat = SimpleDateFormat(Const.DateFormat.KARO_DATE_FORMAT)
                    val targetFormat = SimpleDateFormat(Const.DateFormat.POST_DATE_FORMAT, Locale.US)
                    val reformattedStr: String

                    try {
                        reformattedStr = targetFormat.format(originalFormat.parse(date))
                        date = reformattedStr
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {

            }

            return date
        }

        /**
         * The reverse of changeKaroFormatToDDMMYYYFormat: POST_DATE_FORMAT in, KARO_DATE_FORMAT
         * out, input returned unchanged on failure.
         */
        fun changeResponseDateToKaroDateFormat(date: String): String {
            var date = date
            try {
                if (date.length > 0) {
                    val originalFormat = SimpleDateFormat(Const.DateFormat.POST_DATE_FORMAT)
                    val targetFormat = SimpleDateFormat(Const.DateFormat.KARO_DATE_FORMAT)
                    val reformattedStr: String

                    try {
                        reformattedStr = targetFormat.format(originalFormat.parse(date))
                        date = reformattedStr
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {

            }

            return date
        }

        /**
         * Converts DB_DATE_TIME_FORMAT text to KARO_DATE_FORMAT, dropping whatever that target
         * pattern omits; unparsable input is returned unchanged.
         */
        fun getKaroFormatFromSqlite(date: String): String {
            var date = date
            try {
                if (date.length > 0) {
                    val originalFormat = SimpleDateFormat(Const.DateFormat.DB_DATE_TIME_FORMAT)
                    val targetFormat = SimpleDateFormat(Const.DateFormat.KARO_DATE_FORMAT)
                    val reformattedStr: String

                    try {
                        reformattedStr = targetFormat.format(originalFormat.parse(date))
                        date = reformattedStr
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {

            }

            return date
        }

        /**
         * Converts RESPONSE_DATE_TIME_FORMAT text to KARO_DATE_TIME_FORMAT; unparsable input is
         * returned unchanged.
         */
        fun showDateTimeFromDateTimeFromResponse(date: String): String {
            var date = date
            try {
                if (date.length > 0) {
                    val originalFormat = SimpleDateFormat(Const.DateFormat.RESPONSE_DATE_TIME_FORMAT)
                    val targetFormat = SimpleDateFormat(Const.DateFormat.KARO_DATE_TIME_FORMAT)
                    val reformattedStr: String

                    try {
                        reformattedStr = targetFormat.format(originalFormat.parse(date))
                        date = reformattedStr
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {

            }

            return date
        }


        /**
         * Formats now as UTC text, then parses that text in the default zone, so the result's
         * local fields read the UTC clock. With the device at UTC+5:30 and UTC at 10:00, the
         * returned Date shows 10:00 locally, which is 04:30 UTC.
         */
        fun getCurrentUTCTime(): Date {
            var date = Date()
            try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                val strUTCDate = dateFormat.format(Date())
                date = stringUTCTimeToDate(strUTCDate)
            } catch (e: Exception) {
            }
            return date
        }

        /**
         * No zone is set on this formatter, so the text is read as device-local time; input that
         * doesn't parse as yyyy-MM-dd HH:mm:ss returns the current moment.
         */
        fun stringUTCTimeToDate(strUtcDate: String): Date {
            var date = Date()
            try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                date = dateFormat.parse(strUtcDate)
            } catch (e: Exception) {
            }
            return date
        }


        /**
         * timeMillSec is epoch milliseconds, matching RTC_WAKEUP, which wakes the device to
         * deliver the broadcast. reqCode is both the PendingIntent request code and the "ID"
         * extra, so each code has one alarm slot.
         */
        fun setAlarm(context: Context,
                     reqCode: Int,
                     timeMillSec: Long,
                     type: String) {
            try {
                val intent = Intent(context, KaroAlarmBroadcastReceiver::class.java)
                intent.putExtra("ID", reqCode)
                intent.putExtra("Type", type)

                // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code
                // and replaces its extras, and set() with that PendingIntent replaces any alarm
                // already scheduled for it.
                val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillSec, pendingIntent)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * FLAG_NO_CREATE returns an existing matching PendingIntent or null without creating one.
         * Matching ignores extras, so only the receiver class and reqCode decide the answer.
         */
        fun isAlarmSet(context: Context, reqCode: Int): Boolean {
            val intent = Intent(context, KaroAlarmBroadcastReceiver::class.java)
            intent.putExtra("ID", reqCode)
            val pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_NO_CREATE)
            return pendingIntent != null
        }

        /**
         * Schedules the relogin alarm only when none is pending for RELOGIN and NetworkUtility
         * reports the session not expired; the fire time comes from KaroAppController's
         * getExpireTimeInMS.
         */
        fun restartReloginAlarm(mContext: Context) {
            try {
                if (!DateUtility.isAlarmSet(mContext, Const.PendingIntent.RELOGIN) && !NetworkUtility.checkIsSessionExpired()) {
                    setAlarm(mContext, Const.PendingIntent.RELOGIN, KaroAppController.instance.getExpireTimeInMS(), "SET")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Turns a past KARO_DATE_TIME_FORMAT time into text such as "3 days ago". An unparsable or
         * future time is returned unchanged, as no branch matches a negative difference.
         */
        fun getDifferenceFromCurrDate(strEndDate: String): String {

            var strEndDate = strEndDate
            val simpleDate = SimpleDateFormat(Const.DateFormat.KARO_DATE_TIME_FORMAT)
            try {
                // Round-tripping now through the same pattern drops any precision the pattern
                // lacks, so both times are compared at the same resolution.
                val currentDate = simpleDate.parse(simpleDate.format(Date()))

                val endDate = simpleDate.parse(strEndDate)

                val difference = currentDate.time - endDate.time
                val seconds = difference / 1000 % 60
                val minutes = difference / (60 * 1000) % 60
                val hours = difference / (60 * 60 * 1000)

                // Whole days, truncated: 36 hours gives 1, which fails the > 1 test, so the hours
                // branch yields "36 hours ago".
                val diffInDays = ((currentDate.time - endDate.time) / (1000 * 60 * 60 * 24)).toInt()


                if (diffInDays > 1) {
                    strEndDate = diffInDays.toString() + " days ago"
                } else if (hours >= 1) {
                    strEndDate = hours.toString() + " hours ago"
                } else if (minutes > 1) {
                    strEndDate = minutes.toString() + " minutes ago"
                } else if (minutes in 0L..1L) {
                    strEndDate = "just now"
                }

            } catch (e: ParseException) {
                e.printStackTrace()
            }


            return strEndDate

        }
    }
}
