package com.cydavo.car.audioVisualize.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cydavo.car.R

/**
 * Shows the sound level as a bar growing from the centre: as wide as the view at level 1.
 */
class AudioLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorAccent) }

    /** 0 for silence to 1 for the loudest the microphone reports. */
    var level = 0f
        set(value) {
            // Clamped so that no value can draw past the view's edges.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: width 400 at level 0.25 draws a bar from 150 to 250.
        val half = width * level / 2
        canvas.drawRect(width / 2f - half, 0f, width / 2f + half, height.toFloat(), paint)
    }
}
