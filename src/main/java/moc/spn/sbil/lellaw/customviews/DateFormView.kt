/*
 * Formats a date typed as digits into a yyyy-MM-dd field, checks its year, month and day against
 * the active calendar format, and lets the user switch that format from a label beside the field.
 * The text watcher works in two steps: onTextChanged computes the formatted text into updatedText,
 * then afterTextChanged replaces the editable's content with it. The editing flag stops the
 * replacement from being formatted again. onSuccess builds the toggle, and a tap runs
 * actionToggle, which converts a complete date to the other format before the label changes.
 */
package moc.spn.sbil.lellaw.customviews

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Locale

import moc.spn.sbil.lellaw.R
import moc.spn.sbil.lellaw.utils.Utils
import moc.spn.sbil.lellaw.utils.WalletLayout
import moc.spn.sbil.lellaw.utils.ZDateUtils

class DateFormView : WalletLayout, TextWatcher {

    /**
     * Active calendar format, passed to every validation and max-day lookup; it starts as AD and
     * only the toggle changes it.
     */
    private var defaultDateFormat: ZDateUtils.DateFormat = ZDateUtils.DateFormat.AD
    private var textView: TextView? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        Log.i(TAG, ": $editText")
        editText?.addTextChangedListener(this)
    }

    /**
     * True while afterTextChanged rewrites the editable, so the change events that rewrite causes
     * are ignored.
     */
    private var editing: Boolean = false
    /**
     * Text that afterTextChanged writes back; an early return in onTextChanged leaves it at its
     * last value, so rejected input is replaced by the previous text.
     */
    private var updatedText: String? = null
    /**
     * Set only once all eight date digits pass the checks; actionToggle needs it before it
     * converts.
     */
    private var hasDate: Boolean = false

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // Reformats the typed digits into yyyy-MM-dd while validating year, month and day
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        if (text.toString() != updatedText && !editing) {
            hasDate = false
            var string = text.toString()
            // Dashes from an earlier pass are removed, so the digits are parsed again from
            // scratch.
            string = string.replace("\\D".toRegex(), "")
            val digitCount = string.length
            if (digitCount in MIN_FORMAT_LENGTH..MAX_FORMAT_LENGTH) {
                // Because of the range check, this branch is reached only with exactly four
                // digits, the year.
                if (digitCount <= 4) {
                    val error = ZDateUtils.validateYear(
                        string.toInt(),
                        defaultDateFormat
                    )

                    if (error != null) {
                        setError(error)
                        return
                    }

                } else {
                    val year = string.substring(0, 4)
                    var month: String
                    if (digitCount <= 6) {
                        month = string.substring(4)
                        if (month == "00") {
                            setError("Month can not be '00'")
                            return
                        }
                        val monthNumber = month.toInt()
                        // A single digit of 2 to 9 cannot begin a two-digit month, so it is
                        // padded: 20213 becomes 2021-03. A lone 1 stays as it is because 10 to 12
                        // may follow.
                        if (monthNumber in 2..9) {
                            if (!month.contains("0")) {
                                month = "0$month"
                            }
                        }
                        // An out-of-range month is reported, and the text is clamped to 12 rather
                        // than rejected.
                        if (monthNumber > 12) {
                            setError("Month can not exceed 12")
                            month = "12"
                        }

                        string = String.format(
                            Locale.US,
                            "%s-%s",
                            year,
                            month
                        )

                    } else {
                        month = string.substring(4, 6)
                        var date = string.substring(6)
                        val day = date.toInt()
                        // Days 1 to 3 may still get a second digit, so only 4 to 9 are padded:
                        // 2021035 becomes 2021-03-05.
                        if (day in 4..9) {
                            if (!date.contains("0")) {
                                date = "0$date"
                            }
                        }
                        val maxDays = ZDateUtils.getMaxDaysIn(
                            month.toInt(),
                            year.toInt(),
                            defaultDateFormat
                        )
                        // The day is clamped to the month's length in the active format, after the
                        // error is shown.
                        if (day > maxDays) {
                            setError(
                                "${ZDateUtils.getMonth(
                                    month.toInt(),
                                    defaultDateFormat
                                )} has only $maxDays days"
                            )
                            date = maxDays.toString()
                        }

                        if (date == "00") {
                            setError("Day can not be '00'")
                            return
                        }

                        hasDate = true
                        string = String.format(
                            Locale.US,
                            "%s-%s-%s",
                            year,
                            month,
                            date
                        )
                    }
                }
                updatedText = string
            } else {
                // Fewer than four digits are kept as bare digits without dashes.
                updatedText = string
            }
        }
    }

    /**
     * Writing updatedText fires the watcher again, and the editing flag makes those nested calls
     * return at once.
     */
    override fun afterTextChanged(editable: Editable) {
        if (editing) return
        editing = true
        editable.clear()

        editable.insert(0, updatedText)
        editing = false
    }

    override fun onDefault() {
        TODO("Not yet implemented")
    }

    override fun onSuccess() {
        editText?.movementMethod = null
        defaultDateFormat = ZDateUtils.DateFormat.AD
        editText?.addTextChangedListener(this)
        // The ten-character limit matches yyyy-MM-dd, dashes included.
        editText?.filters = arrayOf(
            InputFilter.LengthFilter(MAX_FORMAT_LENGTH)
        )
        editText?.inputType = InputType.TYPE_CLASS_PHONE

        val linearLayout = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
        }

        textView = TextView(context)
        val imageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_drop_down)
        }

        val margin = Utils.dpToPx(4)

        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(margin, margin, margin, margin)
        }

        textView?.apply {
            gravity = Gravity.CENTER
        }

        // The toggle is 50dp wide and fills the field's height.
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            Utils.dpToPx(50),
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        setDateFormatText()

        linearLayout.addView(textView)
        linearLayout.addView(imageView)

        addViewOnRight(linearLayout)

        // A tap converts the current date and then switches the format label.
        linearLayout.setOnClickListener {
            actionToggle()
        }

    }

    private fun actionToggle() {
        // Text that is not a complete date cannot be converted
        if (!hasDate && editText?.text.toString().isNotEmpty()) return
        if (editText?.text.toString().isNotEmpty()) {
            val digits = editText?.text.toString().replace("\\D".toRegex(), "")
            val yearPart = digits.substring(0, 4)
            val monthPart = digits.substring(4, 6)
            val dayPart = digits.substring(6)
            if (yearPart.isEmpty() || monthPart.isEmpty() || dayPart.isEmpty()) return

            // The date is converted into the format it is about to switch to; a null result
            // returns before the format changes.
            val toText: ZDateUtils.DateObject = ZDateUtils.convert(
                yearPart.toInt(),
                monthPart.toInt(),
                dayPart.toInt(),
                supposedToChange()
            ) ?: return

            var month = toText.month.toString()
            if (month.length == 1) {
                month = "0${toText.month}"
            }
            var date = toText.date.toString()
            if (date.length == 1) {
                date = "0${toText.date}"
            }

            val string = String.format(
                Locale.US,
                "%s-%s-%s",
                toText.year,
                month,
                date
            )
            // updatedText is set before setText, and the listener is removed around it, so the
            // watcher does not reformat or re-validate the converted date.
            updatedText = string
            editText?.removeTextChangedListener(this)
            editText?.setText(string)
            editText?.addTextChangedListener(this)
        }
        toggleDateFormat()
        setDateFormatText()

    }


    private fun setDateFormatText() {
        // The label shows the enum constant's name.
        textView?.text = defaultDateFormat.name
    }


    /**
     * Gives the opposite format without changing state; toggleDateFormat is the method that
     * applies it.
     */
    private fun supposedToChange() =
        if (defaultDateFormat == ZDateUtils.DateFormat.AD) ZDateUtils.DateFormat.BS else ZDateUtils.DateFormat.AD

    private fun toggleDateFormat() {
        defaultDateFormat =
            if (defaultDateFormat == ZDateUtils.DateFormat.AD) ZDateUtils.DateFormat.BS else ZDateUtils.DateFormat.AD
    }

    override fun onError(errorMessage: String) {
        TODO("Not yet implemented")
    }

    companion object {
        private const val TAG = "DateFormView"
        /**
         * Length of yyyy-MM-dd, used as the input filter and as the upper bound of the digit range
         * check.
         */
        const val MAX_FORMAT_LENGTH = 10
        /**
         * Digit count at which formatting starts, which is the four year digits.
         */
        const val MIN_FORMAT_LENGTH = 4
    }

}
