/*
 * Renders a tappable store-hours header with the open/closed status, an optional description and a
 * chevron, and a weekly hours list below it that appears when the header is toggled. The caller
 * owns the expand flag as a MutableState. Tapping the header row flips that flag, and the same
 * value picks the chevron direction and decides whether the hours column is composed. The status
 * label comes from getStorefrontStatusDisplay, which maps each status to a string resource. Two
 * previews render the section expanded, one with open sample data and one with closed sample data.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.time24
import com.brarilio.android.prism.compose.foundation.icons.regular.chevronDown24
import com.brarilio.android.prism.compose.foundation.icons.regular.chevronUp24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.model.storedetails.StorefrontWeeklyHours
import com.calsadex.domain.model.util.createStoreHoursWithPartialWeekdays
import com.calsadex.domain.model.util.createStorefrontWeeklyHours
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.getBrandColor

@Composable
fun StoreHoursSection(
    storeOpenStatus: StorefrontStatus,
    storeStatusDescription: String,
    weeklyHours: StorefrontWeeklyHours,
    showHours: MutableState<Boolean>,
) {
    Row(
        modifier = fsUnmask(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = PrismTheme.dimens.usageSpaceMedium,
                    vertical = PrismTheme.dimens.usageSpaceSmall,
                )
                .clickable(
                    onClick = remember(showHours) {
                        { showHours.value = !showHours.value }
                    }
                )
        ),
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the clock as decorative, so accessibility services skip
        // it.
        Icon(
            imageVector = Icons.Line.time24,
            contentDescription = null,
        )
        // weight(1f) gives this column all width left over by the two icons, which pushes the
        // chevron to the trailing edge.
        Column(
            modifier = fsUnmask(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f)
            )
        ) {
            Text(
                text = stringResource(getStorefrontStatusDisplay(storeOpenStatus)),
                color = if (storeOpenStatus == StorefrontStatus.OPEN) PrismTheme.colors.usageColorPositiveDefault
                else PrismTheme.colors.usageColorNegativeDefault,
                style = PrismTheme.typography.usageTypeBodyMediumDefault,
            )
            // An empty description skips the second Text entirely, so its top padding adds no gap
            // under the status line.
            if (storeStatusDescription.isNotEmpty()) {
                Text(
                    text = storeStatusDescription,
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXxxSmall),
                    color = getBrandColor(PrismTheme).textDefault,
                    style = PrismTheme.typography.usageTypeBodySmallDefault,
                )
            }
        }
        // Reading showHours.value here ties the chevron to the flag, so each toggle recomposes it:
        // up while expanded, down while collapsed.
        Icon(
            imageVector = if (showHours.value) Icons.Regular.chevronUp24 else Icons.Regular.chevronDown24,
            contentDescription = null,
            modifier = Modifier.size(PrismTheme.dimens.usageSpaceMedium)
        )
    }

    // The hours list is composed only while the flag is true. Collapsing removes it from
    // composition rather than hiding it.
    if (showHours.value) {
        Column(
            modifier = fsUnmask(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 56.dp)
            ),
            verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.store_online_ordering_hours),
                color = getBrandColor(PrismTheme).textDefault,
                style = PrismTheme.typography.usageTypeLabelXSmallDefault
            )
            // Rows follow the iteration order of weeklyHours, with one DailyHoursRow per
            // destructured day and hours entry, each flagged as pickup.
            weeklyHours.forEach { (day, hours) ->
                DailyHoursRow(
                    dayOfWeek = day,
                    hours = hours,
                    isPickup = true
                )
            }
            // This spacer follows the last day row, so the spacedBy gap and its own height
            // together add extra space below the list.
            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXxSmall))
        }
    }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(Modifier.width(PrismTheme.dimens.usageSpaceLarge))
    }
}

// Maps a storefront status to the string resource shown for it.
fun getStorefrontStatusDisplay(status: StorefrontStatus): Int {
    // For example, PAUSED resolves to temporarily_closed, while CLOSED falls through to
    // online_order_closed.
    return when (status) {
        StorefrontStatus.OPEN -> com.calsadex.lib.i18n.R.string.open
        StorefrontStatus.DEACTIVATED, StorefrontStatus.PAUSED -> R.string.temporarily_closed
        else -> com.calsadex.lib.i18n.R.string.online_order_closed
    }
}

@Composable
fun StoreHoursSectionPreview() {
    // The preview starts expanded, and because the state is remembered, tapping the header
    // collapses and re-expands it within the preview session.
    val showHours = remember { mutableStateOf(true) }
    ComponentPreviewWrapper {
        Column {
            StoreHoursSection(
                storeOpenStatus = StorefrontStatus.OPEN,
                storeStatusDescription = "Open until 10:00 PM",
                weeklyHours = createStorefrontWeeklyHours(),
                showHours = showHours
            )
        }
    }
}

@Composable
fun StoreHoursSectionClosedPreview() {
    val showHours = remember { mutableStateOf(true) }
    ComponentPreviewWrapper {
        Column {
            StoreHoursSection(
                storeOpenStatus = StorefrontStatus.CLOSED,
                storeStatusDescription = "Ordering opens tomorrow at 11:00 AM",
                weeklyHours = createStoreHoursWithPartialWeekdays(),
                showHours = showHours
            )
        }
    }
}
