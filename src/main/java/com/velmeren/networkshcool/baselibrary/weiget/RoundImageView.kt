/*
 * Draws the image only inside a circle: onSizeChanged rebuilds a circular path whenever the view
 * is resized, and onDraw clips the canvas to that path around the normal image drawing.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Avatar image clipped to the largest circle that fits the view.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImageView(context, attrs, defStyleAttr) {

    private val clip = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clip.reset()
        // Centred circle with radius half the shorter side; a 200×100 view gets centre (100, 50)
        // and radius 50.
        clip.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
