/*
 * Renders a Material 3 button whose colours, height and text style are picked from a style and a
 * size, then adjusted by optional per-colour customizations. Colours resolve in layers: the style
 * gives a background and content pair, and a customization replaces one of them only when it is
 * neither null nor Color.Unspecified. The pressed state, read from an interaction source shared
 * with the button, switches the icon and label to the pressed colour. Inside, a centred row lays
 * out an optional icon on either side of the label and an optional end text.
 */
package com.calsadex.lib.ui.component.brand

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.button.properties.ButtonCustomizations
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor

/**
 * The app's button in the brand's colours. [style] picks the colours (a filled brand button, a
 * flat secondary one, a light brand one, or a floating white one) and [size] the height;
 * [customizations] replaces single colours, where `Color.Unspecified` keeps the style's.
 * [icon] is drawn before the label, or after it with [isRightIcon]; [endText] (a price, a count)
 * is drawn at the button's end, after the label.
 */
@Composable
fun BrandButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    size: ButtonSize = ButtonSize.Large,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    isRightIcon: Boolean = false,
    endText: String = "",
    customizations: ButtonCustomizations? = null,
) {
    val colors = PrismTheme.brandColor
    // The when is exhaustive over ButtonStyle, so a new style needs its background and content
    // pair here; Tertiary, for example, draws brand primary text on the light brand fill.
    val (styleBackground, styleContent) = when (style) {
        ButtonStyle.Primary -> colors.brandPrimary to colors.textInverse
        ButtonStyle.FlatSecondary -> colors.backgroundSecondary to colors.textDefault
        ButtonStyle.Tertiary -> colors.lightBrandPrimary to colors.brandPrimary
        ButtonStyle.Floating -> colors.backgroundPrimary to colors.textDefault
    }
    // Remembered so the same source is handed to Button and observed here; pressed is true while a
    // press is held and drives the pressed colours below.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val background = customizations?.backgroundColor.orElse(styleBackground)
    // The foreground colour covers the label too unless a text colour of its own is given.
    val foreground = customizations?.foregroundColor.orElse(styleContent)
    // Without a pressed colour, pressing changes nothing, because this falls back to the resting
    // foreground.
    val pressedForeground = customizations?.pressedForegroundColor.orElse(foreground)
    val iconColor = if (pressed) pressedForeground else foreground
    // The label starts from its own text colour or the foreground, and while pressed it uses the
    // pressed colour only if one is set. With textColor red and no pressedForegroundColor, a
    // pressed label stays red, while the icon falls back to the foreground instead.
    val textColor = customizations?.textColor.orElse(foreground).let { if (pressed) customizations?.pressedForegroundColor.orElse(it) else it }

    // Only a minimum height is set, so content taller than it still grows the button.
    val (minHeight, textStyle) = when (size) {
        ButtonSize.Small -> 32.dp to PrismTheme.typography.usageTypeLabelSmallStrong
        ButtonSize.Medium -> 40.dp to PrismTheme.typography.usageTypeLabelMediumStrong
        ButtonSize.Large -> 48.dp to PrismTheme.typography.usageTypeLabelLargeStrong
    }
    val iconSize = if (size == ButtonSize.Small) 16.dp else 24.dp
    // Disabled colours come from the Prism tokens and ignore both the style and the
    // customizations; only Floating gets elevation and a 1.dp border, and the other styles pass
    // null for both.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = minHeight),
        enabled = enabled,
        shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusFull),
        colors = ButtonDefaults.buttonColors(
            containerColor = background,
            contentColor = textColor,
            disabledContainerColor = PrismTheme.colors.usageColorBackgroundSubduedDefault,
            disabledContentColor = PrismTheme.colors.usageColorTextDisabled,
        ),
        elevation = if (style == ButtonStyle.Floating) ButtonDefaults.elevatedButtonElevation() else null,
        border = if (style == ButtonStyle.Floating) BorderStroke(1.dp, colors.border) else null,
        contentPadding = PaddingValues(
            horizontal = PrismTheme.dimens.usageSpaceMedium,
            vertical = PrismTheme.dimens.usageSpaceXxSmall,
        ),
        interactionSource = interactionSource,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            val iconContent: @Composable () -> Unit = {
                if (icon != null) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        tint = if (enabled) iconColor else PrismTheme.colors.usageColorIconDisabled,
                    )
                }
            }
            // iconContent is declared once and placed either before the label here or after it
            // below, each time with the same spacer width between icon and label.
            if (icon != null && !isRightIcon) {
                iconContent()
                Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceXSmall))
            }
            // With an end text the label is weighted to take the row's leftover width, which
            // pushes the end text to the far end and lets a long label ellipsize instead of
            // squeezing it.
            Text(
                text = text,
                modifier = if (endText.isNotEmpty()) Modifier.weight(1f) else Modifier,
                style = textStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (icon != null && isRightIcon) {
                Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceXSmall))
                iconContent()
            }
            if (endText.isNotEmpty()) {
                Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceXSmall))
                Text(text = endText, style = textStyle, maxLines = 1)
            }
        }
    }
}

/**
 * Treats both null and Color.Unspecified as not given and returns fallback for them.
 */
private fun Color?.orElse(fallback: Color): Color = if (this != null && isSpecified) this else fallback
