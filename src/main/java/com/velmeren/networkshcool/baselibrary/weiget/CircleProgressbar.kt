package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring showing a progress from 0 to 100 with a text in its middle. COUNT_BACK draws the progress
 * counter-clockwise.
 */
class CircleProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class ProgressType { COUNT, COUNT_BACK }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var type = ProgressType.COUNT
    private var outLineColor = Color.BLACK
    private var inCircleColor = Color.TRANSPARENT
    private var progressColor = Color.BLUE
    private var progressBackgroundColor = Color.LTGRAY
    private var lineWidth = 8
    private var textColor = Color.BLACK
    private var textSize = 24f
    var progress = 0
        private set
    var text = ""
        private set

    fun setProgressType(type: ProgressType) { this.type = type; invalidate() }
    fun setOutLineColor(color: Int) { outLineColor = color; invalidate() }
    fun setInCircleColor(color: Int) { inCircleColor = color; invalidate() }
    fun setProgressColor(color: Int) { progressColor = color; invalidate() }
    fun setProgressBackgroundColor(color: Int) { progressBackgroundColor = color; invalidate() }
    fun setProgressLineWidth(width: Int) { lineWidth = width; invalidate() }
    fun setTextColor(color: Int) { textColor = color; invalidate() }
    fun setTextSize(size: Float) { textSize = size; invalidate() }
    fun setProgress(progress: Int) { this.progress = progress.coerceIn(0, 100); invalidate() }
    fun setText(text: String) { this.text = text; invalidate() }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        paint.style = Paint.Style.FILL
        paint.color = inCircleColor
        canvas.drawCircle(width / 2f, height / 2f, r - lineWidth, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth.toFloat()
        rect.set(width / 2f - r + lineWidth / 2f, height / 2f - r + lineWidth / 2f, width / 2f + r - lineWidth / 2f, height / 2f + r - lineWidth / 2f)
        paint.color = progressBackgroundColor
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = progressColor
        canvas.drawArc(rect, -90f, (if (type == ProgressType.COUNT_BACK) -3.6f else 3.6f) * progress, false, paint)
        paint.color = outLineColor
        paint.strokeWidth = 1f
        canvas.drawCircle(width / 2f, height / 2f, r - 0.5f, paint)
        paint.style = Paint.Style.FILL
        paint.color = textColor
        paint.textSize = textSize * resources.displayMetrics.scaledDensity
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
