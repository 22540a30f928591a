/*
 * Builds a full-width, wrap-height text view and, when a ZTTextStyle is given, applies its size in
 * sp, color, weight-based typeface, line spacing, margins, padding and gravity. The extra height
 * from line height over font size is also taken off the top margin.
 */
package net.dorletia.app.zetacore.inappmessage.inappcomponent

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import net.dorletia.app.zetacore.common.Utils

class ZTTextView(
    context: Context,
   text:String,
    tStyle : ZTTextStyle?
) : AppCompatTextView(context) {

    init {

        this.text = text
        // Must be set before the margin step, which only sets margins on
        // LinearLayout.LayoutParams.
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (tStyle != null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, tStyle.fontSize);
            setTextColor(Utils.colorParsing(tStyle.color))
            var fontFamily = tStyle.fontFamily
            // A null weight counts as 400, and 500 or more gives BOLD, so 600 is bold and 450 is
            // normal.
            val typeface = Typeface.create(fontFamily, if ((tStyle.weight
                    ?: 400) >= 500
            ) Typeface.BOLD else Typeface.NORMAL)
            setTypeface(typeface)

            // Extra space from the line height, taken off the top margin below
            var sopaFactor = 0;
            tStyle.lineHeight?.let {
                // Adds lineHeight minus fontSize, both converted from sp to pixels, to the normal
                // spacing.
                setLineSpacing(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        it.toFloat(),
                      context.resources.displayMetrics
                    ) - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        tStyle.fontSize,
                        context.resources.displayMetrics
                    ), 1f
                );
                // Truncated and left unconverted: lineHeight 24 with fontSize 16 gives 8, so
                // marginTop 20 becomes dpToPx(12).
                sopaFactor = (it - tStyle.fontSize).toInt();
            }

            tStyle.ztMargin?.let { mu ->
                val layoutParams = getLayoutParams() as? LinearLayout.LayoutParams
                if (layoutParams != null) {
                    // Null sides become zero, overwriting any margin already there.
                    val marginTop : Int = mu.marginTop?.let{ Utils.dpToPx(it - sopaFactor, context);} ?: 0
                    val marginBottom : Int = mu.marginBottom?.let{ Utils.dpToPx(it, context);} ?: 0
                    val marginLeft : Int = mu.marginLeft?.let{ Utils.dpToPx(it, context);} ?: 0
                    val marginRight : Int = mu.marginRight?.let{ Utils.dpToPx(it, context);} ?: 0
                    layoutParams.setMargins(
                       marginLeft,
                        marginTop,
                        marginRight,
                        marginBottom
                    )
                }
            }

            // The one value pads all four sides.
            tStyle.padding?.let {
                val px = Utils.dpToPx(it, context);
                setPadding(px, px, px, px)
            }
            // The integer is used directly as Gravity flags.
            tStyle.textAlignment?.let { gravity = it }
        }
    }
}
