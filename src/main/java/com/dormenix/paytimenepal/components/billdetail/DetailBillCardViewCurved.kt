/*
 * A FrameLayout that inflates a bill-detail layout into itself, keeps references to its text views
 * and a vertical RecyclerView, and paints a filled, shadowed outline shape behind those children.
 * During construction, create inflates the layout, looks up the child views and then attaches an
 * adapter built on the billItems list. The chaining setters write text into the views, and
 * setUpBillItems appends to the list that was handed to the adapter before asking it to refresh.
 * Every onDraw call rebuilds the outline from the current positions of v1 and v2, so the shape
 * follows wherever layout places them.
 */
package com.dormenix.paytimenepal.components.billdetail

import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.billdetail.model.BillItem
import com.sytemex.yoapp.customview.billdetail.adapters.BillRecyclerAdapter

class DetailBillCardViewCurved : FrameLayout {

    /**
     * Filled only by getWidthAndHeightByView, which runs inside create before any layout pass, so
     * it holds whatever size the view has at that moment.
     */
    private var viewHeight = 0f
    private var viewWidth = 0f
    lateinit var v1: View
    lateinit var v2: View
    /**
     * A single Path is reused for every frame and cleared at the start of each onDraw.
     */
    var path: Path = Path()
    var paint: Paint = Paint()
    lateinit var balanceView: TextView
    lateinit var totalView: TextView
    lateinit var recyclerViewDetail: RecyclerView
    lateinit var view: View
    var billItems : ArrayList<BillItem> = arrayListOf()

    /**
     * Required Constructor
     */
    constructor(context: Context) : super(context){
        create(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        create(context, attrs)
    }

    /**
     * setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw and the outline
     * would never be painted. setRecyclerView must run last, after recyclerViewDetail has been
     * assigned.
     */
    fun create(context: Context, attrs: AttributeSet?) {
            setWillNotDraw(false)
            getWidthAndHeightByView()
            val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.component_detail_bill, this, true)
            v1 = view.findViewById(R.id.v1)
            v2 = view.findViewById(R.id.v2)
            recyclerViewDetail = view.findViewById(R.id.recyclerViewBillDetail)
            balanceView = view.findViewById(R.id.balance_value)
            totalView = view.findViewById(R.id.total_value)
            setRecyclerView(context, recyclerViewDetail)
    }

    /**
     * This writes into the same balance text view as setUpBillAvailableBalance, so whichever of
     * the two is called last decides the text shown.
     */
    fun setUpBillOperator(date: String) {
        balanceView.text = date
    }

    /**
     * Items are appended, never replaced, so calling this twice with the same list shows every
     * item twice.
     */
    fun setUpBillItems(billItems: ArrayList<BillItem>) : DetailBillCardViewCurved {
        this.billItems.addAll(billItems)
        this.recyclerViewDetail.adapter?.notifyDataSetChanged()
        return this
    }

    fun setUpBillAvailableBalance(balance: String) : DetailBillCardViewCurved {
        balanceView.text = balance
        return this
    }

    fun setUpBillTotal(total: String) : DetailBillCardViewCurved {
        totalView.text = total
        return this
    }






    private fun setRecyclerView(context: Context, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = BillRecyclerAdapter(context, billItems)
    }

    /**
     * The new adapter receives the caller's list rather than billItems, so a later setUpBillItems
     * call adds to a list this adapter was not given.
     */
    fun setUpRecycler(context: Context, billItems: ArrayList<BillItem>) {
        recyclerViewDetail.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerViewDetail.adapter = BillRecyclerAdapter(context, billItems)
    }

    /**
     * Each arc box is centred on an edge of v1 or v2. For example, with v1.left=40 and v1.y=300,
     * oval1 spans (-60,265)-(40,335), and the arc from 90° with a -180° sweep runs from (-10,335)
     * through (40,300) to (-10,265), cutting a notch into the left side.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        setUpPaint()

        val rectLeftOuter = SemiCurve()
        val rectLeftInner = SemiCurve()
        val rectUpper = SemiCurve()
        val rectRightOuter = SemiCurve()
        val rectLowerRight = SemiCurve()
        val rectLowerLeft = SemiCurve()


        rectLeftOuter.left = v1.left - 100f
        rectLeftOuter.top = v1.y - 35
        rectLeftOuter.right = v1.left.toFloat()
        rectLeftOuter.bottom = v1.y + 35
        rectLeftInner.left = v1.left - 50f
        rectLeftInner.top = 35f
        rectLeftInner.right = v1.left + 50f
        rectLeftInner.bottom = v1.y / 2
        rectUpper.left = v1.right - 50f
        rectUpper.top = 35f
        rectUpper.right = v1.right + 50f
        rectUpper.bottom = 100f
        rectRightOuter.left = v1.right.toFloat()
        rectRightOuter.top = v1.y - 35
        rectRightOuter.right = v1.right + 100f
        rectRightOuter.bottom = v1.y + 35
        rectLowerRight.left = v1.right - 100f
        rectLowerRight.top = v2.y - 100f
        rectLowerRight.right = v1.right + 50f
        rectLowerRight.bottom = v2.y + 50f
        rectLowerLeft.left = v1.left - 50f
        rectLowerLeft.top = v2.y - 100f
        rectLowerLeft.right = v2.left + 100f
        rectLowerLeft.bottom = v2.y + 50f

        val oval1 = RectF(rectLeftOuter.left, rectLeftOuter.top, rectLeftOuter.right, rectLeftOuter.bottom)
        val oval2 = RectF(rectLeftInner.left, rectLeftInner.top, rectLeftInner.right, rectLeftInner.bottom)
        val oval3 = RectF(rectUpper.left, rectUpper.top, rectUpper.right, rectUpper.bottom)
        val oval4 = RectF(rectRightOuter.left, rectRightOuter.top, rectRightOuter.right, rectRightOuter.bottom)
        val oval5 = RectF(rectLowerRight.left, rectLowerRight.top, rectLowerRight.right, rectLowerRight.bottom)
        val oval6 = RectF(rectLowerLeft.left, rectLowerLeft.top, rectLowerLeft.right, rectLowerLeft.bottom)

        path.reset()
        // EVEN_ODD decides which regions count as inside wherever the outline crosses itself.
        path.fillType = Path.FillType.EVEN_ODD


        // On an empty path, arcTo begins with a move to the arc's start point, so no explicit
        // moveTo is needed.
        path.arcTo(oval1, 90f, -180f)
        path.lineTo(v1.left - 50f, v1.y / 2)
        path.arcTo(oval2, 180f, 90f)
        path.lineTo(v1.right - 50f, 35f)
        path.arcTo(oval3, 270f, 90f)
        // The path leaves oval3 at y=67.5 and moves down by v1.y-120, which gives 247.5 when
        // v1.y=300. The next arcTo then draws a straight line to the top of oval4 at y=265.
        val downToMoveToUp: Float = v1.y - 120
        path.rLineTo(0f, downToMoveToUp)
        path.arcTo(oval4, 270f, -180f)
        path.lineTo(v1.right + 50f, v2.y / 2)
        path.arcTo(oval5, 0f, 90f)
        path.arcTo(oval6, 90f, 90f)


        // close draws the final edge from the end of oval6 back to the start of oval1.
        path.close()

        canvas?.drawPath(path, paint)
    }

    /**
     * This runs on every draw. The shadow has a blur radius of 12 and is shifted 2 pixels
     * downward.
     */
    fun setUpPaint() {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 5f
        paint.color = resources.getColor(R.color.white)
        paint.isAntiAlias = true
        paint.setShadowLayer(12f, 0f, 2f, context.resources.getColor(R.color.kC))
    }

    private fun getWidthAndHeightByView() {
        viewHeight = this.height.toFloat()
        viewWidth= this.width.toFloat()
        Log.d(TAG, "getWidthAndHeight2: $viewHeight and $viewWidth")
    }
}

/**
 * This helper unpacks the point and passes its coordinates to the float version of moveTo.
 */
private fun Path.moveTo(pointLeftV1: PointF) {
    this.moveTo(pointLeftV1.x, pointLeftV1.y)
}
