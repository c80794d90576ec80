/*
 * A six-box code entry that moves focus forward on input and back on delete. Each box gets its own
 * TextWatcher and key listener, indexed by its place in boxes, and getPinValueText joins the texts
 * of the leading boxes into one string.
 */
package com.dormenix.paytimenepal.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.dormenix.paytimenepal.R

/**
 * Six one-digit boxes for a code. Typing a digit moves to the next box; backspace in an empty box
 * moves to the previous one.
 */
class PinView : LinearLayout {

    /**
     * Ordered pin_1 to pin_6; the index in this list drives every focus move.
     */
    private lateinit var boxes: List<EditText>

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_pin, this, true)
        boxes = listOf(R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4, R.id.pin_5, R.id.pin_6)
            .map { findViewById<EditText>(it) }
        boxes.forEachIndexed { index, box ->
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The last box (index 5) has no next box, so a digit typed there leaves the
                    // focus in place.
                    if (!s.isNullOrEmpty() && index < boxes.size - 1) boxes[index + 1].requestFocus()
                }
            })
            // Only a delete pressed in an empty box other than the first moves back: an empty box
            // at index 2 clears the box at index 1 and focuses it.
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                    && box.text.isEmpty() && index > 0
                ) {
                    boxes[index - 1].text.clear()
                    boxes[index - 1].requestFocus()
                }
                // Returning false leaves the key to the EditText, so a delete in a filled box
                // still erases its own digit.
                false
            }
        }
    }

    /**
     * The digits of the first [length] boxes, in order.
     */
    fun getPinValueText(length: Int): String {
        // A length over 6 takes all six boxes, and an empty box adds nothing: boxes "1", "2", "",
        // "4" with length 4 give "124".
        return boxes.take(length).joinToString("") { it.text.toString() }
    }
}
