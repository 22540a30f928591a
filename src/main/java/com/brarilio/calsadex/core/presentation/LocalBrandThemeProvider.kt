package com.brarilio.calsadex.core.presentation

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.model.BrandColors
import com.calsadex.lib.ui.model.BrandThemeDetail
import timber.log.Timber

/**
 * Builds the brand from the colours the app flavour ships in its resources (`res/values/colors.xml`).
 * A colour the flavour does not define keeps the default brand's value, so a flavour may override
 * only some of them.
 */
class LocalBrandThemeProvider(private val context: Context) {

    fun get(): BrandThemeDetail {
        val defaults = BrandColors()
        val backgroundPrimary = color(R.color.backgroundPrimary, defaults.backgroundPrimary)
        val border = color(R.color.border, defaults.border)
        val brandPrimary = color(R.color.brandPrimary, defaults.brandPrimary)
        val colors = BrandColors(
            brandPrimary = brandPrimary,
            brandSecondary = color(R.color.brandSecondary, defaults.brandSecondary),
            brandHover = color(R.color.brandHover, defaults.brandHover),
            lightBrandPrimary = color(R.color.lightBrandPrimary, defaults.lightBrandPrimary),
            backgroundPrimary = backgroundPrimary,
            backgroundSecondary = color(R.color.backgroundSecondary, defaults.backgroundSecondary),
            border = border,
            headerBackground = color(R.color.headerBackground, defaults.headerBackground),
            textDefault = color(R.color.textDefault, defaults.textDefault),
            textDisplay = color(R.color.textDisplay, defaults.textDisplay),
            textInverse = color(R.color.textInverse, defaults.textInverse),
            textSubdued = color(R.color.textSubdued, defaults.textSubdued),
            rewardBackgroundTint = color(R.color.rewardBackgroundTint, defaults.rewardBackgroundTint),
            // The flavour has no colours of its own for these, so they follow its page colours.
            addMoreItemsButtonBackground = backgroundPrimary,
            addMoreItemsButtonBorder = border,
            addMoreItemsButtonForeground = brandPrimary,
        )
        return BrandThemeDetail(colors = colors)
    }

    private fun color(@ColorRes id: Int, fallback: Color): Color =
        try {
            Color(ContextCompat.getColor(context, id))
        } catch (e: Resources.NotFoundException) {
            Timber.w(e, "Brand colour %d is not defined; using the default brand's", id)
            fallback
        }
}
