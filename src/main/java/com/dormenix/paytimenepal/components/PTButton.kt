package com.dormenix.paytimenepal.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dormenix.paytimenepal.R

/**
 * The app's button: a clickable frame holding one label. The label comes from the XML attribute
 * buttonText and can be replaced later with setUpButtonHint.
 */
class PTButton : FrameLayout {

    lateinit var btnText: TextView

    constructor(context: Context?) : super(context) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_pt_button, this, true)
        btnText = findViewById(R.id.btn_text)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PTButton, 0, 0)
        btnText.text = typedArray.getString(R.styleable.PTButton_buttonText) ?: DEFAULT_TEXT
        typedArray.recycle()
        isClickable = true
        isFocusable = true
    }

    /**
     * The label currently shown.
     */
    val buttonHint: String
        get() = btnText.text.toString()

    fun setUpButtonHint(hint: String) {
        btnText.text = hint
    }

    /**
     * The click lands on the button itself, so the listener receives the PTButton as its view.
     */
    fun setOnButtonClickListener(listener: View.OnClickListener?) {
        setOnClickListener(listener)
    }

    companion object {
        private const val DEFAULT_TEXT = "Continue"
    }
}
