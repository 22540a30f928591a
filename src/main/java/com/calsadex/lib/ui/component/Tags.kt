package com.calsadex.lib.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.model.ServiceOptionUiModel

/** How a ranking callout ("#1 most liked") is drawn. */
enum class ItemRankingTagStyle {
    /** Filled in the light brand colour, as on the merchant's menu cards. */
    MxStyled,

    /** Only outlined, for rows that already carry a coloured background. */
    Outlined,
}

/** A menu item's ranking callout. Nothing is drawn for an empty [callout]. */
@Composable
fun ItemRankingTag(
    modifier: Modifier = Modifier,
    callout: String,
    style: ItemRankingTagStyle = ItemRankingTagStyle.MxStyled,
) {
    if (callout.isEmpty()) return
    val colors = PrismTheme.brandColor
    val shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium)
    val tagModifier = when (style) {
        ItemRankingTagStyle.MxStyled -> modifier.background(colors.lightBrandPrimary, shape)
        ItemRankingTagStyle.Outlined -> modifier.border(PrismTheme.dimens.usageBorderWidthDefault, colors.brandPrimary, shape)
    }
    Text(
        text = callout,
        modifier = tagModifier.padding(
            horizontal = PrismTheme.dimens.usageSpaceXSmall,
            vertical = PrismTheme.dimens.usageSpaceXxxSmall,
        ),
        color = colors.brandPrimary,
        style = PrismTheme.typography.usageTypeLabelXSmallStrong,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * A menu item's rating ("★ 4.8 (120)"). On a card row that shows the price first, [isFirstTag] is
 * set and the rating begins with a dot that separates it from the price.
 */
@Composable
fun ItemRatingTag(
    rating: String,
    modifier: Modifier = Modifier,
    isFirstTag: Boolean = false,
    textStyle: TextStyle = PrismTheme.typography.usageTypeBodySmallDefault,
) {
    Text(
        text = if (isFirstTag) " \u2022 $rating" else rating,
        modifier = modifier,
        color = PrismTheme.brandColor.textSubdued,
        style = textStyle,
        maxLines = 1,
    )
}

/** One service option of a store (delivery, curbside …): its icon and label in a pill. */
@Composable
fun ServiceOptionTag(
    data: ServiceOptionUiModel,
    modifier: Modifier = Modifier,
) {
    val colors = PrismTheme.brandColor
    Row(
        modifier = modifier
            .background(colors.backgroundSecondary, RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusFull))
            .padding(horizontal = PrismTheme.dimens.usageSpaceSmall, vertical = PrismTheme.dimens.usageSpaceXxSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall),
    ) {
        Image(
            painter = painterResource(data.icon),
            contentDescription = null,
            modifier = Modifier.size(PrismTheme.dimens.usageSizeXSmall),
            colorFilter = ColorFilter.tint(colors.textDefault),
        )
        Text(
            text = data.text,
            color = colors.textDefault,
            style = PrismTheme.typography.usageTypeLabelSmallDefault,
        )
    }
}
