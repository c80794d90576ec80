/*
 * Reformats the digits typed into the attached EditText as a year-month or year-month-day string
 * while the user types. onTextChanged strips out non-digits, pads and caps each part and keeps the
 * result in updatedText, and afterTextChanged then replaces the whole editable with that string.
 * The editing flag and the updatedText comparison stop the replaced text from being formatted a
 * second time. defaultDateFormat starts as AD and chooses the calendar whose month lengths cap the
 * day.
 */
package moc.spn.sbil.lellaw.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

class DateFormView : TextInputLayout, TextWatcher {
    private var defaultDateFormat = ZDateUtils.DateFormat.AD
    constructor (context: Context?) : super(context!!)
    private var textView : TextView? = null
    private var updatedText: String? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        Log.i(TAG, ": $editText")
        // Only this constructor registers the view as a text watcher, and only once an EditText is
        // attached; a view made with the one-argument constructor formats nothing.
        addOnEditTextAttachedListener { it.editText?.addTextChangedListener(this) }
    }

    /**
     * Cleared at the start of each formatting pass and set again only when a day segment was
     * formatted.
     */
    private var hasDate = false

    private fun setDateFormatText() {
        textView?.text = defaultDateFormat.name
    }

    private fun supposedToChange(): ZDateUtils.DateFormat {
        return if (defaultDateFormat == ZDateUtils.DateFormat.AD) ZDateUtils.DateFormat.BS
        else ZDateUtils.DateFormat.AD
    }

    private fun actionToggle() {
        if (!hasDate) return

        //newDateFormat is the format to change to
        val newDateFormat = supposedToChange()

        val dataFromEditField = editText?.text.toString()
        //replace all not digits with nothing
        val dataFiltered = dataFromEditField.replace("\\D".toRegex(), "")

        val year = dataFiltered.substring(0, 4)
        val month = dataFiltered.substring(4, 6)
        val day = dataFiltered.substring(6)

        if (year.isEmpty() || month.isEmpty() || day.isEmpty()) {
            return
        }

        val dateIn =
            ZDateUtils.convert(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), newDateFormat)

        val dateFormat = String.format(
            Locale.US, "%s-%s-%s",
            dateIn?.year,
            if (dateIn?.month.toString().length == 1) "0${dateIn?.month}" else "${dateIn?.month}",
            if (dateIn?.date.toString().length == 1) "0${dateIn?.date}" else "${dateIn?.date}"
        )

        editText?.removeTextChangedListener(this)
        editText?.setText(dateFormat)
        editText?.addTextChangedListener(this)
        toggleDateFormat()
        setDateFormatText()
    }

    private fun toggleDateFormat() {
        defaultDateFormat = if (defaultDateFormat == ZDateUtils.DateFormat.AD)
            ZDateUtils.DateFormat.BS
        else
            ZDateUtils.DateFormat.AD
    }

    companion object {
        private const val TAG = "DateFormView"
        const val MIN_FORMAT_LENGTH = 4
        const val MAX_FORMAT_LENGTH = 10
    }

    /**
     * Set while afterTextChanged rewrites the editable, so the callbacks fired by its clear and
     * insert return early instead of recursing.
     */
    private var editing : Boolean = false
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // Text equal to updatedText is output this view already produced, so it is not formatted
        // again.
        if (text.toString() == updatedText || editing) return
        hasDate = false
        val numberToAppend = text.toString().replace("\\D".toRegex(), "") //removing unrequired character

        val digits = numberToAppend.length

        // Four digits or fewer, a bare year such as 2080, are stored as plain digits, and so is
        // anything over ten digits.
        if (!(digits > MIN_FORMAT_LENGTH && digits <= MAX_FORMAT_LENGTH)) {
            updatedText = numberToAppend
            return
        }

        val year = numberToAppend.substring(0, 4)

        var month : String
        var day : String
        // Five or six digits give year-month, and seven to ten digits add a day.
        val mergedData : String = if (digits <= 6) {
            month = numberToAppend.substring(4)
            val monthInt = Integer.parseInt(month)

            // A single month digit from 2 to 9 can't begin a valid two-digit month, so 20805
            // becomes 2080-05 right away; 0 and 1 wait for a second digit, and 13 or higher
            // becomes 12.
            if (monthInt in 2..9 && !month.contains("0"))
                //now only takes one input
                month = "0$month"

            if (monthInt > 12) {
                month = "12"
            }

            String.format(Locale.US, "%s-%s", year, month)
        } else {
            month = numberToAppend.substring(4, 6)
            day = numberToAppend.substring(6)
            val dayInteger = Integer.parseInt(day)
            Log.i(TAG, "onTextChanged: ${4 <= dayInteger && 9 >= dayInteger} $dayInteger")
            // In the same way a first day digit from 4 to 9 is padded, so 2080056 becomes
            // 2080-05-06, while 1 to 3 wait for a second digit.
            if (dayInteger in 4..9 && !day.contains("0")) {
                //now only takes one input
                day = "0$day"
            }

            // A day above the month's length in defaultDateFormat is replaced by that length, so
            // the same digits can be capped differently in AD and BS.
            val expectedMaxDate = ZDateUtils.getMaxDaysIn(
                Integer.parseInt(month),
                Integer.parseInt(year),
                defaultDateFormat
            )

            if (dayInteger > expectedMaxDate) {
                day = expectedMaxDate.toString()
            }

            //everything is in place
            hasDate = true

            String.format(Locale.US, "%s-%s-%s", year, month, day)
        }

        updatedText = mergedData
    }

    override fun afterTextChanged(s: Editable) {
        if (editing) return

        editing = true
        // Replaces everything the user typed with updatedText, so the field shows the digits-only
        // or hyphenated form.
        s.clear()
        s.insert(0, updatedText)
        editing = false
    }

}
