package com.brarilio.android.prism.compose.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.foundation.elevation.BoxShadow
import com.brarilio.calsadex.R

/**
 * The Prism design tokens. Screens read them directly (`PrismTheme.dimens.usageSpaceMedium`), and
 * the brand layer passes the object itself around (`getBrandColor(PrismTheme)`), so the tokens are
 * plain values on one object rather than composition locals: this app ships a single light theme.
 */
object PrismTheme {
    val colors = PrismColors()
    val dimens = PrismDimens()
    val typography = PrismTypography()
    val typographyV2 = PrismTypographyV2()
    val boxShadows = PrismBoxShadows()
    val spacing = PrismSpacing()
    val variant = PrismThemeVariant()
}

/**
 * Applies the Prism tokens to the Material components underneath, so a Material `Text`, `Button` or
 * sheet inside picks up Prism's colours and body type without extra arguments.
 */
@Composable
fun PrismTheme(content: @Composable () -> Unit) {
    val colors = PrismTheme.colors
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = colors.usageColorBrandPrimary,
            onPrimary = colors.usageColorTextInverseDefault,
            background = colors.usageColorBackgroundDefault,
            onBackground = colors.usageColorTextDefault,
            surface = colors.usageColorBackgroundDefault,
            onSurface = colors.usageColorTextDefault,
            surfaceVariant = colors.usageColorBackgroundSubduedDefault,
            onSurfaceVariant = colors.usageColorTextSubduedDefault,
            outline = colors.usageColorBorderDefault,
            error = colors.usageColorNegativeDefault,
        ),
        content = content,
    )
}

/** Shadow tokens; the numbers follow the elevation scale (6 is a raised card). */
class PrismBoxShadows {
    val usageElevation6 = BoxShadow(
        color = PrismColors.Shadow,
        blur = 12.dp,
        spread = 0.dp,
        xOffset = 0.dp,
        yOffset = 4.dp,
    )
}

/** Legacy spacing names kept by older components next to the `usageSpace*` scale. */
class PrismSpacing {
    // The same 12dp as usageSpaceSmall.
    val middle = 12.dp
}

/**
 * The Android View theme matching these tokens. Composables that host or theme dls Views wrap their
 * context with it, so `?attr/usage*` references resolve; the app theme defines those attributes.
 */
class PrismThemeVariant {
    val themeResourceId: Int = R.style.Theme_StorefrontApp
}
