package com.brarilio.android.prism.compose.divider

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.theme.PrismTheme

/** Whether a divider runs edge to edge or is indented. */
enum class DividerStyle {
    Full,
    Inset,
}

/** How a divider is laid out: its [style] and the indents at its start and end. */
open class DividerVariant(
    val style: DividerStyle,
    val startIndent: Dp,
    val endIndent: Dp,
)

/** A divider from edge to edge. */
class FullDividerVariant : DividerVariant(DividerStyle.Full, 0.dp, 0.dp)

/** A divider indented by [startIndent] and [endIndent]. */
class InsetDividerVariant(startIndent: Dp, endIndent: Dp) :
    DividerVariant(DividerStyle.Inset, startIndent, endIndent)

/** A horizontal hairline in the border colour, laid out by [variant]. */
@Composable
fun Divider(
    variant: DividerVariant,
    modifier: Modifier = Modifier,
    thickness: Dp = PrismTheme.dimens.usageBorderWidthDefault,
) {
    val indented = variant.style == DividerStyle.Inset
    HorizontalDivider(
        modifier = if (indented) modifier.padding(start = variant.startIndent, end = variant.endIndent) else modifier,
        thickness = thickness,
        color = PrismTheme.colors.usageColorBorderDefault,
    )
}
