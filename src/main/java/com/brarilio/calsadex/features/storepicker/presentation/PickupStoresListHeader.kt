/*
 * Draws the summary line above the pickup store list: an optional count of nearby stores with a
 * within-fifty-miles label, then an optional total count. Each piece is a separate Text in a
 * start-aligned Row, so the trailing spaces on the first two are what separate the words. The
 * nearby count reads only nearbyStores, so an empty nearby list shows the stores_count_zero text
 * even when the list below falls back to allStores.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.storepicker.Store
import com.calsadex.domain.model.storepicker.StoreList
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.getBrandColor

@Composable
fun PickupStoresListHeader(showWithinFiftyMiles: Boolean, nearbyStores: StoreList, totalCount: Int?) {
    // The test tag lets UI tests find the header, and fsUnmask marks it as unmasked for FullStory
    // session capture.
    Row(
        modifier = Modifier
            .padding(top = PrismTheme.dimens.usageSpaceMedium)
            .testTag("StoresWithinMiles")
            .fsUnmask(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // When this is false, the count and the distance label are skipped together. That leaves
        // only the total, or an empty row when totalCount is null.
        if (showWithinFiftyMiles) {
            Text(
                text ="" + if (nearbyStores.stores.isNotEmpty()) {
                    // The first size picks the plural form and the second fills in the number.
                    // Zero has its own string because the plural rules for languages such as
                    // English never select a zero form.
                    pluralStringResource(R.plurals.stores_count, nearbyStores.stores.size, nearbyStores.stores.size) + " "
                } else stringResource(R.string.stores_count_zero) + " ",
                style = PrismTheme.typography.usageTypeBodyLargeStrong,
                color = getBrandColor(PrismTheme).textSubdued
            )
            Text(
                text = stringResource(R.string.within_fifty_miles) + " ",
                style = PrismTheme.typography.usageTypeBodyLargeDefault,
                color = getBrandColor(PrismTheme).textSubdued
            )
        }
        // A null total hides this text. Otherwise the count both picks the plural form and
        // supplies the number, so 1 and 5 can read differently.
        if (totalCount != null) {
            Text(
                text = pluralStringResource(R.plurals.stores_total_count, totalCount, totalCount),
                style = PrismTheme.typography.usageTypeBodyLargeStrong,
                color = getBrandColor(PrismTheme).textSubdued
            )
        }
    }
}

@PreviewLightDark
@Composable
private fun PickupStoresListHeaderPreview() {
    PreviewWrapper(modifier = Modifier.height(IntrinsicSize.Min)) {
        // Covers a single nearby store shown next to a total of 5.
        PickupStoresListHeader(
            showWithinFiftyMiles = true,
            nearbyStores = StoreList(
                loading = false,
                stores = listOf(
                    Store(
                        id = "store-1",
                        name = "Pizza Palace",
                        operationDays = "Mon to Fri, 10am-11pm",
                        ratingStar = "4.5",
                        ratingMessage = "16 ratings",
                        etaMins = "21 mins",
                        deliveryFee = "$1.49",
                        statePrimary = "",
                        storeBannerUrl = "",
                        minimumOrderValue = "",
                        isAvailableForPickup = true,
                        isClosed = false
                    )
                )
            ),
            totalCount = 5
        )
    }
}
