/*
 * Draws a one-line tag as a single styled Text. The style chooses a background colour and a text
 * colour, and the size chooses the type scale and the vertical padding. The modifier chain paints
 * a pill-shaped background, adds click handling only when [onClick] is given, and then pads the
 * text. [text] wins over [title] when both are given.
 */
package com.brarilio.android.prism.compose.components.tag

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.brarilio.android.prism.compose.tag.TagCustomizations
import com.brarilio.android.prism.compose.tag.TagSize
import com.brarilio.android.prism.compose.tag.TagStyle
import com.brarilio.android.prism.compose.theme.PrismTheme

/**
 * A small rounded label. Screens name its text [title] or [text] (the first one given is shown);
 * [customizations] replaces the colours of [style], and [onClick], when given, makes it clickable.
 */
@Composable
fun Tag(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    size: TagSize = TagSize.Medium,
    style: TagStyle = TagStyle.Informational,
    title: String? = null,
    customizations: TagCustomizations? = null,
    text: String? = null,
) {
    val colors = PrismTheme.colors
    val dimens = PrismTheme.dimens
    // Each style pairs a background with a text colour. Informational takes both colours from the
    // theme. The other three styles use fixed ARGB literals for the background and a theme colour
    // for the text.
    val (defaultBackground, defaultText) = when (style) {
        TagStyle.Informational -> colors.usageColorBackgroundSubduedDefault to colors.usageColorTextDefault
        TagStyle.Negative -> Color(0xFFFDE8E6) to colors.usageColorNegativeDefault
        TagStyle.Warning -> Color(0xFFFFF4E0) to colors.usageColorWarningDefault
        TagStyle.Positive -> Color(0xFFE6F4EA) to colors.usageColorPositiveDefault
    }
    val textStyle = when (size) {
        TagSize.Small -> PrismTheme.typography.usageTypeLabelXSmallStrong
        TagSize.Medium -> PrismTheme.typography.usageTypeLabelSmallStrong
        TagSize.Large -> PrismTheme.typography.usageTypeLabelMediumStrong
    }
    // Only Large gets the larger vertical padding; Small and Medium share the smallest one.
    val verticalPadding = if (size == TagSize.Large) dimens.usageSpaceXxSmall else dimens.usageSpaceXxxSmall
    // Modifier order matters here. Background comes before clickable, so the click indication is
    // drawn over the pill. Padding comes last, so both the background and the click area include
    // the space around the text. The text is held to one line with an ellipsis, so a long label
    // never makes the tag taller.
    Text(
        text = text ?: title.orEmpty(),
        modifier = modifier
            .background(
                color = customizations?.backgroundColor ?: defaultBackground,
                shape = RoundedCornerShape(dimens.usageBorderRadiusFull),
            )
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = dimens.usageSpaceXSmall, vertical = verticalPadding),
        color = customizations?.textColor ?: defaultText,
        style = textStyle,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
