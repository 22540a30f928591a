/*
 * Draws one reward row: a point count inside a small round badge, beside a line of detail text.
 * Colors, type styles and spacing all come from PrismTheme. A preview function shows a sample row
 * inside PreviewWrapper.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

/**
 * Holds no state; the caller passes both values. The count is shown through toString, so a
 * multi-digit or negative number is drawn as is inside the fixed-size badge.
 */
@Composable
fun RewardPointRow(
    points: Int,
    pointDetail: String
) {
    // The items sit 16dp apart from the start edge and are aligned at their tops. A detail text
    // that wraps onto several lines grows downward while the badge stays beside its first line.
    Row(
        horizontalArrangement = Arrangement.spacedBy(
            space = 16.dp,
            alignment = Alignment.Start,
        ),
        verticalAlignment = Alignment.Top,
    ) {
        // The badge is a fixed 24dp square with a circular outline and fill. wrapContentHeight
        // centers the digits vertically inside that square, and TextAlign.Center centers them
        // horizontally.
        Text(
            text = points.toString(),
            modifier = Modifier
                .border(
                    width = 2.dp,
                    color = PrismTheme.brandColor.brandPrimary,
                    shape = CircleShape,
                )
                .width(24.dp)
                .height(24.dp)
                .background(
                    color = PrismTheme.brandColor.lightBrandPrimary,
                    shape = CircleShape,
                )
                .wrapContentHeight(Alignment.CenterVertically),
            color = PrismTheme.brandColor.brandPrimary,
            textAlign = TextAlign.Center,
            style = PrismTheme.typography.usageTypeBodySmallDefault,
        )
        // Both items share a top edge, so this small top padding moves the detail text down
        // relative to the badge.
        Text(
            text = pointDetail,
            modifier = Modifier
                .padding(top = PrismTheme.dimens.usageSpaceXxxSmall),
            color = PrismTheme.brandColor.textSubdued,
            textAlign = TextAlign.Start,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
        )
    }
}

@Preview
@Composable
fun RewardPointRowPreview() {
    // The wrapper is limited to its minimum intrinsic height, so the preview is as tall as the
    // row's content.
    PreviewWrapper(
        modifier = Modifier
            .height(IntrinsicSize.Min),
    ) {
        RewardPointRow(
            points = 1,
            pointDetail = "Get points for every $1 spent"
        )
    }
}
