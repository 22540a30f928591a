package com.calsadex.lib.ui.component.brand

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.brarilio.android.prism.compose.text.PrismTextStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor

/**
 * A screen heading in the brand's display colour. [fontSize], when given, replaces the size of
 * [style] (some headings are larger than the display scale).
 */
@Composable
fun BrandHeaderText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = PrismTheme.typography.usageTypeDisplayLarge,
    color: Color = PrismTheme.brandColor.textDisplay,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        textAlign = textAlign,
        style = style,
    )
}

/** Menu texts (item names, prices, section titles) in the brand's text colour. */
@Composable
fun BrandMenuText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = PrismTheme.typography.usageTypeBodyMediumDefault,
    color: Color = PrismTheme.brandColor.textDefault,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    lineHeight: TextUnit = TextUnit.Unspecified,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        lineHeight = lineHeight,
        style = style,
    )
}

/** The title of a bottom sheet. */
@Composable
fun BrandBottomSheetTitleText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = PrismTheme.brandColor.textDefault,
    style: TextStyle = PrismTheme.typography.usageTypeDisplayMedium,
    textAlign: TextAlign? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        style = style,
    )
}

/**
 * Text in one of the legacy Prism roles ([typography]). A [textStyle] given alongside wins over
 * the role's style, as it comes from the newer type scale.
 */
@Composable
fun BrandText(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    typography: PrismTextStyle = PrismTextStyle.Paragraph2,
    color: Color = PrismTheme.brandColor.textDefault,
    textStyle: TextStyle? = null,
) {
    val roleStyle = when (typography) {
        PrismTextStyle.Header3 -> PrismTheme.typography.usageTypeTitleLarge
        PrismTextStyle.Paragraph2 -> PrismTheme.typography.usageTypeBodyMediumDefault
    }
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        style = textStyle ?: roleStyle,
    )
}
