/*
 * A FrameLayout that paints a filled, anti-aliased rectangle with a shadow layer behind its
 * children. The shadow comes from the boxShadow XML attribute at construction, or from the
 * property later. Each change triggers a redraw.
 */
package com.brarilio.android.dls.boxshadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.brarilio.android.dls.R
import com.brarilio.android.dls.theme.getElevationBoxShadow
import com.brarilio.android.dls.utils.elevation.BoxShadow

class BoxShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var boxShadow: BoxShadow? = null
        set(value) {
            field = value
            // Redraws so the new shadow appears, or disappears when set to null.
            invalidate()
        }

    init {
        // FrameLayout skips onDraw by default, so without this no shadow is painted.
        setWillNotDraw(false)
        context.obtainStyledAttributes(
            attrs,
            R.styleable.BoxShadowView,
            0,
            0
        ).apply {
            boxShadow = getElevationBoxShadow(context, getString(R.styleable.BoxShadowView_boxShadow))
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        boxShadow?.let { boxShadow ->
            val paint = Paint()
            paint.style = Paint.Style.FILL
            paint.color = boxShadow.color
            paint.isAntiAlias = true
            paint.setShadowLayer(boxShadow.blur, boxShadow.xOffset, boxShadow.yOffset, boxShadow.color)
            // Insets the rectangle by spread on every side; spread 4 on a 100x50 view draws from
            // (4,4) to (96,46).
            canvas.drawRect(boxShadow.spread, boxShadow.spread, width - boxShadow.spread, height - boxShadow.spread, paint)
        }
        super.onDraw(canvas)
    }
}
