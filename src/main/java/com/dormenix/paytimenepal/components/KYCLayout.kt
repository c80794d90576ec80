/*
 * Step indicator that inflates kyc_layout into itself and reads a currentPage attribute to choose
 * which markers show. Only page 1 is handled: it hides the second to fourth current markers. Any
 * other value leaves the inflated layout unchanged.
 */
package com.dormenix.paytimenepal.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.dormenix.paytimenepal.R

class KYCLayout : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private lateinit var nextButton1: CardView
    private lateinit var nextButton2: CardView
    private lateinit var nextButton3: CardView
    private var currentPage = 1
    private lateinit var currentButton1: CardView
    private lateinit var currentButton2: CardView
    private lateinit var currentButton3: CardView
    private lateinit var currentButton4: CardView


    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Recycling in both the try and the catch releases the TypedArray even when reading the
        // attribute throws.
        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.PTCurrentKYC, 0, 0)
        try {
            // currentPage selects the page. It defaults to 1 when the attribute is absent.
            currentPage = typedArray.getInt(R.styleable.PTCurrentKYC_currentPage, 1)

            typedArray.recycle()
        } catch (e: Exception) {
            typedArray.recycle()
        }
        // With attachToRoot true the views become children of this layout and inflate returns this
        // layout, so the lookups below search its children.
        val view = inflater.inflate(R.layout.kyc_layout, this, true)
        currentButton1 = view.findViewById(R.id.current_01)
        currentButton2 = view.findViewById(R.id.current_02)
        currentButton3 = view.findViewById(R.id.current_03)
        currentButton4 = view.findViewById(R.id.current_04)
        nextButton1 = view.findViewById(R.id.next_01)
        nextButton2 = view.findViewById(R.id.next_02)
        nextButton3 = view.findViewById(R.id.next_03)

        // This runs after the lookups because setUpfirst touches the current markers, which must
        // be initialized before use.
        if(currentPage == 1){
            setUpfirst()
        }
    }

    /**
     * Leaves only the first current marker visible.
     */
    private fun setUpfirst() {
        currentButton2.visibility = View.GONE
        currentButton3.visibility = View.GONE
        currentButton4.visibility = View.GONE

    }
}
