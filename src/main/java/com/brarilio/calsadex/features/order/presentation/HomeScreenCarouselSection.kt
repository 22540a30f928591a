/*
 * Renders a home-screen promo carousel: a full-width column takes its background from the UI
 * state, or the brand primary background when that is null, and stacks a bold header over the
 * cards. CardsSection chooses the layout from the card count, and CardItem draws each card as a
 * clickable image. A click hands the whole card state back through the onCardClick callback, which
 * is passed down unchanged. The two previews cover the state type's default card list and the
 * single-card case.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.order.model.HomePageCarouselCardUiState
import com.brarilio.calsadex.features.order.model.HomePageCarouselUiState
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandHeaderText

/**
 * Carousel section for home screens.
 *
 * It can be a collection of multiple cards (horizontally scrollable) or a single card
 */
@Composable
fun HomeScreenCarouselSection(
    homePageCarouselUiState: HomePageCarouselUiState,
    onCardClick: (HomePageCarouselCardUiState) -> Unit
) {
    // Background is applied before padding, so the color also fills the vertical padding; fsUnmask
    // marks this whole subtree as unmasked for FullStory capture.
    Column(
        Modifier
            .background(homePageCarouselUiState.backgroundColor ?: PrismTheme.brandColor.backgroundPrimary)
            .padding(
                vertical = PrismTheme.dimens.usageSpaceLarge
            )
            .fsUnmask()
    ) {
        // Only horizontal padding is set here because the column already supplies the vertical
        // space.
        BrandHeaderText(
            modifier = Modifier.padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = 0.dp
            ),
            text = homePageCarouselUiState.title,
            style = PrismTheme.typography.usageTypeDisplayMedium.copy(
                fontWeight = FontWeight.ExtraBold
            )
        )

        // The gap between the header and the cards.
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))

        // Any number of cards, including zero, is accepted here; CardsSection picks the layout.
        CardsSection(state = homePageCarouselUiState, onCardClick = onCardClick)
    }

    // Emitted after the Column in the caller's layout, so this gap sits outside the colored
    // background, below the section.
    Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))
}

@Composable
private fun CardsSection(
    state: HomePageCarouselUiState,
    onCardClick: (HomePageCarouselCardUiState) -> Unit
) {
    // Exactly one card takes the static layout; zero cards fall to the else branch and give an
    // empty LazyRow.
    val singleCard = state.cards.size == 1
    when {
        // The lone card spans the full width with no corner radius, replacing CardItem's default
        // medium rounding.
        singleCard -> {
            // Single card, no need for a LazyRow
            CardItem(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusNone),
                card = state.cards.first(),
                onCardClick = onCardClick
            )
        }

        else -> {
            // contentPadding insets the first and last cards from the screen edges but still lets
            // cards scroll through that padding.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
                contentPadding = PaddingValues(
                    horizontal = PrismTheme.dimens.usageSpaceMedium
                )
            ) {
                // Each slot reads its card by index, so the number of slots equals the list size.
                items(state.cards.size) { index ->
                    val card = state.cards[index]
                    // Cards here use CardItem's default modifier and rounded shape.
                    CardItem(
                        card = card,
                        onCardClick = onCardClick
                    )
                }
            }
        }
    }
}

/**
 * The caller's modifier and shape pass through, so the single-card case can widen and square the
 * card.
 */
@Composable
internal fun CardItem(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium),
    card: HomePageCarouselCardUiState,
    onCardClick: (HomePageCarouselCardUiState) -> Unit
) {
    // The click handler is chained onto the caller's modifier, which keeps its sizing, and sends
    // the same card back to the callback.
    Card(
        modifier = modifier.clickable { onCardClick(card) },
        shape = shape
    ) {
        // No content description is given, so the image carries no accessibility label.
        AsyncImage(
            model = card.imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * Passes no cards, so this preview shows the state type's default card list under a static
 * background.
 */
@Preview
@Composable
private fun HomeScreenCarouselSectionPreview() {
    ComponentPreviewWrapper {
        HomeScreenCarouselSection(
            homePageCarouselUiState = HomePageCarouselUiState(
                title = "FEATURED OFFERS",
                backgroundColor = PrismTheme.colors.backgroundStatic
            ),
            onCardClick = {}
        )
    }
}

/**
 * Passes a one-element list to exercise the full-width, square-cornered single-card branch.
 */
@Preview
@Composable
private fun HomeScreenCarouselSectionSingleCardPreview() {
    ComponentPreviewWrapper {
        HomeScreenCarouselSection(
            homePageCarouselUiState = HomePageCarouselUiState(
                title = "FEATURED OFFERS",
                cards = listOf(
                    HomePageCarouselCardUiState(imageUrl = "")
                ),
                backgroundColor = PrismTheme.colors.backgroundStatic
            ),
            onCardClick = {}
        )
    }
}
