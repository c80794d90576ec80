package com.dormenix.paytimenepal.utils

import moc.spn.sbil.lellaw.utils.ZDateUtils as SdkDateUtils

/**
 * The app's name for the SDK's AD/BS date helper; every call is passed on to
 * moc.spn.sbil.lellaw.utils.ZDateUtils, which holds the calendar table.
 */
class ZDateUtils {

    enum class DateFormat { AD, BS }

    companion object {
        fun convert(year: Int, month: Int, date: Int, target: DateFormat): SdkDateUtils.DateObject? =
            SdkDateUtils.convert(year, month, date, sdk(target))

        fun validateYear(year: Int, format: DateFormat): String? =
            SdkDateUtils.validateYear(year, sdk(format))

        fun getMaxDaysIn(month: Int, year: Int, format: DateFormat): Int =
            SdkDateUtils.getMaxDaysIn(month, year, sdk(format))

        fun getMonth(month: Int, format: DateFormat): String =
            SdkDateUtils.getMonth(month, sdk(format))

        private fun sdk(format: DateFormat) = SdkDateUtils.DateFormat.valueOf(format.name)
    }
}
