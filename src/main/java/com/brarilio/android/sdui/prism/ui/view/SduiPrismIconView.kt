/*
 * Shows a server-driven icon as an image view whose drawable and tint come from model props. The
 * tint is given as a theme attribute and resolved to a color. Both create functions choose it the
 * same way: an explicit model color comes first, and otherwise a default icon color is used only
 * for version 1 models.
 */
package com.brarilio.android.sdui.prism.ui.view

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.doOnPreDraw
import com.airbnb.epoxy.ModelProp
import com.brarilio.android.dls.R
import com.brarilio.android.dls.theme.getThemeColor
import com.brarilio.android.sdui.prism.ui.model.Icon
import com.brarilio.android.sdui.token.PrismColor
import com.brarilio.android.sdui.token.toAttrRes
import com.fullstory.FS

class SduiPrismIconView(context: Context) : AppCompatImageView(context) {

    init {
        // Deferred until just before the first draw, after the view has been attached.
        doOnPreDraw { it.updateLayoutParamsFrom(this) }
    }

    // -1 means no icon
    @ModelProp
    fun icon(@DrawableRes value: Int) {
        setImageDrawable(if (value == -1) null else FS.Resources_getDrawable(context, value))
    }

    @ModelProp
    fun color(@AttrRes value: Int) {
        // The value is a theme attribute, not a color; it is resolved against this context's theme
        // and applied as a single-color tint.
        imageTintList = ColorStateList.valueOf(context.getThemeColor(value))
    }

    companion object {
        fun create(context: Context, model: Icon): SduiPrismIconView {
            return SduiPrismIconView(context).apply {
                icon(model.icon)
                val color = model.color

                if (color != null) {
                    color(color)
                } else if (model.version == 1) {
                    color(PrismColor.USAGE_COLOR_ICON_DEFAULT.toAttrRes(R.attr.usageColorIconDefault))
                }
            }
        }

        fun SduiPrismIconViewModelBuilder.create(model: Icon) {
            id(model.id)
            icon(model.icon)

            val color = model.color

            if (color != null) {
                color(color)
            } else if (model.version == 1) {
                color(PrismColor.USAGE_COLOR_ICON_DEFAULT.toAttrRes(R.attr.usageColorIconDefault))
            }
        }
    }
}
