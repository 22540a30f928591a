/*
 * Renders the sign-up entry screen in Compose. SignUpContent collects SignupUiState from
 * SignUpViewModel, starts the view model's initialization once, and hands the state and view-model
 * callbacks to the stateless SignUpScreen. SignUpScreen picks one of two private layouts by
 * headerImageSize. Both layouts show, in this order: header text and subtitle, an optional LwDD
 * button with divider, the primary sign-in button, an optional sign-up button, and a
 * continue-as-guest button. They differ in where the header image sits and how window insets are
 * applied. SignUpScreenWithParams builds a state from plain arguments with no-op callbacks, and
 * the previews below render it.
 */
package com.brarilio.calsadex.features.signup.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.button.properties.ButtonCustomizations
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.FullDividerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.LwDDButton
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.component.brand.BrandHeaderText

const val SIGNUP_PREVIEW_WIDTH = 400
const val SIGNUP_PREVIEW_HEIGHT_MAX = 1000

/**
 * Stateful entry point and the only composable here that touches the view model; everything it
 * calls is driven purely by the state and lambdas passed down.
 */
@Composable
fun SignUpContent(viewModel: SignUpViewModel) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so
    // uiState updates reach the screen only while it is visible; reading through the by delegate
    // lets recomposition observe each new state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on Unit, this effect runs once when SignUpContent enters composition and is not
    // relaunched by recomposition; it runs again only if SignUpContent leaves and re-enters
    // composition.
    LaunchedEffect(Unit) { viewModel.initializeState() }
    // shouldShowLWDDButton is passed both inside uiState and as its own argument, and the layouts
    // read only the separate argument, so both carry the same value here.
    SignUpScreen(
        uiState = state,
        onClickContinueAsGuest = viewModel::onClickContinueAsGuest,
        onClickSignIn = viewModel::onClickSignIn,
        shouldShowLWDDButton = state.shouldShowLWDDButton,
        onClickLwdd = viewModel::onClickLwdd,
        onClickSignup = viewModel::onClickSignUp,
    )
}

/**
 * onClickLwdd defaults to a no-op, so callers that never show the LwDD button can leave it out.
 */
@Composable
fun SignUpScreen(
    uiState: SignupUiState,
    onClickContinueAsGuest: () -> Unit,
    onClickSignIn: () -> Unit,
    shouldShowLWDDButton: Boolean,
    onClickLwdd: () -> Unit = {},
    onClickSignup: () -> Unit,
) {
    // The layout is chosen by headerImageSize alone; both branches pass the same arguments
    // positionally, so the two private layouts must keep the same parameter order.
    when (uiState.headerImageSize) {
        HeaderImageSize.FULL_SIZE -> SignUpScreenFullHeader(
            uiState, onClickContinueAsGuest, onClickSignIn, shouldShowLWDDButton, onClickLwdd, onClickSignup
        )
        HeaderImageSize.REGULAR -> SignUpScreenRegularHeader(
            uiState, onClickContinueAsGuest, onClickSignIn, shouldShowLWDDButton, onClickLwdd, onClickSignup
        )
    }
}

/**
 * The image box and the content column each take weight 1f and have no unweighted siblings, so
 * they split the height evenly: on an 800dp-tall screen each gets 400dp.
 */
@Composable
private fun SignUpScreenFullHeader(
    state: SignupUiState,
    onClickContinueAsGuest: () -> Unit,
    onClickSignIn: () -> Unit,
    shouldShowLWDDButton: Boolean,
    onClickLwdd: () -> Unit,
    onClickSignup: () -> Unit,
) {
    val headerText = state.headerText
    val subtitleText = state.subtitleText
    // The outer column applies no inset padding, so its background and the header image can extend
    // under the system bars; only the lower content column is inset.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .fsUnmask(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .fsUnmask(),
            contentAlignment = Alignment.TopStart,
        ) {
            LoginHeaderImageFullWidth(state)
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .windowInsetsPadding(
                    WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                )
                .padding(
                    start = PrismTheme.dimens.usageSpaceXLarge,
                    end = PrismTheme.dimens.usageSpaceXLarge,
                    top = 0.dp,
                    bottom = PrismTheme.dimens.usageSpaceXLarge,
                )
                .fsUnmask(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Weighted children are measured after the unweighted buttons, so this block gets only
            // the height the buttons leave over and centers the header and subtitle within it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fsUnmask(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                BrandHeaderText(
                    headerText,
                    textAlign = TextAlign.Center,
                    color = PrismTheme.brandColor.textDisplay,
                )
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
                Text(
                    text = subtitleText,
                    color = PrismTheme.brandColor.textSubdued,
                    textAlign = TextAlign.Center,
                    style = PrismTheme.typography.usageTypeLabelMediumDefault,
                )
            }
            // The LwDD button and its divider appear together, above the primary button, and only
            // when the flag is true.
            if (shouldShowLWDDButton) {
                LwDDButton(onClickLwdd)
                Divider(variant = FullDividerVariant())
            }
            // The label comes from primaryCtaText, but the click goes to onClickSignIn.
            // testTagsAsResourceId exposes the ContinueRewardsButton tag as a resource id for UI
            // Automator lookups.
            BrandButton(
                onClick = { onClickSignIn() },
                text = state.primaryCtaText,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics(mergeDescendants = false) {
                        testTagsAsResourceId = true
                    }
                    .testTag("ContinueRewardsButton"),
                style = ButtonStyle.Primary,
                size = ButtonSize.Large,
            )
            // The spacer and the sign-up button sit inside the same check, so hiding the button
            // also removes its gap, leaving one spacer between the primary and guest buttons.
            if (state.shouldShowSignUpButton) {
                Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceSmall))
                BrandButton(
                    onClick = { onClickSignup() },
                    text = state.signUpCtaText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics(mergeDescendants = false) {
                            testTagsAsResourceId = true
                        }
                        .testTag("SignUpButton"),
                    style = ButtonStyle.Tertiary,
                    size = ButtonSize.Large,
                    customizations = ButtonCustomizations(
                        backgroundColor = PrismTheme.brandColor.backgroundSecondary,
                        textColor = PrismTheme.brandColor.textDefault
                    ),
                )
            }
            // This spacer is unconditional, so the guest button always keeps a usageSpaceSmall gap
            // above it.
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceSmall))
            // The guest label comes from a string resource rather than from state, and this button
            // sets no testTagsAsResourceId semantics of its own.
            BrandButton(
                onClick = { onClickContinueAsGuest() },
                text = stringResource(R.string.continue_as_guest),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("ContinueGuestButton"),
                style = ButtonStyle.FlatSecondary,
                size = ButtonSize.Large,
            )
        }
    }
}

/**
 * Uses a single padded column in which the image and texts share one weighted, vertically centered
 * block, with the buttons stacked below it. Gaps between buttons use usageSpaceXSmall, where the
 * full-header layout uses usageSpaceSmall.
 */
@Composable
private fun SignUpScreenRegularHeader(
    state: SignupUiState,
    onClickContinueAsGuest: () -> Unit,
    onClickSignIn: () -> Unit,
    shouldShowLWDDButton: Boolean,
    onClickLwdd: () -> Unit,
    onClickSignup: () -> Unit,
) {
    val headerText = state.headerText
    val subtitleText = state.subtitleText
    // safeDrawingPadding comes before background, so the background paints only inside the
    // system-bar insets. The padding that follows lies inside the painted area and insets the
    // content further.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .padding(
                start = PrismTheme.dimens.usageSpaceXLarge,
                end = PrismTheme.dimens.usageSpaceXLarge,
                top = 0.dp,
                bottom = PrismTheme.dimens.usageSpaceXLarge,
            )
            .fsUnmask(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This block is weighted, so it takes the height the buttons leave over and vertically
        // centers the image, header and subtitle as one group.
        Column(
            modifier = Modifier
                .weight(1f)
                .fsUnmask(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The image sits inside the centered block, followed by an XLarge gap, so a taller
            // image pushes the texts down while the buttons stay at the bottom.
            LoginHeaderImage(state)
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXLarge))
            BrandHeaderText(
                headerText,
                textAlign = TextAlign.Center,
                color = PrismTheme.brandColor.textDisplay,
            )
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
            Text(
                text = subtitleText,
                color = PrismTheme.brandColor.textSubdued,
                textAlign = TextAlign.Center,
                style = PrismTheme.typography.usageTypeLabelMediumDefault,
            )
        }
        if (shouldShowLWDDButton) {
            LwDDButton(onClickLwdd)
            Divider(variant = FullDividerVariant())
        }
        BrandButton(
            onClick = { onClickSignIn() },
            text = state.primaryCtaText,
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = false) {
                    testTagsAsResourceId = true
                }
                .testTag("ContinueRewardsButton"),
            style = ButtonStyle.Primary,
            size = ButtonSize.Large,
        )
        // As in the full-header layout, the spacer is inside the check, so hiding the sign-up
        // button removes its gap too.
        if (state.shouldShowSignUpButton) {
            Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
            BrandButton(
                onClick = { onClickSignup() },
                text = state.signUpCtaText,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics(mergeDescendants = false) {
                        testTagsAsResourceId = true
                    }
                    .testTag("SignUpButton"),
                style = ButtonStyle.Tertiary,
                size = ButtonSize.Large,
                customizations = ButtonCustomizations(
                    backgroundColor = PrismTheme.brandColor.backgroundSecondary,
                    textColor = PrismTheme.brandColor.textDefault
                ),
            )
        }
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall))
        BrandButton(
            onClick = { onClickContinueAsGuest() },
            text = stringResource(R.string.continue_as_guest),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("ContinueGuestButton"),
            style = ButtonStyle.FlatSecondary,
            size = ButtonSize.Large,
        )
    }
}

/**
 * Builds SignupUiState from plain arguments. The first six are passed positionally and rely on the
 * constructor order isLoading, headerImageUrl, headerText, subtitleText, primaryCtaText,
 * signUpCtaText. Every callback is a no-op, so buttons do nothing when clicked.
 */
@Composable
internal fun SignUpScreenWithParams(
    isLoading: Boolean = false,
    headerImageUrl: String = "",
    headerText: String = "Welcome to Sample Pizza Place",
    subtitleText: String = "Log in or sign up to continue",
    primaryCtaText: String = "Log in or sign up",
    signUpCtaText: String = "Sign up",
    shouldShowLWDDButton: Boolean = false,
    shouldShowSignUpButton: Boolean = true,
    headerImageSize: HeaderImageSize = HeaderImageSize.REGULAR,
) {
    SignUpScreen(
        uiState = SignupUiState(isLoading, headerImageUrl, headerText, subtitleText, primaryCtaText, signUpCtaText, shouldShowLWDDButton = shouldShowLWDDButton, shouldShowSignUpButton = shouldShowSignUpButton, headerImageSize = headerImageSize),
        onClickSignIn = {},
        onClickContinueAsGuest = {},
        shouldShowLWDDButton = shouldShowLWDDButton,
        onClickLwdd = {},
        onClickSignup = {}
    )
}

/**
 * Regular-header layout with the default texts and the sign-up button, without the LwDD button.
 */
@DsThemePreviewLarge
@Composable
fun LargeDeviceExternalLoyaltyPreview() {
    PreviewWrapper {
        SignUpScreenWithParams(
            isLoading = false,
            headerImageUrl = "https://cdn.example/media/sample-header.png",
            shouldShowLWDDButton = false,
        )
    }
}

/**
 * Same inputs as the preview above but with FULL_SIZE, so the layout with the half-height image
 * renders instead.
 */
@DsThemePreviewLarge
@Composable
fun LargeDeviceExternalLoyaltyFullHeaderPreview() {
    PreviewWrapper {
        SignUpScreenWithParams(
            isLoading = false,
            headerImageUrl = "https://cdn.example/media/sample-header.png",
            shouldShowLWDDButton = false,
            headerImageSize = HeaderImageSize.FULL_SIZE
        )
    }
}

/**
 * Turns on every optional element, the LwDD button with divider and the sign-up button, to show
 * the tallest regular-header arrangement.
 */
@DsThemePreviewLarge
@Composable
fun SignUpAllUiElementsLongScreenPreview() {
    PreviewWrapper {
        SignUpScreenWithParams(
            isLoading = false,
            headerImageUrl = "https://images.example/small.jpg",
            shouldShowLWDDButton = true,
            shouldShowSignUpButton = true
        )
    }
}
