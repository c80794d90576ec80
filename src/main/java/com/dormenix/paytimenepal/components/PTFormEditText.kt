/*
 * Builds a form field as a LinearLayout that inflates a TextInputLayout wrapping a
 * TextInputEditText, then sets up hint, password and drop-down modes from XML attributes during
 * construction. Every edit of the inner field passes through the registered watchers in order:
 * handleListener forwards the text to an optional TextListener, textWatcher clears any error, and
 * in date mode a third watcher rewrites the digits as hyphen-separated groups. setInputType turns
 * the class's numeric INPUT_TYPE_* codes into Android input settings. The inner field does not
 * save its own state, so the text is carried across recreation by this view's SavedState, and the
 * extension properties at the end expose the getter/setter pairs as properties.
 */
package com.dormenix.paytimenepal.components

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dormenix.paytimenepal.R
import java.util.Locale

class PTFormEditText : LinearLayout {
    private var mMaxLength = 10
    private var mInputType = 0


    /**
     * Tracks only what the last call was: true after setErrorText, false after removeError, which
     * every text change triggers.
     */
    var isErrorEnabled = false
    /**
     * Codes are matched one by one in setInputType; any value not listed there, including 0, falls
     * through to plain text, and the date code is 12.
     */
    var INPUT_TYPE_TEXT = 0
        private set
    val INPUT_TYPE_NAME = 1
    val INPUT_TYPE_ADDRESS = 2
    val INPUT_TYPE_NUMBER = 3
    val INPUT_TYPE_DECIMAL = 4
    val INPUT_TYPE_ALPHA_NUMERIC = 5
    val INPUT_TYPE_EMAIL = 6
    val INPUT_TYPE_PHONE = 7
    val INPUT_TYPE_PASSWORD = 8
    val INPUT_TYPE_PIN = 9
    val INPUT_TYPE_DATE = 12
    /**
     * These three are read from XML attributes in init and keep these defaults when the attributes
     * are missing or reading them throws.
     */
    private var hintValue: String = ""
    private var isTypePassword: Boolean = false
    private var isDropDown: Boolean = false

    /**
     * Assigned in init, which every constructor calls, so both views exist once construction
     * returns.
     */
    private lateinit var editText: TextInputEditText
    private lateinit var textLayout: TextInputLayout

    /**
     * True while dateChangeTextWatcher rewrites the field, so the callbacks its own clear and
     * insert trigger do not reformat the text again.
     */
    internal var editing = false

    /**
     * Holds a single listener; addTextWatcher overwrites it rather than adding another.
     */
    var textChanged: TextListener? = null

    constructor(context: Context) : super(context) {
        init(context, null, -1)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        init(context, attrs, -1)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    fun getInputText(): String {
        return editText.text.toString()
    }

    /**
     * setText fires all registered watchers, so the TextListener and error clearing react to
     * programmatic text as well.
     */
    fun setInputText(userText:String){
        editText.setText(userText)
    }

    /**
     * Replaces the field's whole filter array, so any filter set earlier is dropped.
     */
    fun setMaxLength(length: Int){
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }
    private fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.PTFormEditText, 0, 0
        )

        try {
            // getString returns null when hintValue is not set; hintValue then stays "".
            hintValue = typedArray.getString(R.styleable.PTFormEditText_hintValue) ?: ""
            isTypePassword = typedArray.getBoolean(R.styleable.PTFormEditText_isTypePassword, false)
            isDropDown = typedArray.getBoolean(R.styleable.PTFormEditText_isDropDown, false)
            // Recycled on both the success and the exception path.
            typedArray.recycle()
        } catch (ex: Exception) {
            typedArray.recycle()
        }


        // Attaching to this makes the inflated children children of this LinearLayout, so the
        // lookups below run against this view.
        val view: View = inflater.inflate(R.layout.ptform_layout, this, true)

        editText = view.findViewById(R.id.edit_text)
        textLayout = view.findViewById(R.id.text_layout)

        // The inner field saves no state of its own; its text is saved and restored through
        // onSaveInstanceState and onRestoreInstanceState below.
        editText.isSaveEnabled = false

        // Registered before textWatcher, so the TextListener sees each change before the error is
        // cleared.
        editText.addTextChangedListener(handleListener)
        
        if (isTypePassword) setUpPasswordEnv()

        editText.addTextChangedListener(textWatcher)

        // An empty hint leaves whatever hint the inflated layout already has.
        if (hintValue.isNotEmpty()) textLayout.hint = hintValue
        if (isDropDown) setUpDropDownEnv()

    }
    fun setEnable(enabled: Boolean)
    {
        editText.setEnabled(enabled)
    }
    fun setUpHint(hintValue:String){
        textLayout.hint = ""
        textLayout.hint = hintValue
    }
    fun getTextInputLayout():TextInputLayout{
        return textLayout
    }

    /**
     * Shows a trailing drop-down icon and makes the field clickable but not focusable, so a tap
     * does not give it focus or open the keyboard; the click handling has to be attached by the
     * caller.
     */
    private fun setUpDropDownEnv() {
        val dropDownIcon = resources.getDrawable(R.drawable.ic_drop_down)
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownIcon, null)
        editText.isClickable = true
        editText.isFocusable = false
    }

    /**
     * Maps one INPUT_TYPE_* code to the inner field's input settings, e.g. 3 gives
     * TYPE_CLASS_NUMBER, 9 adds the password toggle icon, and 10 matches nothing and gives
     * TYPE_CLASS_TEXT.
     */
    fun setInputType(type: Int) {
        if (type == INPUT_TYPE_NAME) editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        else if (type == INPUT_TYPE_NUMBER) editText.inputType = InputType.TYPE_CLASS_NUMBER
        else if (type == INPUT_TYPE_DECIMAL) editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        else if (type == INPUT_TYPE_ADDRESS) editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        else if (type == INPUT_TYPE_ALPHA_NUMERIC) editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        else if (type == INPUT_TYPE_PHONE) {
            editText.inputType = InputType.TYPE_CLASS_PHONE
            mMaxLength = 10
        } else if (type == INPUT_TYPE_EMAIL) editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        else if (type == INPUT_TYPE_PASSWORD) editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        else if (type == INPUT_TYPE_PIN) {
            textLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            mMaxLength = 6
        }
        else if (type == INPUT_TYPE_DATE){
            mMaxLength = 10
            // Only digits and hyphens are accepted; the date watcher then places the hyphens
            // itself.
            editText.keyListener = DigitsKeyListener.getInstance("0123456789-")
            editText.addTextChangedListener(dateChangeTextWatcher)
        }
        else editText.inputType = InputType.TYPE_CLASS_TEXT
        invalidate()
    }

    // Reformats the typed digits as YYYY-MM-DD.
    private val dateChangeTextWatcher = object :TextWatcher{
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            removeError()

            // Skips the work when the text already equals the last formatted result, or while
            // afterTextChanged is writing that result.
            if (text.toString() != updatedText && !editing){
                // Strips every non-digit, so the hyphens are always recomputed from the digits
                // alone.
                val dateString =text.toString().replace(Regex("\\D"), "")
                val dateAll:String
                if (dateString.length > 4){
                    val year = dateString.substring(0,4)
                    if (dateString.length <=6){
                        val month = dateString.substring(4)
                        dateAll = String.format(Locale.US,"%s-%s",year,month)
                    } else{
                        val month = dateString.substring(4,6)
                        val day = dateString.substring(6)
                        dateAll = String.format(Locale.US,"%s-%s-%s",year,month,day)
                    }
                } else{
                    dateAll = dateString
                }
                updatedText = dateAll
            }
        }

        // Replaces the whole text with updatedText; the nested callbacks fired by clear and insert
        // see editing set to true and return at once.
        override fun afterTextChanged(editable: Editable) {
            if (editing){
                return
            }else {
                editing = true

                editable.clear()
                editable.insert(0,updatedText)

                //after completing text view update, set editing to false back.
                editing = false
            }
        }
        // Holds the last formatted string; onTextChanged sets it before the first afterTextChanged
        // runs.
        private var updatedText:String? = null
    }

    override fun invalidate() {
        super.invalidate()
    }

    /**
     * Hides the typed characters with the password transformation and enables the layout's
     * show/hide toggle.
     */
    private fun setUpPasswordEnv() {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
        textLayout.isPasswordVisibilityToggleEnabled = true
    }

    fun setErrorText(error: String) {
        textLayout.error = error
        isErrorEnabled = true
    }

    fun removeError() {
        textLayout.error = ""
        isErrorEnabled = false
    }

    fun setInputEnabled(enabled: Boolean) {
        editText.isEnabled = enabled
    }

    /**
     * Clears any shown error on every edit, so an error lasts only until the text next changes.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            removeError()
        }

        override fun afterTextChanged(s: Editable) {

        }

    }
    /**
     * Returns "" when the field's text is null or empty, otherwise the text.
     */
    val value: String
        get() = if (TextUtils.isEmpty(editText.text)) "" else editText.text.toString()

    /**
     * Packs the current text together with the superclass state.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState: Parcelable? = super.onSaveInstanceState()
        val ss = SavedState(superState)
        ss.value = value
        return ss
    }

    /**
     * State of another type goes to super unchanged; otherwise the text is restored through
     * setValue, which fires the watchers and so the TextListener as well.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        val ss: SavedState = state
        super.onRestoreInstanceState(ss.superState)
        setValue(ss.value)
    }

    /**
     * A null value leaves the field empty.
     */
    fun setValue(value: String?) {
        editText.setText(value)
    }

    fun addTextWatcher(listener: TextListener) {
        textChanged = listener
    }

    interface TextListener {
        fun onValue(c: CharSequence?)
     fun onEmpty()
    }

    /**
     * Calls onEmpty for zero-length text and onValue otherwise, and does nothing if no listener is
     * set. init registers the object held here at that time, so assigning a new watcher later does
     * not replace the registered one.
     */
    var handleListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {

            if (textChanged != null) {
                if (text.isEmpty()) {
                    textChanged!!.onEmpty()

                } else{
                    textChanged!!.onValue(text)
                }
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Writes the text after the superclass fields, and the private Parcel constructor reads it
     * back in the same order.
     */
    class SavedState : BaseSavedState {
        var value: String? = null

        constructor(superState: Parcelable?) : super(superState)
        private constructor(parcel: Parcel) : super(parcel) {
            value = parcel.readString()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(value)
        }

        companion object {
            /**
             * Looked up by the Parcelable framework to rebuild SavedState from a Parcel.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState?> = object :
                Parcelable.Creator<SavedState?> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}

// Kotlin property syntax for the get/set functions above, which callers use in both forms.
var PTFormEditText.inputText: String
    get() = getInputText()
    set(value) = setInputText(value)

/**
 * Reads the layout's current error, or "" when none is set; assigning, even "", goes through
 * setErrorText and sets isErrorEnabled to true.
 */
var PTFormEditText.errorText: String
    get() = getTextInputLayout().error?.toString() ?: ""
    set(value) = setErrorText(value)

/**
 * Reads the inner field's android InputType; the setter takes one of the INPUT_TYPE_* codes.
 */
var PTFormEditText.inputType: Int
    get() = getTextInputLayout().editText?.inputType ?: 0
    set(value) = setInputType(value)
