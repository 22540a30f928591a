/*
 * Shows an earned reward as a full-width bottom sheet whose opening and closing follow the
 * caller's isVisible flag. EarnedRewardModal turns isVisible into sheet animations, then lays out
 * CongratsCard above ButtonGroup. The sheet state and a composition-scoped coroutine scope are
 * passed down, so the save-for-later button can animate the sheet closed before it reports back.
 * Redeem only calls its callback, so the caller has to set isVisible to false to close the sheet
 * after a redeem.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EarnedRewardModal(
    onRedeemClick: () -> Unit,
    onSaveForLaterClick: () -> Unit,
    isVisible: Boolean,
    rewardTitle: String
) {
    // With skipPartiallyExpanded set, expand() and hide() move between fully shown and hidden with
    // no half-height stop in between.
    val modalBottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // hide() is a suspend call and a click handler is not, so ButtonGroup needs this scope to
    // launch it. The scope belongs to this composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on isVisible, this restarts only when the flag changes. It is declared before the
    // early return below, so it is still registered while nothing is drawn.
    LaunchedEffect(isVisible) {
        if (isVisible) {
            modalBottomSheetState.expand()
        } else {
            modalBottomSheetState.hide()
        }
    }
    // Nothing is drawn while the sheet itself is not visible
    if (!modalBottomSheetState.isVisible) return
    // A swipe down or a tap outside the sheet counts as "save for later", the same result as the
    // secondary button.
    ModalBottomSheet(
        onDismissRequest = { onSaveForLaterClick() },
        sheetState = modalBottomSheetState,
        shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusNone),
        containerColor = PrismTheme.brandColor.brandPrimary
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = PrismTheme.dimens.usageSpaceLarge,
                vertical = PrismTheme.dimens.usageSpaceMedium
            ),
        ) {
            // The vertical padding here separates the card from the buttons. The outer Column
            // padding alone does not do this.
            Box(
                modifier = Modifier.padding(
                    vertical = PrismTheme.dimens.usageSpaceMedium,
                )
            ) {
                CongratsCard(rewardTitle = rewardTitle)
            }
            Box(
                modifier = Modifier.padding(
                    vertical = PrismTheme.dimens.usageSpaceLarge
                )
            ) {
                // Arguments are positional and must match ButtonGroup's parameter order (scope,
                // state, redeem, save). The two callbacks have the same type, so swapping them
                // would still compile.
                ButtonGroup(
                    coroutineScope,
                    modalBottomSheetState,
                    onRedeemClick,
                    onSaveForLaterClick
                )
            }
        }
    }
}

/**
 * Shows the reward title in large centred text above a tinted strip with a gift icon and a redeem
 * prompt.
 */
@Composable
private fun CongratsCard(rewardTitle: String) {
    ElevatedCard(
        shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall),
        elevation = CardDefaults.cardElevation(
            defaultElevation = PrismTheme.dimens.usageSpaceXSmall,
        )
    ) {
        Text(
            text = rewardTitle,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = PrismTheme.dimens.usageSpaceLarge,
                    vertical = PrismTheme.dimens.usageSpaceXLarge
                ),
            color = PrismTheme.brandColor.brandPrimary,
            textAlign = TextAlign.Center,
            style = PrismTheme.typography.usageTypeDisplayLarge
        )
        // The secondary background is on this row only, which sets the prompt apart from the title
        // area of the card.
        Row(
            modifier = Modifier
                .background(PrismTheme.brandColor.backgroundSecondary)
                .padding(PrismTheme.dimens.usageSpaceMedium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                painter = painterResource(id = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_gift_line_24),
                contentDescription = null,
                colorFilter = ColorFilter.tint(PrismTheme.brandColor.brandPrimary)
            )
            Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceSmall))
            Text(
                text = stringResource(id = R.string.redeem_your_reward),
                style = PrismTheme.typography.usageTypeBodySmallDefault,
            )
        }
    }
}

/**
 * Stacks two full-width buttons. The primary button redeems and the secondary one saves for later.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ButtonGroup(
    coroutineScope: CoroutineScope,
    modalBottomSheetState: SheetState,
    onRedeemClick: () -> Unit,
    onSaveForLaterClick: () -> Unit
) {
    // The sheet is not hidden here. It stays open until the caller changes isVisible.
    BrandButton(
        onClick = onRedeemClick,
        text = stringResource(id = R.string.redeem_in_store),
        modifier = Modifier.fillMaxWidth(),
        style = ButtonStyle.Floating,
        size = ButtonSize.Large
    )
    Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
    // hide() suspends until the closing animation finishes, so onSaveForLaterClick runs only after
    // the sheet is gone. If the scope is cancelled first, the callback is skipped.
    BrandButton(
        onClick = {
            coroutineScope.launch {
                modalBottomSheetState.hide()
                onSaveForLaterClick()
            }
        },
        text = stringResource(id = R.string.save_for_later),
        modifier = Modifier.fillMaxWidth(),
        style = ButtonStyle.FlatSecondary,
        size = ButtonSize.Large
    )
}

/**
 * Renders the sheet already open so it can be seen in the IDE preview. Both callbacks do nothing.
 */
@Preview
@Composable
private fun EarnedRewardModalPreview() {
    ComponentPreviewWrapper {
        // The sample title shows how a short reward name fits the large display style.
        val rewardTitle = "$5 pizza"
        EarnedRewardModal(
            onRedeemClick = { },
            onSaveForLaterClick = { },
            isVisible = true,
            rewardTitle = rewardTitle
        )
    }
}
