/*
 * Builds the rewards sign-in sheet from one model that holds both the state and the callbacks. A
 * header image from a URL or from the theme comes first, then the title, subtitle and buttons in a
 * centred, padded column. Each merchant text falls back to a string resource when it is empty.
 * State flags decide whether the sign-up, LwDD and learn-more buttons appear, and the secondary
 * button's label and callback are picked together from the state's type.
 */
package com.calsadex.lib.ui.component

import android.util.TypedValue
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.model.SecondaryCtaType
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetModel

/**
 * File-private and separate from the 180 dp height of the same name in the image-header sheet's
 * file.
 */
private val HeaderImageHeight = 160.dp

/**
 * The "sign in to rewards" sheet: sign in, sign up (when the merchant has a sign-up page), sign in
 * with DoorDash (when offered) and a secondary action whose meaning the state gives (guest
 * checkout, learn more or cancel). Texts the merchant did not set fall back to the app's own. The
 * caller composes it only while it should show; a swipe down dismisses it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignIntoRewardsBottomSheet(model: SignIntoRewardsBottomSheetModel) {
    val uiState = model.uiState
    val callbacks = model.callbacks
    // The partial state is skipped so the sheet opens fully expanded; because the state is
    // remembered here, each time the caller composes the sheet anew it starts fresh.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = callbacks.onDismiss,
        sheetState = sheetState,
        containerColor = PrismTheme.brandColor.backgroundPrimary,
        modifier = Modifier.testTag("SignIntoRewardsBottomSheet"),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Drawn outside the padded column so the image spans the sheet's full width.
            SignInHeaderImage(url = uiState.rewardsHeaderImage)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(PrismTheme.dimens.usageSpaceMedium),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
            ) {
                // Only an empty title falls back; a title made of spaces is shown as it is. The
                // same holds for every ifEmpty fallback below.
                BrandBottomSheetTitleText(
                    text = uiState.title.ifEmpty { stringResource(R.string.sign_in_to_continue) },
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = uiState.subtitle.ifEmpty { stringResource(R.string.sf_login_benefits) },
                    color = PrismTheme.brandColor.textSubdued,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    textAlign = TextAlign.Center,
                )
                BrandButton(
                    onClick = callbacks.onClickSignIn,
                    text = uiState.loginButtonText.ifEmpty { stringResource(R.string.sign_in_button_text) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = PrismTheme.dimens.usageSpaceSmall)
                        .testTag("SignInButton"),
                )
                // Without a sign-up page the sign-up button is left out, and the remaining buttons
                // close up under the sign-in button.
                if (uiState.hasSignupUrl) {
                    BrandButton(
                        onClick = callbacks.onClickSignUp,
                        text = uiState.signUpButtonText.ifEmpty { stringResource(R.string.sign_up_button_text) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("SignUpButton"),
                        style = ButtonStyle.FlatSecondary,
                    )
                }
                // The divider and the LwDD button come and go together under one flag.
                if (uiState.showAlternativeLoginButton) {
                    OrDivider()
                    LwDDButton(callbacks.onClickLwDD)
                }
                // Always composed, though it draws nothing for learn more when there is no
                // learn-more page.
                SecondaryCta(model)
            }
        }
    }
}

/**
 * Picks the default label and the callback as one pair from the type, so they cannot mismatch.
 * Cancel reuses the sheet's dismiss callback, the same one a swipe down calls.
 */
@Composable
private fun SecondaryCta(model: SignIntoRewardsBottomSheetModel) {
    val uiState = model.uiState
    val callbacks = model.callbacks
    // For example, type GUEST_CHECKOUT with an empty secondaryCtaText shows the guest checkout
    // string and calls onClickGuestCheckout; a non-empty text replaces only the label.
    val (defaultText, onClick) = when (uiState.secondaryCtaType) {
        SecondaryCtaType.GUEST_CHECKOUT -> stringResource(R.string.guest_checkout_button_text) to callbacks.onClickGuestCheckout
        SecondaryCtaType.LEARN_MORE -> stringResource(R.string.learn_more) to callbacks.onClickLearnMore
        SecondaryCtaType.CANCEL -> stringResource(com.calsadex.lib.i18n.R.string.cancel) to callbacks.onDismiss
    }
    // Learn more is offered only when the merchant has a learn-more page.
    if (uiState.secondaryCtaType == SecondaryCtaType.LEARN_MORE && !uiState.hasLearnMore) return
    BrandButton(
        onClick = onClick,
        text = uiState.secondaryCtaText.ifEmpty { defaultText },
        modifier = Modifier
            .fillMaxWidth()
            .testTag("SecondaryCtaButton"),
        style = ButtonStyle.Floating,
    )
}

/**
 * The two dividers carry equal weight, so they share the width the divider text leaves and the
 * text sits in the middle.
 */
@Composable
private fun OrDivider() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Divider(variant = FullDividerVariant(), modifier = Modifier.weight(1f))
        Text(
            text = stringResource(R.string.lwdd_divider_display_text),
            modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceXSmall),
            color = PrismTheme.brandColor.textSubdued,
            style = PrismTheme.typography.usageTypeBodySmallDefault,
        )
        Divider(variant = FullDividerVariant(), modifier = Modifier.weight(1f))
    }
}

/** The merchant's header image, or the theme's rewards artwork when the merchant has none. */
@Composable
private fun SignInHeaderImage(url: String) {
    // The merchant image and the theme artwork share the same full width, fixed height and crop.
    val imageModifier = Modifier
        .fillMaxWidth()
        .height(HeaderImageHeight)
    if (url.isNotEmpty()) {
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = imageModifier,
            contentScale = ContentScale.Crop,
        )
        // The return keeps the theme artwork from being drawn under a merchant image.
        return
    }
    val context = LocalContext.current
    // Resolved once per context. resolveAttribute fails when the theme does not set the attribute,
    // and a resource id of 0 means it resolved to no resource; both give null.
    val themeDrawable = remember(context) {
        TypedValue()
            .takeIf { context.theme.resolveAttribute(R.attr.drawableRewardsHeaderBottomSheet, it, true) }
            ?.resourceId
            ?.takeIf { it != 0 }
    }
    // With no merchant URL and no theme artwork nothing is drawn, so the sheet starts with its
    // title.
    if (themeDrawable != null) {
        Image(
            painter = painterResource(themeDrawable),
            contentDescription = null,
            modifier = imageModifier,
            contentScale = ContentScale.Crop,
        )
    }
}
