/*
 * Turns a text field into a date entry for the AD and BS calendars that reformats typed digits as
 * year-month-day. onTextChanged strips non-digits, checks the year, month and day with ZDateUtils,
 * and stores the formatted result in updatedText; afterTextChanged then writes that result back
 * into the field. Clicking the label set through setTextView converts a complete date to the other
 * calendar, flips defaultDateFormat and shows its name. The getters return the entered date,
 * converting it when the other calendar is asked for.
 */
package moc.spn.sbil.lellaw.customviews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale
import moc.spn.sbil.lellaw.utils.ZDateUtils

class DateTF : TextInputEditText, TextWatcher {
    constructor(context: Context) : super(context)
    
    /**
     * Registering the watcher here is what enables the parsing and reformatting; the one-argument
     * constructor does not register it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addTextChangedListener(this)
    }
    
    var defaultDateFormat: ZDateUtils.DateFormat = ZDateUtils.DateFormat.AD
    private var editing = false
    /**
     * The formatted text that afterTextChanged writes back into the field.
     */
    private var updatedText: String? = null
    /**
     * This is true only when the last edit produced a full year-month-day, so actionToggle knows
     * there is a date it can convert.
     */
    private var hasDate = false
    private var textView: TextView? = null
    
    private fun actionToggle() {
        // The format and the label are switched only once the text is converted (or the field is
        // empty), so the text is never read in the other calendar.
        if (!hasDate && text.toString().isNotEmpty()) {
            return
        }
        
        if (text.toString().isNotEmpty()) {
            val dateFormat = if (defaultDateFormat == ZDateUtils.DateFormat.AD) ZDateUtils.DateFormat.BS
            else ZDateUtils.DateFormat.AD
            val rawText = text.toString()
            // Only when hasDate is true or the text is empty does the code get this far, so
            // dateText holds at least a year, month and day digit.
            val dateText = rawText.replace(Regex("\\D"), "")
            val year = dateText.substring(0, 4)
            val month = dateText.substring(4, 6)
            val day = dateText.substring(6)
            if (year.isNotEmpty() && month.isNotEmpty() && day.isNotEmpty()) {
                // The target calendar is passed in, and a null result leaves the text and the
                // format unchanged.
                val dateObject = ZDateUtils.convert(
                    year.toInt(), month.toInt(),
                    day.toInt(), dateFormat
                ) ?: return
                dateObject.let {
                    val monthText = if (it.month.toString().length == 1) "0${it.month}" else it.month.toString()
                    val dayText = if (it.date.toString().length == 1) "0${it.date}" else it.date.toString()
                    updatedText = String.format(Locale.US, "%s-%s-%s", it.year, monthText, dayText)
                    // Without the watcher, the converted text is not validated as a date in the
                    // calendar being left.
                    removeTextChangedListener(this)
                    setText(updatedText)
                    addTextChangedListener(this)
                }
            } else return
        }
        toggleDateFormat()
        setDateFormatText()
    }
    
    private fun getDate(format: ZDateUtils.DateFormat): String? {
        val rawText = text.toString()
        val dateText = rawText.replace(Regex("\\D"), "")
        // Six digits give an empty day, which the check below also turns into null.
        if (dateText.length < 6) return null
        val year = dateText.substring(0, 4)
        val month = dateText.substring(4, 6)
        val day = dateText.substring(6)
        if (year.isNotEmpty() && month.isNotEmpty() && day.isNotEmpty()) {
            val dateObject = ZDateUtils.convert(
                year.toInt(), month.toInt(),
                day.toInt(), format
            )
            dateObject?.let {
                // Single-digit parts are zero-padded, so month 5 and day 7 in 2080 give
                // "2080-05-07".
                val monthText = if (it.month.toString().length == 1) "0${it.month}" else it.month.toString()
                val dayText = if (it.date.toString().length == 1) "0${it.date}" else it.date.toString()
                return String.format(Locale.US, "%s-%s-%s", it.year, monthText, dayText)
            }
            return null
        } else return null
    }
    
    private fun setDateFormatText() {
        // The label changes only through actionToggle.
        textView?.let {
            it.text = defaultDateFormat.name
        }
    }
    
    private fun toggleDateFormat() {
        defaultDateFormat = if (defaultDateFormat == ZDateUtils.DateFormat.AD) ZDateUtils.DateFormat.BS
        else ZDateUtils.DateFormat.AD
    }
    
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    
    /**
     * Clearing and inserting fire the watcher callbacks again, and the editing flag makes those
     * nested calls return without acting.
     */
    override fun afterTextChanged(s: Editable?) {
        if (editing)
            return
        
        editing = true
        s?.clear()
        s?.insert(0, updatedText)
        editing = false
    }
    
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        // Text that already equals updatedText was written by this class, so it is not parsed a
        // second time.
        if (s.toString() != updatedText && !editing) {
            var currentValue = s.toString().replace(Regex("\\D"), "")
            val digitCount = currentValue.length
            hasDate = false
            // Fewer than 4 or more than 10 digits are stored unformatted, and the dashes are
            // dropped.
            if (digitCount in 4..10) {
                if (digitCount <= 4) {
                    val year = currentValue.toInt()
                    val validateYear = ZDateUtils.validateYear(year, defaultDateFormat)
                    validateYear?.let {
                        error = it
                        return
                    }
                } else {
                    val yearText = currentValue.substring(0, 4)
                    if (digitCount <= 6) {
                        // For example, "20801" keeps month "1" so a second digit can follow,
                        // giving "2080-1", while "20805" becomes "2080-05".
                        var monthText = currentValue.substring(4)
                        if (monthText == "00") {
                            setError("Month can not be '00'")
                            return
                        }
                        val month = monthText.toInt()
                        
                        // A single digit that cannot start a two-digit month is zero-padded
                        if (month in 2..9) {
                            if (!monthText.contains("0"))
                                monthText = "0$monthText"
                        }
                        // "208013" is clamped to "2080-12" after the message is shown.
                        if (month > 12) {
                            setError("Month can not exceed 12")
                            monthText = "12"
                        }
                        currentValue = String.format(Locale.US, "%s-%s", yearText, monthText)
                    } else {
                        val monthText = currentValue.substring(4, 6)
                        var dayValue = currentValue.substring(6)
                        val day = dayValue.toInt()
                        // A single digit that cannot start a two-digit day is zero-padded
                        if (day in 4..9 && !dayValue.contains("0")) {
                            dayValue = "0$dayValue"
                        }
                        val maxDays = ZDateUtils.getMaxDaysIn(monthText.toInt(), yearText.toInt(), defaultDateFormat)
                        // An overflowing day is replaced by the last day of the month in the
                        // current calendar.
                        if (day > maxDays) {
                            setError("${ZDateUtils.getMonth(monthText.toInt(), defaultDateFormat)} has only $maxDays days")
                            dayValue = maxDays.toString()
                        }
                        if (dayValue == "00") {
                            setError("Day can not be '00'")
                            return
                        }
                        hasDate = true
                        currentValue = String.format(Locale.US, "%s-%s-%s", yearText, monthText, dayValue)
                    }
                }
                updatedText = currentValue
            } else {
                updatedText = currentValue
            }
        }
    }
    
    fun getADDate(): String? {
        return if (defaultDateFormat == ZDateUtils.DateFormat.AD) {
            // In the current calendar the raw field text is returned, even if it is incomplete.
            text.toString()
        } else {
            getDate(ZDateUtils.DateFormat.AD)
        }
    }
    
    fun getBSDate(): String? {
        return if (defaultDateFormat == ZDateUtils.DateFormat.BS) {
            text.toString()
        } else {
            getDate(ZDateUtils.DateFormat.BS)
        }
    }
    
    fun getDate(): DateObject {
        return if (defaultDateFormat == ZDateUtils.DateFormat.AD) {
            // A failed conversion becomes an empty string and not null.
            DateObject(text.toString(), getDate(ZDateUtils.DateFormat.BS) ?: "")
        } else {
            DateObject(getDate(ZDateUtils.DateFormat.AD) ?: "", text.toString())
        }
    }
    
    fun setTextView(textView: TextView) {
        this.textView = textView
        this.textView?.setOnClickListener {
            actionToggle()
        }
    }
    
    /**
     * Every validation message, including those set through the error property, appears as a long
     * Toast and not as the field's error indicator.
     */
    override fun setError(error: CharSequence?) {
        Toast.makeText(context,error,Toast.LENGTH_LONG).show()
    }
    
    data class DateObject(var dateInAD: String, var dateInBs: String)
    
    companion object {
        private const val TAG = "DateTF"
    }
}
