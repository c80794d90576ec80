package com.dormenix.paytimenepal.utils

import android.content.Context
import android.content.pm.PackageManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Each helper builds its own SimpleDateFormat, so no formatter is shared between calls or threads.
 */
object AppUtils {

    /**
     * These are var, so reassigning one changes the pattern for every caller that reads it
     * afterwards.
     */
    var timeFormat1: String = "MM/dd/yyyy HH:mm:ss a"
    var timeFormat2: String = "MMM dd yyyy HH:mma"
    var dateTimeFormatNotif : String = "yyyy/MM/dd hh:mm:ss a"
    var dateFormat1: String = "MM/dd/yyyy"
    var dateFormat2: String = "MMM dd yyyy"

    /**
     *
     * Gets version name of the application
     */
    fun getAppVersion(context: Context): String? {
        // Returns null instead of throwing when this package's info cannot be found.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     *
     * Function to Parse date from DateTime
     *
     * @param
     * 1. DateTime Value in Text
     * 2. Pattern of DateTime provided in pattern 1st parameter
     * @return -> Date in yyyy/MM/dd format
     */
    fun parseDateFromDT(dateTime: String?, pattern: String?): String {
        // Uses the device's default locale and time zone for both parsing and formatting.
        val simpleDateFormat = SimpleDateFormat(pattern)
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(dateTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        // The same formatter is reused: it parses with the caller's pattern, then formats with
        // this one. For example, "08/23/2019 10:12:00 AM" in dateFormat1-style input gives
        // "2019/08/23".
        simpleDateFormat.applyPattern("yyyy/MM/dd")
        return simpleDateFormat.format(date)
    }



    /**
     * @param
     * 1. DateTime Value in Text
     * 2. Pattern of DateTime provided in pattern 1st parameter
     * @return -> Date in yyyy-MM-dd format
     */
    fun parseFilterDate(dateTime: String?, pattern: String?): String {
        val simpleDateFormat = SimpleDateFormat(pattern)
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(dateTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        // Gives a dash-separated day, such as "2019-08-23".
        simpleDateFormat.applyPattern("yyyy-MM-dd")
        return simpleDateFormat.format(date)
    }


    /**
     * @param
     * 1. DateTime Value in Text
     * 2. Pattern of DateTime provided in pattern 1st parameter
     * @return -> Time in hh:mm a (10:12 AM)
     */
    fun parseTimeFromDT(dateTime: String?, pattern: String?): String {
        val simpleDateFormat = SimpleDateFormat(pattern)
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(dateTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        // Uses a 12-hour clock with a marker, such as "10:12 AM".
        simpleDateFormat.applyPattern("hh:mm a")
        return simpleDateFormat.format(date)
    }


    /**
     * Function to Get date from Date'
     *
     * @param
     * 1. DateTime Value in Text
     * 2. Pattern of DateTime provided in pattern 1st parameter
     * @return -> Day Parsed as Today, Yesterday or the parsed date
     *
     */
    fun getDate(dateTime: String, pattern: String?): String {
        // Today and yesterday are built in the same yyyy/MM/dd form that parseDateFromDT returns,
        // so plain string equality compares calendar days.
        val todaysDate = SimpleDateFormat("yyyy/MM/dd").format(Date())

        val cal: Calendar = Calendar.getInstance()
        // Steps back one calendar day, crossing month and year boundaries correctly, so Jan 1
        // gives Dec 31.
        cal.add(Calendar.DATE, -1)
        val dateFormat = SimpleDateFormat("yyyy/MM/dd")
        val yesterdayDate = dateFormat.format(cal.time)

        val returningDate = parseDateFromDT(dateTime, pattern)
        return when (returningDate) {
            todaysDate -> {
                "Today"
            }
            yesterdayDate -> {
                "Yesterday"
            }
            else -> {
                // Re-parses the raw input instead of reusing returningDate, because it needs a
                // different output format.
                getDateParsed(dateTime, pattern)
            }
        }
    }


    /**
     * Function to Get Day Parsed Date'
     *
     * @param
     * 1. DateTime Value in Text
     * 2. Pattern of DateTime provided in pattern 1st parameter
     * @return -> Day Parsed in 3 letters [EX: Mon, Tue ...]
     *
     */

    fun getDay(date: String?, pattern: String?): String {
        val simpleDateFormat = SimpleDateFormat(pattern)
        var parsedDate: Date? = null
        try {
            parsedDate = simpleDateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        simpleDateFormat.applyPattern("EEE, MMM d yyyy")
        // Keeps the first three characters, which is the short day name: "Fri, Aug 23 2019" gives
        // "Fri".
        return simpleDateFormat.format(parsedDate).substring(0, 3)
    }

    /**
     * Function to Get Date from Date'
     *
     * @param
     * 1. DateTime Value in Text
     * 2. Pattern of DateTime provided in pattern 1st parameter
     * @return -> Day Parsed in Date month year [EX: Aug 23 2019]
     *
     */
    fun getDateParsed(date: String?, pattern: String?): String {
        val simpleDateFormat = SimpleDateFormat(pattern)
        var parsedDate: Date? = null
        try {
            parsedDate = simpleDateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        simpleDateFormat.applyPattern("EEE, MMM d yyyy")
        val main =  simpleDateFormat.format(parsedDate)
        // Drops the first four characters, "Fri,". For example, "Fri, Aug 23 2019" becomes " Aug
        // 23 2019", with a leading space.
        return simpleDateFormat.format(parsedDate).substring(4, main.length)
    }

    // Formats the time as hh:mm:ss a, such as "10:12:00 AM"
    fun getTimeParsed(date: String?, pattern: String?): String {
        val simpleDateFormat = SimpleDateFormat(pattern)
        var parsedDate: Date? = null
        try {
            parsedDate = simpleDateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        simpleDateFormat.applyPattern("hh:mm:ss a")
        return simpleDateFormat.format(parsedDate)
    }

    /**
     * Helper function to get device's system date
     * @return string value of date in `dd/MM/yyyy hh:mm aa` format
     */
    fun getReceiptDate(): String {
        // Reads the device clock at call time in the default locale, so it is not a server time.
        return SimpleDateFormat("dd/MM/yyyy hh:mm aa").format(Date())
    }


    /**
     *
     * @param date -> date and time in string from Api
     * @param pattern -> pattern of date and time
     *
     * Function to parse providing pattern to normal
     *
     * @return string value of date in `dd/MM/yyyy hh:mm aa` format
     */
    fun getNormalDateFormat(date: String, pattern: String?): String {
        val simpleDateFormat = SimpleDateFormat(pattern)
        var parsedDate: Date? = null
        try {
            parsedDate = simpleDateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        // Output matches getReceiptDate's pattern, so API dates and local dates display the same
        // way.
        simpleDateFormat.applyPattern("dd/MM/yyyy hh:mm aa")
        return simpleDateFormat.format(parsedDate)
    }
}
