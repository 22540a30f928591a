/*
 * Provides an image view that loads a bitmap through ZetaClient.imageLoader and clips itself to a
 * rounded outline taken from a ZTImageStyle. On success the bitmap, margins and visibility are
 * applied and then the listener runs; a failed load or an empty URL hides the view.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.common.Utils

class ZTDynamicImageView(
    context: Context,
    imageUrl: String,
    private var zTImageStyle: ZTImageStyle,
    private val listener: () -> Unit,
) : AppCompatImageView(context) {

    init {
        setupView(imageUrl)
    }

    private fun setupView(imageUrl: String) {
        scaleType = ScaleType.FIT_CENTER
        adjustViewBounds = true
        clipToOutline = true
        // This provider reads zTImageStyle each time the outline is recomputed, and a missing
        // corner counts as 0.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val width = view.width
                // The outline extends below the view by the top-left corner value, so a 200 px
                // view with topLeftCorner 16 gets a 216 px outline.
                val height =
                    view.height + (zTImageStyle?.topLeftCorner
                        ?: 0)
                val topLeftRadius =
                    (zTImageStyle?.topLeftCorner
                        ?: 0).toFloat()
                val topRightRadius =
                    (zTImageStyle?.topRightCorner
                        ?: 0).toFloat()
                val bottomRightRadius =
                    (zTImageStyle?.bottomRightCorner
                        ?: 0).toFloat()
                val bottomLeftRadius =
                    (zTImageStyle?.bottomLeftCorner
                        ?: 0).toFloat()
                val radii = floatArrayOf(
                    topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
                )
                // setRoundRect takes a single radius, so the largest corner applies to all four;
                // corners 4, 12, 0, 0 give 12 everywhere.
                outline.setRoundRect(0, 0, width, height, radii.maxOrNull() ?: 8.0f)
            }
        }
        loadImage(imageUrl)
    }

    /**
     * Replaces the existing layout params with LinearLayout params of full width and wrapped
     * height, passing each side through Utils.dpToPx with 0 for a missing side.
     */
    private fun setMargin(ztMargin: ZTMargin) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val left = Utils.dpToPx(ztMargin.marginLeft ?: 0, context)
        val top = Utils.dpToPx(ztMargin.marginTop ?: 0, context)
        val right = Utils.dpToPx(ztMargin.marginRight ?: 0, context)
        val bottom = Utils.dpToPx(ztMargin.marginBottom ?: 0, context)
        params.setMargins(left, top, right, bottom)
        layoutParams = params
    }

    /**
     * An empty URL hides the view without calling the loader, so the listener never fires.
     */
    fun loadImage(imageUrl: String) {
        if (imageUrl.isEmpty()) {
            visibility = View.GONE
            return
        }

        ZetaClient.imageLoader
            .loadImage(imageUrl,
                onSuccess = { bitmap ->
                    setImageBitmap(bitmap)
                    zTImageStyle?.ztMargin?.let {margin ->
                        setMargin(margin)
                    }
                    visibility = VISIBLE
                    listener.invoke()
                },
                onError = {
                    visibility = View.GONE
                })
    }

}
