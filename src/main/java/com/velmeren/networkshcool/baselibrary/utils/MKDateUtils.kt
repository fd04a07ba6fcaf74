/*
 * Converts between epoch timestamps, date strings and display text with SimpleDateFormat in the
 * device's default time zone, and answers small calendar questions about today. Most entry points
 * accept either seconds or milliseconds and tell them apart by digit count: a value whose decimal
 * form has exactly 10 digits is multiplied by 1000. The type codes choose a pattern through
 * getFormat. The formatData* family leaves out the year when the timestamp falls in the current
 * year, checked against getYear. Each call builds its own formatter and Calendar, and the object
 * holds no mutable state.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale

/**
 * 工具类
 */
object MKDateUtils {
    /**
     * Type codes read by getFormat, which stampToDate and getCrtDate call. Any other value falls
     * back to the yyyy-MM-dd HH:mm:ss pattern.
     */
    const val YMD_HMS = 0
    const val YMD_HM = 1
    const val YMD_ = 2
    const val YM_ = 3
    const val YMDHM = 4
    const val YMDH = 5
    const val YMD = 6
    const val MD_HMS = 7
    const val MD_HM = 8
    const val MD = 9
    const val HM = 10
    /**
     * 不建议使用
     * 根据UNIX时间戳获得 时间
     * @param time 毫秒级为13位数
     * @param type 根据 getFormat 类型来决定显示的 时间格式
     * @return 根据长度自动判断是否是毫秒为单位
     */
    fun stampToDate(time: Long, type: Int): String {
        //将UNIX时间戳换成Date类型
        val date = if (time.toString().length == 10) {
            // A 10-digit value is read as seconds, so 1500000000 becomes 1500000000000 ms. Values
            // of any other length, 9-digit seconds included, are taken as milliseconds.
            Date(time * 1000)
        } else {
            Date(time)
        }
        //要转换的时间格式
        val sdf = SimpleDateFormat(getFormat(type))
        // The formatter is built without a time zone or locale, so it formats in the device
        // defaults.
        return sdf.format(date)
    }

    private fun getFormat(type: Int): String {
        // The default is also the YMD_HMS pattern, so that code needs no branch of its own.
        var format = "yyyy-MM-dd HH:mm:ss"
        when (type) {
            YMD_ -> format = "yyyy-MM-dd"
            YM_ -> format = "yyyy-MM"
            YMD_HM -> format = "yyyy-MM-dd HH:mm"
            YMDHM -> format = "yyyyMMddHHmm"
            YMDH -> format = "yyyyMMddHH"
            YMD -> format = "yyyyMMdd"
            MD_HM -> format = "MM-dd HH:mm"
            MD_HMS -> format = "MM-dd HH:mm:ss"
            MD -> format = "MM-dd"
            HM -> format = "HH:mm"
            else -> {}
        }
        return format
    }

    /**
     *
     * @param date 要显示的时间
     * @param isJudgeToday  是否需要判断今日的时间
     */
    fun formatDataMD(date: Any, isJudgeToday: Boolean = true): String {
        // Strings containing '-' are parsed as yyyy-MM-dd into milliseconds. Other strings and
        // Longs are numeric timestamps, where 10 digits means seconds. A non-numeric string
        // without '-' throws NumberFormatException from toLong, and any other type returns an
        // empty string.
        val dd = when (date) {
            is String -> {
                if (date.contains("-")) {
                    if (date.isEmpty()) return ""
                    dateToStamp(date).toLong()
                } else {
                    if (date.length != 10) date.toLong()
                    else (date.toLong() * 1000)
                }
            }
            is Long -> {
                if (date.toString().length != 10) date
                else (date * 1000)
            }
            else -> return ""
        }
        //判断是否是今天的日期
        if (isJudgeToday) {
            // With isJudgeToday on, a date that falls on today's calendar day returns an empty
            // string instead of the date.
            if (isSameData(System.currentTimeMillis(), dd)) {
                return ""
            }
        }

        // Otherwise formatDataYMD shows MM-dd for the current year and yyyy-MM-dd for any other
        // year.
        return formatDataYMD(dd)
    }

    /**
     * 时间戳转年月日时分
     */
    fun formatDataYMDHM(date: Any): String {
        // A string with '-' must match yyyy-MM-dd HH:mm:ss. date2Stamp returns seconds, and the
        // 10-digit check below turns them back into milliseconds.
        val dd = when (date) {
            is String -> if (date.contains("-")) {
                if (date.isEmpty()) return ""
                date2Stamp(date)
            } else date.toLong()
            is Long -> date
            is Int -> date.toLong()
            else -> return ""
        }
        val ddd = if (dd.toString().length == 10) dd * 1000 else dd
        //判断日期是当年还是其他年，然后决定显示年份
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ddd
        val timeYear = calendar.get(Calendar.YEAR)
        // For example, '2017-12-12 08:30:00' prints as '12-12 08:30' while the current year is
        // 2017 and as '2017-12-12 08:30' in any other year.
        val format = if (getYear() == timeYear) MD_HM else YMD_HM
        return stampToDate(ddd, format)
    }

    /**
     * Same flow as formatDataYMDHM, but it keeps seconds and does not accept Int. It prints MM-dd
     * HH:mm:ss in the current year and yyyy-MM-dd HH:mm:ss otherwise.
     */
    fun formatDataYMDHMS(date: Any): String {
        val dd = when (date) {
            is String -> if (date.contains("-")) {
                if (date.isEmpty()) return ""
                date2Stamp(date)
            } else date.toLong()
            is Long -> date
            else -> return ""
        }
        val ddd = if (dd.toString().length == 10) dd * 1000 else dd
        //判断日期是当年还是其他年，然后决定显示年份
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ddd
        val timeYear = calendar.get(Calendar.YEAR)
        val format = if (getYear() == timeYear) MD_HMS else YMD_HMS
        return stampToDate(ddd, format)
    }

    /**
     * 格式化年月日
     */
    fun formatDataYMD(timeStamp: Long): String {
        var dd = timeStamp
        // Converts seconds to milliseconds by digit count, the same way stampToDate does.
        if (dd.toString().length == 10) dd *= 1000
        //判断日期是当年还是其他年，然后决定显示年份
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dd
        val timeYear = calendar.get(Calendar.YEAR)
        val format = if (getYear() == timeYear) MD else YMD_
        return stampToDate(dd, format)
    }

    /**
     * 字符串
     * 格式2017-12-12~2017-08-02~2017-09-12
     * 转
     * 格式12-12~08-02~09-12
     */
    fun formatDateArrayMD(date: String?): String {
        return if (!date.isNullOrEmpty()) {
            var result = ""
            //去除末尾空的 "~" 项
            val split = date.split("~".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            //根据多的天数 来遍历
            if (split.size > 1) {
                // Each piece goes through formatDataMD with the today check off, and '~' is added
                // after every piece except the last. For example, '2017-12-12~2017-08-02~' splits
                // into two pieces, since the trailing empty one is dropped, and becomes
                // '12-12~08-02' while the current year is 2017.
                split.forEachIndexed { index, dates ->
                    val data = formatDataMD(dates, false)
                    result = if (split.size == index + 1) {
                        result + data
                    } else {
                        result + data + "~"
                    }
                }
            } else {
                // A single piece, or a string with no '~', is formatted as a whole.
                result = formatDataMD(date, false)
            }
            result

        } else ""
    }

    /**
     * 功能：获得格式化后的时间戳
     * 格式化输入的样式.
     * 函数功能说明
     *
     * @param type 取决于 getFormat 的类型
     *             YMD : yyyyMMdd
     *             YMDH : yyyyMMddHH
     *             YMDHM : yyyyMMddHHmm
     * @return 日期字符串
     */
    fun getCrtDate(type: Int): String {
        // Formats the current moment with the pattern chosen by type.
        val sdf = SimpleDateFormat(getFormat(type))
        return sdf.format(Date())
    }

    fun formatTime(hourOfDay: Int, minute: Int): String {
        // Pads both fields to two digits, so (9, 5) gives '09:05'.
        return String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute)
    }

    fun stringForTime(timeMs: Long, type: Int): String {
        // Example: 3725000 ms is 3725 s, giving 5 seconds, 2 minutes and 1 hour. Type 1 prints
        // '02:05' and drops the hour, and any other type prints '01:02:05'. Hours do not wrap at
        // 24, and leftover milliseconds are truncated.
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (type == 1) {
            Formatter().format("%02d:%02d", minutes, seconds).toString()
        } else {
            Formatter().format("%02d:%02d:%02d", hours, minutes, seconds).toString()
        }


    }

    /**
     * 日期格式字符串转换成时间戳
     */
    fun dateToStamp(s: String): Long {
        // Parses yyyy-MM-dd as local midnight and returns milliseconds. Input that cannot be
        // parsed throws ParseException.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        //日期转时间戳
        return simpleDateFormat.parse(s).time
    }

    /**
     * 日期格式字符串转换成时间戳
     */
    fun dateToStamp(s: String, pattern: String): String {
        // Same as the method above, but with a pattern from the caller, and it returns the
        // milliseconds as a decimal string.
        val simpleDateFormat = SimpleDateFormat(pattern)
        //日期转时间戳
        return simpleDateFormat.parse(s).time.toString()
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss and returns epoch seconds, not milliseconds. If parsing fails,
     * the stack trace is printed and then date!! throws NullPointerException.
     */
    fun date2Stamp(strTime: String): Long {
        @SuppressLint("SimpleDateFormat") val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var date: Date? = null
        try {
            date = format.parse(strTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date!!.time / 1000
    }

    /**
     * Same as date2Stamp, but for the yyyy-MM-dd HH:mm pattern.
     */
    fun date2StampS(strTime: String): Long {
        @SuppressLint("SimpleDateFormat") val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var date: Date? = null
        try {
            date = format.parse(strTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date!!.time / 1000
    }

    @SuppressLint("SimpleDateFormat")
    fun dateByDay(day: Int): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val ca = Calendar.getInstance()
        // Calendar.add rolls over month and year ends, and a negative day goes backwards. For
        // example, -1 on January 1 gives December 31 of the previous year.
        ca.add(Calendar.DATE, day)
        return formatter.format(ca.time)
    }

    /**
     * 获取当前日期
     */
    val curDate: String get() = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))

    /**
     * 将毫秒时长格式化为 时:分:秒
     */
    fun getCountTimeByLong(finishTime: Long): String {
        // Milliseconds are truncated to whole seconds, so 3725000 gives 1 hour, 2 minutes and 5
        // seconds and prints '01:02:05'. Hours have no cap, so 100 hours prints '100:00:00'. A
        // negative input prints '00:00:00' because none of the branches run.
        var totalTime = (finishTime / 1000).toInt()//秒
        var hour = 0
        var minute = 0
        var second = 0
        if (3600 <= totalTime) {
            hour = totalTime / 3600
            totalTime -= (3600 * hour)
        }
        if (60 <= totalTime) {
            minute = totalTime / 60
            totalTime -= (60 * minute)
        }
        if (0 <= totalTime) {
            second = totalTime
        }
        val sb = StringBuilder()
        if (hour < 10) {
            sb.append("0").append(hour).append(":")
        } else {
            sb.append(hour).append(":")
        }
        if (minute < 10) {
            sb.append("0").append(minute).append(":")
        } else {
            sb.append(minute).append(":")
        }
        if (second < 10) {
            sb.append("0").append(second)
        } else {
            sb.append(second)
        }
        return sb.toString()
    }

    /**
     * 比较时间是否是同一天
     */
    private fun isSameData(currentTime: Long, inputTime: Long): Boolean {
        try {
            val mCalendarCurrent = Calendar.getInstance()
            val mCalendarInput = Calendar.getInstance()
            // Both times are formatted and parsed again with the same pattern, which drops
            // milliseconds but keeps the day. Any exception makes the method return false.
            val format1 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
            val format2 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
            // Only the input is converted from 10-digit seconds. currentTime is used as
            // milliseconds, as given.
            val iTime = if (inputTime.toString().length == 10) (inputTime * 1000) else inputTime
            val sdCurrent = format1.format(currentTime)
            val sdInput = format2.format(iTime)
            val dateCurrent = format1.parse(sdCurrent)
            val dateInput = format2.parse(sdInput)
            mCalendarCurrent.time = dateCurrent
            mCalendarInput.time = dateInput
            return isSameDay(mCalendarCurrent, mCalendarInput)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        // Two calendars are the same day when era, year and day of year match in their time zone.
        // A null calendar is never the same day.
        return cal1 != null && cal2 != null && cal1[Calendar.ERA] == cal2[Calendar.ERA] &&
                cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
    }

    /**
     * @return 获取今天是几号
     */
    val toDay: Int
        /**
         * JvmName gives this getter its own JVM name, so it does not clash with the getToDay()
         * function, which already has the signature the default getter would get.
         */
        @JvmName("currentToDay") get() = getToDay()

    fun getToDay(): Int = Calendar.getInstance()[Calendar.DAY_OF_MONTH]

    /**
     * @return 获取当前是几月
     */
    val month: Int
        /**
         * Renamed for the same reason as toDay, to avoid clashing with getMonth().
         */
        @JvmName("currentMonth") get() = getMonth()

    /**
     * Calendar.MONTH starts at zero, so adding 1 gives 1 for January through 12 for December.
     */
    fun getMonth(): Int = Calendar.getInstance()[Calendar.MONTH] + 1

    /**
     * @return 获取今年是哪年
     */
    fun getYear(): Int =
        Calendar.getInstance()[Calendar.YEAR]
    val year: Int
        /**
         * Renamed to avoid clashing with getYear().
         */
        @JvmName("currentYear") get() = getYear()

    /**
     * @return This month maximum number of days.
     */
    val days: Int
        get() = Calendar.getInstance()
            .getActualMaximum(Calendar.DAY_OF_MONTH)//Calendar.DAY_OF_MONTH 这个月最大是多少号

    /**
     * @return Number of days of the given month (1-12) of the given year.
     */
    fun getDays(year: Int, month: Int): Int = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
        .getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * 获取某个年月的1号对应的日期是星期几
     */
    fun getWeekValueFromMillis(year: String?, month: String?): Int {
        // Builds the first day of the month as text. A null argument becomes the text 'null',
        // which then fails to parse.
        val dateString = "$year-$month-01"
        val format = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        try {
            // If parsing fails, the calendar keeps the current time, so the result is today's
            // weekday.
            calendar.time = format.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val mWay = calendar[Calendar.DAY_OF_WEEK] - 1 //星期天是1所以得-1
        // The result runs from 0 for Sunday to 6 for Saturday.
        return mWay
    }

    /**
     * Millisecond spans. DAY_MILLIS is 86,400,000, which fits in an Int.
     */
    private const val SECOND_MILLIS = 1000
    private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
    private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
    private const val DAY_MILLIS = 24 * HOUR_MILLIS
}
