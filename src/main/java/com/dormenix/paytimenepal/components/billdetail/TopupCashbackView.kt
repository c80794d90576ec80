/*
 * Compound view that inflates a layout into itself and shows a vertical list of bill items, plus
 * text for a balance and a total. Both constructors run create, which looks up the list and the
 * two text views and attaches an adapter over the initially empty billItems list. setUpRecycler
 * later swaps in an adapter over a caller's list. The balance and total setters return the view so
 * calls can be chained.
 */
package com.dormenix.paytimenepal.components.billdetail

import android.content.Context
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.billdetail.model.BillItem
import com.sytemex.yoapp.customview.billdetail.adapters.BillRecyclerAdapter

class TopupCashbackView:FrameLayout {
    lateinit var view:View
    lateinit var recyclerViewDetail: RecyclerView
    lateinit var balanceView:TextView
    lateinit var totalView: TextView
    private var viewHeight:Float = 0f
    private var viewWidth:Float = 0f
    var billItems = ArrayList<BillItem>();
    var path = Path()
    var paint = Paint()

    constructor(context: Context) : super(context) {
        create(context,null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        create(context,attrs)
    }

    fun create(context: Context, attrs: AttributeSet?){
        // FrameLayout skips onDraw by default; clearing this flag lets the view's own drawing run.
        setWillNotDraw(false)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this with attachToRoot true adds the layout's children to this FrameLayout and
        // returns this view, so the lookups below search those children.
        view = inflater.inflate(R.layout.cashback_view_layout,this,true)
        recyclerViewDetail = view.findViewById(R.id.recyclerViewBillDetail);
        balanceView = view.findViewById(R.id.balance_value)
        totalView = view.findViewById(R.id.total_value)

        setRecyclerView(context,recyclerViewDetail)
    }

    private fun setRecyclerView( context: Context, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = BillRecyclerAdapter(context,billItems)
    }

    /**
     * Builds a fresh layout manager and adapter over the given list; the billItems field still
     * holds the list the first adapter was built on.
     */
    public fun setUpRecycler(context: Context, billItems: ArrayList<BillItem>){
        this.recyclerViewDetail.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        this.recyclerViewDetail.adapter = BillRecyclerAdapter(context,billItems)
    }
    fun setUpBillAvailableBalance(balance: String): TopupCashbackView {
        this.balanceView.text = balance;
        return this;
    }

    fun setUpBillTotal(total: String): TopupCashbackView {
        this.totalView.text = total;
        return this;
    }
    fun setUpBillDate(date: String){
        this.balanceView.text = date;
    }

}
