/*
 * Renders a scrolling column of recent addresses, with one row per AddressDomain and a separator
 * between neighbouring rows. A sticky header appears only when the list has entries. Both click
 * callbacks go unchanged to every row, so the caller handles the edit and select actions. The two
 * previews show two fixture addresses and the empty case.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.lib.ui.PreviewWrapper

@Composable
fun RecentAddressesList(
    recentAddressList: List<AddressDomain>,
    onClickEditAddress: (String) -> Unit,
    onClickAddress: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The FullStory fsUnmask modifier is set on the column itself, so it covers the header and
    // every row.
    LazyColumn(modifier = modifier.fsUnmask()) {
        // With an empty list no header is added, so the column has no children.
        if (recentAddressList.isNotEmpty()) {
            stickyHeader { RecentAddressesListHeader() }
        }

        // Keys come from addressId, so Compose keeps each row's state when the list is reordered;
        // LazyColumn requires keys to be unique, so duplicate ids would fail at runtime.
        items(
            count = recentAddressList.size,
            key = { index -> recentAddressList[index].addressId }
        ) { index ->
            val address = recentAddressList[index]
            RecentAddressListItem(
                address = address,
                onClickEditAddress = onClickEditAddress,
                onClickAddress = onClickAddress,
                modifier = Modifier.fillParentMaxWidth()
            )
            // A separator goes only between rows: with two addresses lastIndex is 1, so index 0
            // gets one and index 1 does not.
            if (index < recentAddressList.lastIndex) {
                PrismSeparator()
            }
        }
    }
}

@Preview
@Composable
fun RecentAddressesListPreview() = PreviewWrapper {
    RecentAddressesList(
        recentAddressList = listOf(
            AddressDomainFixtures.createFakeAddressWithDetails("123 Main St", "Anytown", "CA", "94105"),
            AddressDomainFixtures.createFakeAddressWithDetails("456 Oak Ave", "Otherville", "NY", "10001"),
        ),
        onClickEditAddress = {},
        onClickAddress = {},
    )
}

@Preview
@Composable
fun RecentAddressesEmptyListPreview() = PreviewWrapper {
    // This preview shows the empty state, which draws neither header nor rows.
    RecentAddressesList(
        recentAddressList = emptyList(),
        onClickEditAddress = {},
        onClickAddress = {},
    )
}
