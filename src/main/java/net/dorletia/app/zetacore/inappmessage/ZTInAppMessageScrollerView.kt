/*
 * Provides a white, rounded scroll container for in-app message content, whose height follows its
 * first child but is capped at a share of the screen height.
 */
package net.dorletia.app.zetacore.inappmessage

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import net.dorletia.app.zetacore.R
import net.dorletia.app.zetacore.common.Utils

internal class ZTInAppMessageScrollerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    /**
     * Scroll bars and the overscroll effect are turned off, so the view shows only its rounded
     * background and content.
     */
    init {
        isVerticalScrollBarEnabled = false
        isScrollbarFadingEnabled = false
        overScrollMode = OVER_SCROLL_NEVER

        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ContextCompat.getColor(context, R.color.white))
            cornerRadius = Utils.dpToPx(8, context).toFloat()
        }

        background = drawable
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = getChildAt(0)
        // The child is measured first (ScrollView leaves its height open), so the content height is
        // this pass's: 0 with no child.
        child?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        val contentHeight = child?.measuredHeight ?: 0

        val displayMetrics = context.resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        val screenWidth = displayMetrics.widthPixels

        // The cap is 70% of screen height in landscape and 80% otherwise; for example, a 1080x2400
        // portrait screen gives 1920 px, and the same screen in landscape gives 756 px.
        val maxHeight = if (screenWidth > screenHeight) {
            (screenHeight * 0.7).toInt()
        } else {
            (screenHeight * 0.8).toInt()
        }

        // Shorter content keeps its own height, so 500 px of content under a 1920 px cap stays 500
        // px.
        val height = if (contentHeight >= maxHeight) maxHeight else contentHeight

        // AT_MOST lets ScrollView choose any height up to this value, so content taller than the
        // cap scrolls inside it.
        val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
