/*
 * Renders a reward-redemption bottom sheet in two variants that share one private builder. Each
 * public composable picks its two button labels from string resources and passes slot lambdas for
 * an optional brand-coloured header and a body, then delegates to InternalRedeemRewardModal. That
 * builder drives a Material 3 ModalBottomSheet from the caller's isVisible flag and stacks the
 * header, the body and a two-button group in that order. Whether a header slot was passed also
 * decides the drag handle's background, so the handle can blend into the header colour.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.button.properties.ButtonCustomizations
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Plain variant: it passes no header slot, and its body shows bodyTitle above the text. The
 * primary button calls onRedeemClick and the secondary button calls onSaveForLaterClick.
 */
@Composable
fun RedeemRewardModal(
    onRedeemClick: () -> Unit,
    onSaveForLaterClick: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
    isVisible: Boolean,
    bodyTitle: String,
    body: String,
) {
    InternalRedeemRewardModal(
        firstCtaText = stringResource(R.string.redeem_now),
        secondCtaText = stringResource(R.string.save_for_later),
        onRedeemClick = onRedeemClick,
        onSaveForLaterClick = onSaveForLaterClick,
        onDismissRequest = onDismissRequest,
        isVisible = isVisible,
        body = {
            Body(
                title = bodyTitle,
                body = body,
            )
        },
    )
}

/**
 * The second label comes from the redeem_online resource, but that button is still wired to
 * onSaveForLaterClick, so callers pass the online action in that parameter. The body gets no
 * title, so Body skips the heading but keeps its spacer.
 */
@Composable
fun BrandedRedeemRewardModal(
    onRedeemClick: () -> Unit,
    onSaveForLaterClick: () -> Unit = {},
    onDismissRequest: () -> Unit = {},
    isVisible: Boolean,
    headerTitle: String,
    headerSubtitle: String,
    body: String,
) {
    InternalRedeemRewardModal(
        firstCtaText = stringResource(R.string.redeem_in_store),
        secondCtaText = stringResource(R.string.redeem_online),
        onRedeemClick = onRedeemClick,
        onSaveForLaterClick = onSaveForLaterClick,
        onDismissRequest = onDismissRequest,
        isVisible = isVisible,
        header = {
            Header(
                title = headerTitle,
                subtitle = headerSubtitle,
            )
        },
        body = {
            Body(
                body = body,
            )
        },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun InternalRedeemRewardModal(
    firstCtaText: String,
    secondCtaText: String,
    onRedeemClick: () -> Unit,
    onSaveForLaterClick: () -> Unit = {},
    onDismissRequest: () -> Unit,
    isVisible: Boolean,
    header: (@Composable () -> Unit)? = null,
    body: @Composable () -> Unit,
) {
    // With skipPartiallyExpanded set, expand() opens the sheet straight to full height with no
    // half-open stop.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Keyed on isVisible, so the effect restarts only when the flag flips. A restart cancels an
    // expand or hide animation that is still running.
    LaunchedEffect(isVisible) {
        if (isVisible) state.expand() else state.hide()
    }
    // This gates on the sheet state's own visibility, not on isVisible. After the flag turns
    // false, the sheet stays composed until hide() finishes its animation. The effect above is
    // registered before this return, so it stays active while the sheet is not drawn.
    if (!state.isVisible) {
        return
    }
    // onDismissRequest fires when the user dismisses the sheet. If the caller leaves isVisible
    // true afterwards, the effect does not rerun, so the sheet reopens only after the flag goes
    // false and then true again.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = state,
        dragHandle = {
            DragHandle(header != null)
        },
    ) {
        // In the plain variant header is null, so nothing is drawn above the body.
        header?.invoke()

        body()

        ButtonGroup(
            firstCtaText = firstCtaText,
            secondCtaText = secondCtaText,
            onRedeemClick = onRedeemClick,
            onSaveForLaterClick = onSaveForLaterClick,
        )
    }
}

@Composable
private fun Header(
    title: String?,
    subtitle: String?,
) {
    // A null or empty title drops the whole header, including a non-empty subtitle.
    if (title.isNullOrEmpty()) return
    // The two padding modifiers stack: medium space on the left and right, then medium space on
    // top and the triple-extra-large space below.
    Column(
        modifier = Modifier
            .background(PrismTheme.brandColor.brandPrimary)
            .padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = 0.dp,
            )
            .padding(
                top = PrismTheme.dimens.usageSpaceMedium,
                bottom = PrismTheme.dimens.usageSpaceXxxLarge,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BrandBottomSheetTitleText(
            modifier = Modifier.fillMaxWidth(),
            text = title,
            style = PrismTheme.typography.usageTypeDisplayLarge,
            color = PrismTheme.brandColor.textInverse,
            textAlign = TextAlign.Center,
        )
        // Only null is checked here, so an empty subtitle still produces an empty Text.
        subtitle?.let {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = it,
                style = PrismTheme.typography.usageTypeBodyMediumStrong,
                color = PrismTheme.brandColor.textInverse,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun Body(
    title: String? = null,
    body: String,
) {
    Column(
        modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // In the plain variant an empty bodyTitle skips the heading.
        if (!title.isNullOrEmpty()) {
            Text(
                text = title,
                style = PrismTheme.typography.usageTypeDisplayMedium,
            )
        }
        // The spacer is drawn with or without a title, so the body text always has one large space
        // above it.
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge))
        Text(
            text = body,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
        )
    }
}

@Composable
private fun ButtonGroup(
    firstCtaText: String,
    secondCtaText: String,
    onRedeemClick: () -> Unit,
    onSaveForLaterClick: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(PrismTheme.dimens.usageSpaceLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BrandButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = onRedeemClick,
            text = firstCtaText,
            style = ButtonStyle.Primary,
            size = ButtonSize.Large,
        )
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
        // The tertiary style's colours are overridden with the brand secondary background and the
        // default text colour.
        BrandButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = onSaveForLaterClick,
            text = secondCtaText,
            style = ButtonStyle.Tertiary,
            size = ButtonSize.Large,
            customizations = ButtonCustomizations(
                backgroundColor = PrismTheme.brandColor.backgroundSecondary,
                textColor = PrismTheme.brandColor.textDefault,
            ),
        )
    }
}

@Composable
@OptIn(ExperimentalMaterial3Api::class)
private fun DragHandle(showDragHandle: Boolean) {
    // When a header exists, the handle sits inside a full-width brand-primary Box, so it matches
    // the header background without a visible seam. Otherwise the default handle sits on the
    // sheet's own surface.
    if (showDragHandle) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(PrismTheme.brandColor.brandPrimary),
            contentAlignment = Alignment.TopStart,
        ) {
            BottomSheetDefaults.DragHandle(
                modifier = Modifier.align(Alignment.Center),
            )
        }
    } else {
        BottomSheetDefaults.DragHandle()
    }
}

/**
 * Both previews wrap empty content, so they show only what the wrapper itself draws.
 */
@Preview(name = "Earned Reward Modal", showSystemUi = true)
@Composable
private fun EarnedRewardModalPreview() {
    ComponentPreviewWrapper {}
}

@Preview(name = "Earned Branded Reward Modal", showSystemUi = true)
@Composable
private fun EarnedBrandedRewardModalPreview() {
    ComponentPreviewWrapper {
    }
}
