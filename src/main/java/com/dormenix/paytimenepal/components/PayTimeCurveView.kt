/*
 * Draws a filled curved wedge in the view's top-right area on a transparent background, in one
 * colour read from the curveBackgroundColor attribute. initView sets up the paint once at
 * construction, and onDraw rebuilds the path from the current width and height on every draw, so
 * the shape scales with the view.
 */
package com.dormenix.paytimenepal.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.dormenix.paytimenepal.R

class PayTimeCurveView : View {

    var viewWidth = 0f
    var viewHeight = 0f
    var paint: Paint = Paint()
    var path: Path = Path()


    private var curveBackgroundColor = 0

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    //функция обеспечивающая отображение customView из xml
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    //чтение атрибутов из xml и настройка кисти
    private fun initView(context: Context, attrs: AttributeSet?) {
        setBackgroundColor(Color.TRANSPARENT)
        // curveBackgroundColor is the fill colour; red is used when the attribute is unset.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PayTimeCVkT)
        try {
            //получение цвета фона
            curveBackgroundColor = ta.getColor(R.styleable.PayTimeCVkT_curveBackgroundColor, Color.RED)
            //установка цвета фона
            paint.color = curveBackgroundColor
        } finally {
            ta.recycle()
        }
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.strokeWidth = 3f
    }

    //функция отрисовки
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        viewHeight = height.toFloat()
        viewWidth = width.toFloat()
        // The path is a field reused across draws, so it is reset first; otherwise each frame
        // would add another outline to the old one.
        path.reset()
        path.moveTo(viewWidth/2, 0f)
        // For a 300 by 600 view the curve runs from (150, 0) through controls (150, 109) and (400,
        // 66.7), the second lying outside the view, to (300, 200). The two lines then close the
        // shape along the right edge and the top.
        path.cubicTo(
                viewWidth/2, viewHeight/5.5f , viewWidth+100, viewHeight/9, viewWidth, viewHeight/3
        )
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(viewWidth/2, 0f)
        canvas.drawPath(path, paint)
    }



}
