/*
 * Renders a store selector block: a header banner with an optional merchant logo, followed by a
 * bordered card with a fulfillment icon, a title, an optional subtitle and an optional change
 * button. The entry composable collects header state from its view model and passes it to a
 * stateless content composable. That composable reads its state fields and the change-store
 * callback from the same HeaderSectionModel. The preview functions build that model through its
 * nested builders with sample values, so the content renders without a view model.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import coil.compose.AsyncImage

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.chevronDown16
import com.brarilio.android.prism.compose.foundation.icons.line.merchant24
import com.brarilio.android.prism.compose.foundation.icons.line.vehicleBike24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.order.model.HeaderSectionModel
import com.brarilio.calsadex.features.order.model.OrdersHeaderDetails
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.app.TabHeaderImageAlignment
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.util.toBoxAlignment

/**
 * Gets the view model from Hilt by default and collects headerModel only while the lifecycle is at
 * least started, recomposing the content whenever a new model is emitted.
 */
@Composable
fun SplitExperienceStoreSelector(
    model: SplitExperienceStoreSelectorViewModel = hiltViewModel()
) {
    val headerModel: HeaderSectionModel by model.headerModel.collectAsStateWithLifecycle()
    SplitExperienceStoreSelectorContent(
        headerModel = headerModel
    )
}

/**
 * Takes no view model, so previews and tests can drive it with a hand-built HeaderSectionModel.
 */
@Composable
fun SplitExperienceStoreSelectorContent(
    headerModel: HeaderSectionModel
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        SplitExperienceStoreSelectorHeader(
            headerDetails = headerModel.state.headerDetails,
            headerStyle = headerModel.state.headerStyle
        )

        // Medium spacing on the start, top and end sides but only small spacing below keeps the
        // card close to whatever follows this block.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = PrismTheme.dimens.usageSpaceMedium,
                    top = PrismTheme.dimens.usageSpaceMedium,
                    end = PrismTheme.dimens.usageSpaceMedium,
                    bottom = PrismTheme.dimens.usageSpaceSmall
                )
        ) {
            SplitExperienceStoreInfoCard(
                fulfillmentType = headerModel.state.fulfillmentType,
                headerDetails = headerModel.state.headerDetails,
                onClickChange = headerModel.callbacks.onClickChangeStore,
                showChangeButton = headerModel.state.showChangeStoreButton
            )
        }
    }
}

@Composable
private fun SplitExperienceStoreSelectorHeader(
    headerDetails: OrdersHeaderDetails,
    headerStyle: HeaderSectionModel.HeaderStyle
) {
    // The box is exactly HEADER_MIN_HEIGHT tall, 120 dp, and both images size against it; the
    // brand header color fills it before or without an image.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(PrismTheme.brandColor.headerBackground)
            .height(HEADER_MIN_HEIGHT)
    ) {
        // Crop scales the banner to cover the whole box and cuts off any overflow, so the box
        // keeps its 120 dp height whatever the image's aspect ratio.
        AsyncImage(
            model = headerDetails.headerImageUrl,
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .background(PrismTheme.brandColor.headerBackground),
            contentScale = ContentScale.Crop
        )

        // The logo is drawn only when both conditions hold, so an empty tabHeaderImageUrl skips it
        // even under the WITH_MERCHANT_LOGO style.
        if (headerStyle == HeaderSectionModel.HeaderStyle.WITH_MERCHANT_LOGO &&
            headerDetails.tabHeaderImageUrl.isNotEmpty()
        ) {
            // Alignment comes from the model. statusBarsPadding keeps the logo clear of the status
            // bar, and Fit keeps its aspect ratio inside at most 200 by 44 dp.
            AsyncImage(
                model = headerDetails.tabHeaderImageUrl,
                contentDescription = null,
                modifier = Modifier
                    .align(headerDetails.tabHeaderImageAlignment.toBoxAlignment())
                    .statusBarsPadding()
                    .widthIn(max = LOGO_MAX_WIDTH)
                    .heightIn(max = LOGO_MAX_HEIGHT),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * The card's only click target is the optional chevron button, which calls onClickChange directly.
 */
@Composable
fun SplitExperienceStoreInfoCard(
    fulfillmentType: FulfillmentType,
    headerDetails: OrdersHeaderDetails,
    onClickChange: () -> Unit,
    showChangeButton: Boolean
) {
    Card(
        shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall),
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.brandColor.backgroundPrimary
        ),
        border = BorderStroke(
            width = 1.dp,
            color = PrismTheme.brandColor.border
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PrismTheme.dimens.usageSpaceSmall),
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Top alignment overrides the row's centered alignment, so the icon stays beside the
            // first title line when the title wraps to two lines.
            Box(
                modifier = Modifier.align(Alignment.Top),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = when(fulfillmentType) {
                        FulfillmentType.PICKUP -> Icons.Line.merchant24
                        else -> Icons.Line.vehicleBike24
                    },
                    contentDescription = "",
                    tint = PrismTheme.colors.usageColorTextDefault
                )
            }

            // Weight 1f gives the text column all width left after the icon and button, so the
            // button stays at the end and long text wraps instead of pushing it out.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // Longer titles are cut to two lines with an ellipsis, which bounds the card's
                // height from the title side.
                Text(
                    text = AnnotatedString(headerDetails.headerTitleText),
                    style = PrismTheme.typography.usageTypeBodyMediumStrong
                        .copy(color = PrismTheme.brandColor.textDefault),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )

                // An empty subtitle adds neither text nor its top padding. A non-empty one has no
                // line limit, so the two-line sample address grows the card.
                if (headerDetails.headerSubtitleText.isNotEmpty()) {
                    Text(
                        text = buildString { append(headerDetails.headerSubtitleText) },
                        modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
                        color = PrismTheme.brandColor.textSubdued,
                        style = PrismTheme.typography.usageTypeBodyMediumDefault
                    )
                }
            }

            // When hidden, the row holds only icon and text, and the text column takes the freed
            // width. The "Change" test tag lets UI tests find the button.
            if (showChangeButton) {
                IconButton(
                    onClick = onClickChange,
                    modifier = Modifier.testTag("Change"),
                    content = {
                        Icon(
                            imageVector = Icons.Line.chevronDown16,
                            contentDescription = null
                        )
                    }
                )
            }
        }
    }
}

/**
 * Uses the builder defaults: pickup, merchant icon, change button shown.
 */
@Preview
@Composable
private fun SplitExperienceStoreSelectorPickupPreview() {
    ComponentPreviewWrapper {
        SplitExperienceStoreSelectorContent(headerModel = splitExperienceStoreSelectorHeaderModel())
    }
}

/**
 * Passing DELIVERY shows the bike icon, with a longer title that exercises wrapping.
 */
@Preview
@Composable
private fun SplitExperienceStoreSelectorDeliveryPreview() {
    ComponentPreviewWrapper {
        SplitExperienceStoreSelectorContent(
            headerModel = splitExperienceStoreSelectorHeaderModel(
                fulfillmentType = FulfillmentType.DELIVERY,
                headerTitleText = "Delivery to 200 Sample St, Springfield, ST 00000",
                headerSubtitleText = "Sample delivery details"
            )
        )
    }
}

/**
 * Shows the card with no chevron, the text column filling the row.
 */
@Preview
@Composable
private fun SplitExperienceStoreSelectorWithoutChangeButtonPreview() {
    ComponentPreviewWrapper {
        SplitExperienceStoreSelectorContent(
            headerModel = splitExperienceStoreSelectorHeaderModel(
                showChangeStoreButton = false
            )
        )
    }
}

/**
 * Every model built here uses WITH_MERCHANT_LOGO and a non-empty tab header URL, so previews
 * always take the logo branch in the header.
 */
private fun splitExperienceStoreSelectorHeaderModel(
    fulfillmentType: FulfillmentType = FulfillmentType.PICKUP,
    headerTitleText: String = "Sample Store #00123",
    headerSubtitleText: String = "100 Example Ave, Springfield, ST\n" +
        "00000, USA",
    showChangeStoreButton: Boolean = true
): HeaderSectionModel {
    return HeaderSectionModel.HeaderSectionModelBuilder().apply {
        state = HeaderSectionModel.HeaderSectionUiState.HeaderSectionUiStateBuilder().apply {
            this.fulfillmentType = fulfillmentType
            this.showChangeStoreButton = showChangeStoreButton
            headerStyle = HeaderSectionModel.HeaderStyle.WITH_MERCHANT_LOGO
            headerDetails = OrdersHeaderDetails(
                headerImageUrl = "https://picsum.photos/id/237/200/300",
                tabHeaderImageUrl = "mock-tab-header-image",
                tabHeaderImageAlignment = TabHeaderImageAlignment.CENTER,
                headerTitleText = headerTitleText,
                headerSubtitleText = headerSubtitleText
            )
        }.build()
        // The callbacks builder is built without setting any callback.
        callbacks = HeaderSectionModel.HeaderSectionCallbacks.HeaderSectionCallbacksBuilder().build()
    }.build()
}

/**
 * Header height is fixed at 120 dp, and the logo is capped at 200 by 44 dp within it.
 */
private val HEADER_MIN_HEIGHT = 120.dp
private val LOGO_MAX_WIDTH = 200.dp
private val LOGO_MAX_HEIGHT = 44.dp
