package com.brarilio.calsadex.features.account.model

import androidx.annotation.StringRes
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.ui.model.SignIntoRewardsBottomSheetUiState
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * The account tab. The view model writes the fields under the names of what it loaded; the
 * screen reads them under the names of what it shows, which the properties below map.
 */
data class AccountUiState(
    val isLoadingAccountInformation: Boolean = false,
    val firstName: String = "",
    val lastName: String = "",
    val initials: String = "",
    val phoneNumber: String = "",
    val email: String = "",
    val year: String = "",
    val retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
    val isShownSignOutBottomSheet: Boolean = false,
    val isPushNotificationEnabled: Boolean = false,
    // An external (third-party) loyalty account has no profile the app can edit.
    val isAnonymous: Boolean = false,
    val isSignIntoRewardsBottomSheetUiState: SignIntoRewardsBottomSheetUiState = SignIntoRewardsBottomSheetUiState(),
    @StringRes val signOutSubtitle: Int = R.string.sign_in_again,
    val externalAccountDisplayId: String = "",
    val externalLinks: PersistentList<ExternalLinkUiModel> = persistentListOf(),
    val storeBackgroundUrl: String = "",
    val rewardsTabIconUrl: String = "",
    val roverPageMosaicResponse: MosaicPage? = null,
    val isUnauthorizedUser: Boolean = false,
    val deleteAccountBottomSheetUiModel: DeleteAccountBottomSheetUiModel = DeleteAccountBottomSheetUiModel(),
    val sduiBottomSheetUiState: SduiBottomSheetUiState = SduiBottomSheetUiState(),
) {
    val loading: Boolean get() = isLoadingAccountInformation
    val nameInitials: String get() = initials
    val externalUserId: String get() = externalAccountDisplayId
    val showSignOutBottomSheet: Boolean get() = isShownSignOutBottomSheet
    val showSignInBottomSheet: Boolean get() = isUnauthorizedUser
    val signIntoRewardsBottomSheetUiState: SignIntoRewardsBottomSheetUiState get() = isSignIntoRewardsBottomSheetUiState
    @get:StringRes
    val signOutSheetSubtitle: Int get() = signOutSubtitle
    val headerBackgroundImageUrl: String get() = storeBackgroundUrl
    val rewardIconUrl: String get() = rewardsTabIconUrl
    val sduiBootstrapPage: MosaicPage? get() = roverPageMosaicResponse

    // Editing the profile needs a signed-in storefront account.
    val shouldShowManageAccount: Boolean get() = !isUnauthorizedUser && !isAnonymous

    val shouldShowManageNotifications: Boolean get() = isPushNotificationEnabled
}

/**
 * The delete-account sheet, first the confirmation and then the result. The view model builds it
 * under its own names; the sheet reads the names of its parameters.
 */
data class DeleteAccountBottomSheetUiModel(
    val isOpen: Boolean = false,
    val headerTitle: String = "",
    val bodyText: String = "",
    val actionTitlePrimary: String = "",
    val actionTitleSecondary: String? = null,
    val onClickPrimary: () -> Unit = {},
    val onClickSecondary: () -> Unit = {},
) {
    val isVisible: Boolean get() = isOpen
    val title: String get() = headerTitle
    val body: String get() = bodyText
    val primaryButtonText: String get() = actionTitlePrimary
    val secondaryButtonText: String? get() = actionTitleSecondary
    val onPrimaryButtonClick: () -> Unit get() = onClickPrimary
    val onSecondaryButtonClick: () -> Unit get() = onClickSecondary
}

/** One of the merchant's links in the account list; [priority] orders the list. */
data class ExternalLinkUiModel(
    val iconName: String,
    val link: String,
    val title: String,
    val body: String,
    val priority: String,
) {
    /** A row needs something to show and somewhere to go. */
    fun isValid(): Boolean = title.isNotBlank() && link.isNotBlank()
}
