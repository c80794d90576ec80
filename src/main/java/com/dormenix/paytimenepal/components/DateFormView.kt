/*
 * Provides a date entry field that turns typed digits into year-month-day text and lets the user
 * switch the field's calendar between AD and BS. On each edit, onTextChanged strips non-digits,
 * checks year, month and day against the current calendar through ZDateUtils, and stores the
 * formatted result in updatedText. afterTextChanged then replaces the field's content with that
 * result, and the editing flag makes the class ignore the change events caused by its own edit.
 * Tapping the label box runs actionToggle, which converts a complete date into the other calendar
 * before it flips defaultDateFormat and the label.
 */
package com.dormenix.paytimenepal.components

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.utils.KeyboardUtils
import com.dormenix.paytimenepal.utils.TextUtils
import com.dormenix.paytimenepal.utils.ZDateUtils
import com.dormenix.paytimenepal.utils.ZDateUtils.DateFormat
import moc.spn.sbil.lellaw.utils.Utils
import java.util.Locale

class DateFormView : EditTextFormView, TextWatcher {
    /**
     * Formatted text that afterTextChanged writes back. onTextChanged also skips any text equal to
     * it, so reformatted or converted text is not parsed again.
     */
    private var updatedText: String? = null
    /**
     * Re-entrancy guard that is true only while afterTextChanged clears and reinserts the text.
     */
    private var editing: Boolean = false
    /**
     * Set to true only after a full year-month-day passes the month and day checks. It is cleared
     * on every new user edit, and while it is false with text present, actionToggle does nothing.
     */
    private var hasDate: Boolean = false
    /**
     * Calendar that the field's text is in. It drives validation and the label text.
     */
    private var defaultDateFormat: DateFormat = DateFormat.AD
    private lateinit var textView: TextView

    companion object {
        private const val TAG = "DateFormView"
        /**
         * onTextChanged leaves input with fewer digits than this unformatted.
         */
        const val MIN_FORMAT_LENGTH: Int = 4
        /**
         * LengthFilter counts every character, so 10 fits "YYYY-MM-DD" exactly.
         */
        const val MAX_FORMAT_LENGTH: Int = 10
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @SuppressLint("ClickableViewAccessibility")
    override fun localInit(context: Context, attrs: AttributeSet?) {
        super.localInit(context, attrs)
        defaultDateFormat = DateFormat.AD
        editText.addTextChangedListener(this)
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_FORMAT_LENGTH))
        editText.inputType = InputType.TYPE_CLASS_PHONE

        val linearLayout = LinearLayout(this.context)
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.HORIZONTAL
        textView = TextView(this.context)
        val imageView = ImageView(this.context)
        imageView.setImageResource(R.drawable.ic_drop_down)

        this.textView.gravity = Gravity.CENTER
        val lp = FrameLayout.LayoutParams(Utils.dpToPx(50), LinearLayout.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.START
        lp.bottomMargin = 40


        linearLayout.layoutParams = lp
        setDateFormatText()
        linearLayout.addView(this.textView)
        linearLayout.addView(imageView)
        addViewOnRight(linearLayout)

        // The listener consumes every touch by returning true. So it requests focus on release and
        // shows the keyboard itself, and on press it puts the cursor at the end instead of at the
        // touched spot. The cast requires the view's context to be an Activity.
        editText.setOnTouchListener { v, event ->
            if (event!!.action == MotionEvent.ACTION_UP) {
                editText.requestFocus()
            }
            KeyboardUtils.showKeyboard(editText, context as Activity)
            if (event.action == MotionEvent.ACTION_DOWN) {
                editText.setSelection(editText.text!!.length)
            }
            true
        }
        linearLayout.setOnClickListener {
            actionToggle()
        }
    }


    fun getSelectedFormat(): DateFormat {
        return defaultDateFormat
    }
    fun getDate():String{
        return editText.text.toString()
    }

    fun setDError(err:String){
        setDateError(err, getTextInputLayout())
    }

    fun setDate(date:String){
        editText.setText(date)
    }

    private fun actionToggle() {
        // Only toggle once a complete date has been entered (or the field is empty)
        if (!hasDate && editText.text.toString().isNotEmpty()) {
            return
        }
        if (editText.text.toString().isNotEmpty()) {
            val targetFormat = supposedToChange()
            // Parses the digits only, so "2080-05-03" gives year 2080, month 05 and day 03.
            val originalString: String = editText.text.toString().replace("\\D".toRegex(), "")
            val startYear = originalString.substring(0, 4)
            val startMonth = originalString.substring(4, 6)
            val startDay = originalString.substring(6)

            if (startYear.isEmpty()
                || startMonth.isEmpty()
                || startDay.isEmpty()) {
                return
            }

            // If the conversion returns null, the text, format and label all stay unchanged.
            val start = ZDateUtils.convert(Integer.parseInt(startYear), Integer.parseInt(startMonth), Integer.parseInt(startDay), targetFormat)
                    ?: return

            // Zero-pads so that month 5 and day 3 come out as "05" and "03".
            var monthStr = start.month.toString()
            if (monthStr.length == 1) {
                monthStr = "0" + start.month
            }
            var dateStr = start.date.toString()
            if (dateStr.length == 1) {
                dateStr = "0" + start.date
            }
            val end = String.format(Locale.US, "%s-%s-%s", start.year, monthStr, dateStr)
            updatedText = end
            // Detaching the listener keeps onTextChanged from parsing and reformatting the
            // converted date as if it were in the old calendar.
            editText.removeTextChangedListener(this)
            editText.setText(end)
            editText.addTextChangedListener(this)
        }
        // With an empty field, only the calendar and its label switch.
        toggleDateFormat()
        setDateFormatText()
    }

    private fun toggleDateFormat() {
        defaultDateFormat = if (defaultDateFormat == DateFormat.AD) {
            DateFormat.BS
        } else {
            DateFormat.AD
        }
    }

    /**
     * Returns the text unchanged when the field is already in AD. Otherwise it converts through
     * dateConverter, which may return "".
     */
    fun getDateAD(date: String): String {
        if (getSelectedFormat() == DateFormat.AD) {
            return date
        }
        return dateConverter(date, DateFormat.AD)
    }
    fun getDateBS(date: String): String {
        if (getSelectedFormat() == DateFormat.BS) {
            return date
        }
        return dateConverter(date, DateFormat.BS)
    }
    /**
     * Parses the given date, not the field's text, as year-month-day digits. It returns "" when
     * the field is empty, the date is incomplete or the conversion returns null.
     */
    private fun dateConverter(date: String, format: DateFormat): String {
        var end = ""
        val originalString: String = date.replace("\\D".toRegex(), "")
        // Checks the field's own text, not the argument, so an empty field always yields "".
        if (editText.text.toString().isNotEmpty() && originalString.length >= 6) {
            val startYear = originalString.substring(0, 4)
            val startMonth = originalString.substring(4, 6)
            val startDay = originalString.substring(6)

            if (startYear.isNotEmpty() && startMonth.isNotEmpty() && startDay.isNotEmpty()) {
                val start = ZDateUtils.convert(Integer.parseInt(startYear), Integer.parseInt(startMonth), Integer.parseInt(startDay), format)
                if (start != null) {
                    var monthStr = start.month.toString()
                    if (monthStr.length == 1) {
                        monthStr = "0" + start.month
                    }
                    var dateStr = start.date.toString()
                    if (dateStr.length == 1) {
                        dateStr = "0" + start.date
                    }
                    end = String.format(Locale.US, "%s-%s-%s", start.year, monthStr, dateStr)
                }
            }
        }
        return end
    }

    /**
     * Gives the calendar that actionToggle converts into without changing state. toggleDateFormat
     * then makes the same switch for real.
     */
    private fun supposedToChange(): DateFormat {
        return if (defaultDateFormat == DateFormat.AD) {
            DateFormat.BS
        } else {
            DateFormat.AD
        }
    }

    fun getErrorStatus(): Boolean {
        return !getTextInputLayout().error.isNullOrEmpty()
    }

    private fun setDateFormatText() {
        // Shows the enum name, "AD" or "BS", in the label box.
        textView.text = defaultDateFormat.name
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        getTextInputLayout().error = ""
        // Skips text this class wrote itself, both the echo of afterTextChanged and the converted
        // text from actionToggle.
        if (s.toString() == updatedText || editing) return
        hasDate = false

        val entered = s.toString().replace("\\D".toRegex(), "")
        val length = entered.length
        if (length >= MIN_FORMAT_LENGTH) {
            if (length <= MAX_FORMAT_LENGTH) {
                var date = entered
                if (length <= 4) {
                    // With exactly four digits, only the year is checked. An error returns early
                    // and leaves updatedText as it was.
                    val errorOnDate = ZDateUtils.validateYear(Integer.parseInt(entered), defaultDateFormat)
                    if(errorOnDate!=null) {
                        setDateError(errorOnDate, getTextInputLayout())
                        return
                    }
                } else {
                    val year = entered.substring(0, 4)
                    if (length <= 6) {
                        var month = entered.substring(4)
                        // A month of "0" alone is allowed here because it may still become 01 to
                        // 09.
                        if (month == "00") {
                            setDateError("Month can not be '00'", getTextInputLayout())
                            return
                        }
                        val mon = Integer.parseInt(month)
                        // Months 2 to 9 can't take a second digit and stay at 12 or less, so they
                        // are padded at once. For example, "20805" becomes "2080-05". A lone "1"
                        // is left unpadded because 10 to 12 may follow.
                        if (mon in 2..9) {
                            if (!month.contains("0")) {
                                month = "0" + month
                            }
                        }

                        // Shows the error but keeps going with the month clamped, so "208013"
                        // becomes "2080-12".
                        if (mon > 12) {
                            setDateError("Month can not exceed 12", getTextInputLayout())
                            month = "12"
                        }
                        date = String.format(Locale.US, "%s-%s", year, month)
                    } else {
                        val month = entered.substring(4, 6)

                        var day = entered.substring(6)
                        val dayInt = Integer.parseInt(day)
                        // Days 4 to 9 can't start a valid two-digit day, so they are padded to
                        // "04" to "09". Days 1 to 3 wait for a second digit.
                        if (dayInt in 4..9) {
                            if (!day.contains("0")) {
                                day = "0$day"
                            }
                        }

                        // Clamps to the month's length in the current calendar. For a month
                        // reported as having 30 days, a typed 32 becomes 30 and the error names
                        // the month.
                        val maxDay = ZDateUtils.getMaxDaysIn(Integer.parseInt(month), Integer.parseInt(year), defaultDateFormat)
                         if (dayInt > maxDay) {
                            val monthName = ZDateUtils.getMonth(Integer.parseInt(month), defaultDateFormat)
                            setDateError("$monthName has only $maxDay days", getTextInputLayout())
                            day = maxDay.toString()
                        }

                        if (day == "00") {
                            setDateError("Day can not be '00'", getTextInputLayout())
                            return
                        }
                        // Marks the date as complete, which lets actionToggle convert it.
                        hasDate = true
                        date = String.format(Locale.US, "%s-%s-%s", year, month, day)

                    }
                }

                updatedText = date
            } else {
                updatedText = entered
            }
        } else {
            updatedText = entered
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (editing) return

        editing = true

        // Replaces the whole content with updatedText. The editing flag makes the change events
        // raised by clear and insert return at once.
        s!!.clear()
        s.insert(0, updatedText)

        editing = false
    }
}

// Kotlin property syntax for the getters above, which callers use in both forms.
val DateFormView.date: String
    get() = getDate()

val DateFormView.selectedFormat: DateFormat
    get() = getSelectedFormat()

val DateFormView.errorStatus: Boolean
    get() = getErrorStatus()
