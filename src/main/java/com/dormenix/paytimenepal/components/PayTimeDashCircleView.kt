/*
 * Paints three overlapping gradient circles over a background of the same colour, read from the
 * circleBackgroundColor attribute. Two circles sit near the top-right corner and one on the bottom
 * edge. onSizeChanged builds the three linear gradients from the current size, and onDraw attaches
 * each gradient to its own paint and draws the circles in a fixed order, so later circles cover
 * earlier ones where they overlap. The gradients are only built in onSizeChanged, so that call
 * must come before drawing, which normally happens during layout.
 */
package com.dormenix.paytimenepal.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.dormenix.paytimenepal.R

class PayTimeDashCircleView : View {

    var viewWidth = 0f
    var viewHeight = 0f
    var paint: Paint = Paint()
    var smallPaint: Paint = Paint()
    var backPaint: Paint = Paint()
    var shader: Shader = Shader()
    var smallShader: Shader = Shader()
    var backShader: Shader = Shader()

    private var circleBackgroundColor = 0

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    //функция обеспечивающая отображение customView из xml
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    //функция обеспечивающая отображение customView из xml
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    //чтение атрибутов из xml и настройка кисти
    private fun initView(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PayTimeCircleView)
        try {
            //получение цвета фона
            circleBackgroundColor = ta.getColor(R.styleable.PayTimeCircleView_circleBackgroundColor, Color.RED)
            //установка цвета фона
            paint.color = circleBackgroundColor
        } finally {
            ta.recycle()
        }

        setBackgroundColor(circleBackgroundColor)
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // Only this paint gets alpha 80 and anti-aliasing; backPaint and smallPaint keep the Paint
        // defaults.
        paint.alpha = 80
    }

    //функция отрисовки
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        viewHeight = height.toFloat()
        viewWidth = width.toFloat()

        paint.shader = shader

        // draw the circle from its center point and radius
        canvas.drawCircle(viewWidth/1.05f, viewHeight/22, viewWidth / 6f, paint)

        backPaint.shader = backShader

        canvas.drawCircle(viewWidth/1.06f, viewHeight/16, viewWidth / 5.5f, backPaint)

        smallPaint.shader = smallShader
        // Its centre lies on the bottom edge, so only its upper half falls within the view's
        // height.
        canvas.drawCircle(viewWidth/1.1f, viewHeight/1f, viewWidth / 6f, smallPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()

        // Each gradient runs from circleBackgroundColor at its first point to white at its second,
        // and CLAMP keeps the end colours beyond those points. For a 700-wide view this one fades
        // from right to left, from x = 910 to x = 10.
        shader = LinearGradient(viewWidth*1.3f, viewHeight, viewWidth/70, viewHeight, circleBackgroundColor, Color.WHITE, Shader.TileMode.CLAMP)
        smallShader = LinearGradient(viewWidth*0.9f, viewHeight, viewWidth/10f, viewHeight/10f, circleBackgroundColor, Color.WHITE, Shader.TileMode.CLAMP)
        backShader = LinearGradient(viewWidth*1.3f, viewHeight, viewWidth/50, viewHeight/30, circleBackgroundColor, Color.WHITE, Shader.TileMode.CLAMP)

    }
}
