/*
 * Builds the account tab in Jetpack Compose. AccountContent collects the view model's UI state
 * with lifecycle awareness, asks the view model to initialize once, and passes every state field
 * and view-model callback to the stateless AccountScreen. AccountScreen shows either a full-size
 * loading indicator or a column made of a fixed header, a scrolling list of actions and a legal
 * footer. After that it composes five bottom sheets, each driven by its own state and not by the
 * loading flag. The previews send fixed sample values and no-op callbacks through
 * AccountScreenWithParams.
 */
package com.brarilio.calsadex.features.account.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.account.model.DeleteAccountBottomSheetUiModel
import com.brarilio.calsadex.features.account.model.ExternalLinkUiModel
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.features.order.presentation.SduiBottomSheet
import com.calsadex.domain.model.account.LegalScreens
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.component.RetryableErrorBottomSheet
import com.calsadex.lib.ui.component.SignIntoRewardsBottomSheet
import com.calsadex.lib.ui.component.brand.BrandHeaderText
import com.calsadex.lib.ui.model.AdditionalErrorInfo
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetCallbacks
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetModel
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetUiState

@Composable
fun AccountContent(viewModel: AccountViewModel) {
    // The `by` delegate re-reads the current value on each access, so any new emission recomposes
    // this function and passes fresh fields down. Collection pauses while the lifecycle is below
    // STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The Unit key makes this effect run once each time AccountContent enters composition, not on
    // every recomposition. It runs again only if the composable leaves composition and comes back.
    LaunchedEffect(Unit) { viewModel.initializeState() }

    // Each confirm-style button is mapped to a view-model method with a different name. Confirming
    // sign-out calls onClickClearUserDetails, and "try again" on the error sheet calls
    // onRetryLoadAccountInformation, so look at these references and not the parameter names when
    // tracing behaviour.
    AccountScreen(
        firstName = state.firstName,
        lastName = state.lastName,
        nameInitials = state.nameInitials,
        email = state.email,
        phoneNumber = state.phoneNumber,
        externalUserId = state.externalUserId,
        year = state.year,
        showSignOutBottomSheet = state.showSignOutBottomSheet,
        showSignInBottomSheet = state.showSignInBottomSheet,
        deleteAccountBottomSheetUiModel = state.deleteAccountBottomSheetUiModel,
        signIntoRewardsBottomSheetUiState = state.signIntoRewardsBottomSheetUiState,
        onLegalLinkClick = viewModel::onClickLegalLink,
        onClickSignOut = viewModel::onClickSignOut,
        onClickDeleteAccount = viewModel::onClickDeleteAccount,
        onClickCancelSignOut = viewModel::onClickCancelSignOut,
        onClickAreYouSureSignOut = viewModel::onClickClearUserDetails,
        onClickManageAccount = viewModel::onClickManageAccount,
        onClickManageNotifications = viewModel::onClickManageNotifications,
        onClickSignInToRewards = viewModel::onClickSignInToRewards,
        onDismissSignInBottomSheet = viewModel::onDismissSignInBottomSheet,
        onClickLearnMore = viewModel::onClickLearnMore,
        retryableErrorBottomSheetUiModel = state.retryableErrorBottomSheetUiModel,
        loading = state.loading,
        onClickGoBackWithErrorState = viewModel::onGoBack,
        onClickTryAgainBackWithErrorState = viewModel::onRetryLoadAccountInformation,
        shouldShowManageAccount = state.shouldShowManageAccount,
        shouldShowManageNotifications = state.shouldShowManageNotifications,
        signOutSheetSubtitle = state.signOutSheetSubtitle,
        onClickLwDD = viewModel::onClickLwDD,
        externalLinks = state.externalLinks,
        onExternalLinkClick = viewModel::onExternalLinkClick,
        onClickSignUp = viewModel::onClickSignUp,
        headerBackgroundImageUrl = state.headerBackgroundImageUrl,
        rewardIconUrl = state.rewardIconUrl,
        sduiBottomSheetUiState = state.sduiBottomSheetUiState,
        sduiBootstrapPage = state.sduiBootstrapPage,
        sduiRenderer = viewModel.sduiRenderer,
        onDismissSduiBottomSheet = viewModel::dismissSduiBottomSheet,
    )
}

/**
 * A stateless screen: everything it shows and every action arrives through parameters. The header
 * image, reward icon and SDUI parameters have defaults so previews and tests can leave them out.
 * With the defaults, the header has no background image and the SDUI sheet gets an empty state
 * with a null page and renderer.
 */
@Composable
fun AccountScreen(
    firstName: String,
    lastName: String,
    nameInitials: String,
    email: String,
    phoneNumber: String,
    externalUserId: String,
    year: String,
    showSignOutBottomSheet: Boolean,
    showSignInBottomSheet: Boolean,
    deleteAccountBottomSheetUiModel: DeleteAccountBottomSheetUiModel,
    signIntoRewardsBottomSheetUiState: SignIntoRewardsBottomSheetUiState,
    onLegalLinkClick: (LegalScreens) -> Unit,
    onClickSignOut: () -> Unit,
    onClickDeleteAccount: () -> Unit,
    onClickCancelSignOut: () -> Unit,
    onClickAreYouSureSignOut: () -> Unit,
    onClickManageAccount: () -> Unit,
    onClickManageNotifications: () -> Unit,
    onClickSignInToRewards: () -> Unit,
    onDismissSignInBottomSheet: () -> Unit,
    onClickLearnMore: () -> Unit,
    retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel,
    loading: Boolean,
    onClickGoBackWithErrorState: () -> Unit,
    onClickTryAgainBackWithErrorState: () -> Unit,
    shouldShowManageAccount: Boolean,
    shouldShowManageNotifications: Boolean,
    signOutSheetSubtitle: Int,
    onClickLwDD: () -> Unit,
    externalLinks: List<ExternalLinkUiModel>,
    onExternalLinkClick: (ExternalLinkUiModel) -> Unit,
    onClickSignUp: () -> Unit,
    headerBackgroundImageUrl: String = "",
    rewardIconUrl: String = "",
    sduiBottomSheetUiState: SduiBottomSheetUiState = SduiBottomSheetUiState(),
    sduiBootstrapPage: MosaicPage? = null,
    sduiRenderer: MosaicComposeRenderer? = null,
    onDismissSduiBottomSheet: () -> Unit = {},
) {
    // Only the main column is swapped for the indicator. The bottom sheets below sit outside this
    // if/else, so an error or sign-out sheet can still appear while loading is true.
    if (loading) FullSizeLoadingIndicator()
    else Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header sits outside the LazyColumn, so it stays in place while the action list
        // scrolls under it.
        AccountHeader(
            firstName = firstName,
            nameInitials = nameInitials,
            lastName = lastName,
            phoneNumber = phoneNumber,
            email = email,
            externalUserId = externalUserId,
            headerBackgroundImageUrl = headerBackgroundImageUrl,
            rewardIconUrl = rewardIconUrl
        )
        // weight(1f) gives this Box the height left after the header and footer are measured. That
        // keeps the footer at the bottom of the screen and confines scrolling to the list. Without
        // a weight, the LazyColumn could take all the space and push the footer off screen.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // Rows appear in this order: manage account, manage notifications, one row per
            // external link, sign out, delete account.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(PrismTheme.brandColor.backgroundPrimary)
            ) {
                // The two manage rows are optional and controlled by state flags. Sign-out and
                // delete-account rows are added unconditionally further down.
                if (shouldShowManageAccount) {
                    item {
                        manageAccountItem(onClickManageAccount)
                    }
                }
                if (shouldShowManageNotifications) {
                    item {
                        manageNotificationsItem(onClickManageNotifications)
                    }
                }
                // No key is given, so rows are identified by position. This is why the preview can
                // pass the same link model four times without a duplicate-key failure. An empty
                // list simply adds no rows.
                items(externalLinks) { externalLink ->
                    ExternalLinkItem(externalLink, onExternalLinkClick)
                }
                item {
                    signOutItem(onClickSignOut)
                }
                item {
                    deleteAccountItem(onClickDeleteAccount)
                }
            }
        }
        AccountScreenFooter(
            year = year,
            onLegalLinkClick = onLegalLinkClick,
            modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceMedium)
        )
    }
    // Always composed; the sheet decides from showBottomSheet whether to show. Its confirm action
    // is onClickAreYouSureSignOut and not onClickSignOut, which only opens this sheet from the
    // list row. subtitleRes is a string resource id chosen by the view model.
    SignOutBottomSheet(
        onClickSignOut = onClickAreYouSureSignOut,
        onClickCancel = onClickCancelSignOut,
        showBottomSheet = showSignOutBottomSheet,
        subtitleRes = signOutSheetSubtitle,
    )
    // Arguments are positional and both callbacks are () -> Unit: the first is "try again", the
    // second is "go back". Swapping them would still compile, so keep this order in line with the
    // component's parameters. Visibility comes from the model.
    RetryableErrorBottomSheet(
        onClickTryAgainBackWithErrorState,
        onClickGoBackWithErrorState,
        retryableErrorBottomSheetUiModel
    )
    // Unlike the other sheets, this one is only composed while the flag is true, so it is removed
    // from composition entirely when hidden.
    if (showSignInBottomSheet) {
        // Five positional () -> Unit callbacks: dismiss, sign in, learn more, onClickLwDD, sign
        // up. The compiler cannot catch a reordering, so this order must match
        // SignIntoRewardsBottomSheetCallbacks.
        SignIntoRewardsBottomSheet(
            model = SignIntoRewardsBottomSheetModel(
                uiState = signIntoRewardsBottomSheetUiState,
                callbacks = SignIntoRewardsBottomSheetCallbacks(
                    onDismissSignInBottomSheet,
                    onClickSignInToRewards,
                    onClickLearnMore,
                    onClickLwDD,
                    onClickSignUp
                )
            )
        )
    }
    // The page and renderer may both be null, for example in previews that use the defaults; this
    // call passes them through unchanged.
    SduiBottomSheet(
        sduiBottomSheetUiState = sduiBottomSheetUiState,
        page = sduiBootstrapPage,
        renderer = sduiRenderer,
        onDismissRequest = onDismissSduiBottomSheet,
    )
    // The delete-account callbacks come from the UI model itself and not from the view model
    // references above. Whatever built deleteAccountBottomSheetUiModel decides what the buttons
    // do.
    DeleteAccountBottomSheet(
        isVisible = deleteAccountBottomSheetUiModel.isVisible,
        title = deleteAccountBottomSheetUiModel.title,
        body = deleteAccountBottomSheetUiModel.body,
        primaryButtonText = deleteAccountBottomSheetUiModel.primaryButtonText,
        secondaryButtonText = deleteAccountBottomSheetUiModel.secondaryButtonText,
        onPrimaryButtonClick = deleteAccountBottomSheetUiModel.onPrimaryButtonClick,
        onSecondaryButtonClick = deleteAccountBottomSheetUiModel.onSecondaryButtonClick
    )
}

/**
 * Draws a themed banner with an optional cropped background image behind the tab title and the
 * personal info card.
 */
@Composable
fun AccountHeader(
    firstName: String,
    nameInitials: String,
    lastName: String,
    phoneNumber: String,
    email: String,
    externalUserId: String,
    headerBackgroundImageUrl: String = "",
    rewardIconUrl: String = "",
    modifier: Modifier = Modifier,
) {
    // The test tag "AccountHeader" lets UI tests find this banner.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(PrismTheme.brandColor.backgroundSecondary)
            .testTag("AccountHeader"),
        contentAlignment = Alignment.TopStart
    ) {
        // An empty URL skips the image and leaves the plain secondary background. matchParentSize
        // sizes the image to the Box, whose size comes from the Column, so the image never changes
        // the header's height. Crop fills that area and trims overflow.
        if (headerBackgroundImageUrl.isNotEmpty()) {
            AsyncImage(
                model = headerBackgroundImageUrl,
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop
            )
        }

        // statusBarsPadding keeps the title below the system status bar, so this banner and its
        // image can extend to the top edge of the screen.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .padding(PrismTheme.dimens.usageSpaceMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge)
            )
            // The title switches to the inverse text colour whenever an image URL is set, to stay
            // readable on the photo. It uses the same isNotEmpty test as the image, so a
            // whitespace-only URL also counts as set.
            BrandHeaderText(
                text = stringResource(R.string.account_tab_title),
                color = if (headerBackgroundImageUrl.isNotEmpty())
                    PrismTheme.brandColor.textInverse
                else
                    PrismTheme.brandColor.textDisplay
            )
            Spacer(
                modifier = Modifier.height(PrismTheme.dimens.usageSpaceLarge)
            )
            // All arguments are Strings passed by position, in PersonalInfoCard's order: initials,
            // first name, last name, phone, email, external id, reward icon.
            PersonalInfoCard(
                nameInitials,
                firstName,
                lastName,
                phoneNumber,
                email,
                externalUserId,
                rewardIconUrl
            )
        }
    }
}

@Composable
fun AccountScreenFooter(
    year: String,
    onLegalLinkClick: (LegalScreens) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = PrismTheme.dimens.usageSpaceLarge,
                vertical = PrismTheme.dimens.usageSpaceLarge
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ClickableText(
                text = AnnotatedString(stringResource(R.string.terms_of_service)),
                style = PrismTheme.typography.usageTypeBodyMediumDefault.copy(
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.Underline,
                    color = Color.Black
                ),
                onClick = { onLegalLinkClick(LegalScreens.TERMS_OF_SERVICE) }
            )
            // A plain, non-clickable separator in the subdued colour, sized at 12sp like the links
            // around it.
            Text(
                text = " · ",
                color = PrismTheme.brandColor.textSubdued,
                style = PrismTheme.typography.usageTypeBodyMediumDefault.copy(
                    fontSize = 12.sp
                )
            )
            // Same styling as the terms link. It reports PRIVACY_POLICY so the caller can tell
            // which link was tapped.
            ClickableText(
                text = AnnotatedString(stringResource(R.string.privacy_policy)),
                style = PrismTheme.typography.usageTypeBodyMediumDefault.copy(
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.Underline,
                    color = Color.Black,
                ),
                onClick = { onLegalLinkClick(LegalScreens.PRIVACY_POLICY) }
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "© " + year + " " + stringResource(R.string.app_name),
                color = PrismTheme.brandColor.textSubdued,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = PrismTheme.typography.usageTypeBodyMediumDefault.copy(fontSize = 12.sp)
            )
        }
    }
}

/**
 * Wraps the personal details in a bordered, rounded card. The inner layout is delegated to
 * personalInfoCardContent, which is called in the card's content scope.
 */
@Composable
fun PersonalInfoCard(
    nameInitials: String,
    firstName: String,
    lastName: String,
    phoneNumber: String,
    email: String,
    externalUserId: String,
    rewardIconUrl: String = ""
) {
    // The corner radius reuses the extra-small spacing dimension, so changing that spacing token
    // also changes the card's rounding.
    val cardShape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXSmall)
    val cardColors = CardDefaults.cardColors(containerColor = PrismTheme.brandColor.backgroundPrimary)
    val cardBorder = BorderStroke(
        width = PrismTheme.dimens.usageBorderWidthDefault,
        color = PrismTheme.brandColor.border
    )
    // wrapContentHeight lets the card grow to fit its content; fillMaxWidth spans the header's
    // padded width.
    Card(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        shape = cardShape,
        colors = cardColors,
        border = cardBorder
    ) {
        // These positional String arguments follow a different order from this function's own
        // parameters (first name, last name, then initials). Match them against
        // personalInfoCardContent's signature before reordering anything.
        personalInfoCardContent(
            firstName,
            lastName,
            nameInitials,
            phoneNumber,
            email,
            externalUserId,
            rewardIconUrl
        )
    }
}

/**
 * Draws an icon, or a remote image when imageUrl is given, followed by subdued text.
 */
@Composable
internal fun InfoItem(
    modifier: Modifier = Modifier,
    vector: ImageVector,
    title: String,
    imageUrl: String = ""
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // A blank URL, including whitespace only, falls back to the tinted vector icon. A
        // non-blank URL shows the remote image at the same size and padding, using the vector as
        // both the loading placeholder and the error fallback, so the row never changes size. The
        // remote image gets no tint.
        if (imageUrl.isNotBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = PrismTheme.dimens.usageSpaceSmall)
                    .size(PrismTheme.dimens.usageSizeXSmall),
                placeholder = rememberVectorPainter(vector),
                error = rememberVectorPainter(vector)
            )
        } else {
            Icon(
                imageVector = vector,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = PrismTheme.dimens.usageSpaceSmall)
                    .size(PrismTheme.dimens.usageSizeXSmall),
                tint = PrismTheme.colors.usageColorTextSubduedDefault
            )
        }
        // The title uses the brand subdued colour, while the fallback icon is tinted from
        // PrismTheme.colors, so the two colours come from different theme palettes.
        Text(
            text = title,
            modifier = Modifier,
            color = PrismTheme.brandColor.textSubdued,
            style = PrismTheme.typography.usageTypeBodyMediumDefault
        )
    }
}

// --------------------
// Account Screen Parametrized Preview
// --------------------

@Preview(
    name = "1. Account — Default",
    group = "Account Screen",
    device = " spec:width=390dp,height=844dp,orientation=portrait",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
/**
 * Default state: not loading, no sheets visible, both manage rows on and four external link rows.
 */
@Composable
fun AccountScreenPreview() {
    PreviewWrapper { AccountScreenWithParams() }
}

@Preview(
    name = "2. Account — Error Sheet Visible",
    group = "Account Screen",
    device = " spec:width=390dp,height=844dp,orientation=portrait",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun AccountScreenPreviewError() {
    // Only the error flag changes; AccountScreenWithParams then also fills in the default error
    // info so the sheet has content.
    PreviewWrapper { AccountScreenWithParams(retryableErrorVisible = true) }
}

/**
 * Returns a new model from positional arguments on each call. Identical copies are fine in the
 * list because the LazyColumn uses no keys.
 */
private fun createExternalLinkUiModel(): ExternalLinkUiModel =
    ExternalLinkUiModel(
        "gift/card/fill/24",
        "https://example.com/help",
        "Gift Card",
        "Tap to view your gift card",
        "1"
    )

/**
 * Parameters with defaults let each preview override only the fields it tests. The SDUI parameters
 * are left out, so AccountScreen uses its defaults for them.
 */
@Composable
private fun AccountScreenWithParams(
    firstName: String = AccountPreviewDefaults.firstName,
    lastName: String = AccountPreviewDefaults.lastName,
    nameInitials: String = AccountPreviewDefaults.nameInitials,
    email: String = AccountPreviewDefaults.email,
    phoneNumber: String = AccountPreviewDefaults.phoneNumber,
    externalUserId: String = AccountPreviewDefaults.externalUserId,
    year: String = AccountPreviewDefaults.year,
    showSignOutBottomSheet: Boolean = false,
    showSignInBottomSheet: Boolean = false,
    deleteAccountBottomSheetUiModel: DeleteAccountBottomSheetUiModel = DeleteAccountBottomSheetUiModel(),
    signIntoRewardsBottomSheetUiState: SignIntoRewardsBottomSheetUiState = SignIntoRewardsBottomSheetUiState(),
    shouldShowManageAccount: Boolean = true,
    shouldShowManageNotifications: Boolean = true,
    loading: Boolean = false,
    retryableErrorVisible: Boolean = false,
    externalLinks: List<ExternalLinkUiModel> = listOf(
        createExternalLinkUiModel(),
        createExternalLinkUiModel(),
        createExternalLinkUiModel(),
        createExternalLinkUiModel()
    ),
    headerBackgroundImageUrl: String = "",
) {
    // The legal and external-link handlers are empty lambdas because they take an argument; the
    // others share one no-op. When retryableErrorVisible is false, an empty AdditionalErrorInfo is
    // sent, so the hidden sheet carries no sample error text.
    AccountScreen(
        firstName = firstName,
        lastName = lastName,
        nameInitials = nameInitials,
        email = email,
        phoneNumber = phoneNumber,
        externalUserId = externalUserId,
        year = year,
        showSignOutBottomSheet = showSignOutBottomSheet,
        showSignInBottomSheet = showSignInBottomSheet,
        deleteAccountBottomSheetUiModel = deleteAccountBottomSheetUiModel,
        signIntoRewardsBottomSheetUiState = signIntoRewardsBottomSheetUiState,
        onLegalLinkClick = {},
        onClickSignOut = AccountPreviewDefaults.noOp,
        onClickDeleteAccount = AccountPreviewDefaults.noOp,
        onClickCancelSignOut = AccountPreviewDefaults.noOp,
        onClickAreYouSureSignOut = AccountPreviewDefaults.noOp,
        onClickManageAccount = AccountPreviewDefaults.noOp,
        onClickManageNotifications = AccountPreviewDefaults.noOp,
        onClickSignInToRewards = AccountPreviewDefaults.noOp,
        onDismissSignInBottomSheet = AccountPreviewDefaults.noOp,
        onClickLearnMore = AccountPreviewDefaults.noOp,
        retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(
            retryableErrorVisible,
            additionalErrorInfo = if (retryableErrorVisible) AccountPreviewDefaults.defaultErrorInfo
            else AdditionalErrorInfo()
        ),
        loading = loading,
        onClickGoBackWithErrorState = AccountPreviewDefaults.noOp,
        onClickTryAgainBackWithErrorState = AccountPreviewDefaults.noOp,
        shouldShowManageAccount = shouldShowManageAccount,
        shouldShowManageNotifications = shouldShowManageNotifications,
        signOutSheetSubtitle = AccountPreviewDefaults.signOutSubtitleRes,
        onClickLwDD = AccountPreviewDefaults.noOp,
        externalLinks = externalLinks,
        onExternalLinkClick = {},
        onClickSignUp = AccountPreviewDefaults.noOp,
        headerBackgroundImageUrl = headerBackgroundImageUrl,
    )
}

@Preview(name = "3. Account — Personal Info Card", group = "Account", showBackground = true)
@Composable
fun PersonalInfoCardPreview() {
    // ComponentPreviewWrapper renders just this card, separate from the full screen.
    ComponentPreviewWrapper {
        // rewardIconUrl is left at its empty default, so any reward row inside the card shows the
        // vector icon and not a remote image.
        PersonalInfoCard(
            nameInitials = "AS",
            firstName = "Alex",
            lastName = "Sample",
            phoneNumber = "(555) 010-0000",
            email = "alex.sample@mail.example",
            externalUserId = "00123"
        )
    }
}
