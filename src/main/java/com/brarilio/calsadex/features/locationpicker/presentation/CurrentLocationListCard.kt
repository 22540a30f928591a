/*
 * Draws a tappable list row that offers the current location as a choice, with an icon column
 * beside a text column. The isCurrentLocation flag picks between two looks. When true, the row
 * shows a filled, highlight-tinted icon, a title and an optional description line. When false, it
 * shows an outline icon, a prompt and a fixed hint. A tap anywhere in the clickable area calls
 * onClick. The two previews render one state each.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.LocationPointer24
import com.brarilio.android.prism.compose.foundation.icons.line.LocationPointer24 as LineLocationPointer24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

@Composable
fun CurrentLocationListCard(
    onClick: () -> Unit,
    isCurrentLocation: Boolean,
    currentLocationDescription: String
) {
    // Modifier order matters here. Background comes before padding, so the brand background also
    // fills the padded area. Padding comes before clickable, so the start and top padding lie
    // outside the touch and ripple area. The row sets only start and top padding; the bottom gap
    // comes from the bottom padding on the inner icon column and text row.
    Row(
        modifier =
            Modifier
                .testTag("CurrentLocationListCard")
                .background(PrismTheme.brandColor.backgroundSecondary)
                .padding(start = PrismTheme.dimens.usageSpaceMedium, top = PrismTheme.dimens.usageSpaceSmall)
                .clickable(enabled = true) { onClick() }
                .fsUnmask(),
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Its bottom padding matches that of the text row, so the icon stays vertically centred
        // against the text block.
        Column(
            modifier =
                Modifier
                    .padding(bottom = PrismTheme.dimens.usageSpaceSmall)
                    .fsUnmask(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Both branches use the same content description, so accessibility text does not
            // change with the state. Only the true branch sets a tint; the outline icon keeps the
            // Icon default.
            if (isCurrentLocation) {
                Icon(
                    imageVector = Icons.Fill.LocationPointer24,
                    contentDescription = stringResource(R.string.current_location),
                    tint = PrismTheme.colors.usageColorHighlightStrongDefault
                )
            } else {
                Icon(
                    imageVector = Icons.Line.LineLocationPointer24,
                    contentDescription = stringResource(R.string.current_location)
                )
            }
        }

        // Fills the width left after the icon column and the spacedBy gap.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Adds the row's bottom spacing and stretches the text across the remaining width.
            Row(
                modifier =
                    Modifier
                        .padding(bottom = PrismTheme.dimens.usageSpaceSmall)
                        .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both branches use the same large title style and subdued smaller second
                    // line. Only the title string and the source of the second line differ.
                    if (isCurrentLocation) {
                        Text(
                            text = stringResource(R.string.use_current_location),
                            color = PrismTheme.brandColor.textDefault,
                            style = PrismTheme.typography.usageTypeBodyLargeDefault
                        )

                        // The description line is shown only when there is something to show
                        if (currentLocationDescription.isNotBlank()) {
                            // The spacer sits inside the isNotBlank check, so a blank description
                            // adds no stray gap. For example, "" or "   " leaves the title alone,
                            // while "Main St" adds the gap and the line.
                            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
                            Text(
                                text = currentLocationDescription,
                                color = PrismTheme.colors.usageColorTextSubduedDefault,
                                style = PrismTheme.typography.usageTypeBodyMediumDefault
                            )
                        }
                    } else {
                        // This branch ignores currentLocationDescription. It always shows the
                        // prompt, the spacer and the fixed hint.
                        Text(
                            text = stringResource(R.string.use_your_current_location),
                            color = PrismTheme.brandColor.textDefault,
                            style = PrismTheme.typography.usageTypeBodyLargeDefault
                        )

                        // It is always present here because the hint line below is unconditional.
                        Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXSmall))

                        Text(
                            text = stringResource(R.string.add_your_address_later),
                            color = PrismTheme.colors.usageColorTextSubduedDefault,
                            style = PrismTheme.typography.usageTypeBodyMediumDefault
                        )
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CurrentLocationListCardPreview() {
    PreviewWrapper {
        // Renders the false state. The empty description has no effect, because this branch never
        // reads it.
        CurrentLocationListCard(
            onClick = {},
            isCurrentLocation = false,
            currentLocationDescription = ""
        )
    }
}

@Preview(showBackground = true)
@Composable
fun CurrentLocationListCardPreviewUsingCurrentLocation() {
    PreviewWrapper {
        // Renders the true state with an empty description, which covers the blank case: only the
        // tinted icon and title appear.
        CurrentLocationListCard(
            onClick = {},
            isCurrentLocation = true,
            currentLocationDescription = ""
        )
    }
}
