/*
 * Compound card view that inflates transfer_card_layout into itself and fills its title and
 * subtitle from the TransferCard XML attributes. Setters let callers change the card's background
 * and icon, shift the icon vertically, show the extra text and attach a click listener to the
 * inner card.
 */
package com.dormenix.paytimenepal.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R

class TransferCardView : LinearLayout, View.OnClickListener {

    private var titleValue:String = ""
    private var subTitleValue:String =""
    private var colorValue:Int=0

    private lateinit var cardTitle: TextView
    private lateinit var cardSubTitle: TextView
    private lateinit var card: RelativeLayout
    private lateinit var imgCardView: CardView
    private lateinit var cardImg: ImageView
    private lateinit var comingSoonText: TextView

    constructor(context: Context) : super(context) {
        this.init(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.init(context, attrs, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    /**
     * The cardTitle and cardSubTitle attributes must both be present, since a missing one returns
     * null and the `!!` throws.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.TransferCard, 0, 0
        )
        try {
            titleValue = a.getString(R.styleable.TransferCard_cardTitle)!!
            subTitleValue = a.getString(R.styleable.TransferCard_cardSubTitle)!!
        } finally {
            // Recycled in finally so the TypedArray is released even when the `!!` throws.
            a.recycle()
        }
        // Attaching to `this` makes the layout's views children of this LinearLayout, which the
        // findViewById calls below rely on.
        inflater.inflate(R.layout.transfer_card_layout, this, true)
        cardTitle=findViewById(R.id.title);
        cardSubTitle=findViewById(R.id.sub_title);
        card=findViewById(R.id.card_view);
        imgCardView=findViewById(R.id.img_card_view);
        cardImg=findViewById(R.id.icon)
        comingSoonText=findViewById(R.id.extra_text)
        cardTitle.text=titleValue;
        cardSubTitle.text=subTitleValue;
    }
    fun setCardBackgroundDrawable(drawable:Drawable){
        card.background=drawable
    }
    /**
     * Only this method changes the extra text's visibility; nothing here hides it again.
     */
    fun showComingSoonText(){
        comingSoonText.visibility=View.VISIBLE
    }
    fun setCardIcon(drawable:Drawable){
        // Glide loads the drawable into the icon view with a request tied to this view's context.
        Glide.with(getContext()).load(drawable).into(cardImg)
    }
    fun setScrollYVal(value:Int){
        // Scrolls the icon's content by `value` pixels vertically; positive values shift the image
        // up.
        cardImg.scrollY=value
    }
    override fun onClick(v: View?) {
        // onClickListener is lateinit, so it must be assigned before this runs.
        onClickListener.onClick(v)
    }
    internal lateinit var onClickListener: OnClickListener
    /**
     * The listener goes on the inner card layout, not on this view, so taps outside that layout do
     * not reach it.
     */
    fun setOnLayoutClickListener(listener:OnClickListener){
        card.setOnClickListener(listener)
    }
}
