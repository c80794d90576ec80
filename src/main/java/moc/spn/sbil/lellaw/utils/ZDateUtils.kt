/*
 * Converts dates between AD and Bikram Sambat by counting whole days since 1970-01-01 UTC. AD
 * dates become day counts through a cleared UTC GregorianCalendar. BS dates become day counts by
 * adding month lengths from BS_MONTH_DAYS to BS_FIRST_DAY, the AD day on which the table begins.
 * bsToAd walks the table forward to a day count and reads the AD date back from the calendar.
 * adToBs does the reverse, taking whole BS years and then months off the count until the rest
 * falls inside one month. validateYear, getMaxDaysIn and getMonth give input screens each
 * calendar's range, month lengths and month names.
 */
package moc.spn.sbil.lellaw.utils

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Converts dates between the Gregorian (AD) and Bikram Sambat (BS) calendars. BS month lengths
 * follow no rule, so they come from the table below, which covers BS 1970 to 2100
 * (AD 1913-04-13 to 2044-04-13). Months are numbered 1 to 12 in both calendars.
 */
class ZDateUtils {

    /**
     * Names a calendar: the target in convert, and the calendar of the given year or month in
     * validateYear, getMaxDaysIn and getMonth.
     */
    enum class DateFormat { AD, BS }

    /**
     * month is 1-based and date is the day of the month. The class itself enforces no range; only
     * the conversion helpers check values before using them.
     */
    data class DateObject(val year: Int, val month: Int, val date: Int)

    companion object {
        /**
         * Milliseconds in a day. UTC has no daylight-saving shifts, so midnight values divide by
         * this with no remainder.
         */
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000
        /**
         * The first row of BS_MONTH_DAYS: BS year y is stored at row y - BS_FIRST_YEAR.
         */
        private const val BS_FIRST_YEAR = 1970
        /**
         * AD_FIRST_YEAR and AD_LAST_YEAR are used only by validateYear. Conversion is limited by
         * the table, so an AD_FIRST_YEAR date before the table's first day still converts to null.
         */
        private const val AD_FIRST_YEAR = 1913
        private const val AD_LAST_YEAR = 2044

        /**
         * Days in each month of each BS year, Baisakh to Chaitra, from BS_FIRST_YEAR on; BS 2091 to
         * 2100 are those of the bikram-sambat-js package (npm).
         */
        private val BS_MONTH_DAYS = arrayOf(
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1970
            intArrayOf(31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30), // 1971
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1972
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 1973
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1974
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1975
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1976
            intArrayOf(30, 32, 31, 32, 31, 31, 29, 30, 29, 30, 29, 31), // 1977
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1978
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1979
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1980
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 1981
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1982
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1983
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1984
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 1985
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1986
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1987
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1988
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 1989
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1990
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 1991
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 1992
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 1993
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1994
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 1995
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 1996
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 1997
            intArrayOf(31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30), // 1998
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 1999
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2000
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2001
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2002
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2003
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2004
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2005
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2006
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2007
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31), // 2008
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2009
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2010
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2011
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2012
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2013
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2014
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2015
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2016
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2017
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2018
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2019
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2020
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2021
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2022
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2023
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2024
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2025
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2026
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2027
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2028
            intArrayOf(31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30), // 2029
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2030
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2031
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2032
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2033
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2034
            intArrayOf(30, 32, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31), // 2035
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2036
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2037
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2038
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2039
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2040
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2041
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2042
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2043
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2044
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2045
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2046
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2047
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2048
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2049
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2050
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2051
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2052
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2053
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2054
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2055
            intArrayOf(31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30), // 2056
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2057
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2058
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2059
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2060
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2061
            intArrayOf(30, 32, 31, 32, 31, 31, 29, 30, 29, 30, 29, 31), // 2062
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2063
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2064
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2065
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31), // 2066
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2067
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2068
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2069
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2070
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2071
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2072
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2073
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2074
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2075
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2076
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2077
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2078
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2079
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2080
            intArrayOf(31, 31, 32, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2081
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2082
            intArrayOf(31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30), // 2083
            intArrayOf(31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30), // 2084
            intArrayOf(31, 32, 31, 32, 30, 31, 30, 30, 29, 30, 30, 30), // 2085
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2086
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30), // 2087
            intArrayOf(30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30), // 2088
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2089
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2090
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30), // 2091
            intArrayOf(30, 31, 32, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2092
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2093
            intArrayOf(31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30), // 2094
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 30, 30, 30), // 2095
            intArrayOf(30, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30), // 2096
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2097
            intArrayOf(31, 31, 32, 31, 31, 31, 29, 30, 29, 30, 29, 31), // 2098
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2099
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2100
        )

        /**
         * Follows the row count, so appending a row extends the BS range: 1970 plus 131 rows minus
         * 1 gives 2100. Companion values initialise in declaration order, so this and BS_FIRST_DAY
         * must stay below BS_MONTH_DAYS, which they read.
         */
        private val BS_LAST_YEAR = BS_FIRST_YEAR + BS_MONTH_DAYS.size - 1

        /** BS 2000-01-01 is AD 1943-04-14; counting back gives the AD day of BS_FIRST_YEAR-01-01. */
        private val BS_FIRST_DAY =
            adToDays(1943, 4, 14) - (BS_FIRST_YEAR until 2000).sumOf { BS_MONTH_DAYS[it - BS_FIRST_YEAR].sum().toLong() }

        /**
         * Indexed by month - 1, like BS_MONTHS.
         */
        private val AD_MONTHS = arrayOf(
            "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"
        )
        private val BS_MONTHS = arrayOf(
            "Baisakh", "Jestha", "Asar", "Shrawan", "Bhadra", "Ashwin",
            "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra"
        )

        /**
         * Converts year-month-date into the target calendar; the input is in the other one.
         * Returns null for an invalid date or one outside the table.
         */
        fun convert(year: Int, month: Int, date: Int, target: DateFormat): DateObject? =
            if (target == DateFormat.BS) adToBs(year, month, date) else bsToAd(year, month, date)

        /** An error text when the year is outside the convertible range, else null. */
        fun validateYear(year: Int, format: DateFormat): String? {
            val first = if (format == DateFormat.AD) AD_FIRST_YEAR else BS_FIRST_YEAR
            val last = if (format == DateFormat.AD) AD_LAST_YEAR else BS_LAST_YEAR
            // Both bounds are inclusive. For BS the upper bound comes from the table, so
            // validateYear(2101, BS) returns "Year must be between 1970 and 2100 BS".
            return if (year in first..last) null else "Year must be between $first and $last ${format.name}"
        }

        /** For a BS year outside the table this is 32, the longest BS month. */
        fun getMaxDaysIn(month: Int, year: Int, format: DateFormat): Int =
            if (format == DateFormat.AD) adDaysInMonth(year, month)
            else bsMonths(year)?.get(month - 1) ?: 32

        /**
         * month must be 1 to 12; any other value throws ArrayIndexOutOfBoundsException.
         */
        fun getMonth(month: Int, format: DateFormat): String =
            (if (format == DateFormat.AD) AD_MONTHS else BS_MONTHS)[month - 1]

        /**
         * Returns null outside the table. Callers treat that null as the out-of-range signal.
         */
        private fun bsMonths(year: Int): IntArray? =
            if (year in BS_FIRST_YEAR..BS_LAST_YEAR) BS_MONTH_DAYS[year - BS_FIRST_YEAR] else null

        /**
         * clear() wipes the current time that the constructor fills in, so a date set afterwards
         * lands on midnight UTC. Without it, timeInMillis would carry the time of day. For dates
         * before 1970, where the value is negative, the integer division below would then round
         * toward zero and land one day later.
         */
        private fun utcCalendar() = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear() }

        /**
         * Returns the day number since 1970-01-01: 1970-01-02 gives 1, and earlier days are
         * negative, as BS_FIRST_DAY is.
         */
        private fun adToDays(year: Int, month: Int, date: Int): Long =
            utcCalendar().apply { set(year, month - 1, date) }.timeInMillis / DAY_MILLIS

        /**
         * getActualMaximum applies the leap-year rule: February 2024 gives 29 and February 2023
         * gives 28.
         */
        private fun adDaysInMonth(year: Int, month: Int): Int =
            utcCalendar().apply { set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)

        private fun bsToAd(year: Int, month: Int, date: Int): DateObject? {
            // A year outside the table returns null before any month is looked at.
            val months = bsMonths(year) ?: return null
            // The day is checked against that BS month's own length from the table, so day 32
            // passes only in a month the table gives 32 days.
            if (month !in 1..12 || date !in 1..months[month - 1]) return null
            // Starts from the table's first day and adds the 0-based day within the month. Trace
            // BS 2000-01-01: date - 1 is 0, the year loop adds every day of 1970 to 1999, and the
            // month loop adds nothing. That cancels the subtraction inside BS_FIRST_DAY and leaves
            // adToDays(1943, 4, 14).
            var days = BS_FIRST_DAY + date - 1
            // The !! cannot fail, because every year from BS_FIRST_YEAR up to a year already found
            // in the table is also in the table.
            for (y in BS_FIRST_YEAR until year) days += bsMonths(y)!!.sum()
            for (m in 0 until month - 1) days += months[m]
            // days * DAY_MILLIS is midnight UTC of that day, and the UTC calendar reads it back
            // with no zone shift.
            val calendar = utcCalendar().apply { timeInMillis = days * DAY_MILLIS }
            // Calendar.MONTH is 0-based, so 1 is added to return 1 to 12.
            return DateObject(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }

        private fun adToBs(year: Int, month: Int, date: Int): DateObject? {
            // The AD date is checked strictly first. Otherwise the lenient calendar in adToDays
            // would roll a date such as 2023-02-29 into March instead of rejecting it.
            if (month !in 1..12 || date !in 1..adDaysInMonth(year, month)) return null
            // days becomes the offset from BS_FIRST_YEAR-01-01.
            var days = adToDays(year, month, date) - BS_FIRST_DAY
            // A negative offset means the date precedes the table.
            if (days < 0) return null
            var bsYear = BS_FIRST_YEAR
            // Takes off whole BS years. Reaching a year past BS_LAST_YEAR returns null, so dates
            // after the table's end also give null.
            while (true) {
                val months = bsMonths(bsYear) ?: return null
                // Stops once the remainder fits in the current year, leaving days between 0 and
                // that year's length minus 1. For AD 1943-04-14, the years 1970 to 1999 are
                // subtracted in turn and 0 remains in BS 2000.
                if (days < months.sum()) break
                days -= months.sum()
                bsYear++
            }
            // The !! cannot fail, because the loop only breaks on a year it found in the table.
            val months = bsMonths(bsYear)!!
            var bsMonth = 0
            // Takes off whole months the same way. Because days is below the year's total, bsMonth
            // stops at 11 at most.
            while (days >= months[bsMonth]) {
                days -= months[bsMonth]
                bsMonth++
            }
            // days and bsMonth are 0-based offsets, so both get + 1. The AD 1943-04-14 trace ends
            // here as BS 2000-01-01.
            return DateObject(bsYear, bsMonth + 1, days.toInt() + 1)
        }
    }
}
