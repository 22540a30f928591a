/*
 * Renders the top of the cart list as one column: a large title, a tappable location card, and the
 * heading for the item section, with theme spacing between them. All inputs come through the
 * constructor. Only isPickup decides the card's label and icon, while both branches share the
 * click callback and the address. Like the add-more row, it is drawn by invoking the instance as
 * an operator inside a lazy item scope.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.jalvivio.client.android.app.checkersandrallys.R as AppR
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandHeaderText
import androidx.compose.material3.Text

/**
 * cartTitle and address may be null. A null title falls back to a string resource, and a null
 * address becomes an empty subtitle.
 */
internal class OrderCartHeaderItem(
    private val cartTitle: String?,
    private val isPickup: Boolean,
    private val onClickLocationCard: () -> Unit,
    private val address: String?
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // Only start and end padding are set, so all vertical spacing comes from the Spacers
        // below.
        Column(
            modifier = Modifier
                .padding(
                    start = PrismTheme.dimens.usageSpaceMedium,
                    end = PrismTheme.dimens.usageSpaceMedium
                )
        ) {
            BrandHeaderText(
                text = cartTitle ?: stringResource(id = R.string.order_cart_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("CartHeader"),
                fontSize = 36.sp
            )

            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceMedium))

            // For example, isPickup = true gives the pickup title with the store icon, and false
            // gives the delivery title with the home icon. The icons pass a null content
            // description, so accessibility services treat them as decorative.
            if (isPickup) {
                CartLocationCard(
                    onClickCard = onClickLocationCard,
                    titleText = stringResource(id = R.string.location_card_title_pickup),
                    subTitleText = address.orEmpty(),
                    icon = {
                        Icon(
                            painter = painterResource(id = AppR.drawable.ic_store_24_svg),
                            contentDescription = null
                        )
                    }
                )
            } else {
                CartLocationCard(
                    onClickCard = onClickLocationCard,
                    titleText = stringResource(id = R.string.location_card_title_delivery),
                    subTitleText = address.orEmpty(),
                    icon = {
                        Icon(
                            painter = painterResource(id = AppR.drawable.ic_home_24_svg),
                            contentDescription = null
                        )
                    }
                )
            }

            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceLarge))

            Text(
                text = stringResource(R.string.order_cart_item_section_title),
                modifier = Modifier.fillMaxWidth(),
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeTitleLarge
            )

            // This small trailing spacer leaves a gap below the section heading inside the header
            // itself.
            Spacer(Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
        }
    }
}
