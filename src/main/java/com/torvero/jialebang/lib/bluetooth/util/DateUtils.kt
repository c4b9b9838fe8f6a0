/*
 * Converts between epoch timestamps, date strings and calendar fields for display and day, month
 * or age arithmetic, using the device's default time zone and locale unless a method sets
 * otherwise. Most Long inputs first pass through format(Long), which turns 10-digit second values
 * into milliseconds and maps lengths outside 10..13 digits to 0. Callers treat that 0 as "no date"
 * and return an empty string, 0, -1 or false. Text output mostly goes through format(Date,
 * String), which falls back to yyyy-MM-dd for a null or empty pattern. The object holds no mutable
 * state; each method builds its own Calendar or SimpleDateFormat.
 */
package com.torvero.jialebang.lib.bluetooth.util

import android.text.TextUtils
import android.util.Log
import com.torvero.jialebang.R
import com.torvero.jialebang.utils.StringUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * 时间格式化帮助类
 */
object DateUtils {

    /**
     * Default pattern, used by format(Date, String) and dateToLong whenever the pattern argument
     * is null or empty.
     */
    val FORMAT_YMD = "yyyy-MM-dd"

    val FORMAT_YMD2 = "yyyy.MM.dd"
    val FORMAT_YMD3 = "yyyy/MM/dd"
    val FORMAT_YMD_HM = "yyyy-MM-dd HH:mm"

    val FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss"

    val FORMAT_YMD_CN = "yyyy年MM月dd日"
    val FORMAT_YMD_EN = "dd.MM.yyyy"

    val FORMAT_MD_HM_CN = "MM月dd日 HH:mm"

    val FORMAT_HM = "HH:mm"

    val FORMAT_MD = "MM-dd"
    val FORMAT_MD2 = "MM.dd"
    val FORMAT_MD3 = "MM月dd日"
    val FORMAT_MD3_EN = "dd.MM"
    /**
     * "MMM" prints the month abbreviation of the default locale, so the text changes with the
     * device language.
     */
    val FORMAT_MD4 = "MMM dd"

    val FORMAT_H = "HH"

    val FORMAT_M = "mm"

    val FORMAT_M_d_hh_mm= "M-d HH:mm"

    val FORMAT_MM_dd_hh_mm = "MM-dd HH:mm"

    val FORMAT_YY = "yyyy"

    /**
     * "E" prints the short weekday name of the default locale.
     */
    val FORMAT_ONE_OF_WEEK = "E"

    val FORMAT_MD_HM = "MM/dd HH:mm"


    fun getNowYear() : Int {

        return Calendar.getInstance().get(Calendar.YEAR)
    }

    fun getNowMonth() : Int {

        // Calendar.MONTH is 0-based, so 1 is added to give 1..12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1
    }


    fun getNowDay() : Int {

        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }

    fun getNowHour() : Int {

        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    }

    fun getNowMinute() : Int {

        return Calendar.getInstance().get(Calendar.MINUTE)
    }

    fun getNowSecond() : Int {

        return Calendar.getInstance().get(Calendar.SECOND)
    }

    /**
     * 时间戳格式化，替换为13位长整数
     * @param date
     * @return
     */
    fun format(date: Long): Long {
        // The digit count of the decimal text decides the unit. For example, 1234567890 has 10
        // digits and becomes 1234567890000 ms. Values of 11 to 13 digits are returned unchanged,
        // and every other length becomes 0.
        var date = date
        val text = date.toString()
        val len = text.length

        if (len in 10..13) {
            if (len == 10) {
                date *= 1000
            }
        } else {
            date = 0
        }
        return date
    }

    /**
     * 日期格式化为指定样式文本
     *
     * @param
     * @param format  样式
     * @return 日期文本
     */
    fun format(date: Date, format: String?): String {
        // A new formatter is built on each call. Both null and "" select yyyy-MM-dd.
        return SimpleDateFormat(if (TextUtils.isEmpty(format)) FORMAT_YMD else format, Locale.getDefault()).format(date)
    }

    /**
     * 将毫秒数格式化为指定样式文本，样式为空时使用 yyyy-MM-dd
     *
     * @param milliseconds 毫秒数
     * @return 日期文本
     */
    fun format(milliseconds: Long, format: String?): String {
        // Normalizes seconds to milliseconds first. An input that normalizes to 0 gives "" rather
        // than the formatted epoch.
        val mis = format(milliseconds)
        return if (0L == mis) {
            ""
        } else format(Date(mis), format)
    }


    /**
     * Splits the normalized timestamp into local year, 1-based month and day, then delegates to
     * the Int overload. Invalid input yields "".
     */
    private fun getEnYear(timeStamp: Long): String {
        val time = format(timeStamp)
        if (0L == time) {
            return ""
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return getEnYear(calendar.get(Calendar.YEAR), month, day)
    }

    fun getEnYear(cnYear: String): String {
        if (!TextUtils.isEmpty(cnYear) && cnYear.contains("-")) {

            // Expects exactly three dash-separated numeric parts in year-month-day order. Any
            // other count yields "", and a non-numeric part throws NumberFormatException, which is
            // not caught here.
            var data = cnYear.split(Regex("-")).dropLastWhile { it.isEmpty() }
            if (data.size == 3) {
                var year = data[0].toInt()
                var month = data[1].toInt()

                var day = data[2].toInt()
                return getEnYear(year, month, day)
            } else {
                return ""
            }
        } else {

            return ""
        }
    }

    private fun getEnYear(year: Int, month: Int, day: Int): String {

        // Month is 1-based and indexes getEnMonth() at month - 1. The day is padded to two digits,
        // so month 3, day 7 gives "Mar 07, " followed by the year. A month outside 1..12 throws
        // IndexOutOfBoundsException.
        return "${getEnMonth().get(month - 1)} ${if (day < 10) "0" else ""}$day, $year"
    }

    /**
     * 获取当前时间的格式化文本
     *
     * @param format
     * @return
     */
    fun getCurrent(format: String): String {
        return format(System.currentTimeMillis(), format)
    }

    fun getCurrentToLong(format: String): Long {
        // Formats now with the pattern and parses it back, which drops every field the pattern
        // omits. With yyyy-MM-dd this gives local midnight of today, and a pattern that cannot be
        // parsed back gives 0.
        return dateToLong(format(System.currentTimeMillis(), format), format)
    }

    /**
     * 判断两个时间戳的日期是否相同
     * @param origin
     * @param target
     * @return
     */
    fun isSameDay(origin: Long, target: Long): Boolean {
        // Both values are normalized first, so a second-based timestamp and a millisecond-based
        // one can be compared.
        val originDate = format(origin)
        val targetDate = format(target)

        return if (0L == originDate || 0L == targetDate) {
            // Compares the local yyyy-MM-dd texts, so two instants count as the same day when they
            // fall on the same calendar date in the default time zone.
            false
        } else format(originDate, null) == format(targetDate, null)
    }

    fun dateToLong(date: String, format: String? = null): Long {
        try {
            // Returns 0 for any failure, including an unparseable string or an invalid pattern. A
            // null or empty pattern means yyyy-MM-dd.
            val sdf = SimpleDateFormat(if (TextUtils.isEmpty(format)) FORMAT_YMD else format, Locale.getDefault())
            val d = sdf.parse(date)
            return d.time
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * 距离今天还有多少天
     *
     * @param
     * @return
     */
    fun daysFromNow(date: Long?): Int {
        // A null argument throws because of !!.
        val today = format(date!!)
        // Returns -1 for invalid or past times. Otherwise the division truncates whole 86,400,000
        // ms days, so 47 hours ahead gives 1.
        return if (today == 0L || today < System.currentTimeMillis()) {
            -1
        } else ((today - System.currentTimeMillis()) / (1000 * 3600 * 24)).toInt()

    }


    /**
     * 计算两个日期差的天数
     * @param origin
     * @param compare
     * @return
     */
    fun daysDiff(origin: Long?, compare: Long?): Int {
        // Both arguments must be non-null because of !!. Invalid values after normalization give 0
        // instead of -1.
        val orign = format(origin!!)
        val target = format(compare!!)

        return if (0L == target || 0L == orign) {
            0
        } else ((target + TimeZone.getDefault().getOffset(target) - orign - TimeZone.getDefault().getOffset(orign)) / (1000 * 3600 * 24)).toInt()

    }


    /**
     * 计算两个日期差的月数
     * @param origin
     * @param compare
     * @return
     */
    fun monthDiff(origin: Long?, compare: Long?): Int {
        var origin = origin!!
        var compare = compare!!
        origin = format(origin)
        compare = format(compare)

        if (0L == compare || 0L == origin) {
            return 0
        }

        val calendar = Calendar.getInstance()

        calendar.timeInMillis = origin
        val originDay = calendar.get(Calendar.DAY_OF_MONTH)
        val originMonth = calendar.get(Calendar.MONTH) + 1
        val originYear = calendar.get(Calendar.YEAR)

        calendar.timeInMillis = compare
        val compareDay = calendar.get(Calendar.DAY_OF_MONTH)
        val compareMonth = calendar.get(Calendar.MONTH) + 1
        val compareYear = calendar.get(Calendar.YEAR)

        // Counts calendar months, then removes one if the day of month has not yet been reached.
        // For example, origin month 1 day 15 and compare month 3 day 10 in the same year give 2,
        // then 1.
        var diff = (compareYear - originYear) * 12 + compareMonth - originMonth

        if (compareDay < originDay) {
            diff--
        }

        return diff

    }

    /**
     * 根据生日计算年龄
     * @param birthday
     * @return
     */
    fun getAgeByBirth(birthday: Long): Int {
        var age = 0
        val birth = format(birthday)

        // An invalid birthday gives age 0.
        if (0L == birth) {
            return age
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = birth

        //构建日历
        val birth_year = calendar.get(Calendar.YEAR)
        val birth_month = calendar.get(Calendar.MONTH) + 1
        val birth_day = calendar.get(Calendar.DAY_OF_MONTH)

        calendar.timeInMillis = System.currentTimeMillis()
        //构建日历
        val current_year = calendar.get(Calendar.YEAR)
        val current_month = calendar.get(Calendar.MONTH) + 1
        val current_day = calendar.get(Calendar.DAY_OF_MONTH)

        // Whole years are counted, dropping one while this year's birthday month and day are still
        // ahead. In the birth month itself, the birthday counts as reached.
        if (current_month > birth_month) {
            age = current_year - birth_year
        } else if (current_month < birth_month) {
            age = current_year - birth_year - 1
        } else {
            //同月 判断是否生日
            age = if (current_day >= birth_day) {

                current_year - birth_year

            } else {

                current_year - birth_year - 1

            }
        }
        return age
    }

    /**
     * 获取 yyyy-MM-dd 日期是周几，0 表示周日
     */
    fun getDayOfWeek(date: String): Int {
        val calendar = Calendar.getInstance()
        // getStringToDate falls back to the current time when parsing fails, so bad input reports
        // today's weekday.
        calendar.timeInMillis = getStringToDate(date)
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 gives 0..6 with 0 for Sunday.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1
    }

    /**
     * 计算日期与今天相差的天数，无法计算时返回 -1
     */
    fun getDiffWithToday(date: String): Int {
        // Passing today first makes the result positive for future dates. The null that
        // differentDays returns for unparseable input becomes -1.
        return differentDays(getCurrentDate(FORMAT_YMD), date) ?: -1
    }


    fun getFormatDate(timeStamp: Long): String {
        return format(timeStamp, FORMAT_YMD)
    }

    fun getDate(timeStamp: Long): String {
        return format(timeStamp, FORMAT_YMD)
    }

    fun getDate(cnDate: String): String {
        return cnDate
    }

    fun getCurrentDate(format: String): String {
        // This formatter uses the default locale and time zone and does not fall back for an empty
        // pattern.
        val formatter = SimpleDateFormat(format)
        val curDate = Date(System.currentTimeMillis())
        return formatter.format(curDate)

    }

    fun dateToLong(s: String): Long {
        return dateToLong(s, null)
    }

    fun getDateWithTimeMD(timestamp: Long): String {
        // Normalizes here and again inside format(Long, String). A 13-digit value passes both
        // checks unchanged.
        return format(format(timestamp), FORMAT_MD)
    }

    fun getStandardTimeWithHour(timestamp: Long): String {
        return format(format(timestamp), FORMAT_HM)
    }


    /**
     * The argument is a count of seconds, not a timestamp.
     */
    fun getMMandSSWithLong(timestamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("mm:ss")
        // UTC keeps the local offset from being added to the duration. Minutes wrap every hour, so
        // 3725 s prints "02:05".
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(timestamp * 1000)
    }

    fun getDateByTimeStamp(ctime: Long): String {
        return getDateByTimeMillis(ctime)
    }

    fun getDateByTimeMillis(cTime: Long): String {
        return if (isSameDay(cTime, System.currentTimeMillis())) {
            // Shows the localized "today" resource text for the current local day and yyyy-MM-dd
            // for every other day.
            StringUtils.getString(R.string.today)
        } else {
            getFormatDate(cTime)
        }
    }

    /**
     * 把日期转为时间戳
     *
     * @param s
     * @return
     */
    @Throws(ParseException::class)
    fun dateToStamp(s: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = simpleDateFormat.parse(s)
        // Returns whole seconds as text. Parse failures propagate as ParseException.
        val ts = date.time / 1000
        return ts.toString()
    }

    /**
     * 获取后一天的日期
     * **/
    fun getTheDayAfterOneDay(time: String): String {
        // The string must hold an epoch time in seconds, and non-numeric text throws
        // NumberFormatException. The day after is printed as MM月dd日.
        return getTheDayInDateWithModify(time.toLong(), 1, 1, FORMAT_MD3)
    }

    /**
     * 相同格式的日期，计算前X天或者后X天对应的日期
     *
     * @param time :日期时间戳（秒）
     * @param calType :0 表示minus  1:表示add
     * @param num :天数
     * @return 返回num天前或num天后的日期
     */
    fun getTheDayInDateWithModify(time: Long, calType: Int, num: Int,format: String): String {
        var resTime: Long = 0
        // A zero or negative time yields "".
        if (time <= 0) {
            return ""
        }
        val sdf = SimpleDateFormat(format)
        if (calType == 1) {
            // Arithmetic is in seconds, with 86400 per day, and the result is converted to
            // milliseconds only for formatting. Adding a fixed 86400 s per day ignores local
            // daylight-saving shifts.
            resTime = time + num * (24 * 60 * 60)
        } else if (calType == 0) {
            resTime = time - num * (24 * 60 * 60)
        }
        return sdf.format(resTime * 1000L)
    }


    /**
     * Maps DAY_OF_WEEK - 1 to itself, with 0 for Sunday. The CN and EN name arrays use the same
     * Sunday-first order, so the result can index them.
     */
    val WEEK_DAYS_INT = intArrayOf(0, 1, 2, 3, 4, 5, 6)
    val WEEK_DAYS_CN_STR = arrayOf("日", "一", "二", "三", "四", "五", "六")
    val WEEK_DAYS_EN_STR = arrayOf("Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat")

    /**
     * 返回一周里的第几天
     * @param time
     */
    fun getTimeInWeek(time: Long): Int {

        // The input is read as milliseconds without normalization. Exactly 0 returns 0, the same
        // value as Sunday.
        if (time == 0L) {
            return 0
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time

        return WEEK_DAYS_INT[calendar.get(Calendar.DAY_OF_WEEK) - 1]

    }

    /**
     * 根据出生时间计算当前年龄
     *
     * @return {int} 年龄岁数
     */
    fun getAgeFromBirthTime(date: Date?): Int {
        var age = 0
        if (date != null) {
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

            // The current date is read before the calendar is reused for the birth date, so both
            // sets of fields come from one instance.
            calendar.time = date
            val birthYear = calendar.get(Calendar.YEAR)
            val birthMonth = calendar.get(Calendar.MONTH) + 1
            val birthDay = calendar.get(Calendar.DAY_OF_MONTH)

            val yearGap = currentYear - birthYear
            val monthGap = currentMonth - birthMonth
            val dayGap = currentDay - birthDay

            // Full years are taken from the year gap, floored at 0. One is then subtracted while
            // the birthday month and day have not come round this year.
            age = if (yearGap > 0) {
                yearGap
            } else {
                0
            }
            if (monthGap < 0) {
                age -= 1
            } else if (monthGap == 0) {
                if (dayGap < 0) {
                    age -= 1
                }
            }
        }
        return age
    }

    fun getEnMonth(): List<String> {
        // A new list is built on each call, indexed 0 for Jan through 11 for Dec.
        val month = ArrayList<String>()
        month.add("Jan")
        month.add("Feb")
        month.add("Mar")
        month.add("Apr")
        month.add("May")
        month.add("Jun")
        month.add("Jul")
        month.add("Aug")
        month.add("Sep")
        month.add("Oct")
        month.add("Nov")
        month.add("Dec")

        return month
    }

    fun getMonth(): List<String> {
        val month = ArrayList<String>()
        // Month numbers as text, "1" to "12", without zero padding.
        for (i in 1..12) {
            month.add(i.toString())
        }

        return month
    }


    /**
     * 把时间戳计算成时间小数
     *
     * @param ctime 时间戳
     */
    fun parseTimeToFloat(ctime: Long): Float {

        // Combines local hour and minute as fractional hours, so 14:30 gives 14.5. An invalid
        // timestamp formats to "", and "".toFloat() throws NumberFormatException.
        return format(ctime, FORMAT_H).toFloat() + format(ctime, FORMAT_M).toFloat() / 60
    }

    fun getAge(date: String): String {

        // Input is year-month-day text. Fewer than three parts gives "", and non-numeric parts
        // throw NumberFormatException.
        val data = date.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (data.size < 3) {
            return "";
        }
        val year = Integer.valueOf(data[0])
        val month = Integer.valueOf(data[1])
        val day = Integer.valueOf(data[2])
        val birth = GregorianCalendar(year, month - 1, day)
        val now = Calendar.getInstance()

        var dayOfMonth = now.get(Calendar.DAY_OF_MONTH) - birth.get(Calendar.DAY_OF_MONTH)
        var month1 = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH)
        var year1 = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        //按照减法原理，先day相减，不够向month借；然后month相减，不够向year借；最后year相减。
        if (dayOfMonth < 0) {
            month1 -= 1
            now.add(Calendar.MONTH, -1)//得到上一个月，用来得到上个月的天数。
            // Borrowing a month adds the length of the month before the current one. For example,
            // born on day 20 and today day 5 gives -15 + 30 = 15 when that month has 30 days.
            dayOfMonth += now.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        if (month1 < 0) {
            // Borrowing a year wraps the month gap back into 0..11.
            month1 = month1 + 12
            month1 %= 12;
            year1--;
        }

        var StringBuffer = StringBuffer()
        // Outputs "未满月" when only days remain, months when under a year, otherwise years. A birth
        // date of today, with all gaps 0, falls to the last branch and gives "0岁".
        if (year1 <= 0 && month1 <= 0 && dayOfMonth > 0) {
            StringBuffer.append("未满月")
        } else if (year1 <= 0 && month1 > 0) {
            StringBuffer.append(month1.toString() + "月") //Month
        } else {
            StringBuffer.append(year1.toString() + "岁")
        }
        return StringBuffer.toString()
    }

    /**
     * 计算两个 yyyy-MM-dd 日期之间相差的天数,
     * date2 晚于 date1 时为正数
     * @param date1
     * @param date2
     * @return
     */

    fun differentDays(date1: String, date2: String): Int? {
        if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
            try {
                // Each date is split into year, month and day. A missing part or non-numeric text
                // throws, and the catch below turns that into null.
                var year1: Int = date1.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
                var month1: Int = date1.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt()
                var day1: Int = date1.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()[2].toInt()

                var year2: Int = date2.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
                var month2: Int = date2.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt()
                var day2: Int = date2.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()[2].toInt()

                val c: Calendar = Calendar.getInstance()
                // Only DAY_OF_YEAR is read after each set, so the time-of-day fields the Calendar
                // keeps from now do not matter.
                c.set(year1, month1 - 1, day1)
                var day11: Int = c.get(Calendar.DAY_OF_YEAR)
                c.set(year2, month2 - 1, day2)
                var day22: Int = c.get(Calendar.DAY_OF_YEAR)
                if ((year1 != year2)) { // 不同年
                    var timeDistance: Int = 0
                    // Sums the lengths of the full years from the earlier year up to the later
                    // one, exclusive, using the Gregorian leap rule. For example, day 360 of a
                    // non-leap year to day 5 of the next year gives 365 + 5 - 360 = 10. Swapping
                    // the two dates gives -365 + 360 - 5 = -10.
                    for (i in minOf(year1, year2) .. maxOf(year1, year2) - 1) {
                        if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0)) // 闰年
                        {
                            timeDistance += 366
                        } else // 不是闰年
                        {
                            timeDistance += 365
                        }
                    }

                    if ((year2 > year1)) return timeDistance + day22 - day11 else return -timeDistance + day22 - day11

                } else { // 同年
                    return day22 - day11
                }

            } catch (e: Exception) {
                return null
            }
        } else {
            return null
        }
    }


    fun getCNDate(timeStamp: Long): String {

        return format(timeStamp, FORMAT_YMD)

    }


    fun getStringToDate(time: String): Long {
        val format = SimpleDateFormat("yyyy-MM-dd")
        var date = Date()
        try {
            // If parsing fails, the Date created above keeps the current time, so callers get now
            // instead of an error value.
            date = format.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date.time

    }

    /**
     * 根据年 月 获取对应的月份 天数
     */
    fun getMonthDays(year: Int, month: Int): Int {
        // Month is 0-based, as in Calendar, so 1 means February and gives 29 in leap years. Values
        // outside 0..11 give -1.
        when (month + 1) {

            1, 3, 5, 7, 8, 10, 12 -> return 31
            4, 6, 9, 11 -> return 30
            2 -> if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                return 29
            } else {
                return 28
            }

        }


        return -1
    }

    /**
     * 获取 月份 1号位于周几
     *
     * @param year
     * @param month
     * @return
     */
    fun getFirstDayWeek(year: Int, month: Int): Int {
        val c = Calendar.getInstance()
        // Month is 0-based here too. Unlike getDayOfWeek, the result is the raw DAY_OF_WEEK, 1
        // (Sunday) to 7.
        c.set(year, month, 1)
        Log.d("DateView", "DateView:First:" + c.firstDayOfWeek)
        return c.get(Calendar.DAY_OF_WEEK)

    }


    /**
     * 根据 传来的日期 加上 月份 获取年月 yyyyMM
     *
     * @param day
     * @param mo
     * @return
     */

    fun monthToMonths(day: String, mo: Int): String {

        val calendar = Calendar.getInstance()
        val fm = SimpleDateFormat("yyyy-MM-dd")

        try {
            val date = fm.parse(day)

            calendar.time = date

            // Calendar.add clamps the day to the target month's length. The result is the year
            // followed by the 2-digit 1-based month, as yyyyMM.
            calendar.add(Calendar.MONTH, mo)// 加上月份
            val month = calendar.get(Calendar.MONTH) // 获取月份
            var month_st = ""
            month_st += (month + 1).toString()
            var day_st = ""

            day_st += calendar.get(Calendar.DAY_OF_MONTH)
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                day_st += calendar.get(Calendar.DAY_OF_MONTH)
            }
            // A 0-based month below 9 means a 1-based month below 10, which gets a leading zero.
            if (month < 9) month_st = "0" + (month + 1)
            return calendar.get(Calendar.YEAR).toString() + month_st

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // A parse failure returns this fixed Chinese text rather than a date string.
        return "报错了"

    }

    /**
     * 根据 传来的日期 加上 天数 获取日期
     *
     * @param day
     * @param days
     * @return
     */

    fun dayToDays(day: String, days: Int): String {

        val calendar = Calendar.getInstance()
        val fm = SimpleDateFormat("yyyy-MM-dd")

        try {
            val date = fm.parse(day)

            calendar.time = date

            calendar.add(Calendar.DAY_OF_MONTH, days)// 加上天数
            val month = calendar.get(Calendar.MONTH) // 获取月份

            // Builds yyyyMMdd with zero-padded month and day. Calendar.add carries across month
            // and year ends, so 31 December plus 1 rolls into January of the next year.
            return calendar.get(Calendar.YEAR).toString() + (if (month < 9) "0" else "") + (month + 1) + (if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0" else "") + calendar.get(Calendar.DAY_OF_MONTH)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return "报错了"

    }


    /**
     * 对日期进行对比 相差的天数
     *
     * @param sj1
     * @param sj2
     * @return
     */

    fun getTwoDay(sj1: String, sj2: String): Int {
        val myFormatter = SimpleDateFormat("yyyy-MM-dd")
        var day = 0.toLong()
        try {
            val date = myFormatter.parse(sj1)
            val mydate = myFormatter.parse(sj2)
            // Computes sj1 minus sj2 in local days, with the zone offsets handled as in daysDiff.
            // For example, sj1 two days after sj2 gives 2.
            day = (date.time + TimeZone.getDefault().getOffset(date.time) - mydate.time - TimeZone.getDefault().getOffset(mydate.time)) / (24 * 60 * 60 * 1000)
        } catch (e: Exception) {
            // -10000 marks any parse failure, so callers must check for it before using the result
            // as a day count.
            return -10000
        }

        return day.toInt()
    }

    /**
     * 对月份的日期进行对比 相差的月份
     *
     * @param sj1
     * @param sj2
     * @return
     */

    fun getTwoMonth(sj1: String, sj2: String): Int {
        val myFormatter = SimpleDateFormat("yyyy-MM-dd")
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        var month: Int
        try {
            val date = myFormatter.parse(sj1)
            c1.time = date
            val mydate = myFormatter.parse(sj2)
            c2.time = mydate
            val year1 = c1.get(Calendar.YEAR)
            val year2 = c2.get(Calendar.YEAR)
            val month1 = c1.get(Calendar.MONTH)
            val month2 = c2.get(Calendar.MONTH)
            // Both branches compute the same value, because the year term is 0 within one year.
            // Days of the month are ignored, and the result is sj1's month minus sj2's month.
            if (year1 == year2) {// 如果 是同一年
                month = month1 - month2
            } else {
                // 不是同一年的两个月进行对比
                month = month1 - month2 + (year1 - year2) * 12
            }

        } catch (e: Exception) {
            return -10000
        }

        return month
    }


}
